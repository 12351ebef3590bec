package server;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** One HTTP answer of the stand-in server: status, content type and body. */
final class Reply {
    static final String JSON_TYPE = "application/json; charset=utf-8";
    static final String HTML_TYPE = "text/html; charset=utf-8";

    final int status;
    final String contentType;
    final byte[] body;
    /** File name for a Content-Disposition header, or null. */
    final String fileName;

    private Reply(int status, String contentType, byte[] body, String fileName) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
        this.fileName = fileName;
    }

    static Reply bytes(int status, String contentType, byte[] body) {
        return new Reply(status, contentType, body, null);
    }

    static Reply file(String contentType, byte[] body, String fileName) {
        return new Reply(200, contentType, body, fileName);
    }

    static Reply json(JSONObject o) {
        return json(200, o);
    }

    static Reply json(int status, JSONObject o) {
        return new Reply(status, JSON_TYPE, o.toString().getBytes(StandardCharsets.UTF_8), null);
    }

    static Reply html(int status, String html) {
        return new Reply(status, HTML_TYPE, html.getBytes(StandardCharsets.UTF_8), null);
    }
}
