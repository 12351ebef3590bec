/*
 * Serves the class-board endpoints under mobile/dzbp/, keeping photos, marquee texts, mottos,
 * honours and notices as JSON records in db() collections tied to a class code bh. Nearly every
 * handler first passes the caller's userid and the target bh to mayManage, which accepts only
 * classes that classesOf returns for that user. Deletes and multi-class saves check every listed
 * record or class before writing anything. Lists are sorted by addTime descending and then paged
 * with r.page() and r.pageSize(15). The album list also groups its page of photos by day, keeping
 * the sorted order.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Electronic class board (电子班牌, mobile/dzbp/*). getRkap.json answers `path` = this server's base
 * URL without the trailing "/", which the app puts before every other call.
 * <pre>
 * POST getRkap.json          -> path, data[{bh, bjmc, bzr}] the classes whose board I manage
 * POST getAlbumList.json     {page, pageSize, bh} -> data {totalCount, list[{addDate, photos[…]}]}
 * POST saveAlbum.json        multipart files…, bh, addUserName, addUserId (no token: the account
 *                            must be logged in) -> code/message
 * POST deleteAlbum.json      {id (one or "a,b")} -> deletes photos of my classes
 * POST getTaskList.json      {page, pageSize, bh} -> data {totalCount, list[…]} marquee texts
 * POST saveTask.json         {taskName, taskStartTime, taskEndTime, taskContents, terminalCodes (bh)}
 * POST deleteTask.json       {id}
 * POST getMark.json          {bh} -> data {id, mark, bh, addUserName, addTime} the class motto
 * POST saveMark.json         {bh, mark} -> data (the motto)
 * POST getHonorTypeList.json -> data[{dm, name}]
 * POST getHonorList.json     {page, pageSize, bh} -> data {totalCount, list[…]}
 * POST saveHonor.json        multipart files, bh, id, name, description, level (type code), time
 * POST getNoticList.json     {page, pageSize, bh} -> data {totalCount, list[…]}
 * POST getNoticDetail.json   {id} -> data
 * POST saveNotic.json        {noticTitle, noticContents, noticAbstract, signature, sendBj (bh)}
 * </pre>
 * Who may: the head teacher and the teachers of a class (classes[].bzr / teachers[]). Data:
 * boardPhotos[], boardTasks[], boardMottos[], honorTypes[], boardHonors[], boardNotices[].
 */
final class ClassBoardApi extends Api {

    private static final String B = "mobile/dzbp/";

    ClassBoardApi(SchoolServer server) {
        super(server);
    }

