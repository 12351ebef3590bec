package com.dorrevex.dc.teacher.util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

@NBSInstrumented
public final class ParseText {

    /**
     * Created on the first call to either getInstance and reused after that.
     */
    private static Gson gson = null;

    /**
     * Upper-case digits indexed by nibble value, so index 10 gives 'A'.
     */
    public static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Accepts NUL, tab, LF, CR, code units 0x20 to 0xD7FF and 0xE000 to 0xFFFD. Surrogate code
     * units 0xD800 to 0xDFFF fail, so any character outside the Basic Multilingual Plane, stored
     * as a surrogate pair, counts as not accepted.
     */
    private static boolean isXmlChar(char ch) {
        return ch == 0 || ch == 9 || ch == 10 || ch == 13 || ch >= 32 && ch <= '\ud7ff'
                || ch >= '\ue000' && ch <= '\ufffd' || ch >= 65536 && ch <= 1114111;
    }

    /**
     * Stops at the first code unit isXmlChar rejects; an empty string gives false and a null one
     * throws NullPointerException.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        boolean isEmoji = false;
        for (int i = 0; i < len; i++) {
            char hs = source.charAt(i);
            if (!isXmlChar(hs)) {
                isEmoji = true;
                break;
            }
        }
        return isEmoji;
    }

    /**
     * Masks to the low four bits, so any int maps to one hex digit: 0x1A gives 'A'.
     */
    private static char toHexChar(int c) {
        return hexDigits[c & 0xF];
    }

    /**
     * 计算 MD5 摘要，以大写十六进制返回
     */
    public static String encodeByMD5(String originalText) {

        if (originalText == null)
            return null;

        String result = null;

        // Sized 32 because each of the 16 MD5 digest bytes becomes two hex chars.
        char strDigest[] = new char[32];

        try {

            MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            // getBytes() uses the platform default charset, so non-ASCII input can hash
            // differently where that charset differs.
            messageDigest.update(originalText.getBytes());

            byte[] bytes = messageDigest.digest();

            int k = 0;

            for (int i = 0; i < 16; i++) {

                byte byte0 = bytes[i];

                // The byte is sign-extended to int before the shift, but masking with 0xf keeps
                // only the high nibble: byte 0xAB gives 'A' then 'B'.
                strDigest[k++] = hexDigits[byte0 >>> 4 & 0xf];

                strDigest[k++] = hexDigits[byte0 & 0xf];
            }

        } catch (NoSuchAlgorithmException e) {

            e.printStackTrace();
        }

        result = new String(strDigest);

        return result;
    }

    /**
     * Appends a space, removes every code unit isXmlChar rejects, then trims: "ab" followed by a
     * surrogate pair keeps "ab " and returns "ab". Input with nothing rejected is only trimmed.
     */
    public static String filterEmoji(String source) {
        source += " ";
        String filterText = source;
        if (containsEmoji(filterText)) {
            StringBuilder buffer = null;
            int len = filterText.length();
            for (int i = 0; i < len; i++) {
                char hs = filterText.charAt(i);
                if (isXmlChar(hs)) {
                    if (buffer == null)
                        buffer = new StringBuilder(filterText.length());
                    buffer.append(hs);
                }
            }
            // When no code unit was dropped, the buffer length equals len and the original text is
            // used.
            filterText = buffer == null ? filterText.trim() :
                    buffer.length() == len ? filterText.trim() :
                            buffer.toString().trim();
        }
        return filterText.trim();
    }

    /**
     * 格式化文件大小
     */
    public static String formatCalculateResult(long size) {

        // Divides by the largest of 1024^3, 1024^2 and 1024 that is not above size, printing two
        // decimals: 1536 gives "1.50K", 1073741824 gives "1.00G". Anything under 1024, including
        // zero and negatives, gives "0.0K".
        StringBuilder result = new StringBuilder();

        DecimalFormat df = new DecimalFormat("0.00");

        // Float thresholds make the division a float one, so large sizes are rounded to float
        // precision before formatting.
        float gSize = 1024 * 1024 * 1024;
        float mSize = 1024 * 1024;
        float kSize = 1024;

        if (size >= gSize) {

            result.append(df.format(size / gSize)).append("G");

        } else if (size >= mSize) {

            result.append(df.format(size / mSize)).append("M");

        } else if (size >= kSize) {

            result.append(df.format(size / kSize)).append("K");

        } else {

            result.append("0.0").append("K");
        }

        return result.toString();
    }

    public static Object getInstance(Class<?> cls, String json) {

        // Stays null when Gson throws JsonSyntaxException, so callers must handle a null result.
        Object data = null;

        try {

            if (null == gson)

                gson = new Gson();

            data = gson.fromJson(json.toString(), cls);

        } catch (JsonSyntaxException e) {

            e.printStackTrace();
        }

        return data;
    }

