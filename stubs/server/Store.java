package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The school's data in memory (the parsed school.json) with the small helpers the endpoints share:
 * named arrays, look-up by key, new ids, paging, dates.
 * <p>
 * Dates in the data file may be written relative to the day the server starts, so that lists such
 * as "this month's whereabouts" or "surveys open now" have something to show on any day:
 * <ul>
 * <li>{@code "@d"}, {@code "@d+3"}, {@code "@d-2 08:30"}, {@code "@d+1 14:00:00"}: that day
 * (yyyy-MM-dd), with the time: yyyy-MM-dd HH:mm (or HH:mm:ss when the seconds are given);</li>
 * <li>{@code "@m"}, {@code "@m-1"}: that month (yyyy-MM).</li>
 * </ul>
 * They are replaced by absolute text once, when the data is loaded. Every access happens under the
 * server's data lock (one request at a time), so nothing here is synchronised.
 */
final class Store {

    private static final Pattern RELATIVE_DAY = Pattern.compile("^@d([+-]\\d+)?(?: (\\d{1,2}):(\\d{2})(?::(\\d{2}))?)?$");
    private static final Pattern RELATIVE_MONTH = Pattern.compile("^@m([+-]\\d+)?$");

    final JSONObject root;
    private int sequence = 1000;
    /** Files uploaded during this run, by path (e.g. "upload/album/1001.jpg"). */
    final java.util.Map<String, Multipart.Part> uploads = new java.util.HashMap<String, Multipart.Part>();

    Store(JSONObject root) {
        this.root = root;
        resolveRelativeDates(root, System.currentTimeMillis());
    }

    // ---- arrays and objects ------------------------------------------------------------------

