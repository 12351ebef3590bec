/*
 * Serves a school's office features (teacher evaluation, surveys, monthly pay slips and repair
 * reports) as JSON endpoints and server-built HTML forms over the records that db() returns. The
 * HTML handlers change those records in place: a submitted evaluation adds or overwrites the
 * caller's vote on the project, and a survey submission replaces the caller's earlier answer.
 * Evaluation lists leave out the caller as a target, and votes are matched by voter and target.
 * Scoring is open from the start time to one day past the end time. In the repair page, users with
 * the role "repair" see every report and can accept or finish it, while other users see only their
 * own reports and can rate them once they are done.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Teacher evaluation, surveys, salary and repairs.
 * <pre>
 * POST mobile/teacher/evaluation/projectlist.json       -> contents[] (EvaluateEntity keys) projects
 *                                                       I take part in; residuedays = days left
 * POST mobile/teacher/evaluation/projectuserstatus.json {projecttypeid} -> content {total,
 *                                                       evaluated, notevaluated} (for me)
 * POST mobile/teacher/evaluation/projectuserlist.json   {projecttypeid, status 2 all | -1 not yet |
 *                                                       1 done, page, pagesize} -> contents[]
 *                                                       (EvaluateObjEntity keys, votestauts 已评价/未评价)
 * POST mobile/teacher/evaluation/nextteacherinfo.json   {projecttypeid} -> content: the next teacher
 *                                                       I have not evaluated ({} when none is left)
 * web  mobile/teacher/evaluation/content.action?code&userid&projecttypeid&teacherid
 *                                                       the scoring form; posting it records my vote
 * POST teacher/surveyInfo/surveyInfoList.json            {page, pagesize} -> infoList[] (SurveyEntity
 *                                                       keys; status 0 not started, 1 ended, 2 open)
 * web  mobile/teacher/survey/surveycontent.action?code&userid&surveyId
 *                                                       the questionnaire; posting it records my answers
 *                                                       (again: replaces them) and shows the results
 * POST mobile/salary/gzck.json                          {y year, n month} -> data[{name, value[{key,
 *                                                       value}]}] my pay slip of that month
 * POST mobile/repair/getRoleType.json                   -> roleStatus: 3 repairer (role "repair"),
 *                                                       1 reporter
 * web  mobile/repair/repairList.action?userid&code&username
 *                                                       my repair reports and a form for a new one;
 *                                                       repairers see all and mark them done; the
 *                                                       reporter rates a finished repair
 * </pre>
 * Data: evaluationProjects[] {id, name, reference, start, end, showType, items[{name, max}],
 * targets[{userid, subject}], votes[{voter, target, scores{}, comment, time}]}, surveys[] {id,
 * surveyName, surveyType, addUserid, startTime, endTime, questions[{title, options[]}],
 * answers[{userid, choices[], time}]}, salaries[] {userid, month yyyy-MM, groups[{name,
 * items[[key, value]]}]}, repairs[] {id, reporter, place, content, time, status 0 new|1 doing|2 done,
 * handler, doneTime, rating, comment}.
 */
final class OfficeApi extends Api {

    private static final String E = "mobile/teacher/evaluation/";
    private static final long DAY = 24L * 60 * 60 * 1000;

    OfficeApi(SchoolServer server) {
        super(server);
    }

    @Override
    void register() {
        registerEvaluation();
        registerSurveys();
        post("mobile/salary/gzck.json", new Endpoint() {
            public Reply handle(Req r) {
                int year = r.num("y", -1);
                int month = r.num("n", -1);
                if (year < 1900 || month < 1 || month > 12) {
                    return fail("请选择年份和月份");
                }
                String wanted = String.format(java.util.Locale.ROOT, "%04d-%02d", year, month);
                JSONArray data = new JSONArray();
                for (JSONObject s : db().where("salaries", "userid", r.userid)) {
                    if (!wanted.equals(s.optString("month"))) {
                        continue;
                    }
                    for (JSONObject g : Store.objects(s.optJSONArray("groups"))) {
                        JSONArray values = new JSONArray();
                        JSONArray items = g.optJSONArray("items");
                        for (int i = 0; items != null && i < items.length(); i++) {
                            JSONArray kv = items.optJSONArray(i);
                            values.put(obj("key", kv.optString(0), "value", kv.optString(1)));
                        }
                        data.put(obj("name", g.optString("name"), "value", values));
                    }
                }
                return okReply(data.length() == 0 ? wanted + " 暂无工资数据" : "获取成功", "data", data);
            }
        });
        registerRepairs();
    }

