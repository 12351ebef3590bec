package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Leave and official trips (考勤公出, mobile/kqgc/*), their approval and the whereabouts calendar.
 * <pre>
 * POST list.json        {userid, page, pagesize 15} -> kList[] the requests of that person (default:
 *                       me), newest first
 * POST dshlist.json     {page, pagesize} -> kList[] requests waiting for my approval
 * POST getById.json     {kqgcId} -> kqgcInfo (applicant, approver or trip member only)
 * POST addKq.json       {kqgcLx "1" leave|"2" trip, kqgcType, kqgcGcType, kqgcJtgj, kqgcStarttime,
 *                       kqgcEndtime (yyyy-MM-dd or ms), kqgcStartsd/kqgcEndsd ("上午"/"下午"),
 *                       kqgcDirection, kqgcUserid (trip members, "a,b"), txfs, kqgcShUserid,
 *                       kqgcShUsername} -> message; approver defaults to a school leader
 * POST updateKq.json    {kqgcId, …same fields} -> message (applicant, while not approved; goes back
 *                       to "waiting")
 * POST deleteKq.json    {kqgcId} -> message (applicant, while not approved)
 * POST sh.json          {kqgcId, kqgcStatus "1" pass|"2" reject, opinion?} -> message (the approver)
 * POST kqgcType.json    {kqgcType 1|2} -> pList[{name}]      leave / trip types
 * POST getTxfs.json     -> pList[{name, code, checked}]       ways of reminding
 * POST kqgcJtfs.json    -> pList[{name}]                      vehicles
 * POST getShUsername.json -> userList[] (PeopleEntity keys)    approvers (role "leader")
 * POST getShDatarange.json -> userList[]                      everyone of the school but me
 * POST selectGcry.json  -> userList[]                          everyone (trip members)
 * POST ryqxlist.json    {month "yyyy-MM"} -> wheregodatas[{day, listPeoples[{id,name,gclx,gcCause,
 *                       dayNum}], id, count}] approved leave/trips per day of the month
 * </pre>
 * kqgcStatus: "0" waiting, "1" approved, "2" rejected, "3" waiting again after a change.
 * Data: checks[] (the keys above, dates as text), checkOptions {leaveTypes, tripTypes, vehicles,
 * reminders[{name, code, checked}]}.
 */
final class CheckApi extends Api {

    private static final String P = "mobile/kqgc/";

    CheckApi(SchoolServer server) {
        super(server);
    }

    @Override
    void register() {
        post(P + "list.json", new Endpoint() {
            public Reply handle(Req r) {
                String who = r.has("userid") ? userid(r.str("userid")) : r.userid;
                List<JSONObject> items = new ArrayList<JSONObject>();
                for (JSONObject c : db().list("checks")) {
                    if (who.equals(c.optString("kqgcAddUserid"))) {
                        items.add(c);
                    }
                }
                return list(r, items);
            }
        });
        post(P + "dshlist.json", new Endpoint() {
            public Reply handle(Req r) {
                return list(r, waiting(r.userid));
            }
        });
        post(P + "getById.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject c = db().find("checks", "kqgcId", r.str("kqgcId"));
                if (c == null || !(r.userid.equals(c.optString("kqgcAddUserid"))
                        || r.userid.equals(c.optString("kqgcShUserid")) || members(c).contains(r.userid))) {
                    return fail("记录不存在或已删除");
                }
                return okReply("获取成功", "kqgcInfo", entity(c));
            }
        });
        post(P + "addKq.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject c = obj("kqgcId", db().nextId("kq"), "kqgcAddUserid", r.userid, "kqgcStatus", "0",
                        "kqgcSqsj", Store.format(System.currentTimeMillis(), Store.MINUTE), "kqgcShsj", "");
                String error = fill(c, r, true);
                if (error != null) {
                    return fail(error);
                }
                db().addFirst("checks", c);
                return okReply("1".equals(c.optString("kqgcLx")) ? "请假申请已提交，等待审批" : "公出申请已提交，等待审批");
            }
        });
        post(P + "updateKq.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject c = db().find("checks", "kqgcId", r.str("kqgcId"));
                if (c == null) {
                    return fail("记录不存在或已删除");
                }
                if (!r.userid.equals(c.optString("kqgcAddUserid"))) {
                    return fail("只能修改自己的申请");
                }
                if ("1".equals(c.optString("kqgcStatus"))) {
                    return fail("申请已审批通过，不能修改");
                }
                JSONObject changed = Store.copy(c);
                String error = fill(changed, r, false);
                if (error != null) {
                    return fail(error);
                }
                for (String k : new String[]{"kqgcLx", "kqgcType", "kqgcGcType", "kqgcJtgj", "kqgcStarttime",
                        "kqgcEndtime", "kqgcStartsd", "kqgcEndsd", "kqgcDirection", "members", "txfs",
                        "kqgcShUserid", "kqgcShUsername"}) {
                    Store.put(c, k, changed.opt(k));
                }
                Store.put(c, "kqgcStatus", "2".equals(c.optString("kqgcStatus")) ? "3" : "0");
                Store.put(c, "kqgcShsj", "");
                Store.put(c, "opinion", "");
                return okReply("修改成功，等待审批");
            }
        });
        post(P + "deleteKq.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject c = db().find("checks", "kqgcId", r.str("kqgcId"));
                if (c == null) {
                    return fail("记录不存在或已删除");
                }
                if (!r.userid.equals(c.optString("kqgcAddUserid"))) {
                    return fail("只能撤销自己的申请");
                }
                if ("1".equals(c.optString("kqgcStatus"))) {
                    return fail("申请已审批通过，不能撤销");
                }
                db().remove("checks", "kqgcId", c.optString("kqgcId"));
                return okReply("撤销成功");
            }
        });
        post(P + "sh.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject c = db().find("checks", "kqgcId", r.str("kqgcId"));
                if (c == null) {
                    return fail("记录不存在或已删除");
                }
                if (!r.userid.equals(c.optString("kqgcShUserid"))) {
                    return fail("您不是该申请的审批人");
                }
                if (!pending(c)) {
                    return fail("该申请已审批");
                }
                String status = r.str("kqgcStatus");
                if (!"1".equals(status) && !"2".equals(status)) {
                    return fail("请选择通过或不通过");
                }
                Store.put(c, "kqgcStatus", status);
                Store.put(c, "kqgcShsj", Store.format(System.currentTimeMillis(), Store.MINUTE));
                Store.put(c, "opinion", r.first("opinion", "cause", "kqgcShyj"));
                return okReply("1".equals(status) ? "审批通过" : "已驳回");
            }
        });
        post(P + "kqgcType.json", new Endpoint() {
            public Reply handle(Req r) {
                String key = r.num("kqgcType", 1) == 2 ? "tripTypes" : "leaveTypes";
                return okReply("获取成功", "pList", names(options().optJSONArray(key)));
            }
        });
        post(P + "kqgcJtfs.json", new Endpoint() {
            public Reply handle(Req r) {
                return okReply("获取成功", "pList", names(options().optJSONArray("vehicles")));
            }
        });
        post(P + "getTxfs.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONArray out = new JSONArray();
                for (JSONObject w : Store.objects(options().optJSONArray("reminders"))) {
                    out.put(obj("name", w.optString("name"), "code", w.optString("code"), "checked", w.optBoolean("checked")));
                }
                return okReply("获取成功", "pList", out);
            }
        });
        post(P + "getShUsername.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONArray out = new JSONArray();
                for (String u : everyone()) {
                    if (!u.equals(r.userid) && hasRole(u, "leader")) {
                        out.put(person(u));
                    }
                }
                return okReply("获取成功", "userList", out);
            }
        });
        post(P + "getShDatarange.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONArray out = new JSONArray();
                for (String u : everyone()) {
                    if (!u.equals(r.userid)) {
                        out.put(person(u));
                    }
                }
                return okReply("获取成功", "userList", out);
            }
        });
        post(P + "selectGcry.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONArray out = new JSONArray();
                for (String u : everyone()) {
                    out.put(person(u));
                }
                return okReply("获取成功", "userList", out);
            }
        });
        post(P + "ryqxlist.json", new Endpoint() {
            public Reply handle(Req r) {
                return whereabouts(r.str("month"));
            }
        });
    }

    // ---- for other areas ---------------------------------------------------------------------

    /** Requests waiting for this approver (module badge). */
    int waitingForApproval(String userid) {
        return waiting(userid).size();
    }

    // ---- helpers -----------------------------------------------------------------------------

    private JSONObject options() {
        return db().object("checkOptions");
    }

    private List<JSONObject> waiting(String approver) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject c : db().list("checks")) {
            if (approver.equals(c.optString("kqgcShUserid")) && pending(c)) {
                out.add(c);
            }
        }
        return out;
    }

    private static boolean pending(JSONObject c) {
        String s = c.optString("kqgcStatus", "0");
        return "0".equals(s) || "3".equals(s);
    }

    private Reply list(Req r, List<JSONObject> items) {
        Store.sortDesc(items, "kqgcSqsj");
        JSONArray out = new JSONArray();
        for (JSONObject c : Store.page(items, r.page(), r.pageSize(15))) {
            out.put(entity(c));
        }
        return okReply("获取成功", "kList", out);
    }

    private static JSONArray names(JSONArray texts) {
        JSONArray out = new JSONArray();
        for (int i = 0; texts != null && i < texts.length(); i++) {
            out.put(obj("name", texts.optString(i)));
        }
        return out;
    }

    /** PeopleEntity keys of an account. */
    private JSONObject person(String u) {
        JSONObject t = teacher(u);
        String dept = deptId(u);
        return obj("id", u, "userid", u, "userName", name(u), "userAccount", username(u),
                "unitName", deptName(dept), "zd1", t == null ? "" : t.optString("duty", ""),
                "userQuanpin", t == null ? "" : t.optString("quanpin", ""),
                "userJianpin", t == null ? "" : t.optString("jianpin", ""), "type", 0, "isChecked", 0);
    }

    private List<String> members(JSONObject c) {
        List<String> out = Store.texts(c.opt("members"));
        if (out.isEmpty()) {
            out.add(c.optString("kqgcAddUserid"));
        }
        return out;
    }

    /**
     * Copies the request's fields into the record; answers the error text, or null. For a change
     * (all=false) fields not sent keep their values.
     */
    private String fill(JSONObject c, Req r, boolean all) {
        String[] texts = {"kqgcLx", "kqgcType", "kqgcGcType", "kqgcJtgj", "kqgcStartsd", "kqgcEndsd",
                "kqgcDirection", "txfs"};
        for (String k : texts) {
            if (all || r.body.has(k)) {
                Store.put(c, k, r.str(k));
            }
        }
        String lx = c.optString("kqgcLx");
        if (!"1".equals(lx) && !"2".equals(lx)) {
            return "请选择请假或公出";
        }
        if (c.optString("kqgcType").isEmpty()) {
            return "1".equals(lx) ? "请选择请假类型" : "请选择公出类型";
        }
        for (String k : new String[]{"kqgcStartsd", "kqgcEndsd"}) {
            if (c.optString(k).isEmpty()) {
                Store.put(c, k, k.equals("kqgcStartsd") ? "上午" : "下午");
            }
        }
        if (all || r.body.has("kqgcStarttime")) {
            String day = Store.day(r.str("kqgcStarttime"));
            if (day.isEmpty()) {
                return "请选择开始时间";
            }
            Store.put(c, "kqgcStarttime", day);
        }
        if (all || r.body.has("kqgcEndtime")) {
            String day = Store.day(r.str("kqgcEndtime"));
            if (day.isEmpty()) {
                return "请选择结束时间";
            }
            Store.put(c, "kqgcEndtime", day);
        }
        if (length(c) <= 0) {
            return "结束时间不能早于开始时间";
        }
        if (c.optString("kqgcDirection").isEmpty()) {
            return "1".equals(lx) ? "请输入请假事由" : "请输入公出事由";
        }
        if (all || r.body.has("kqgcUserid")) {
            JSONArray members = new JSONArray();
            for (String id : Store.texts(r.str("kqgcUserid"))) {
                String u = userid(id);
                if (account(u) != null && !Store.containsText(members, u)) {
                    members.put(u);
                }
            }
            if (members.length() == 0) {
                members.put(r.userid);
            }
            Store.put(c, "members", members);
        }
        if (all || r.body.has("kqgcShUserid")) {
            String approver = userid(r.str("kqgcShUserid"));
            if (approver.isEmpty()) {
                for (String u : everyone()) {
                    if (!u.equals(r.userid) && hasRole(u, "leader")) {
                        approver = u;
                        break;
                    }
                }
            }
            if (account(approver) == null) {
                return "请选择审批人";
            }
            if (approver.equals(r.userid)) {
                return "审批人不能是自己";
            }
            Store.put(c, "kqgcShUserid", approver);
            Store.put(c, "kqgcShUsername", name(approver));
        }
        return null;
    }

    /** Days of the request, half days counted ("上午" start / "下午" end are whole days). */
    private static double length(JSONObject c) {
        return Store.days(c.optString("kqgcStarttime"), c.optString("kqgcStartsd"), c.optString("kqgcEndtime"),
                c.optString("kqgcEndsd"));
    }

    /** CheckEntity keys of a record. */
    private JSONObject entity(JSONObject c) {
        String applicant = c.optString("kqgcAddUserid");
        JSONArray uList = new JSONArray();
        List<String> members = members(c);
        for (String u : members) {
            uList.put(obj("id", u, "name", name(u)));
        }
        JSONObject o = Store.copy(c);
        Store.put(o, "kqgcStarttime", Math.max(0, Store.millis(c.optString("kqgcStarttime"))));
        Store.put(o, "kqgcEndtime", Math.max(0, Store.millis(c.optString("kqgcEndtime"))));
        Store.put(o, "kqgcLength", Store.daysText(length(c)));
        Store.put(o, "kqgcCount", members.size());
        Store.put(o, "kqgcStatus", c.optString("kqgcStatus", "0"));
        Store.put(o, "kqgcAddUsername", name(applicant));
        Store.put(o, "kqgcUsername", name(applicant));
        Store.put(o, "kqgcUserid", join(members));
        Store.put(o, "kqgcShUsername", name(c.optString("kqgcShUserid")));
        Store.put(o, "kqgcShsj", c.optString("kqgcShsj", ""));
        Store.put(o, "txfs", c.optString("txfs", ""));
        Store.put(o, "kqgcGcType", c.optString("kqgcGcType", ""));
        Store.put(o, "opinion", c.optString("opinion", ""));
        Store.put(o, "uList", uList);
        o.remove("members");
        return o;
    }

    private static String join(List<String> items) {
        StringBuilder sb = new StringBuilder();
        for (String s : items) {
            sb.append(sb.length() == 0 ? "" : ",").append(s);
        }
        return sb.toString();
    }

    private Reply whereabouts(String month) {
        long first = Store.millis(month.length() >= 7 ? month.substring(0, 7) : month);
        if (first < 0) {
            return fail("请选择月份");
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(first);
        int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        Map<String, JSONArray> byDay = new LinkedHashMap<String, JSONArray>();
        for (int d = 0; d < days; d++) {
            long day = cal.getTimeInMillis();
            String dayText = Store.format(day, Store.DATE);
            for (JSONObject c : db().list("checks")) {
                if (!"1".equals(c.optString("kqgcStatus"))) {
                    continue;
                }
                long start = Store.startOfDay(Store.millis(c.optString("kqgcStarttime")));
                long end = Store.startOfDay(Store.millis(c.optString("kqgcEndtime")));
                if (day < start || day > end) {
                    continue;
                }
                for (String u : members(c)) {
                    JSONArray people = byDay.get(dayText);
                    if (people == null) {
                        people = new JSONArray();
                        byDay.put(dayText, people);
                    }
                    String kind = "1".equals(c.optString("kqgcLx")) ? "请假" : "公出";
                    people.put(obj("id", c.optString("kqgcId"), "name", name(u),
                            "gclx", kind + "·" + c.optString("kqgcType"), "gcCause", c.optString("kqgcDirection"),
                            "dayNum", Store.daysText(length(c))));
                }
            }
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<String, JSONArray> e : byDay.entrySet()) {
            out.put(obj("day", e.getKey(), "listPeoples", e.getValue(), "id", e.getKey().replace("-", ""),
                    "count", e.getValue().length()));
        }
        JSONObject o = ok("获取成功");
        Store.put(o, "wheregodatas", out);
        Store.put(o, "month", Store.format(first, "yyyy-MM"));
        return Reply.json(o);
    }
}