    @Override
    void register() {
        post(B + "getRkap.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONArray data = new JSONArray();
                for (JSONObject c : classesOf(r.userid)) {
                    JSONObject head = db().find("teachers", "id", c.optString("bzr"));
                    data.put(obj("bh", c.optString("bh"), "bjmc", c.optString("bjmc"), "bzr", head == null ? "" : head.optString("name")));
                }
                if (data.length() == 0) {
                    return fail("您没有管理的班级");
                }
                String base = base();
                JSONObject o = ok("获取成功");
                Store.put(o, "path", base.endsWith("/") ? base.substring(0, base.length() - 1) : base);
                Store.put(o, "data", data);
                return Reply.json(o);
            }
        });
        registerAlbum();
        registerTasks();
        registerMotto();
        registerHonors();
        registerNotices();
    }

    private boolean mayManage(String userid, String bh) {
        for (JSONObject c : classesOf(userid)) {
            if (c.optString("bh").equals(bh)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject paged(List<JSONObject> items, Req r) {
        JSONArray list = Store.toArray(Store.page(items, r.page(), r.pageSize(15)));
        return obj("totalCount", items.size(), "list", list);
    }

    // ---- album -------------------------------------------------------------------------------

    private void registerAlbum() {
        post(B + "getAlbumList.json", new Endpoint() {
            public Reply handle(Req r) {
                String bh = r.str("bh");
                if (!mayManage(r.userid, bh)) {
                    return fail("无权管理该班级");
                }
                List<JSONObject> photos = db().where("boardPhotos", "bh", bh);
                Store.sortDesc(photos, "addTime");
                Map<String, JSONArray> byDay = new LinkedHashMap<String, JSONArray>();
                for (JSONObject p : Store.page(photos, r.page(), r.pageSize(15))) {
                    String day = Store.day(p.optString("addTime"));
                    if (!byDay.containsKey(day)) {
                        byDay.put(day, new JSONArray());
                    }
                    byDay.get(day).put(obj("id", p.optString("id"), "addTime", p.optString("addTime"),
                            "addUserName", name(p.optString("addUserId")), "addUserId", p.optString("addUserId"), "bh", bh,
                            "imagePath", p.optString("imagePath"), "thumbnailsPath", p.optString("imagePath"),
                            "isChecked", false, "isDelete", "0"));
                }
                JSONArray list = new JSONArray();
                for (Map.Entry<String, JSONArray> e : byDay.entrySet()) {
                    list.put(obj("addDate", e.getKey(), "photos", e.getValue(), "isAllSelect", false));
                }
                return okReply("获取成功", "data", obj("totalCount", photos.size(), "list", list));
            }
        });
        upload(B + "saveAlbum.json", new Endpoint() {
            public Reply handle(Req r) {
                String bh = r.str("bh");
                if (!mayManage(r.userid, bh)) {
                    return fail("无权管理该班级");
                }
                if (r.files.isEmpty()) {
                    return fail("请选择照片");
                }
                for (Multipart.Part p : r.files) {
                    db().addFirst("boardPhotos", obj("id", db().nextId("ph"), "bh", bh, "addUserId", r.userid,
                            "addTime", Store.now(), "imagePath", db().saveUpload("album", p)));
                }
                return okReply("上传成功，共" + r.files.size() + "张");
            }
        });
        post(B + "deleteAlbum.json", new Endpoint() {
            public Reply handle(Req r) {
                List<String> ids = Store.texts(r.str("id"));
                if (ids.isEmpty()) {
                    return fail("请选择要删除的照片");
                }
                for (String id : ids) {
                    JSONObject p = db().find("boardPhotos", "id", id);
                    if (p == null) {
                        return fail("照片不存在或已删除");
                    }
                    if (!mayManage(r.userid, p.optString("bh"))) {
                        return fail("无权管理该班级");
                    }
                }
                for (String id : ids) {
                    db().remove("boardPhotos", "id", id);
                }
                return okReply("删除成功");
            }
        });
    }

    // ---- marquee texts -----------------------------------------------------------------------

    private void registerTasks() {
        post(B + "getTaskList.json", new Endpoint() {
            public Reply handle(Req r) {
                String bh = r.str("bh");
                if (!mayManage(r.userid, bh)) {
                    return fail("无权管理该班级");
                }
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject t : db().list("boardTasks")) {
                    if (Store.texts(t.optString("terminalCodes")).contains(bh)) {
                        JSONObject o = Store.copy(t);
                        Store.put(o, "addUserName", name(t.optString("addUserId")));
                        long now = System.currentTimeMillis();
                        long start = Store.millis(t.optString("taskStartTime"));
                        long end = Store.millis(t.optString("taskEndTime"));
                        Store.put(o, "status", end >= 0 && end < now ? "已过期" : start > now ? "未开始" : "播放中");
                        Store.put(o, "isDelete", "0");
                        Store.put(o, "taskType", t.optString("taskType", "1"));
                        rows.add(o);
                    }
                }
                Store.sortDesc(rows, "addTime");
                return okReply("获取成功", "data", paged(rows, r));
            }
        });
        post(B + "saveTask.json", new Endpoint() {
            public Reply handle(Req r) {
                String codes = r.str("terminalCodes");
                if (r.str("taskName").isEmpty() || r.str("taskContents").isEmpty()) {
                    return fail("请输入标题和内容");
                }
                List<String> bhs = Store.texts(codes);
                if (bhs.isEmpty()) {
                    return fail("请选择班级");
                }
                for (String bh : bhs) {
                    if (!mayManage(r.userid, bh)) {
                        return fail("无权管理该班级");
                    }
                }
                long start = Store.millis(r.str("taskStartTime"));
                long end = Store.millis(r.str("taskEndTime"));
                if (start < 0 || end < 0) {
                    return fail("请选择开始和结束时间");
                }
                if (end < start) {
                    return fail("结束时间不能早于开始时间");
                }
                db().addFirst("boardTasks", obj("taskID", db().nextId("tk"), "taskName", r.str("taskName"),
                        "taskContents", r.str("taskContents"), "taskStartTime", r.str("taskStartTime"),
                        "taskEndTime", r.str("taskEndTime"), "terminalCodes", codes, "addUserId", r.userid,
                        "addTime", Store.now(), "taskType", "1"));
                return okReply("保存成功");
            }
        });
        post(B + "deleteTask.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject t = db().find("boardTasks", "taskID", r.str("id"));
                if (t == null) {
                    return fail("跑马灯不存在或已删除");
                }
                for (String bh : Store.texts(t.optString("terminalCodes"))) {
                    if (!mayManage(r.userid, bh)) {
                        return fail("无权管理该班级");
                    }
                }
                db().remove("boardTasks", "taskID", t.optString("taskID"));
                return okReply("删除成功");
            }
        });
    }

    // ---- motto -------------------------------------------------------------------------------

    private void registerMotto() {
        post(B + "getMark.json", new Endpoint() {
            public Reply handle(Req r) {
                String bh = r.str("bh");
                if (!mayManage(r.userid, bh)) {
                    return fail("无权管理该班级");
                }
                JSONObject m = db().find("boardMottos", "bh", bh);
                if (m == null) {
                    return okReply("暂无班级寄语", "data", obj("id", "", "mark", "", "bh", bh, "addUserName", "", "addTime", ""));
                }
                return okReply("获取成功", "data", obj("id", m.optString("id"), "mark", m.optString("mark"), "bh", bh,
                        "addUserName", name(m.optString("addUserId")), "addTime", m.optString("addTime")));
            }
        });
        post(B + "saveMark.json", new Endpoint() {
            public Reply handle(Req r) {
                String bh = r.str("bh");
                if (!mayManage(r.userid, bh)) {
                    return fail("无权管理该班级");
                }
                String mark = r.str("mark");
                if (mark.isEmpty()) {
                    return fail("请输入班级寄语");
                }
                JSONObject m = db().find("boardMottos", "bh", bh);
                if (m == null) {
                    m = obj("id", db().nextId("mk"), "bh", bh);
                    db().array("boardMottos").put(m);
                }
                Store.put(m, "mark", mark);
                Store.put(m, "addUserId", r.userid);
                Store.put(m, "addTime", Store.now());
                return okReply("保存成功", "data", mark);
            }
        });
    }

    // ---- honours -----------------------------------------------------------------------------

    private void registerHonors() {
        post(B + "getHonorTypeList.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONArray out = new JSONArray();
                for (JSONObject t : db().list("honorTypes")) {
                    out.put(obj("dm", t.optString("dm"), "name", t.optString("name")));
                }
                return okReply("获取成功", "data", out);
            }
        });
        post(B + "getHonorList.json", new Endpoint() {
            public Reply handle(Req r) {
                String bh = r.str("bh");
                if (!mayManage(r.userid, bh)) {
                    return fail("无权管理该班级");
                }
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject h : db().where("boardHonors", "bh", bh)) {
                    JSONObject o = Store.copy(h);
                    Store.put(o, "addUserName", name(h.optString("addUserId")));
                    Store.put(o, "thumbnailsPath", h.optString("imagePath"));
                    Store.put(o, "isDelete", "0");
                    rows.add(o);
                }
                Store.sortDesc(rows, "addTime");
                return okReply("获取成功", "data", paged(rows, r));
            }
        });
        upload(B + "saveHonor.json", new Endpoint() {
            public Reply handle(Req r) {
                String bh = r.str("bh");
                if (!mayManage(r.userid, bh)) {
                    return fail("无权管理该班级");
                }
                if (r.str("name").isEmpty()) {
                    return fail("请输入荣誉名称");
                }
                if (db().find("honorTypes", "dm", r.str("level")) == null) {
                    return fail("请选择荣誉类型");
                }
                if (r.files.isEmpty()) {
                    return fail("请上传证书照片");
                }
                String time = Store.day(r.str("time"));
                db().addFirst("boardHonors", obj("id", db().nextId("hn"), "bh", bh, "name", r.str("name"),
                        "description", r.str("description"), "level", r.str("level"),
                        "addTime", time.isEmpty() ? Store.today() : time, "addUserId", r.userid,
                        "imagePath", db().saveUpload("honor", r.files.get(0))));
                return okReply("保存成功");
            }
        });
    }

    // ---- notices -----------------------------------------------------------------------------

    private void registerNotices() {
        post(B + "getNoticList.json", new Endpoint() {
            public Reply handle(Req r) {
                String bh = r.str("bh");
                if (!mayManage(r.userid, bh)) {
                    return fail("无权管理该班级");
                }
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject n : db().list("boardNotices")) {
                    if (Store.texts(n.optString("sendBj")).contains(bh)) {
                        JSONObject o = Store.copy(n);
                        Store.put(o, "addUserName", name(n.optString("addUserId")));
                        Store.put(o, "isTop", n.optString("isTop", "0"));
                        rows.add(o);
                    }
                }
                Store.sortDesc(rows, "addTime");
                return okReply("获取成功", "data", paged(rows, r));
            }
        });
        post(B + "getNoticDetail.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject n = db().find("boardNotices", "noticID", r.str("id"));
                if (n == null) {
                    return fail("通知不存在或已删除");
                }
                boolean allowed = false;
                for (String bh : Store.texts(n.optString("sendBj"))) {
                    allowed |= mayManage(r.userid, bh);
                }
                if (!allowed) {
                    return fail("无权查看该通知");
                }
                return okReply("获取成功", "data", obj("id", n.optString("noticID"), "noticTitle", n.optString("noticTitle"),
                        "noticAbstract", n.optString("noticAbstract"), "noticContents", n.optString("noticContents"),
                        "signature", n.optString("signature"), "addTime", n.optString("addTime"),
                        "addUserName", name(n.optString("addUserId"))));
            }
        });
        post(B + "saveNotic.json", new Endpoint() {
            public Reply handle(Req r) {
                String bj = r.str("sendBj");
                if (r.str("noticTitle").isEmpty() || r.str("noticContents").isEmpty()) {
                    return fail("请输入通知标题和内容");
                }
                List<String> bhs = Store.texts(bj);
                if (bhs.isEmpty()) {
                    return fail("请选择班级");
                }
                for (String bh : bhs) {
                    if (!mayManage(r.userid, bh)) {
                        return fail("无权管理该班级");
                    }
                }
                db().addFirst("boardNotices", obj("noticID", db().nextId("bn"), "noticTitle", r.str("noticTitle"),
                        "noticContents", r.str("noticContents"), "noticAbstract", r.str("noticAbstract"),
                        "signature", r.str("signature"), "sendBj", bj, "addUserId", r.userid, "addTime", Store.now(),
                        "isTop", "0"));
                return okReply("发布成功");
            }
        });
    }
}