    public static <T> T getInstance(Class<T> cls, JSONObject json) {
        T data = null;
        try {
            if (null == gson) gson = new Gson();
            // The JSONObject is turned into text through NBSJSONObjectInstrumentation.toString
            // before Gson parses it into cls; a syntax error returns null.
            data = gson.fromJson(!(json instanceof JSONObject) ? json.toString()
                    : NBSJSONObjectInstrumentation.toString((JSONObject) json), cls);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 递归计算目录下所有文件的总大小
     */
    public static long getLocalCacheFolderSize(File file) {

        // Stays 0 when file is not a directory, even for a plain file; subdirectories are added
        // through recursion and their sizes count once each.
        long size = 0;

        if (file.isDirectory()) {

            File[] fileList = file.listFiles();

            for (File single : fileList) {

                if (single.isFile()) {

                    size += single.length();

                } else if (single.isDirectory()) {

                    size += getLocalCacheFolderSize(single);
                }
            }
        }

        return size;
    }

    /**
     * Created with an empty pattern; each parseTimeFormt call applies its own pattern first, and
     * that pattern stays set afterwards.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("", Locale.getDefault());

    /**
     * Holds the default time zone; parseTimeOfWeekToInt sets its time on every call.
     */
    private static final Calendar calendar = Calendar.getInstance();

    public static String parseTimeFormt(long time) {
        // HH is the 24-hour clock, so 1:05 pm in the default time zone formats as "13:05".
        timeFormat.applyPattern("HH:mm");
        return timeFormat.format(time);
    }

    public static String parseTimeFormt(String patterm, long time) {
        timeFormat.applyPattern(patterm);
        return timeFormat.format(time);
    }

    public static String parseTimeOfWeek(long time) {
        // Monday gives 1 and "周1"; Sunday gives 0 and "周日".
        int day = parseTimeOfWeekToInt(time);
        return day == 0 ? "周日" : String.format(Locale.getDefault(), "周%d", day);
    }

    public static int parseTimeOfWeekToInt(long time) {
        calendar.setTimeInMillis(time);
        // 7 is Calendar.DAY_OF_WEEK, so the result runs 0 for Sunday to 6 for Saturday.
        // parseTimeOfWeek shows Sunday as "周日".
        return calendar.get(7) - 1;
    }

    /**
     * unicode字符转中文
     */
    public static String parseUnicodeToString(String str) {

        // null becomes "", and any input not starting with a backslash and u is returned
        // unchanged.
        str = (str == null ? "" : str);

        if (str.startsWith("\\u")) {

            int maxLoop = str.length();

            StringBuffer sb = new StringBuffer();

            for (int i = 0; i <= (maxLoop - 6); i += 6) {

                String charStr = str.substring(i, i + 6).substring(2);

                char[] charStrArr = charStr.toCharArray();

                int charValue = 0;

                for (int j = 0; j < charStrArr.length; j++) {

                    int tt = (int) charStrArr[j];

                    // Lowercase and uppercase a to f map to 10 to 15. Any other char is treated as a
                    // decimal digit.
                    switch (tt) {

                        case 65:

                        case 97:

                            tt = 10;

                            break;

                        case 66:

                        case 98:

                            tt = 11;

                            break;

                        case 67:

                        case 99:

                            tt = 12;

                            break;

                        case 68:

                        case 100:

                            tt = 13;

                            break;

                        case 69:

                        case 101:

                            tt = 14;

                            break;

                        case 70:

                        case 102:

                            tt = 15;

                            break;

                        default:

                            //'0'-'9' 减去 48 得到数值
                            tt = tt - 48;

                            break;
                    }

                    //次方
                    charValue += tt * Math.pow(16, charStrArr.length - j - 1);
                }

                // The place values add up per block: digits 4, e, 2, d give 4*4096 + 14*256 + 2*16
                // + 13 = 20013, appended as that code unit.
                sb.append((char) charValue);
            }

            str = sb.toString();
        }

        return str;
    }

    /**
     * 将中文转换为unicode字符
     */
    public static String toUnicode(String theString, boolean escapeSpace) {

        // Printable ASCII passes through with backslash doubled; tab, LF, CR and FF become
        // two-char escapes; '=', ':', '#' and '!' get a backslash; any other code unit below space
        // or above '~' becomes backslash, u and four upper-case hex digits. A space at index 0 is
        // always escaped, other spaces only when escapeSpace is true.
        int len = theString.length();

        int bufLen = len * 2;
        // len * 2 turns negative if it overflows int; the capacity is then clamped to
        // Integer.MAX_VALUE.
        if (bufLen < 0) {

            bufLen = Integer.MAX_VALUE;
        }

        StringBuilder outBuffer = new StringBuilder(bufLen);

        for (int x = 0; x < len; x++) {

            char aChar = theString.charAt(x);

            // Handle common case first, selecting largest block that
            // avoids the specials below
            if ((aChar > 61) && (aChar < 127)) {

                // Inside codes 62 to 126 only the backslash needs escaping, written as two
                // backslashes.
                if (aChar == '\\') {

                    outBuffer.append('\\');
                    outBuffer.append('\\');
                    continue;
                }
                outBuffer.append(aChar);
                continue;
            }
            switch (aChar) {

                case ' ':

                    if (x == 0 || escapeSpace)

                        outBuffer.append('\\');

                    outBuffer.append(' ');

                    break;

                case '\t':

                    outBuffer.append('\\');

                    outBuffer.append('t');

                    break;

                case '\n':

                    outBuffer.append('\\');

                    outBuffer.append('n');

                    break;

                case '\r':

                    outBuffer.append('\\');

                    outBuffer.append('r');

                    break;

                case '\f':

                    outBuffer.append('\\');

                    outBuffer.append('f');

                    break;

                case '=':

                case ':':

                case '#':

                case '!':

                    outBuffer.append('\\');

                    outBuffer.append(aChar);

                    break;

                default:

                    if (aChar < ' ' || aChar > '~') {

                        outBuffer.append('\\');

                        outBuffer.append('u');

                        outBuffer.append(toHexChar(aChar >> 12 & 0xf));

                        outBuffer.append(toHexChar(aChar >> 8 & 0xf));

                        outBuffer.append(toHexChar(aChar >> 4 & 0xf));

                        outBuffer.append(toHexChar(aChar & 0xf));

                    } else {

                        outBuffer.append(aChar);
                    }
            }
        }

        return outBuffer.toString();
    }

    /**
     * 在string内容中，获取与正则表达式中匹配的子string，并计算其在string中的起始位置和结束位置
     */
    public List<GroupItem> analysisTextPattern(Pattern pattern, CharSequence input) {

        // Collects every non-overlapping match in order; endIndex is exclusive, so "ab12" with \d+
        // gives beginIndex 2, endIndex 4, value "12". No match gives an empty list.
        List<GroupItem> result = new ArrayList<GroupItem>();

        Matcher matcher = pattern.matcher(input);

        while (matcher.find()) {
            GroupItem item = new GroupItem();
            item.beginIndex = matcher.start();
            item.endIndex = matcher.end();
            item.value = matcher.group();
            result.add(item);
        }

        return result;
    }

    /**
     * An inner, non-static class, so each GroupItem keeps a reference to the ParseText that made
     * it.
     */
    public final class GroupItem implements Serializable {
        private static final long serialVersionUID = -5447409204214324483L;
        public int beginIndex;
        public int endIndex;
        public String value;
    }

    /**
     * Applies size in dip, the given style and colorResId as the ForegroundColorSpan color to the
     * range beginIdx inclusive to endIdx exclusive; null content returns null, and a range outside
     * the text makes setSpan throw IndexOutOfBoundsException.
     */
    public SpannableString arrangeContentStyle(String content, int beginIdx, int endIdx, int colorResId, int size, int style) {
        SpannableString spannableString = null;
        if (content != null) {
            spannableString = SpannableString.valueOf(content);
            spannableString.setSpan(new AbsoluteSizeSpan(size, true), beginIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(style), beginIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(colorResId), beginIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public SpannableString setDigitalContentStyle(String content, int size) {
        SpannableString spannableString = null;
        if (content != null) {
            spannableString = SpannableString.valueOf(content);
            // Each maximal digit run is styled: "共12节3次" gets spans on 1 to 3 and 4 to 5, each
            // with size in dip, bold and red.
            List<GroupItem> items = analysisTextPattern(Pattern.compile("\\d+"), content);
            for (GroupItem item : items) {
                int beginIdx = item.beginIndex;
                int endIdx = item.endIndex;
                spannableString.setSpan(new AbsoluteSizeSpan(size, true), beginIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), beginIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), beginIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    public SpannableString setDigitalContentStyle(String content, int size, int color) {
        SpannableString spannableString = null;
        if (content != null) {
            spannableString = SpannableString.valueOf(content);
            // Same digit runs as the two-argument form, with the given color instead of red.
            List<GroupItem> items = analysisTextPattern(Pattern.compile("\\d+"), content);
            for (GroupItem item : items) {
                int beginIdx = item.beginIndex;
                int endIdx = item.endIndex;
                spannableString.setSpan(new AbsoluteSizeSpan(size, true), beginIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), beginIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(color), beginIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    public SpannableString setDigitalContentStyle(String content, int size, int color, int type) {
        SpannableString spannableString = null;
        if (content != null) {
            spannableString = SpannableString.valueOf(content);
            List<GroupItem> items = analysisTextPattern(Pattern.compile("\\d+"), content);
            for (GroupItem item : items) {
                int beginIdx = item.beginIndex;
                int endIdx = item.endIndex;
                spannableString.setSpan(new AbsoluteSizeSpan(size, true), beginIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // type is passed to StyleSpan as a Typeface style such as Typeface.BOLD or
                // Typeface.ITALIC.
                spannableString.setSpan(new StyleSpan(type), beginIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(color), beginIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }
}
