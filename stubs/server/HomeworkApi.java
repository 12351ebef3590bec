package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Homework (家庭作业, teacher/homework/*).
 * <pre>
 * POST getClass.json            -> bjlist[{id, bjmc, bh}] my classes
 * POST teacherHomeworklist.json {page, pagesize 15, state 0 prepared | 1 sent} -> homeworks[]
 *                               (HomeworkEntity keys: id, content, sendTime ms, yxq, files[], classes[])
 * POST getById.json             {id} -> homework (mine)
 * POST saveOrUpdate.json        {id ("" new), content, finaltime (validity index), clsnumbers [bh],
 *                               status 0 save | 1 send} -> id; sending gives every student of the
 *                               classes an (unread) feedback row; a sent homework cannot change
 * POST /student/homework/uploadHomework.json  multipart id + file parts (no token: the account
 *                               named by userid must be logged in) -> {code, message, files[]}
 *                               adds the files to the homework
 * POST getStudents.json         {id} -> studentCount, submitCount, submitAvg "n%", students[]
 *                               (HomeworkPeoplesEntity keys; readStatus 0 unread, 1 read, 2 submitted)
 * POST evaluate.json            {hid, sid, evaluate 0..5} rates a submitted homework
 * POST recommends.json          {hid, recommends[{uid, recommendstate}]} the full set of
 *                               recommended work: a student left out loses the recommendation
 * </pre>
 * Data: homeworks[] {id, teacher, content, yxq, status, sendTime, classes[bh], files[{id, name,
 * path}], students[{studentId, readStatus, readTime, replayTime, pjScore, sfzs}]}.
 */
final class HomeworkApi extends Api {

    private static final String H = "teacher/homework/";

    HomeworkApi(SchoolServer server) {
        super(server);
    }

    @Override
    void register() {
        post(H + "getClass.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONArray out = new JSONArray();
                for (JSONObject c : classesOf(r.userid)) {
                    out.put(classEntity(c));
                }
                return okReply("获取成功", "bjlist", out);
            }
        });
        post(H + "teacherHomeworklist.json", new Endpoint() {
            public Reply handle(Req r) {
                int state = r.num("state", r.num("status", 0));
                List<JSONObject> mine = new ArrayList<JSONObject>();
                for (JSONObject h : db().where("homeworks", "teacher", r.userid)) {
                    if (h.optInt("status") == (state == 1 ? 1 : 0)) {
                        mine.add(h);
                    }
                }
                Store.sortDesc(mine, "sendTime");
                JSONArray out = new JSONArray();
                for (JSONObject h : Store.page(mine, r.page(), r.pageSize(15))) {
                    out.put(entity(h));
                }
                return okReply("获取成功", "homeworks", out);
            }
        });
        post(H + "getById.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject h = mine(r.str("id"), r.userid);
                return h == null ? fail("作业不存在") : okReply("获取成功", "homework", entity(h));
            }
        });
        post(H + "saveOrUpdate.json", new Endpoint() {
            public Reply handle(Req r) {
                return save(r);
            }
        });
        upload("student/homework/uploadHomework.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject h = mine(r.str("id"), r.userid);
                if (h == null) {
                    return fail("作业不存在");
                }
                if (r.files.isEmpty()) {
                    return fail("请选择要上传的附件");
                }
                JSONArray files = h.optJSONArray("files");
                if (files == null) {
                    files = new JSONArray();
                    Store.put(h, "files", files);
                }
                JSONArray added = new JSONArray();
                for (Multipart.Part p : r.files) {
                    JSONObject a = obj("id", db().nextId("hf"), "name", p.fileName, "path", db().saveUpload("homework", p),
                            "size", p.data.length);
                    files.put(a);
                    added.put(a);
                }
                return okReply("上传成功", "files", added);
            }
        });
        post(H + "getStudents.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject h = mine(r.str("id"), r.userid);
                if (h == null) {
                    return fail("作业不存在");
                }
                JSONArray students = new JSONArray();
                int submitted = 0;
                List<JSONObject> rows = Store.objects(h.optJSONArray("students"));
                for (JSONObject s : rows) {
                    JSONObject st = db().find("students", "id", s.optString("studentId"));
                    JSONObject c = st == null ? null : classByBh(st.optString("bh"));
                    if (s.optInt("readStatus") == 2) {
                        submitted++;
                    }
                    students.put(obj("id", h.optString("id") + "-" + s.optString("studentId"), "homeworkId", h.optString("id"),
                            "studentId", s.optString("studentId"), "studentName", st == null ? "" : st.optString("xm"),
                            "bh", st == null ? 0 : parseInt(st.optString("bh")), "bjmc", c == null ? "" : c.optString("bjmc"),
                            "readStatus", s.optInt("readStatus"), "readTime", Math.max(0, Store.millis(s.opt("readTime"))),
                            "replayTime", Math.max(0, Store.millis(s.opt("replayTime"))), "pjScore", s.optInt("pjScore"),
                            "sfzs", s.optInt("sfzs")));
                }
                JSONObject o = ok("获取成功");
                Store.put(o, "studentCount", rows.size());
                Store.put(o, "submitCount", submitted);
                Store.put(o, "submitAvg", rows.isEmpty() ? "0%" : String.format(Locale.ROOT, "%d%%", Math.round(submitted * 100.0 / rows.size())));
                Store.put(o, "students", students);
                return Reply.json(o);
            }
        });
        post(H + "evaluate.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject h = mine(r.str("hid"), r.userid);
                if (h == null) {
                    return fail("作业不存在");
                }
                JSONObject s = Store.find(h.optJSONArray("students"), "studentId", r.str("sid"));
                if (s == null) {
                    return fail("该学生不在本作业的班级中");
                }
                if (s.optInt("readStatus") != 2) {
                    return fail("该学生还未提交作业");
                }
                int score = r.num("evaluate", -1);
                if (score < 0 || score > 5) {
                    return fail("评分应为 0~5");
                }
                Store.put(s, "pjScore", score);
                return okReply("评价成功");
            }
        });
        post(H + "recommends.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject h = mine(r.str("hid"), r.userid);
                if (h == null) {
                    return fail("作业不存在");
                }
                Object raw = r.raw("recommends");
                JSONArray list = raw instanceof JSONArray ? (JSONArray) raw : null;
                if (list == null && raw != null) {
                    try {
                        list = new JSONArray(raw.toString());
                    } catch (org.json.JSONException e) {
                        list = null;
                    }
                }
                if (list == null) {
                    return fail("请选择要推荐的作业");
                }
                for (JSONObject s : Store.objects(h.optJSONArray("students"))) {
                    Store.put(s, "sfzs", 0);
                }
                int n = 0;
                for (JSONObject item : Store.objects(list)) {
                    JSONObject s = Store.find(h.optJSONArray("students"), "studentId", item.optString("uid"));
                    if (s != null && s.optInt("readStatus") == 2) {
                        Store.put(s, "sfzs", item.optInt("recommendstate", 1) == 1 ? 1 : 0);
                        n++;
                    }
                }
                return okReply(n == 0 ? "没有可推荐的作业" : "推荐成功");
            }
        });
    }

    // ---- for other areas ---------------------------------------------------------------------

    /** Submitted homework not yet rated, of the teacher's homework (module badge). */
    int unrated(String userid) {
        int n = 0;
        for (JSONObject h : db().where("homeworks", "teacher", userid)) {
            for (JSONObject s : Store.objects(h.optJSONArray("students"))) {
                if (s.optInt("readStatus") == 2 && s.optInt("pjScore") == 0) {
                    n++;
                }
            }
        }
        return n;
    }

    // ---- helpers -----------------------------------------------------------------------------

    private JSONObject mine(String id, String userid) {
        JSONObject h = db().find("homeworks", "id", id);
        return h != null && userid.equals(h.optString("teacher")) ? h : null;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject classEntity(JSONObject c) {
        return obj("id", c.optString("id"), "bjmc", c.optString("bjmc"), "bh", c.optString("bh"));
    }

    private JSONObject entity(JSONObject h) {
        JSONArray classes = new JSONArray();
        for (String bh : Store.texts(h.opt("classes"))) {
            JSONObject c = classByBh(bh);
            if (c != null) {
                classes.put(classEntity(c));
            }
        }
        return obj("id", h.optString("id"), "content", h.optString("content"),
                "sendTime", Math.max(0, Store.millis(h.opt("sendTime"))), "yxq", h.optInt("yxq"),
                "status", h.optInt("status"), "files", FilesApi.attachments(h.optJSONArray("files")), "classes", classes);
    }

    private Reply save(Req r) {
        String id = r.str("id");
        String content = r.str("content");
        int status = r.num("status", 0) == 1 ? 1 : 0;
        if (content.isEmpty()) {
            return fail("请输入作业内容");
        }
        List<String> wanted = Store.texts(r.raw("clsnumbers"));
        List<String> allowed = new ArrayList<String>();
        for (JSONObject c : classesOf(r.userid)) {
            allowed.add(c.optString("bh"));
        }
        JSONArray classes = new JSONArray();
        for (String bh : wanted) {
            if (!allowed.contains(bh)) {
                return fail("您不是该班级的任课教师：" + bh);
            }
            if (!Store.containsText(classes, bh)) {
                classes.put(bh);
            }
        }
        if (status == 1 && classes.length() == 0) {
            return fail("请选择布置作业的班级");
        }
        JSONObject h;
        if (id.isEmpty()) {
            h = obj("id", db().nextId("hw"), "teacher", r.userid, "files", new JSONArray(), "students", new JSONArray());
            db().addFirst("homeworks", h);
        } else {
            h = mine(id, r.userid);
            if (h == null) {
                return fail("作业不存在");
            }
            if (h.optInt("status") == 1) {
                return fail("作业已发布，不能修改");
            }
        }
        Store.put(h, "content", content);
        Store.put(h, "yxq", r.num("finaltime", h.optInt("yxq")));
        Store.put(h, "classes", classes);
        Store.put(h, "status", status);
        Store.put(h, "sendTime", Store.now());
        if (status == 1) {
            JSONArray students = new JSONArray();
            for (int i = 0; i < classes.length(); i++) {
                for (JSONObject s : db().where("students", "bh", classes.optString(i))) {
                    students.put(obj("studentId", s.optString("id"), "readStatus", 0, "readTime", "",
                            "replayTime", "", "pjScore", 0, "sfzs", 0));
                }
            }
            Store.put(h, "students", students);
        }
        return okReply(status == 1 ? "作业已发布" : "作业已保存", "id", h.optString("id"));
    }
}
