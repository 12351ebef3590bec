package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Workflow approvals (流程审批).
 * <pre>
 * POST mobile/business/myDblist.json   {type "" to-do | "myyb" handled by me | "myqq" my requests,
 *                                      page, pagesize, keyword, moduleKey} -> data[] (WaitBuildEntity
 *                                      keys), ywlx[] (per module: moduleKey, moduleName, appIcon,
 *                                      dbCount of this list), isSupportPage true
 * POST mobile/business/workFlowlist.json -> data[{zdbnrName, bmblist[{bpmType, moduleName, appIcon,
 *                                      handleUrl}]}] the forms one can start, by group
 * POST mobile/workflow/files.json      {actInstId, busKey, moduleKey} (the row's appLcFilesUrl) ->
 *                                      data[{id, filename, filepath, filesize}]
 * web  mobile/workflow/new.action?moduleKey=   form that starts an application (handleUrl)
 * web  mobile/workflow/handle.action?id=       approve / reject the step waiting for me (appBlUrl)
 * web  mobile/workflow/detail.action?id=       the application and its steps (detailUrl)
 * web  mobile/workflow/flow.action?id=         the steps of the module's flow (appYwlcUrl)
 * web  mobile/workflow/progress.action?id=     who did what when (appCklcUrl)
 * </pre>
 * status: "RUNNING", "SUCCESS_END" (all steps passed), "REJECT_END" (a step rejected).
 * Data: workflowModules[] {moduleKey, moduleName, group, approvers[userid]}, workflows[] {id,
 * moduleKey, description, createBy, createTime, status, reason, steps[{approver, state waiting|pass|
 * reject, time, opinion}], files[{id, filename, filepath}]}.
 */
final class WorkflowApi extends Api {

    private static final String W = "mobile/workflow/";

    WorkflowApi(SchoolServer server) {
        super(server);
    }

    @Override
    void register() {
        post("mobile/business/myDblist.json", new Endpoint() {
            public Reply handle(Req r) {
                return myList(r);
            }
        });
        post("mobile/business/workFlowlist.json", new Endpoint() {
            public Reply handle(Req r) {
                Map<String, JSONArray> groups = new LinkedHashMap<String, JSONArray>();
                for (JSONObject m : db().list("workflowModules")) {
                    String g = m.optString("group", "其他");
                    if (!groups.containsKey(g)) {
                        groups.put(g, new JSONArray());
                    }
                    groups.get(g).put(obj("bpmType", m.optString("moduleKey"), "moduleName", m.optString("moduleName"),
                            "appIcon", icon(m), "handleUrl", W + "new.action?moduleKey=" + m.optString("moduleKey")));
                }
                JSONArray data = new JSONArray();
                for (Map.Entry<String, JSONArray> e : groups.entrySet()) {
                    data.put(obj("zdbnrName", e.getKey(), "bmblist", e.getValue()));
                }
                return okReply("获取成功", "data", data);
            }
        });
        post(W + "files.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject w = db().find("workflows", "id", r.first("busKey", "actInstId", "id"));
                if (w == null || !involved(w, r.userid)) {
                    return fail("流程不存在或无权查看");
                }
                JSONArray data = new JSONArray();
                for (JSONObject f : Store.objects(w.optJSONArray("files"))) {
                    JSONObject a = FilesApi.attachment(obj("id", f.optString("id"), "name", f.optString("filename"),
                            "path", f.optString("filepath")));
                    data.put(obj("id", a.optString("id"), "filename", a.optString("name"), "filepath", a.optString("path"),
                            "filesize", String.valueOf(a.optLong("size"))));
                }
                return okReply("获取成功", "data", data);
            }
        });
        page(W + "new.action", new Endpoint() {
            public Reply handle(Req r) {
                return newForm(r);
            }
        });
        page(W + "handle.action", new Endpoint() {
            public Reply handle(Req r) {
                return handleForm(r);
            }
        });
        page(W + "detail.action", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject w = visible(r);
                return w == null ? denied(r) : html("流程详情", details(w) + steps(w, true));
            }
        });
        page(W + "flow.action", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject w = visible(r);
                if (w == null) {
                    return denied(r);
                }
                StringBuilder sb = new StringBuilder("<p>发起人提交");
                for (JSONObject s : Store.objects(w.optJSONArray("steps"))) {
                    sb.append(" → ").append(esc(name(s.optString("approver")))).append("审批");
                }
                return html("业务流程", sb.append(" → 结束</p>").toString());
            }
        });
        page(W + "progress.action", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject w = visible(r);
                return w == null ? denied(r) : html("流程进度", steps(w, true));
            }
        });
    }

    // ---- for other areas ---------------------------------------------------------------------

    /** Items waiting for the user (module badge). */
    int todoCount(String userid) {
        int n = 0;
        for (JSONObject w : db().list("workflows")) {
            if (waitingFor(w, userid)) {
                n++;
            }
        }
        return n;
    }

    // ---- lists -------------------------------------------------------------------------------

    private Reply myList(Req r) {
        String type = r.str("type");
        String keyword = r.str("keyword");
        String moduleKey = r.str("moduleKey");
        List<JSONObject> inList = new ArrayList<JSONObject>();
        for (JSONObject w : db().list("workflows")) {
            boolean keep;
            if ("myyb".equals(type)) {
                keep = handledBy(w, r.userid);
            } else if ("myqq".equals(type)) {
                keep = r.userid.equals(w.optString("createBy"));
            } else {
                keep = waitingFor(w, r.userid);
            }
            if (keep && matches(keyword, w.optString("description"), moduleName(w), name(w.optString("createBy")))) {
                inList.add(w);
            }
        }
        Store.sortDesc(inList, "createTime");
        JSONArray ywlx = new JSONArray();
        for (JSONObject m : db().list("workflowModules")) {
            int count = 0;
            for (JSONObject w : inList) {
                if (m.optString("moduleKey").equals(w.optString("moduleKey"))) {
                    count++;
                }
            }
            ywlx.put(obj("moduleKey", m.optString("moduleKey"), "moduleName", m.optString("moduleName"),
                    "appIcon", icon(m), "dbCount", String.valueOf(count)));
        }
        List<JSONObject> filtered = new ArrayList<JSONObject>();
        for (JSONObject w : inList) {
            if (moduleKey.isEmpty() || moduleKey.equals(w.optString("moduleKey"))) {
                filtered.add(w);
            }
        }
        JSONArray data = new JSONArray();
        for (JSONObject w : Store.page(filtered, r.page(), r.pageSize(20))) {
            data.put(row(w));
        }
        JSONObject o = ok("获取成功");
        Store.put(o, "data", data);
        Store.put(o, "ywlx", ywlx);
        Store.put(o, "isSupportPage", true);
        Store.put(o, "total", filtered.size());
        return Reply.json(o);
    }

    /** WaitBuildEntity keys. */
    private JSONObject row(JSONObject w) {
        String id = w.optString("id");
        String key = w.optString("moduleKey");
        JSONObject m = db().find("workflowModules", "moduleKey", key);
        return obj("id", id, "moduleName", moduleName(w), "modleKey", key, "createTime", w.optString("createTime"),
                "createBy", name(w.optString("createBy")), "description", w.optString("description"),
                "appIcon", m == null ? "" : icon(m), "status", w.optString("status", "RUNNING"),
                "appBlUrl", W + "handle.action?id=" + id, "appYwlcUrl", W + "flow.action?id=" + id,
                "appCklcUrl", W + "progress.action?id=" + id,
                "appLcFilesUrl", W + "files.json?actInstId=" + id + "&busKey=" + id + "&moduleKey=" + key,
                "detailUrl", W + "detail.action?id=" + id);
    }

    private String moduleName(JSONObject w) {
        JSONObject m = db().find("workflowModules", "moduleKey", w.optString("moduleKey"));
        return m == null ? w.optString("moduleKey") : m.optString("moduleName");
    }

    private static String icon(JSONObject m) {
        return m.optString("appIcon", SchoolServer.PATH_MODULE_ICONS + "2002.png");
    }

    private static JSONObject currentStep(JSONObject w) {
        if (!"RUNNING".equals(w.optString("status", "RUNNING"))) {
            return null;
        }
        for (JSONObject s : Store.objects(w.optJSONArray("steps"))) {
            if ("waiting".equals(s.optString("state", "waiting"))) {
                return s;
            }
        }
        return null;
    }

    private static boolean waitingFor(JSONObject w, String userid) {
        JSONObject s = currentStep(w);
        return s != null && userid.equals(s.optString("approver"));
    }

    private static boolean handledBy(JSONObject w, String userid) {
        for (JSONObject s : Store.objects(w.optJSONArray("steps"))) {
            if (userid.equals(s.optString("approver")) && !"waiting".equals(s.optString("state", "waiting"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean involved(JSONObject w, String userid) {
        return userid.equals(w.optString("createBy")) || Store.find(w.optJSONArray("steps"), "approver", userid) != null;
    }

    // ---- web pages ---------------------------------------------------------------------------

    private JSONObject visible(Req r) {
        if (r.userid == null) {
            return null;
        }
        JSONObject w = db().find("workflows", "id", r.str("id"));
        return w != null && involved(w, r.userid) ? w : null;
    }

    private Reply denied(Req r) {
        return html("流程", r.userid == null ? "<p class=\"err\">请先登录教师端后再打开本页面。</p>"
                : "<p class=\"err\">流程不存在或无权查看。</p>");
    }

    private String details(JSONObject w) {
        StringBuilder sb = new StringBuilder("<table>");
        sb.append("<tr><th>类型</th><td>").append(esc(moduleName(w))).append("</td></tr>")
                .append("<tr><th>标题</th><td>").append(esc(w.optString("description"))).append("</td></tr>")
                .append("<tr><th>申请人</th><td>").append(esc(name(w.optString("createBy")))).append("</td></tr>")
                .append("<tr><th>申请时间</th><td>").append(esc(w.optString("createTime"))).append("</td></tr>")
                .append("<tr><th>事由</th><td>").append(esc(w.optString("reason"))).append("</td></tr>")
                .append("<tr><th>状态</th><td>").append(statusText(w)).append("</td></tr></table>");
        return sb.toString();
    }

    private static String statusText(JSONObject w) {
        String s = w.optString("status", "RUNNING");
        return "SUCCESS_END".equals(s) ? "审批完成" : "REJECT_END".equals(s) ? "已驳回" : "审批中";
    }

    private String steps(JSONObject w, boolean withOpinions) {
        StringBuilder sb = new StringBuilder("<p>审批步骤</p><table><tr><th>审批人</th><th>结果</th><th>时间</th>");
        sb.append(withOpinions ? "<th>意见</th>" : "").append("</tr>");
        for (JSONObject s : Store.objects(w.optJSONArray("steps"))) {
            String state = s.optString("state", "waiting");
            sb.append("<tr><td>").append(esc(name(s.optString("approver")))).append("</td><td>")
                    .append("pass".equals(state) ? "同意" : "reject".equals(state) ? "驳回" : "待审批")
                    .append("</td><td>").append(esc(s.optString("time"))).append("</td>");
            if (withOpinions) {
                sb.append("<td>").append(esc(s.optString("opinion"))).append("</td>");
            }
            sb.append("</tr>");
        }
        return sb.append("</table>").toString();
    }

    private Reply handleForm(Req r) {
        JSONObject w = visible(r);
        if (w == null) {
            return denied(r);
        }
        StringBuilder body = new StringBuilder();
        JSONObject step = currentStep(w);
        if ("POST".equals(r.method)) {
            String decision = r.str("decision");
            if (step == null || !r.userid.equals(step.optString("approver"))) {
                body.append("<p class=\"err\">该流程当前不需要您办理。</p>");
            } else if (!"pass".equals(decision) && !"reject".equals(decision)) {
                body.append("<p class=\"err\">请选择同意或驳回。</p>");
            } else {
                Store.put(step, "state", decision);
                Store.put(step, "time", Store.format(System.currentTimeMillis(), Store.MINUTE));
                Store.put(step, "opinion", r.str("opinion"));
                if ("reject".equals(decision)) {
                    Store.put(w, "status", "REJECT_END");
                } else if (currentStep(w) == null) {
                    Store.put(w, "status", "SUCCESS_END");
                }
                body.append("<p class=\"msg\">办理完成：").append("pass".equals(decision) ? "已同意" : "已驳回").append("</p>");
                step = currentStep(w);
            }
        }
        body.append(details(w)).append(steps(w, true));
        if (step != null && r.userid.equals(step.optString("approver"))) {
            body.append("<form method=\"post\"><input type=\"hidden\" name=\"code\" value=\"").append(esc(r.token))
                    .append("\"><input type=\"hidden\" name=\"id\" value=\"").append(esc(w.optString("id")))
                    .append("\"><label>意见 <textarea name=\"opinion\" rows=\"3\" style=\"width:100%\"></textarea></label>")
                    .append("<p><button name=\"decision\" value=\"pass\">同意</button> ")
                    .append("<button name=\"decision\" value=\"reject\">驳回</button></p></form>");
        }
        return html("办理", body.toString());
    }

    private Reply newForm(Req r) {
        if (r.userid == null) {
            return html("新建流程", "<p class=\"err\">请先登录教师端后再打开本页面。</p>");
        }
        JSONObject m = db().find("workflowModules", "moduleKey", r.str("moduleKey"));
        if (m == null) {
            return html("新建流程", "<p class=\"err\">流程类型不存在。</p>");
        }
        StringBuilder body = new StringBuilder();
        if ("POST".equals(r.method)) {
            String title = r.str("description");
            if (title.isEmpty()) {
                body.append("<p class=\"err\">请输入标题。</p>");
            } else {
                JSONArray steps = new JSONArray();
                for (String a : Store.texts(m.opt("approvers"))) {
                    String u = userid(a);
                    if (account(u) != null && !u.equals(r.userid)) {
                        steps.put(obj("approver", u, "state", "waiting", "time", "", "opinion", ""));
                    }
                }
                JSONObject w = obj("id", db().nextId("wf"), "moduleKey", m.optString("moduleKey"), "description", title,
                        "reason", r.str("reason"), "createBy", r.userid,
                        "createTime", Store.format(System.currentTimeMillis(), Store.MINUTE),
                        "status", steps.length() == 0 ? "SUCCESS_END" : "RUNNING", "steps", steps, "files", new JSONArray());
                db().addFirst("workflows", w);
                return html(m.optString("moduleName"), "<p class=\"msg\">申请已提交。</p>" + details(w) + steps(w, false));
            }
        }
        body.append("<form method=\"post\"><input type=\"hidden\" name=\"code\" value=\"").append(esc(r.token))
                .append("\"><input type=\"hidden\" name=\"moduleKey\" value=\"").append(esc(m.optString("moduleKey")))
                .append("\"><label>标题 <input name=\"description\" style=\"width:100%\"></label>")
                .append("<label>事由 <textarea name=\"reason\" rows=\"4\" style=\"width:100%\"></textarea></label>")
                .append("<p><button type=\"submit\">提交</button></p></form>");
        return html(m.optString("moduleName"), body.toString());
    }
}
