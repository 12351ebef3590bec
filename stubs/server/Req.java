package server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One request as the endpoints see it: the query, the body's fields (a JSON body, a form body or
 * the text fields of a multipart body, all read into one JSON object), the files of a multipart
 * body, and the account of the session (null when the endpoint needs none and none was given).
 */
final class Req {
    final String method;
    final String path;
    final Map<String, String> query;
    final JSONObject body;
    final List<Multipart.Part> files;
    /** Account id (users[].userid) of the session; null without one. */
    String userid;
    /** The session token the request carried, or null. */
    String token;

    Req(String method, String path, Map<String, String> query, JSONObject body, List<Multipart.Part> files) {
        this.method = method;
        this.path = path;
        this.query = query;
        this.body = body;
        this.files = files != null ? files : new ArrayList<Multipart.Part>();
    }

    /** The field as trimmed text from the body, else the query; "" when absent or null. */
    String str(String key) {
        Object v = body.opt(key);
        if (v != null && v != JSONObject.NULL) {
            return v.toString().trim();
        }
        String q = query.get(key);
        return q == null ? "" : q.trim();
    }

    /** The first non-empty of the given fields. */
    String first(String... keys) {
        for (String k : keys) {
            String v = str(k);
            if (!v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    boolean has(String key) {
        return !str(key).isEmpty();
    }

    /** The raw body value (JSON array/object, number, text) or null. */
    Object raw(String key) {
        Object v = body.opt(key);
        return v == JSONObject.NULL ? null : v;
    }

    int num(String key, int fallback) {
        String v = str(key);
        if (v.isEmpty()) {
            return fallback;
        }
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** 1-based page number (`page`, `pageNo`); 0 or less counts as 1. */
    int page() {
        return Math.max(1, num("page", num("pageNo", 1)));
    }

    /** Page size (`pagesize`, `pageSize`, `rows`), else the fallback. */
    int pageSize(int fallback) {
        int s = num("pagesize", num("pageSize", num("rows", fallback)));
        return s > 0 ? s : fallback;
    }

    /** The first uploaded file of the field (any field when null), or null. */
    Multipart.Part file(String field) {
        for (Multipart.Part p : files) {
            if (field == null || field.equals(p.name)) {
                return p;
            }
        }
        return null;
    }
}
