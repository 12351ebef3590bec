package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Students: leave requests, growth records, the morning check, one-card accounts, subject evaluation.
 * <pre>
 * POST mobile/teacher/qjlist.json        {page, pagesize, status 0 = pending only} -> data[]
 *                                        (StudentLeaveEntity keys) of the students of my classes
 * POST mobile/parent/getQjById.json      {id} -> data (one request)
 * POST mobile/teacher/shqj.json          {id, status 1 agree | 2 disagree, cause, operType "sh"} ->
 *                                        decides a pending request (head teacher of the class)
 * POST mobile/teacher/qjlb.json          -> data[{id, zdbnrName, zdbnrCode}] leave types
 * POST mobile/teacher/xslist.json        -> data[] (StudentEntity keys) the students of my classes
 * POST mobile/teacher/addOrUpdateXsQj.json {id?, xsid, starttime, endtime, startsd, endsd, content,
 *                                        qjlb, parent_jhrlb, xm, tel} -> a request for a student (the
 *                                        head teacher's own is approved at once)
 * POST mobile/studentArchives/bjxxList.json   -> data[] (StudentGrowUpClassesEntity keys) my classes
 *                                        (all classes for a leader)
 * POST mobile/studentArchives/studentList.json {page, pageSize, bh, njdm, keyword} -> data[]
 * web  mobile/studentArchives/main.action?xsId=&userinfo=  a student's archive and growth records
 *                                        (students of my classes; all for a leader)
 * POST mobile/morningReading/setData.json     -> data {dateArray (this week, Mon–Fri), njList,
 *                                        sdList (time slots), weekNum (week of the term)}
 * POST mobile/morningReading/getData.json     {sdcode, njdm, date} -> data.result[] per class
 * POST mobile/morningReading/saveData.json    {weekNum, date, sdcode, sdname, data (JSON array
 *                                        text of {bh, result A–D})} -> data = rows saved
 * POST mobile/cardRec/getCardDetail.json      {xsid (student id; my own card when it is my account
 *                                        or empty)} -> data {ye, xfcs, jzrq, jl[] latest}
 * POST mobile/cardRec/getTradeDetail.json     {xsid, time yyyy-MM, page, pagesize, type 0 all |
 *                                        1 spending | 2 top-up} -> data {jl[]}
 * POST mobile/cardRec/getTradeTj.json         {xsid} -> data.jl[{title yyyy-MM, czzj, xfzj}] last 6 months
 * POST mobile/ocard/classlist.json            -> bjxxList[{id, bjmc, bh}] my classes
 * POST mobile/evaluate/saveSubjectEvaluate.json {item (JSON text), resultList (JSON text)} -> message
 * </pre>
 * Leave status: 0 pending, 1 agreed, 2 disagreed, 3 withdrawn. Data: students[] (numeric id, xm, xb,
 * bh, xh, xmpy, …), studentLeaves[], studentLeaveTypes[], growthRecords[] {xsid, date, title,
 * content}, morningCheck {slots[{code, name}]}, classChecks[] {date, sdcode, bh, result, …},
 * cards[] {userid | xsid, zktid, …, balance}, cardTrades[] {owner, title, opdate, opfire, xftype},
 * subjectProjects[] {id, xmmc, minScore, maxScore}, subjectEvaluations[].
 */
final class StudentApi extends Api {

    StudentApi(SchoolServer server) {
        super(server);
    }

    @Override
    void register() {
        registerLeave();
        registerGrowth();
        registerMorningCheck();
        registerCards();
        registerSubjectEvaluation();
    }

    // ---- leave -------------------------------------------------------------------------------

    private void registerLeave() {
        post("mobile/teacher/qjlist.json", new Endpoint() {
            public Reply handle(Req r) {
                boolean pendingOnly = r.has("status") && r.num("status", -1) == 0;
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject l : leavesOfMyClasses(r.userid)) {
                    if (!pendingOnly || l.optInt("status") == 0) {
                        rows.add(l);
                    }
                }
                Store.sortDesc(rows, "addtime");
                JSONArray out = new JSONArray();
                for (JSONObject l : Store.page(rows, r.page(), r.pageSize(20))) {
                    out.put(leave(l));
                }
                return okReply("获取成功", "data", out);
            }
        });
        post("mobile/parent/getQjById.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject l = db().find("studentLeaves", "id", r.str("id"));
                if (l == null || !leavesOfMyClasses(r.userid).contains(l)) {
                    return fail("假条不存在或无权查看");
                }
                return okReply("获取成功", "data", leave(l));
            }
        });
        post("mobile/teacher/shqj.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject l = db().find("studentLeaves", "id", r.str("id"));
                if (l == null || !leavesOfMyClasses(r.userid).contains(l)) {
                    return fail("假条不存在或无权审批");
                }
                if (!isHeadTeacherOf(r.userid, l)) {
                    return fail("只有班主任可以审批假条");
                }
                if (l.optInt("status") != 0) {
                    return fail("该假条已处理");
                }
                int status = r.num("status", -1);
                if (status != 1 && status != 2) {
                    return fail("请选择同意或不同意");
                }
                if (status == 2 && r.str("cause").isEmpty()) {
                    return fail("请填写不同意的理由");
                }
                Store.put(l, "status", status);
                Store.put(l, "cause", r.str("cause"));
                Store.put(l, "spUserid", r.userid);
                Store.put(l, "spTime", Store.format(System.currentTimeMillis(), Store.MINUTE));
                return okReply(status == 1 ? "已同意" : "已不同意");
            }
        });
        post("mobile/teacher/qjlb.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONArray out = new JSONArray();
                for (JSONObject t : db().list("studentLeaveTypes")) {
                    out.put(obj("id", t.optString("id"), "zdbnrName", t.optString("zdbnrName"), "zdbnrCode", t.optString("zdbnrCode")));
                }
                return okReply("获取成功", "data", out);
            }
        });
        post("mobile/teacher/xslist.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONArray out = new JSONArray();
                for (JSONObject c : classesOf(r.userid)) {
                    for (JSONObject s : db().where("students", "bh", c.optString("bh"))) {
                        out.put(obj("id", s.optLong("id"), "xm", s.optString("xm"), "xb", s.optString("xb"),
                                "bh", s.optString("bh"), "njmc", c.optString("njmc"), "xjh", s.optString("xh"),
                                "xmpy", s.optString("xmpy"), "zt", "在读", "type", 0));
                    }
                }
                return okReply("获取成功", "data", out);
            }
        });
        post("mobile/teacher/addOrUpdateXsQj.json", new Endpoint() {
            public Reply handle(Req r) {
                return submitLeave(r);
            }
        });
    }

    /** Pending requests of the user's classes (module badge). */
    int pendingLeaves(String userid) {
        int n = 0;
        for (JSONObject l : leavesOfMyClasses(userid)) {
            if (l.optInt("status") == 0) {
                n++;
            }
        }
        return n;
    }

    private List<JSONObject> leavesOfMyClasses(String userid) {
        List<String> bhs = new ArrayList<String>();
        for (JSONObject c : classesOf(userid)) {
            bhs.add(c.optString("bh"));
        }
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject l : db().list("studentLeaves")) {
            JSONObject s = db().find("students", "id", l.optString("xsid"));
            if (s != null && bhs.contains(s.optString("bh"))) {
                out.add(l);
            }
        }
        return out;
    }

    private boolean isHeadTeacherOf(String userid, JSONObject leave) {
        JSONObject s = db().find("students", "id", leave.optString("xsid"));
        JSONObject c = s == null ? null : classByBh(s.optString("bh"));
        JSONObject u = account(userid);
        return c != null && u != null && u.optString("teacherId").equals(c.optString("bzr"));
    }

    private JSONObject leave(JSONObject l) {
        JSONObject s = db().find("students", "id", l.optString("xsid"));
        return obj("id", l.optString("id"), "starttime", Math.max(0, Store.millis(l.opt("starttime"))),
                "startsd", l.optString("startsd", "上午"), "endtime", Math.max(0, Store.millis(l.opt("endtime"))),
                "endsd", l.optString("endsd", "下午"), "content", l.optString("content"), "status", l.optInt("status"),
                "xsName", s == null ? "" : s.optString("xm"), "studentAvatar", s == null ? "" : s.optString("photo", ""),
                "xsid", l.optString("xsid"), "adduserid", l.optString("adduserid"), "sc",
                Store.daysText(Store.days(l.opt("starttime"), l.optString("startsd"), l.opt("endtime"), l.optString("endsd"))),
                "qjlb", l.optString("qjlb", "事假"), "parentJhrlb", l.optInt("parentJhrlb"),
                "parentTel", l.optString("parentTel"), "parentXm", l.optString("parentXm"),
                "addtime", Math.max(0, Store.millis(l.opt("addtime"))), "spTime", l.optString("spTime", ""),
                "cause", l.optString("cause", ""));
    }

    private Reply submitLeave(Req r) {
        JSONObject s = db().find("students", "id", r.str("xsid"));
        if (s == null) {
            return fail("请选择学生");
        }
        boolean mine = false;
        for (JSONObject c : classesOf(r.userid)) {
            mine |= c.optString("bh").equals(s.optString("bh"));
        }
        if (!mine) {
            return fail("该学生不在您任教的班级");
        }
        String start = Store.day(r.str("starttime"));
        String end = Store.day(r.str("endtime"));
        if (start.isEmpty() || end.isEmpty()) {
            return fail("请选择请假时间");
        }
        if (Store.millis(end) < Store.millis(start)) {
            return fail("结束时间不能早于开始时间");
        }
        if (r.str("content").isEmpty()) {
            return fail("请输入请假事由");
        }
        String type = r.str("qjlb");
        JSONObject t = db().find("studentLeaveTypes", "zdbnrCode", type);
        if (t == null) {
            t = db().find("studentLeaveTypes", "id", type);
        }
        String typeName = t != null ? t.optString("zdbnrName") : type.isEmpty() ? "事假" : type;
        JSONObject l = r.has("id") ? db().find("studentLeaves", "id", r.str("id")) : null;
        if (r.has("id") && (l == null || l.optInt("status") != 0)) {
            return fail("假条不存在或已审批");
        }
        if (l == null) {
            l = obj("id", db().nextId("sl"), "addtime", Store.now(), "adduserid", r.userid);
            db().addFirst("studentLeaves", l);
        }
        Store.put(l, "xsid", s.optString("id"));
        Store.put(l, "starttime", start);
        Store.put(l, "endtime", end);
        Store.put(l, "startsd", r.str("startsd").isEmpty() ? "上午" : r.str("startsd"));
        Store.put(l, "endsd", r.str("endsd").isEmpty() ? "下午" : r.str("endsd"));
        Store.put(l, "content", r.str("content"));
        Store.put(l, "qjlb", typeName);
        Store.put(l, "parentJhrlb", r.num("parent_jhrlb", 0));
        Store.put(l, "parentXm", r.str("xm"));
        Store.put(l, "parentTel", r.str("tel"));
        boolean head = isHeadTeacherOf(r.userid, l);
        Store.put(l, "status", head ? 1 : 0);
        Store.put(l, "spTime", head ? Store.format(System.currentTimeMillis(), Store.MINUTE) : "");
        return okReply(head ? "假条已提交并通过" : "假条已提交，等待班主任审批", "id", l.optString("id"));
    }

    // ---- growth records ----------------------------------------------------------------------

    private void registerGrowth() {
        post("mobile/studentArchives/bjxxList.json", new Endpoint() {
            public Reply handle(Req r) {
                List<JSONObject> classes = hasRole(r.userid, "leader") ? db().list("classes") : classesOf(r.userid);
                JSONArray out = new JSONArray();
                for (JSONObject c : classes) {
                    JSONObject head = db().find("teachers", "id", c.optString("bzr"));
                    int count = db().where("students", "bh", c.optString("bh")).size();
                    out.put(obj("id", c.optInt("id"), "njdm", c.optString("njdm"), "njmc", c.optString("njmc"),
                            "bh", c.optString("bh"), "bjmc", c.optString("bjmc"), "bjmc2", c.optString("bjmc"),
                            "bzr", head == null ? "" : head.optString("name"), "teachernames", head == null ? "" : head.optString("name"),
                            "xszs", count, "xszh", count, "xn", school().optString("schoolYear", ""), "checked", false));
                }
                return okReply("获取成功", "data", out);
            }
        });
        post("mobile/studentArchives/studentList.json", new Endpoint() {
            public Reply handle(Req r) {
                String bh = r.str("bh");
                String njdm = r.str("njdm");
                String keyword = r.str("keyword");
                boolean leader = hasRole(r.userid, "leader");
                List<String> mine = new ArrayList<String>();
                for (JSONObject c : classesOf(r.userid)) {
                    mine.add(c.optString("bh"));
                }
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject s : db().list("students")) {
                    JSONObject c = classByBh(s.optString("bh"));
                    if (c == null || (!leader && !mine.contains(c.optString("bh")))) {
                        continue;
                    }
                    if ((!bh.isEmpty() && !bh.equals(c.optString("bh"))) || (!njdm.isEmpty() && !njdm.equals(c.optString("njdm")))) {
                        continue;
                    }
                    if (matches(keyword, s.optString("xm"), s.optString("xmpy"), s.optString("xh"))) {
                        rows.add(student(s, c));
                    }
                }
                return okReply("获取成功", "data", Store.toArray(Store.page(rows, r.page(), r.pageSize(15))));
            }
        });
        page("mobile/studentArchives/main.action", new Endpoint() {
            public Reply handle(Req r) {
                if (r.userid == null) {
                    return html("成长档案", "<p class=\"err\">请先登录教师端后再打开本页面。</p>");
                }
                JSONObject s = db().find("students", "id", r.first("xsId", "xsid"));
                if (s == null) {
                    return html("成长档案", "<p class=\"err\">学生不存在。</p>");
                }
                JSONObject c = classByBh(s.optString("bh"));
                if (!hasRole(r.userid, "leader") && !classesOf(r.userid).contains(c)) {
                    return html("成长档案", "<p class=\"err\">该学生不在您任教的班级。</p>");
                }
                StringBuilder body = new StringBuilder("<table>")
                        .append("<tr><th>姓名</th><td>").append(esc(s.optString("xm"))).append("</td></tr>")
                        .append("<tr><th>性别</th><td>").append(esc(s.optString("xb"))).append("</td></tr>")
                        .append("<tr><th>班级</th><td>").append(esc(c == null ? "" : c.optString("bjmc"))).append("</td></tr>")
                        .append("<tr><th>学籍号</th><td>").append(esc(s.optString("xh"))).append("</td></tr>")
                        .append("<tr><th>出生日期</th><td>").append(esc(s.optString("csrq"))).append("</td></tr></table>")
                        .append("<p>成长记录</p><ul>");
                List<JSONObject> records = db().where("growthRecords", "xsid", s.optString("id"));
                Store.sortDesc(records, "date");
                for (JSONObject g : records) {
                    body.append("<li>").append(esc(g.optString("date"))).append(" <b>").append(esc(g.optString("title")))
                            .append("</b>：").append(esc(g.optString("content"))).append("</li>");
                }
                if (records.isEmpty()) {
                    body.append("<li>暂无记录</li>");
                }
                return html(s.optString("xm") + "的成长档案", body.append("</ul>").toString());
            }
        });
    }

    private static JSONObject student(JSONObject s, JSONObject c) {
        return obj("id", s.optInt("id"), "xm", s.optString("xm"), "xb", s.optString("xb"), "xjh", s.optString("xh"),
                "bh", c.optString("bh"), "bjmc", c.optString("bjmc"), "njdm", c.optString("njdm"), "njmc", c.optString("njmc"),
                "zpdz", s.optString("photo", ""), "xmpy", s.optString("xmpy"), "csrq", s.optString("csrq", ""),
                "zt", "在读", "checked", false);
    }

    // ---- morning check -----------------------------------------------------------------------

    private void registerMorningCheck() {
        post("mobile/morningReading/setData.json", new Endpoint() {
            public Reply handle(Req r) {
                Calendar c = Calendar.getInstance();
                while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                    c.add(Calendar.DAY_OF_MONTH, -1);
                }
                JSONArray dates = new JSONArray();
                for (int i = 0; i < 5; i++) {
                    dates.put(Store.format(c.getTimeInMillis(), Store.DATE));
                    c.add(Calendar.DAY_OF_MONTH, 1);
                }
                Map<String, String> grades = new LinkedHashMap<String, String>();
                for (JSONObject cl : db().list("classes")) {
                    grades.put(cl.optString("njdm"), cl.optString("njmc"));
                }
                JSONArray nj = new JSONArray();
                for (Map.Entry<String, String> g : grades.entrySet()) {
                    nj.put(obj("njdm", g.getKey(), "njmc", g.getValue(), "isSelect", false));
                }
                JSONArray sd = new JSONArray();
                for (JSONObject slot : Store.objects(db().object("morningCheck").optJSONArray("slots"))) {
                    sd.put(obj("code", slot.optString("code"), "name", slot.optString("name")));
                }
                return okReply("获取成功", "data", obj("dateArray", dates, "njList", nj, "sdList", sd, "weekNum", weekOfTerm()));
            }
        });
        post("mobile/morningReading/getData.json", new Endpoint() {
            public Reply handle(Req r) {
                String date = Store.day(r.str("date"));
                String sd = r.str("sdcode");
                String njdm = r.str("njdm");
                if (date.isEmpty() || sd.isEmpty()) {
                    return fail("请选择日期和时段");
                }
                JSONArray result = new JSONArray();
                for (JSONObject c : db().list("classes")) {
                    if (!njdm.isEmpty() && !njdm.equals(c.optString("njdm"))) {
                        continue;
                    }
                    JSONObject saved = check(date, sd, c.optString("bh"));
                    JSONObject head = db().find("users", "teacherId", c.optString("bzr"));
                    String headId = head == null ? "" : head.optString("userid");
                    result.put(obj("id", saved == null ? "" : saved.optString("id"), "bh", c.optString("bh"),
                            "bjmc", c.optString("bjmc"), "teacherId", headId, "teacherName", name(headId),
                            "result", saved == null ? "" : saved.optString("result")));
                }
                return okReply("获取成功", "data", obj("result", result));
            }
        });
        post("mobile/morningReading/saveData.json", new Endpoint() {
            public Reply handle(Req r) {
                String date = Store.day(r.str("date"));
                String sd = r.str("sdcode");
                if (date.isEmpty() || sd.isEmpty()) {
                    return fail("请选择日期和时段");
                }
                JSONArray rows;
                try {
                    Object raw = r.raw("data");
                    rows = raw instanceof JSONArray ? (JSONArray) raw : new JSONArray(r.str("data"));
                } catch (org.json.JSONException e) {
                    return fail("检查结果格式错误");
                }
                for (JSONObject row : Store.objects(rows)) {
                    if (classByBh(row.optString("bh")) == null) {
                        return fail("班级不存在：" + row.optString("bh"));
                    }
                    if (!row.optString("result").matches("[A-D]")) {
                        return fail("检查结果应为 A~D：" + classByBh(row.optString("bh")).optString("bjmc"));
                    }
                }
                int saved = 0;
                for (JSONObject row : Store.objects(rows)) {
                    JSONObject c = check(date, sd, row.optString("bh"));
                    if (c == null) {
                        c = obj("id", db().nextId("cc"), "date", date, "sdcode", sd, "bh", row.optString("bh"));
                        db().array("classChecks").put(c);
                    }
                    Store.put(c, "sdname", r.str("sdname"));
                    Store.put(c, "weekNum", r.num("weekNum", weekOfTerm()));
                    Store.put(c, "result", row.optString("result"));
                    Store.put(c, "userid", r.userid);
                    Store.put(c, "time", Store.now());
                    saved++;
                }
                JSONObject o = ok("保存成功");
                Store.put(o, "data", saved);
                return Reply.json(o);
            }
        });
    }

    private JSONObject check(String date, String sd, String bh) {
        for (JSONObject c : db().list("classChecks")) {
            if (date.equals(c.optString("date")) && sd.equals(c.optString("sdcode")) && bh.equals(c.optString("bh"))) {
                return c;
            }
        }
        return null;
    }

    private int weekOfTerm() {
        long start = Store.millis(school().optString("termStart", ""));
        if (start < 0) {
            return 1;
        }
        long days = (Store.startOfDay(System.currentTimeMillis()) - Store.startOfDay(start)) / 86400000L;
        return days < 0 ? 1 : (int) (days / 7) + 1;
    }

    // ---- one-card ----------------------------------------------------------------------------

    private void registerCards() {
        post("mobile/cardRec/getCardDetail.json", new Endpoint() {
            public Reply handle(Req r) {
                String owner = owner(r);
                if (owner == null) {
                    return fail("无权查看该学生的一卡通");
                }
                JSONObject card = card(owner);
                if (card == null) {
                    return fail("未查询到一卡通信息");
                }
                List<JSONObject> trades = trades(owner, "", 0);
                String month = Store.format(System.currentTimeMillis(), "yyyy-MM");
                int spendThisMonth = trades(owner, month, 1).size();
                JSONArray jl = new JSONArray();
                for (JSONObject t : Store.page(trades, 1, 5)) {
                    jl.put(trade(t));
                }
                return okReply("获取成功", "data", obj("code", 1, "message", "获取成功", "ye", balance(card, owner),
                        "xfcs", spendThisMonth, "jzrq", Store.today(), "jl", jl));
            }
        });
        post("mobile/cardRec/getTradeDetail.json", new Endpoint() {
            public Reply handle(Req r) {
                String owner = owner(r);
                if (owner == null) {
                    return fail("无权查看该学生的一卡通");
                }
                JSONObject card = card(owner);
                if (card == null) {
                    return fail("未查询到一卡通信息");
                }
                List<JSONObject> rows = trades(owner, r.str("time"), r.num("type", 0));
                JSONArray jl = new JSONArray();
                for (JSONObject t : Store.page(rows, r.page(), r.pageSize(20))) {
                    jl.put(trade(t));
                }
                return okReply("获取成功", "data", obj("code", 1, "message", "获取成功", "ye", balance(card, owner),
                        "xfcs", rows.size(), "jzrq", Store.today(), "jl", jl));
            }
        });
        post("mobile/cardRec/getTradeTj.json", new Endpoint() {
            public Reply handle(Req r) {
                String owner = owner(r);
                if (owner == null) {
                    return fail("无权查看该学生的一卡通");
                }
                Calendar c = Calendar.getInstance();
                c.set(Calendar.DAY_OF_MONTH, 1);
                c.add(Calendar.MONTH, -5);
                JSONArray jl = new JSONArray();
                for (int i = 0; i < 6; i++) {
                    String month = Store.format(c.getTimeInMillis(), "yyyy-MM");
                    double in = 0;
                    double out = 0;
                    for (JSONObject t : trades(owner, month, 0)) {
                        if ("2".equals(t.optString("xftype"))) {
                            in += t.optDouble("opfire", 0);
                        } else {
                            out += t.optDouble("opfire", 0);
                        }
                    }
                    jl.put(obj("title", month, "czzj", round(in), "xfzj", round(out)));
                    c.add(Calendar.MONTH, 1);
                }
                return okReply("获取成功", "data", obj("code", 1, "message", "获取成功", "jl", jl));
            }
        });
        post("mobile/ocard/classlist.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONArray out = new JSONArray();
                for (JSONObject c : classesOf(r.userid)) {
                    out.put(obj("id", c.optString("id"), "bjmc", c.optString("bjmc"), "bh", c.optString("bh")));
                }
                return okReply("获取成功", "bjxxList", out);
            }
        });
    }

    /** The card owner asked for: a student of my classes, else my own account. Null: not allowed. */
    private String owner(Req r) {
        String xsid = r.str("xsid");
        if (xsid.isEmpty() || xsid.equals(r.userid) || account(xsid) != null && userid(xsid).equals(r.userid)) {
            return r.userid;
        }
        JSONObject s = db().find("students", "id", xsid);
        if (s == null) {
            return null;
        }
        for (JSONObject c : classesOf(r.userid)) {
            if (c.optString("bh").equals(s.optString("bh"))) {
                return s.optString("id");
            }
        }
        return null;
    }

    private JSONObject card(String owner) {
        JSONObject c = db().find("cards", "userid", owner);
        return c != null ? c : db().find("cards", "xsid", owner);
    }

    /** Trades of the owner, newest first; month "yyyy-MM" or "" for all; type 1 spending, 2 top-up. */
    private List<JSONObject> trades(String owner, String month, int type) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject t : db().where("cardTrades", "owner", owner)) {
            if (!month.isEmpty() && !t.optString("opdate").startsWith(month)) {
                continue;
            }
            if (type == 1 && !"1".equals(t.optString("xftype")) || type == 2 && !"2".equals(t.optString("xftype"))) {
                continue;
            }
            out.add(t);
        }
        Store.sortDesc(out, "opdate");
        return out;
    }

    /** Opening balance plus top-ups minus spending. */
    private double balance(JSONObject card, String owner) {
        double b = card.optDouble("balance", 0);
        for (JSONObject t : db().where("cardTrades", "owner", owner)) {
            b += "2".equals(t.optString("xftype")) ? t.optDouble("opfire", 0) : -t.optDouble("opfire", 0);
        }
        return round(b);
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static JSONObject trade(JSONObject t) {
        return obj("title", t.optString("title"), "opdate", t.optString("opdate"), "opfire", t.optDouble("opfire", 0),
                "xftype", t.optString("xftype"));
    }

    // ---- subject evaluation (H7) -------------------------------------------------------------

    private void registerSubjectEvaluation() {
        post("mobile/evaluate/saveSubjectEvaluate.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject item;
                JSONArray results;
                try {
                    item = new JSONObject(r.str("item"));
                    results = new JSONArray(r.str("resultList"));
                } catch (org.json.JSONException e) {
                    return fail("评价数据格式错误");
                }
                String bh = item.optString("classBh", item.optString("bh"));
                if (classByBh(bh) == null) {
                    return fail("班级不存在");
                }
                JSONArray stored = new JSONArray();
                for (JSONObject res : Store.objects(results)) {
                    JSONObject p = db().find("subjectProjects", "id", res.optString("projectId"));
                    if (p == null) {
                        return fail("评价项目不存在：" + res.optString("projectId"));
                    }
                    double score;
                    try {
                        score = Double.parseDouble(res.optString("score"));
                    } catch (NumberFormatException e) {
                        return fail("请为“" + p.optString("xmmc") + "”打分");
                    }
                    if (score < p.optDouble("minScore", 0) || score > p.optDouble("maxScore", 10)) {
                        return fail("“" + p.optString("xmmc") + "”的分数超出范围");
                    }
                    stored.put(obj("groupId", res.optString("groupId"), "projectId", p.optString("id"),
                            "projectName", p.optString("xmmc"), "resultId", db().nextId("sr"),
                            "score", res.optString("score")));
                }
                String date = item.optString("addDate").isEmpty() ? Store.today() : Store.day(item.optString("addDate"));
                JSONObject e = db().find("subjectEvaluations", "id", item.optString("id"));
                if (e == null) {
                    e = obj("id", db().nextId("se"));
                    db().array("subjectEvaluations").put(e);
                }
                Store.put(e, "classBh", bh);
                Store.put(e, "addDate", date);
                Store.put(e, "subjectName", item.optString("subjectName"));
                Store.put(e, "sectionDm", item.optString("sectionDm"));
                Store.put(e, "addUserId", r.userid);
                Store.put(e, "results", stored);
                return okReply("评价已保存");
            }
        });
    }
}
