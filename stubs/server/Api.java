package server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the endpoint groups (one class per area of the app). Gives them the route registration,
 * the data, the answer envelope and the look-ups of people.
 * <p>
 * People: an account (users[]: userid, username, password, teacherId) belongs to a teacher
 * (teachers[]: id, name, deptId, …). Everywhere in the answers a person is named by the account id
 * (userid), as the app does with its own login.
 */
abstract class Api {
    final SchoolServer server;

    Api(SchoolServer server) {
        this.server = server;
    }

    /** Adds this group's routes. */
    abstract void register();

    // ---- routes ------------------------------------------------------------------------------

    /** POST with a valid session token `code` in the body. */
    final void post(String path, Endpoint e) {
        server.route(path, "POST", SchoolServer.AUTH_SESSION, e);
    }

    /** POST without a session (login, find password, …). */
    final void open(String path, Endpoint e) {
        server.route(path, "POST", SchoolServer.AUTH_NONE, e);
    }

    /** Multipart POST: session token `code`, else the posted account id of a logged-in user. */
    final void upload(String path, Endpoint e) {
        server.route(path, "POST", SchoolServer.AUTH_UPLOAD, e);
    }

    /** Web page (GET or form POST); the session, when given, is checked (see SchoolServer). */
    final void page(String path, Endpoint e) {
        server.route(path, "ANY", SchoolServer.AUTH_PAGE, e);
    }

    /** GET of a file or image, without a session. */
    final void file(String path, Endpoint e) {
        server.route(path, "GET", SchoolServer.AUTH_NONE, e);
    }

    // ---- data --------------------------------------------------------------------------------

    final Store db() {
        return server.store();
    }

    final JSONObject school() {
        return db().object("school");
    }

    final String base() {
        return server.getBaseUrl();
    }

    // ---- answers -----------------------------------------------------------------------------

    static JSONObject ok(String message) {
        JSONObject o = new JSONObject();
        Store.put(o, "code", SchoolServer.CODE_SUCCESS);
        Store.put(o, "message", message);
        return o;
    }

    static Reply okReply(String message) {
        return Reply.json(ok(message));
    }

    /** Success with one payload key beside code and message. */
    static Reply okReply(String message, String key, Object value) {
        JSONObject o = ok(message);
        Store.put(o, key, value);
        return Reply.json(o);
    }

    static Reply fail(String message) {
        JSONObject o = new JSONObject();
        Store.put(o, "code", SchoolServer.CODE_FAILURE);
        Store.put(o, "message", message);
        return Reply.json(o);
    }

    // ---- people ------------------------------------------------------------------------------

    /** The account of a userid (or of a teacher id, or of a login name); null if none. */
    final JSONObject account(String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        JSONObject u = db().find("users", "userid", id);
        if (u == null) {
            u = db().find("users", "teacherId", id);
        }
        if (u == null) {
            u = db().find("users", "username", id);
        }
        return u;
    }

    final JSONObject teacher(String userid) {
        JSONObject u = account(userid);
        return u == null ? null : db().find("teachers", "id", u.optString("teacherId"));
    }

    /** The account id of any person id (account, teacher or login name); the id itself if unknown. */
    final String userid(String id) {
        JSONObject u = account(id);
        return u == null ? id : u.optString("userid");
    }

    /** ReplyEntity keys of a stored reply {id, userid, content, time, fromType}. */
    final JSONObject reply(JSONObject rep) {
        String u = rep.optString("userid");
        return obj("id", rep.optString("id"), "content", rep.optString("content"), "mark", "", "readtime", "",
                "replymark", "", "untiname", deptName(deptId(u)), "time", rep.optString("time"),
                "attacheds", FilesApi.attachments(rep.optJSONArray("attacheds")), "truename", name(u),
                "fromType", rep.optString("fromType", "web"), "zp", photo(u));
    }

    final String name(String userid) {
        JSONObject t = teacher(userid);
        if (t != null) {
            return t.optString("name");
        }
        JSONObject u = account(userid);
        return u != null ? u.optString("username") : "";
    }

    final String username(String userid) {
        JSONObject u = account(userid);
        return u != null ? u.optString("username") : "";
    }

    final String photo(String userid) {
        JSONObject t = teacher(userid);
        return t != null ? t.optString("photo", "") : "";
    }

    final String deptId(String userid) {
        JSONObject t = teacher(userid);
        return t != null ? t.optString("deptId", "") : "";
    }

    final String deptName(String deptId) {
        JSONObject d = db().find("departments", "id", deptId);
        return d != null ? d.optString("name") : "";
    }

    /** Account ids of every teacher with an account, in data order. */
    final List<String> everyone() {
        List<String> out = new ArrayList<String>();
        for (JSONObject u : db().list("users")) {
            out.add(u.optString("userid"));
        }
        return out;
    }

    /** Account ids of the members of a department. */
    final List<String> deptMembers(String deptId) {
        List<String> out = new ArrayList<String>();
        for (String id : everyone()) {
            if (deptId.equals(deptId(id))) {
                out.add(id);
            }
        }
        return out;
    }

    /** Whether the account has the given role (users[].roles, e.g. "leader", "repair"). */
    final boolean hasRole(String userid, String role) {
        JSONObject u = account(userid);
        return u != null && Store.containsText(u.optJSONArray("roles"), role);
    }

    /** Classes (classes[]) whose head teacher (bzr) or one of whose teachers is this account. */
    final List<JSONObject> classesOf(String userid) {
        JSONObject u = account(userid);
        String tid = u == null ? "" : u.optString("teacherId");
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject c : db().list("classes")) {
            if (tid.equals(c.optString("bzr")) || Store.containsText(c.optJSONArray("teachers"), tid)) {
                out.add(c);
            }
        }
        return out;
    }

    final JSONObject classByBh(String bh) {
        return db().find("classes", "bh", bh);
    }

    // ---- text --------------------------------------------------------------------------------

    static boolean matches(String keyword, String... texts) {
        if (keyword == null || keyword.isEmpty()) {
            return true;
        }
        for (String t : texts) {
            if (t != null && t.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A small HTML page (the server's web modules). */
    static Reply html(String title, String body) {
        return Reply.html(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;margin:12px;color:#333}h1{font-size:20px}"
                + "table{border-collapse:collapse;width:100%}td,th{border:1px solid #ddd;padding:4px;font-size:14px}"
                + ".msg{color:#2E7DD1}.err{color:#E53935}label{display:block;margin:6px 0}</style>"
                + "</head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>");
    }

    static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            try {
                o.put((String) keyValues[i], keyValues[i + 1] == null ? JSONObject.NULL : keyValues[i + 1]);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return o;
    }
}