    // ---- evaluation --------------------------------------------------------------------------

    private void registerEvaluation() {
        post(E + "projectlist.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONArray out = new JSONArray();
                long today = Store.startOfDay(System.currentTimeMillis());
                for (JSONObject p : db().list("evaluationProjects")) {
                    if (targets(p, r.userid).isEmpty()) {
                        continue;
                    }
                    long start = Store.millis(p.optString("start"));
                    long end = Store.millis(p.optString("end"));
                    long left = end < today ? 0 : (Store.startOfDay(end) - today) / DAY;
                    out.put(obj("id", p.optString("id"), "name", p.optString("name"), "reference", p.optString("reference"),
                            "mobilestarttime", start, "mobileendtime", end, "residuedays", (int) left));
                }
                return okReply("获取成功", "contents", out);
            }
        });
        post(E + "projectuserstatus.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject p = db().find("evaluationProjects", "id", r.str("projecttypeid"));
                if (p == null) {
                    return fail("评价项目不存在");
                }
                List<JSONObject> targets = targets(p, r.userid);
                int done = 0;
                for (JSONObject t : targets) {
                    if (vote(p, r.userid, t.optString("userid")) != null) {
                        done++;
                    }
                }
                return okReply("获取成功", "content", obj("total", targets.size(), "evaluated", done,
                        "notevaluated", targets.size() - done));
            }
        });
        post(E + "projectuserlist.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject p = db().find("evaluationProjects", "id", r.str("projecttypeid"));
                if (p == null) {
                    return fail("评价项目不存在");
                }
                int status = r.num("status", 2);
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject t : targets(p, r.userid)) {
                    boolean done = vote(p, r.userid, t.optString("userid")) != null;
                    if (status == 2 || (status == 1 && done) || (status == -1 && !done)) {
                        rows.add(target(p, t, done));
                    }
                }
                return okReply("获取成功", "contents", Store.toArray(Store.page(rows, r.page(), r.pageSize(15))));
            }
        });
        post(E + "nextteacherinfo.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject p = db().find("evaluationProjects", "id", r.str("projecttypeid"));
                if (p == null) {
                    return fail("评价项目不存在");
                }
                for (JSONObject t : targets(p, r.userid)) {
                    if (vote(p, r.userid, t.optString("userid")) == null) {
                        return okReply("获取成功", "content", target(p, t, false));
                    }
                }
                return okReply("评价结束", "content", new JSONObject());
            }
        });
        page(E + "content.action", new Endpoint() {
            public Reply handle(Req r) {
                return evaluationForm(r);
            }
        });
    }

    /** The teachers the user evaluates in the project (everyone listed but the user). */
    private List<JSONObject> targets(JSONObject p, String userid) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject t : Store.objects(p.optJSONArray("targets"))) {
            if (!userid.equals(userid(t.optString("userid")))) {
                out.add(t);
            }
        }
        return out;
    }

    private JSONObject target(JSONObject p, JSONObject t, boolean done) {
        String u = userid(t.optString("userid"));
        return obj("teacherid", u, "teachertruename", name(u), "subjectname", t.optString("subject"),
                "votestauts", done ? "已评价" : "未评价", "evaluateshowtype", p.optInt("showType", 1));
    }

    private static JSONObject vote(JSONObject p, String voter, String target) {
        for (JSONObject v : Store.objects(p.optJSONArray("votes"))) {
            if (voter.equals(v.optString("voter")) && target.equals(v.optString("target"))) {
                return v;
            }
        }
        return null;
    }

    private Reply evaluationForm(Req r) {
        if (r.userid == null) {
            return html("教师评价", "<p class=\"err\">请先登录教师端后再打开本页面。</p>");
        }
        JSONObject p = db().find("evaluationProjects", "id", r.str("projecttypeid"));
        String target = userid(r.str("teacherid"));
        JSONObject t = p == null ? null : Store.find(p.optJSONArray("targets"), "userid", target);
        if (p == null || t == null || target.equals(r.userid)) {
            return html("教师评价", "<p class=\"err\">评价项目或教师不存在。</p>");
        }
        long now = System.currentTimeMillis();
        boolean open = now >= Store.millis(p.optString("start")) && now <= Store.millis(p.optString("end")) + DAY;
        StringBuilder body = new StringBuilder("<p>").append(esc(p.optString("name"))).append("：")
                .append(esc(name(target))).append("（").append(esc(t.optString("subject"))).append("）</p>");
        JSONObject mine = vote(p, r.userid, target);
        if ("POST".equals(r.method)) {
            if (!open) {
                body.append("<p class=\"err\">评价未开始或已结束。</p>");
            } else {
                JSONObject scores = new JSONObject();
                String error = null;
                for (JSONObject item : Store.objects(p.optJSONArray("items"))) {
                    int score = r.num("score_" + item.optString("name"), -1);
                    if (score < 0 || score > item.optInt("max", 10)) {
                        error = "请为“" + item.optString("name") + "”打 0~" + item.optInt("max", 10) + " 分";
                        break;
                    }
                    Store.put(scores, item.optString("name"), score);
                }
                if (error != null) {
                    body.append("<p class=\"err\">").append(esc(error)).append("</p>");
                } else {
                    if (mine == null) {
                        mine = obj("voter", r.userid, "target", target);
                        if (p.optJSONArray("votes") == null) {
                            Store.put(p, "votes", new JSONArray());
                        }
                        p.optJSONArray("votes").put(mine);
                    }
                    Store.put(mine, "scores", scores);
                    Store.put(mine, "comment", r.str("comment"));
                    Store.put(mine, "time", Store.now());
                    body.append("<p class=\"msg\">评价已提交，请点“下一位”继续。</p>");
                }
            }
        } else if (mine != null) {
            body.append("<p class=\"msg\">您已评价过该教师，可修改后重新提交。</p>");
        }
        body.append("<form method=\"post\"><input type=\"hidden\" name=\"code\" value=\"").append(esc(r.token))
                .append("\"><input type=\"hidden\" name=\"projecttypeid\" value=\"").append(esc(p.optString("id")))
                .append("\"><input type=\"hidden\" name=\"teacherid\" value=\"").append(esc(target)).append("\">");
        for (JSONObject item : Store.objects(p.optJSONArray("items"))) {
            String n = item.optString("name");
            int given = mine == null ? -1 : mine.optJSONObject("scores") == null ? -1 : mine.optJSONObject("scores").optInt(n, -1);
            body.append("<label>").append(esc(n)).append("（0~").append(item.optInt("max", 10))
                    .append("分） <input type=\"number\" name=\"score_").append(esc(n)).append("\" value=\"")
                    .append(given < 0 ? "" : String.valueOf(given)).append("\"></label>");
        }
        body.append("<label>评语 <textarea name=\"comment\" rows=\"3\" style=\"width:100%\">")
                .append(esc(mine == null ? "" : mine.optString("comment"))).append("</textarea></label>")
                .append(open ? "<p><button type=\"submit\">提交评价</button></p>" : "<p class=\"err\">评价未开始或已结束。</p>")
                .append("</form>");
        return html("教师评价", body.toString());
    }

    // ---- surveys -----------------------------------------------------------------------------

    private void registerSurveys() {
        post("teacher/surveyInfo/surveyInfoList.json", new Endpoint() {
            public Reply handle(Req r) {
                List<JSONObject> all = db().list("surveys");
                Store.sortDesc(all, "startTime");
                JSONArray out = new JSONArray();
                for (JSONObject s : Store.page(all, r.page(), r.pageSize(20))) {
                    long start = Store.millis(s.optString("startTime"));
                    long end = Store.millis(s.optString("endTime"));
                    out.put(obj("id", s.optString("id"), "surveyName", s.optString("surveyName"),
                            "surveyType", s.optString("surveyType"), "status", surveyState(s),
                            "addUsername", name(s.optString("addUserid")), "startTime", start, "endTime", end,
                            "timeArea", Store.format(start, Store.MINUTE) + " 至 " + Store.format(end, Store.MINUTE),
                            "answered", Store.find(s.optJSONArray("answers"), "userid", r.userid) != null ? 1 : 0));
                }
                return okReply("获取成功", "infoList", out);
            }
        });
        page("mobile/teacher/survey/surveycontent.action", new Endpoint() {
            public Reply handle(Req r) {
                return surveyForm(r);
            }
        });
    }

    /** 0 not started, 1 ended, 2 open. */
    private static int surveyState(JSONObject s) {
        long now = System.currentTimeMillis();
        if (now < Store.millis(s.optString("startTime"))) {
            return 0;
        }
        return now > Store.millis(s.optString("endTime")) ? 1 : 2;
    }

    private Reply surveyForm(Req r) {
        if (r.userid == null) {
            return html("问卷调查", "<p class=\"err\">请先登录教师端后再打开本页面。</p>");
        }
        JSONObject s = db().find("surveys", "id", r.str("surveyId"));
        if (s == null) {
            return html("问卷调查", "<p class=\"err\">问卷不存在。</p>");
        }
        String title = s.optString("surveyName");
        List<JSONObject> questions = Store.objects(s.optJSONArray("questions"));
        StringBuilder body = new StringBuilder();
        if (surveyState(s) != 2) {
            return html(title, "<p class=\"err\">" + (surveyState(s) == 0 ? "问卷尚未开始。" : "问卷已结束。") + "</p>"
                    + results(s, questions));
        }
        if ("POST".equals(r.method)) {
            JSONArray choices = new JSONArray();
            String error = null;
            for (int i = 0; i < questions.size(); i++) {
                String choice = r.str("q" + i);
                if (Store.find(questions.get(i).optJSONArray("options"), choice) < 0) {
                    error = "请回答第" + (i + 1) + "题";
                    break;
                }
                choices.put(choice);
            }
            if (error != null) {
                body.append("<p class=\"err\">").append(esc(error)).append("</p>");
            } else {
                if (s.optJSONArray("answers") == null) {
                    Store.put(s, "answers", new JSONArray());
                }
                Store.remove(s.optJSONArray("answers"), "userid", r.userid);
                s.optJSONArray("answers").put(obj("userid", r.userid, "choices", choices, "time", Store.now()));
                return html(title, "<p class=\"msg\">提交成功，感谢您的参与。</p>" + results(s, questions));
            }
        }
        JSONObject mine = Store.find(s.optJSONArray("answers"), "userid", r.userid);
        if (mine != null) {
            body.append("<p class=\"msg\">您已提交过本问卷，再次提交将覆盖原答案。</p>");
        }
        body.append("<form method=\"post\"><input type=\"hidden\" name=\"code\" value=\"").append(esc(r.token))
                .append("\"><input type=\"hidden\" name=\"surveyId\" value=\"").append(esc(s.optString("id"))).append("\">");
        for (int i = 0; i < questions.size(); i++) {
            JSONObject q = questions.get(i);
            String chosen = mine == null ? "" : mine.optJSONArray("choices") == null ? "" : mine.optJSONArray("choices").optString(i, "");
            body.append("<p>").append(i + 1).append(". ").append(esc(q.optString("title"))).append("</p>");
            JSONArray options = q.optJSONArray("options");
            for (int j = 0; options != null && j < options.length(); j++) {
                String o = options.optString(j);
                body.append("<label><input type=\"radio\" name=\"q").append(i).append("\" value=\"").append(esc(o))
                        .append("\"").append(o.equals(chosen) ? " checked" : "").append("> ").append(esc(o)).append("</label>");
            }
        }
        body.append("<p><button type=\"submit\">提交</button></p></form>");
        return html(title, body.toString());
    }

    private static String results(JSONObject s, List<JSONObject> questions) {
        List<JSONObject> answers = Store.objects(s.optJSONArray("answers"));
        StringBuilder sb = new StringBuilder("<p>已有 " + answers.size() + " 人参与</p>");
        for (int i = 0; i < questions.size(); i++) {
            sb.append("<p>").append(i + 1).append(". ").append(esc(questions.get(i).optString("title"))).append("：");
            JSONArray options = questions.get(i).optJSONArray("options");
            for (int j = 0; options != null && j < options.length(); j++) {
                int n = 0;
                for (JSONObject a : answers) {
                    if (options.optString(j).equals(a.optJSONArray("choices") == null ? "" : a.optJSONArray("choices").optString(i))) {
                        n++;
                    }
                }
                sb.append(j == 0 ? "" : "，").append(esc(options.optString(j))).append(" ").append(n);
            }
            sb.append("</p>");
        }
        return sb.toString();
    }

    // ---- repairs -----------------------------------------------------------------------------

    private void registerRepairs() {
        post("mobile/repair/getRoleType.json", new Endpoint() {
            public Reply handle(Req r) {
                return okReply("获取成功", "roleStatus", hasRole(r.userid, "repair") ? 3 : 1);
            }
        });
        page("mobile/repair/repairList.action", new Endpoint() {
            public Reply handle(Req r) {
                return repairPage(r);
            }
        });
    }

    private Reply repairPage(Req r) {
        String title = "网络报修";
        if (r.userid == null) {
            return html(title, "<p class=\"err\">请先登录教师端后再打开本页面。</p>");
        }
        boolean repairer = hasRole(r.userid, "repair");
        StringBuilder body = new StringBuilder();
        if ("POST".equals(r.method)) {
            String action = r.str("action");
            JSONObject rep = db().find("repairs", "id", r.str("id"));
            if ("new".equals(action)) {
                if (r.str("place").isEmpty() || r.str("content").isEmpty()) {
                    body.append("<p class=\"err\">请填写报修地点和故障描述。</p>");
                } else {
                    db().addFirst("repairs", obj("id", db().nextId("rp"), "reporter", r.userid, "place", r.str("place"),
                            "content", r.str("content"), "time", Store.format(System.currentTimeMillis(), Store.MINUTE),
                            "status", 0, "handler", "", "doneTime", "", "rating", 0, "comment", ""));
                    body.append("<p class=\"msg\">报修已提交。</p>");
                }
            } else if (rep == null) {
                body.append("<p class=\"err\">报修记录不存在。</p>");
            } else if (("accept".equals(action) || "done".equals(action)) && repairer) {
                Store.put(rep, "status", "accept".equals(action) ? 1 : 2);
                Store.put(rep, "handler", r.userid);
                if ("done".equals(action)) {
                    Store.put(rep, "doneTime", Store.format(System.currentTimeMillis(), Store.MINUTE));
                }
                body.append("<p class=\"msg\">已更新。</p>");
            } else if ("rate".equals(action) && r.userid.equals(rep.optString("reporter")) && rep.optInt("status") == 2) {
                int rating = r.num("rating", 0);
                if (rating < 1 || rating > 5) {
                    body.append("<p class=\"err\">请打 1~5 星。</p>");
                } else {
                    Store.put(rep, "rating", rating);
                    Store.put(rep, "comment", r.str("comment"));
                    body.append("<p class=\"msg\">评价已提交。</p>");
                }
            } else {
                body.append("<p class=\"err\">无权进行此操作。</p>");
            }
        }
        String hidden = "<input type=\"hidden\" name=\"code\" value=\"" + esc(r.token) + "\">";
        body.append("<form method=\"post\">").append(hidden).append("<input type=\"hidden\" name=\"action\" value=\"new\">")
                .append("<label>报修地点 <input name=\"place\"></label>")
                .append("<label>故障描述 <textarea name=\"content\" rows=\"3\" style=\"width:100%\"></textarea></label>")
                .append("<p><button type=\"submit\">提交报修</button></p></form>")
                .append("<table><tr><th>时间</th><th>地点</th><th>描述</th><th>报修人</th><th>状态</th><th>操作</th></tr>");
        String[] states = {"待处理", "处理中", "已完成"};
        for (JSONObject rep : db().list("repairs")) {
            boolean mine = r.userid.equals(rep.optString("reporter"));
            if (!mine && !repairer) {
                continue;
            }
            int st = Math.max(0, Math.min(2, rep.optInt("status")));
            body.append("<tr><td>").append(esc(rep.optString("time"))).append("</td><td>").append(esc(rep.optString("place")))
                    .append("</td><td>").append(esc(rep.optString("content"))).append("</td><td>")
                    .append(esc(name(rep.optString("reporter")))).append("</td><td>").append(states[st])
                    .append(rep.optInt("rating") > 0 ? "（" + rep.optInt("rating") + "星）" : "").append("</td><td>");
            String form = "<form method=\"post\" style=\"display:inline\">" + hidden
                    + "<input type=\"hidden\" name=\"id\" value=\"" + esc(rep.optString("id")) + "\">";
            if (repairer && st == 0) {
                body.append(form).append("<button name=\"action\" value=\"accept\">受理</button></form>");
            }
            if (repairer && st == 1) {
                body.append(form).append("<button name=\"action\" value=\"done\">完成</button></form>");
            }
            if (mine && st == 2 && rep.optInt("rating") == 0) {
                body.append(form).append("<select name=\"rating\"><option>5</option><option>4</option><option>3</option>")
                        .append("<option>2</option><option>1</option></select><button name=\"action\" value=\"rate\">评价</button></form>");
            }
            body.append("</td></tr>");
        }
        body.append("</table>");
        return html(title, body.toString());
    }
}
