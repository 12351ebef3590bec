package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * School notices and news.
 * <pre>
 * POST mobile/notice/list.json    {page, pagesize} -> notices[] (NoticeEntity keys) the user received
 *                                 or sent, newest first; readStatus 0 = unread by this user
 * POST mobile/notice/getbyid.json {id} -> notice (content HTML, attacheds[] {id,name,path,size},
 *                                 replys[]); counts the notice as read by this user
 * POST mobile/notice/monitor.json {id} -> monitors[] (MonitoringEntity keys) per receiver: read / reply
 *                                 state, source and time (the notice's sender only)
 * POST mobile/notice/remindPersons.json {id, type 1 not read | 2 not replied} -> persons[{receiverid,
 *                                 receivername}] (sender only)
 * POST mobile/notice/remind.json  {id, receivers [ids], content} -> message; the reminder is kept
 *                                 with the notice (reminders[]) (sender only)
 * POST mobile/news/list.json      {page, pagesize} -> news[] (NewsEntity keys), readStatus and
 *                                 replayStatus (1 = I commented) per user
 * POST mobile/news/getbyid.json   {id} -> news (content, attacheds[], replys[]); marks it read
 * POST mobile/news/reply.json     {id, content} -> adviceReply (the new comment, ReplyEntity keys)
 * </pre>
 * Data: notices[] {id, title, summary, content, type, receivetype, publishdate, sender, ismustreply,
 * receivers ("all" or [userid / department id]), attacheds[], replys[], readBy[], readLog[{userid, time,
 * source}]}; news[] {id, channel, title,
 * content, addUserid, addTime, status, attacheds[], replys[], readBy[]}. A notice is also published
 * by the web module "sendNotice" (ModulesApi).
 */
final class NoticeNewsApi extends Api {

    NoticeNewsApi(SchoolServer server) {
        super(server);
    }

    @Override
    void register() {
        post("mobile/notice/list.json", new Endpoint() {
            public Reply handle(Req r) {
                List<JSONObject> mine = visibleNotices(r.userid);
                JSONArray out = new JSONArray();
                for (JSONObject n : Store.page(mine, r.page(), r.pageSize(20))) {
                    out.put(notice(n, r.userid, false));
                }
                return okReply("获取成功", "notices", out);
            }
        });
        post("mobile/notice/getbyid.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject n = db().find("notices", "id", r.str("id"));
                if (n == null || !canSee(n, r.userid)) {
                    return fail("通知不存在或已删除");
                }
                markRead(n, r.userid);
                return okReply("获取成功", "notice", notice(n, r.userid, true));
            }
        });
        post("mobile/notice/monitor.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject n = db().find("notices", "id", r.str("id"));
                if (n == null || !r.userid.equals(n.optString("sender"))) {
                    return fail("通知不存在或不是您发布的");
                }
                JSONArray out = new JSONArray();
                for (String u : receivers(n)) {
                    JSONObject read = Store.find(n.optJSONArray("readLog"), "userid", u);
                    boolean hasRead = read != null || Store.containsText(n.optJSONArray("readBy"), u);
                    JSONObject reply = lastReply(n, u);
                    out.put(obj("id", u, "receiveunitname", deptName(deptId(u)), "receivetruename", name(u),
                            "receivestatus", hasRead ? "已读" : "未读",
                            "receivesource", read == null ? "" : read.optString("source"),
                            "receivetime", read == null ? "" : read.optString("time"),
                            "replytatus", reply != null ? "已回复" : n.optInt("ismustreply") == 1 ? "未回复" : "无需回复",
                            "replysource", reply == null ? "" : reply.optString("fromType"),
                            "replytime", reply == null ? "" : reply.optString("time")));
                }
                return okReply("获取成功", "monitors", out);
            }
        });
        post("mobile/notice/remindPersons.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject n = db().find("notices", "id", r.str("id"));
                if (n == null || !r.userid.equals(n.optString("sender"))) {
                    return fail("通知不存在或不是您发布的");
                }
                int type = r.num("type", 1);
                JSONArray out = new JSONArray();
                for (String u : receivers(n)) {
                    boolean waiting = type == 2 ? lastReply(n, u) == null
                            : !Store.containsText(n.optJSONArray("readBy"), u);
                    if (waiting) {
                        out.put(obj("receiverid", u, "receivername", name(u)));
                    }
                }
                return okReply("获取成功", "persons", out);
            }
        });
        post("mobile/notice/remind.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject n = db().find("notices", "id", r.str("id"));
                if (n == null || !r.userid.equals(n.optString("sender"))) {
                    return fail("通知不存在或不是您发布的");
                }
                String content = r.str("content");
                if (content.isEmpty()) {
                    return fail("请输入提醒内容");
                }
                List<String> to = new ArrayList<String>();
                List<String> all = receivers(n);
                for (String id : Store.texts(r.raw("receivers"))) {
                    String u = userid(id);
                    if (all.contains(u) && !to.contains(u)) {
                        to.add(u);
                    }
                }
                if (to.isEmpty()) {
                    return fail("请选择提醒的人员");
                }
                JSONArray reminders = n.optJSONArray("reminders");
                if (reminders == null) {
                    reminders = new JSONArray();
                    Store.put(n, "reminders", reminders);
                }
                reminders.put(obj("to", Store.toArray(to), "content", content, "time", Store.now()));
                return okReply("已提醒" + to.size() + "人");
            }
        });
        post("mobile/news/list.json", new Endpoint() {
            public Reply handle(Req r) {
                List<JSONObject> all = new ArrayList<JSONObject>();
                for (JSONObject n : db().list("news")) {
                    if (!"0".equals(n.optString("status", "1"))) {
                        all.add(n);
                    }
                }
                Store.sortDesc(all, "addTime");
                JSONArray out = new JSONArray();
                for (JSONObject n : Store.page(all, r.page(), r.pageSize(20))) {
                    out.put(news(n, r.userid, false));
                }
                return okReply("获取成功", "news", out);
            }
        });
        post("mobile/news/getbyid.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject n = db().find("news", "id", r.str("id"));
                if (n == null || "0".equals(n.optString("status", "1"))) {
                    return fail("新闻不存在或已删除");
                }
                markRead(n, r.userid);
                return okReply("获取成功", "news", news(n, r.userid, true));
            }
        });
        post("mobile/news/reply.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject n = db().find("news", "id", r.str("id"));
                if (n == null) {
                    return fail("新闻不存在或已删除");
                }
                String content = r.str("content");
                if (content.isEmpty()) {
                    return fail("评论内容不能为空");
                }
                JSONObject reply = obj("id", db().nextId("nr"), "userid", r.userid, "content", content,
                        "time", Store.now(), "fromType", "android");
                if (n.optJSONArray("replys") == null) {
                    Store.put(n, "replys", new JSONArray());
                }
                n.optJSONArray("replys").put(reply);
                return okReply("评论成功", "adviceReply", reply(reply));
            }
        });
    }

    // ---- for other areas ---------------------------------------------------------------------

    /** Unread notices of the user (module badge). */
    int unreadNotices(String userid) {
        int count = 0;
        for (JSONObject n : visibleNotices(userid)) {
            if (!userid.equals(n.optString("sender")) && !Store.containsText(n.optJSONArray("readBy"), userid)) {
                count++;
            }
        }
        return count;
    }

    /** Publishes a notice; answers the error text, or null when it was sent. */
    String publish(String sender, String title, String content, List<String> receivers, int mustReply) {
        if (title == null || title.trim().isEmpty()) {
            return "请输入通知标题";
        }
        if (content == null || content.trim().isEmpty()) {
            return "请输入通知内容";
        }
        JSONArray to = new JSONArray();
        for (String id : receivers) {
            String u = userid(id);
            if (account(u) != null && !Store.containsText(to, u)) {
                to.put(u);
            }
        }
        if (to.length() == 0) {
            return "请选择接收部门或人员";
        }
        String text = content.trim();
        JSONObject n = obj("id", db().nextId("n"), "title", title.trim(),
                "summary", text.length() > 40 ? text.substring(0, 40) : text,
                "content", "<p>" + esc(text).replace("\n", "</p><p>") + "</p>", "type", 1, "receivetype", 2,
                "publishdate", Store.format(System.currentTimeMillis(), Store.MINUTE), "sender", sender,
                "ismustreply", mustReply, "receivers", to, "attacheds", new JSONArray(),
                "replys", new JSONArray(), "readBy", new JSONArray());
        db().addFirst("notices", n);
        return null;
    }

    // ---- helpers -----------------------------------------------------------------------------

    private List<JSONObject> visibleNotices(String userid) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject n : db().list("notices")) {
            if (canSee(n, userid)) {
                out.add(n);
            }
        }
        Store.sortDesc(out, "publishdate");
        return out;
    }

    private boolean canSee(JSONObject n, String userid) {
        Object to = n.opt("receivers");
        return userid.equals(n.optString("sender")) || to == null || "all".equals(to)
                || (to instanceof JSONArray && (Store.containsText((JSONArray) to, userid)
                || Store.containsText((JSONArray) to, deptId(userid))));
    }

    private static void markRead(JSONObject item, String userid) {
        JSONArray readBy = item.optJSONArray("readBy");
        if (readBy == null) {
            readBy = new JSONArray();
            Store.put(item, "readBy", readBy);
        }
        if (!Store.containsText(readBy, userid)) {
            readBy.put(userid);
            JSONArray log = item.optJSONArray("readLog");
            if (log == null) {
                log = new JSONArray();
                Store.put(item, "readLog", log);
            }
            log.put(obj("userid", userid, "time", Store.now(), "source", "android"));
        }
    }

    /** The accounts a notice went to (its sender excepted). */
    private List<String> receivers(JSONObject n) {
        Object to = n.opt("receivers");
        List<String> out = new ArrayList<String>();
        for (String u : everyone()) {
            boolean hit = to == null || "all".equals(to) || (to instanceof JSONArray
                    && (Store.containsText((JSONArray) to, u) || Store.containsText((JSONArray) to, deptId(u))));
            if (hit && !u.equals(n.optString("sender"))) {
                out.add(u);
            }
        }
        return out;
    }

    private static JSONObject lastReply(JSONObject n, String userid) {
        JSONObject last = null;
        for (JSONObject rep : Store.objects(n.optJSONArray("replys"))) {
            if (userid.equals(rep.optString("userid"))) {
                last = rep;
            }
        }
        return last;
    }

    private JSONObject notice(JSONObject n, String userid, boolean full) {
        String sender = n.optString("sender");
        boolean read = userid.equals(sender) || Store.containsText(n.optJSONArray("readBy"), userid);
        JSONObject o = obj("id", n.optString("id"), "title", n.optString("title"),
                "summary", n.optString("summary", ""), "contenturl", n.optString("contenturl", ""),
                "type", n.optInt("type", 1), "receivetype", n.optInt("receivetype", 1),
                "publishdate", n.optString("publishdate"),
                "source", n.optString("source", name(sender) + (deptName(deptId(sender)).isEmpty() ? "" : " " + deptName(deptId(sender)))),
                "ismustreply", n.optInt("ismustreply", 0), "readStatus", read ? 1 : 0, "userid", sender);
        Store.put(o, "content", full ? n.optString("content", "") : "");
        Store.put(o, "attacheds", FilesApi.attachments(n.optJSONArray("attacheds")));
        JSONArray replys = new JSONArray();
        if (full) {
            for (JSONObject rep : Store.objects(n.optJSONArray("replys"))) {
                replys.put(reply(rep));
            }
        }
        Store.put(o, "replys", replys);
        return o;
    }

    private JSONObject news(JSONObject n, String userid, boolean full) {
        String author = n.optString("addUserid");
        boolean replied = false;
        JSONArray replys = new JSONArray();
        for (JSONObject rep : Store.objects(n.optJSONArray("replys"))) {
            replied |= userid.equals(rep.optString("userid"));
            if (full) {
                replys.put(reply(rep));
            }
        }
        String dept = deptId(author);
        JSONObject o = obj("id", n.optString("id"), "channel", n.optString("channel", ""),
                "title", n.optString("title"), "content", full ? n.optString("content", "") : "",
                "addUseraccount", username(author), "addUsername", name(author),
                "addTime", n.optString("addTime"), "sendTime", n.optString("sendTime", n.optString("addTime")),
                "addUnitid", dept, "addUnitname", deptName(dept), "status", n.optString("status", "1"),
                "shUserid", "", "shUsername", "",
                "readStatus", Store.containsText(n.optJSONArray("readBy"), userid) ? 1 : 0,
                "replayStatus", replied ? 1 : 0, "replys", replys,
                "attacheds", FilesApi.attachments(n.optJSONArray("attacheds")));
        return o;
    }

}