    /** The named top-level array; created (empty) when the data has none. */
    JSONArray array(String name) {
        JSONArray a = root.optJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            put(root, name, a);
        }
        return a;
    }

    /** The named top-level object; created (empty) when the data has none. */
    JSONObject object(String name) {
        JSONObject o = root.optJSONObject(name);
        if (o == null) {
            o = new JSONObject();
            put(root, name, o);
        }
        return o;
    }

    /** The objects of the named array, in order (a copy of the list, the objects themselves). */
    List<JSONObject> list(String name) {
        return objects(array(name));
    }

    static List<JSONObject> objects(JSONArray a) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        if (a == null) {
            return out;
        }
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null) {
                out.add(o);
            }
        }
        return out;
    }

    /** First object of the named array whose `key` equals `value` (as text); null if none. */
    JSONObject find(String arrayName, String key, String value) {
        return find(array(arrayName), key, value);
    }

    static JSONObject find(JSONArray a, String key, String value) {
        if (value == null || value.isEmpty() || a == null) {
            return null;
        }
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && value.equals(o.optString(key, null))) {
                return o;
            }
        }
        return null;
    }

    /** All objects of the named array whose `key` equals `value`. */
    List<JSONObject> where(String arrayName, String key, String value) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject o : list(arrayName)) {
            if (value != null && value.equals(o.optString(key, null))) {
                out.add(o);
            }
        }
        return out;
    }

    /** Removes the first object whose `key` equals `value`; answers it, or null. */
    JSONObject remove(String arrayName, String key, String value) {
        return remove(array(arrayName), key, value);
    }

    static JSONObject remove(JSONArray a, String key, String value) {
        if (value == null || a == null) {
            return null;
        }
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && value.equals(o.optString(key, null))) {
                a.remove(i);
                return o;
            }
        }
        return null;
    }

    /** Adds the object at the front of the named array (lists are kept newest first). */
    void addFirst(String arrayName, JSONObject o) {
        insertFirst(array(arrayName), o);
    }

    static void insertFirst(JSONArray a, Object o) {
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < a.length(); i++) {
            items.add(a.opt(i));
        }
        while (a.length() > 0) {
            a.remove(a.length() - 1);
        }
        a.put(o);
        for (Object item : items) {
            a.put(item);
        }
    }

    /** A new id: prefix + a number not used before by this server run. */
    String nextId(String prefix) {
        sequence++;
        return prefix + sequence;
    }

    /**
     * Keeps an uploaded file; answers its path relative to the base URL, "upload/<dir>/<n>.<ext>"
     * (ASCII only, so any client can put it in a URL; the original name is kept for the download).
     */
    String saveUpload(String dir, Multipart.Part part) {
        String name = part.fileName == null ? "" : part.fileName.trim();
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot + 1).toLowerCase(java.util.Locale.ROOT) : "";
        String path = "upload/" + dir + "/" + nextId("") + (ext.matches("[a-z0-9]{1,5}") ? "." + ext : "");
        uploads.put(path, part);
        return path;
    }

    // ---- paging ------------------------------------------------------------------------------

    /** Items of the given 1-based page; page < 1 counts as 1, size < 1 as all. */
    static <T> List<T> page(List<T> items, int page, int size) {
        if (size < 1) {
            return items;
        }
        int p = Math.max(page, 1);
        int from = (p - 1) * size;
        if (from >= items.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(items.subList(from, Math.min(items.size(), from + size)));
    }

    static JSONArray toArray(List<?> items) {
        JSONArray a = new JSONArray();
        for (Object o : items) {
            a.put(o);
        }
        return a;
    }

    /** Sorts by the text of `key`, newest (largest) first. */
    static void sortDesc(List<JSONObject> items, final String key) {
        Collections.sort(items, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return b.optString(key, "").compareTo(a.optString(key, ""));
            }
        });
    }

    // ---- JSON helpers ------------------------------------------------------------------------

    static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A copy of the object (its values shared). */
    static JSONObject copy(JSONObject o) {
        JSONObject c = new JSONObject();
        Iterator<String> keys = o.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            put(c, k, o.opt(k));
        }
        return c;
    }

    /** The texts of a JSON array, or of a comma-separated text. */
    static List<String> texts(Object value) {
        List<String> out = new ArrayList<String>();
        if (value instanceof JSONArray) {
            JSONArray a = (JSONArray) value;
            for (int i = 0; i < a.length(); i++) {
                String s = a.optString(i, "").trim();
                if (!s.isEmpty()) {
                    out.add(s);
                }
            }
        } else if (value != null && value != JSONObject.NULL) {
            String text = value.toString().trim();
            if (text.startsWith("[")) {
                try {
                    return texts(new JSONArray(text));
                } catch (JSONException e) {
                    // not an array after all: split it as text
                }
            }
            for (String s : text.split("[,，;；]")) {
                if (!s.trim().isEmpty()) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    static boolean containsText(JSONArray a, String value) {
        return find(a, value) >= 0;
    }

    static int find(JSONArray a, String value) {
        if (a == null) {
            return -1;
        }
        for (int i = 0; i < a.length(); i++) {
            if (value.equals(a.optString(i, null))) {
                return i;
            }
        }
        return -1;
    }

    // ---- dates -------------------------------------------------------------------------------

    static final String DATE = "yyyy-MM-dd";
    static final String MINUTE = "yyyy-MM-dd HH:mm";
    static final String SECOND = "yyyy-MM-dd HH:mm:ss";

    static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(millis);
    }

    static String now() {
        return format(System.currentTimeMillis(), SECOND);
    }

    static String today() {
        return format(System.currentTimeMillis(), DATE);
    }

    /**
     * Milliseconds of a date given as a number of milliseconds, or as "yyyy-MM-dd[ HH:mm[:ss]]"
     * (also with "/" or "." between the parts); -1 when it is none of these.
     */
    static long millis(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return -1;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        String text = value.toString().trim().replace('/', '-').replace('.', '-');
        if (text.isEmpty()) {
            return -1;
        }
        if (text.matches("\\d{9,}")) {
            return Long.parseLong(text);
        }
        String[] patterns = {SECOND, MINUTE, "yyyy-MM-dd HH", DATE, "yyyy-MM"};
        for (String p : patterns) {
            SimpleDateFormat f = new SimpleDateFormat(p, Locale.ROOT);
            f.setLenient(false);
            try {
                java.text.ParsePosition pos = new java.text.ParsePosition(0);
                java.util.Date d = f.parse(text, pos);
                if (d != null && pos.getIndex() == text.length()) {
                    return d.getTime();
                }
            } catch (RuntimeException e) {
                // try the next pattern
            }
        }
        return -1;
    }

    /** The date as "yyyy-MM-dd" (or "" when it cannot be read). */
    static String day(Object value) {
        long ms = millis(value);
        return ms < 0 ? "" : format(ms, DATE);
    }

    /**
     * Days from start to end, both counted, less half a day for a start in the afternoon (下午) or
     * an end in the morning (上午); 0 when a date is missing.
     */
    static double days(Object start, String startHalf, Object end, String endHalf) {
        long from = millis(start);
        long to = millis(end);
        if (from < 0 || to < 0) {
            return 0;
        }
        double days = Math.round((startOfDay(to) - startOfDay(from)) / 86400000.0) + 1;
        if ("下午".equals(startHalf)) {
            days -= 0.5;
        }
        if ("上午".equals(endHalf)) {
            days -= 0.5;
        }
        return days;
    }

    /** A day count as text: "3" or "2.5". */
    static String daysText(double days) {
        return days == Math.floor(days) ? String.valueOf((long) days) : String.valueOf(days);
    }

    static long startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Replaces "@d…" / "@m…" texts anywhere in the tree by absolute dates (see class comment). */
    static void resolveRelativeDates(Object node, long base) {
        if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            List<String> keys = new ArrayList<String>();
            Iterator<String> it = o.keys();
            while (it.hasNext()) {
                keys.add(it.next());
            }
            for (String k : keys) {
                Object v = o.opt(k);
                if (v instanceof String) {
                    String r = resolve((String) v, base);
                    if (r != null) {
                        put(o, k, r);
                    }
                } else {
                    resolveRelativeDates(v, base);
                }
            }
        } else if (node instanceof JSONArray) {
            JSONArray a = (JSONArray) node;
            for (int i = 0; i < a.length(); i++) {
                Object v = a.opt(i);
                if (v instanceof String) {
                    String r = resolve((String) v, base);
                    if (r != null) {
                        try {
                            a.put(i, r);
                        } catch (JSONException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                } else {
                    resolveRelativeDates(v, base);
                }
            }
        }
    }

    /** The absolute text of a relative date, or null when the text is not one. */
    static String resolve(String text, long base) {
        if (!text.startsWith("@")) {
            return null;
        }
        Matcher m = RELATIVE_DAY.matcher(text);
        if (m.matches()) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(base);
            if (m.group(1) != null) {
                c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1).replace("+", "")));
            }
            if (m.group(2) == null) {
                return format(c.getTimeInMillis(), DATE);
            }
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(2)));
            c.set(Calendar.MINUTE, Integer.parseInt(m.group(3)));
            c.set(Calendar.SECOND, m.group(4) == null ? 0 : Integer.parseInt(m.group(4)));
            return format(c.getTimeInMillis(), m.group(4) == null ? MINUTE : SECOND);
        }
        m = RELATIVE_MONTH.matcher(text);
        if (m.matches()) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(base);
            c.set(Calendar.DAY_OF_MONTH, 1);
            if (m.group(1) != null) {
                c.add(Calendar.MONTH, Integer.parseInt(m.group(1).replace("+", "")));
            }
            return format(c.getTimeInMillis(), "yyyy-MM");
        }
        return null;
    }
}
