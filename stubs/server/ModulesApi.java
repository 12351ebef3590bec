package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.List;

/**
 * Module grids and the server's own web modules.
 * <pre>
 * POST mobile/mobileBusiness/list.json   {moduleType "ydbg"|"jxhd", moduleAppType} -> mbList[]
 *                                        (AppEntity keys). dbCount is worked out for the user where
 *                                        the module has something waiting: 1650 unread notices,
 *                                        1651 leave/trip requests to approve, 2002 workflow to-do,
 *                                        1660/1663 student leave requests of my classes, 1659
 *                                        homework feedback not yet rated; else the stored value.
 * GET  images/modules/{moduleId}.png     module icon (solid-colour PNG made in code)
 * POST mobile/login/configAppcopyright.json -> appcopyright
 * GET  sys/systemparams/mobile/gyt.action   "about" page (school, copyright, version)
 * GET  mobile/web/{name}.action          web module pages (the moduleAddress of modules 1648, 1662,
 *                                        1670, 1766 …), opened with ?userinfo=<login JSON>:
 *                                        sendNotice  – form that publishes a notice to chosen
 *                                                      departments / people (teacher picker through
 *                                                      HostApp.selectPerson('mobile/linkman/unitlist.json'))
 *                                        attendance  – leave figures of my classes for a day
 *                                        timetable   – my lessons of the week (data timetable[])
 *                                        any other   – the module's pageText
 * </pre>
 */
final class ModulesApi extends Api {

    static final String WEB_PREFIX = "mobile/web/";

    ModulesApi(SchoolServer server) {
        super(server);
    }

    @Override
    void register() {
        post(SchoolServer.PATH_MODULES, new Endpoint() {
            public Reply handle(Req r) {
                return modules(r);
            }
        });
        file(SchoolServer.PATH_MODULE_ICONS + "*", new Endpoint() {
            public Reply handle(Req r) {
                return icon(r.path);
            }
        });
        post("mobile/login/configAppcopyright.json", new Endpoint() {
            public Reply handle(Req r) {
                return okReply("获取成功", "appcopyright", school().optString("appcopyright", school().optString("unitName")));
            }
        });
        page("sys/systemparams/mobile/gyt.action", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject v = db().object("version");
                return html("关于", "<p><b>" + esc(school().optString("unitName")) + "</b> 教师端</p>"
                        + "<p>当前版本：" + esc(v.optString("versionName")) + "</p>"
                        + "<p>" + esc(v.optString("description")).replace("\n", "<br>") + "</p>"
                        + "<p>" + esc(school().optString("appcopyright")) + "</p>");
            }
        });
        page(WEB_PREFIX + "*", new Endpoint() {
            public Reply handle(Req r) {
                return webModule(r);
            }
        });
    }

    // ---- module list -------------------------------------------------------------------------

    private Reply modules(Req r) {
        String moduleType = r.str("moduleType");
        String appType = r.str("moduleAppType");
        JSONArray list = new JSONArray();
        for (JSONObject m : db().list("modules")) {
            if (!moduleType.isEmpty() && !moduleType.equals(m.optString("moduleType"))) {
                continue;
            }
            if (!appType.isEmpty() && m.has("moduleAppType") && !appType.equals(m.optString("moduleAppType"))) {
                continue;
            }
            int moduleId = m.optInt("moduleId");
            list.put(obj("id", m.optInt("id"), "moduleId", moduleId, "moduleName", m.optString("moduleName"),
                    "moduleIcon", m.optString("moduleIcon", SchoolServer.PATH_MODULE_ICONS + moduleId + ".png"),
                    "moduleAddress", m.optString("moduleAddress", ""),
                    "moduleStatus", m.optInt("moduleStatus", 1), "moduleSystem", m.optInt("moduleSystem", 0),
                    "dbCount", badge(m, r.userid), "moduleDate", m.optString("moduleDate", ""),
                    "moduleType", m.optString("moduleType")));
        }
        return okReply("获取成功", "mbList", list);
    }

    /** The module's count of things waiting for the user. */
    private int badge(JSONObject m, String userid) {
        switch (m.optInt("moduleId")) {
            case 1650:
                return server.area(NoticeNewsApi.class).unreadNotices(userid);
            case 1651:
                return server.area(CheckApi.class).waitingForApproval(userid);
            case 2002:
                return server.area(WorkflowApi.class).todoCount(userid);
            case 1660:
            case 1663:
                return server.area(StudentApi.class).pendingLeaves(userid);
            case 1659:
                return server.area(HomeworkApi.class).unrated(userid);
            default:
                return m.optInt("dbCount", 0);
        }
    }

    private Reply icon(String path) {
        String id = path.substring(SchoolServer.PATH_MODULE_ICONS.length());
        if (id.endsWith(".png")) {
            id = id.substring(0, id.length() - ".png".length());
            for (JSONObject m : db().list("modules")) {
                if (id.equals(String.valueOf(m.optInt("moduleId")))) {
                    int color = SchoolServer.ICON_COLORS[Math.abs(m.optInt("moduleId")) % SchoolServer.ICON_COLORS.length];
                    return Reply.bytes(200, "image/png", PngImage.solid(96, 96, color));
                }
            }
        }
        return Reply.json(404, obj("code", SchoolServer.CODE_FAILURE, "message", "图标不存在: " + path));
    }

    // ---- web modules -------------------------------------------------------------------------

    private Reply webModule(Req r) {
        JSONObject module = null;
        for (JSONObject m : db().list("modules")) {
            String address = m.optString("moduleAddress", "");
            int q = address.indexOf('?');
            if (!address.isEmpty() && r.path.equals(q < 0 ? address : address.substring(0, q))) {
                module = m;
                break;
            }
        }
        String name = r.path.substring(WEB_PREFIX.length()).replace(".action", "");
        String title = module != null ? module.optString("moduleName") : name;
        if (module == null && !name.equals("sendNotice") && !name.equals("attendance") && !name.equals("timetable")) {
            return Reply.html(404, "<html><body><p>页面不存在: " + esc(r.path) + "</p></body></html>");
        }
        if (r.userid == null) {
            return html(title, "<p class=\"err\">请先登录教师端后再打开本页面。</p>");
        }
        if (name.equals("sendNotice")) {
            return sendNotice(r, title);
        }
        if (name.equals("attendance")) {
            return attendance(r, title);
        }
        if (name.equals("timetable")) {
            return timetable(r, title);
        }
        return html(title, "<p>" + esc(name(r.userid)) + "老师，您好。</p><p>"
                + esc(module.optString("pageText", "")).replace("\n", "<br>") + "</p>");
    }

    private Reply sendNotice(Req r, String title) {
        StringBuilder body = new StringBuilder();
        if ("POST".equals(r.method)) {
            List<String> receivers = Store.texts(r.str("receivers"));
            for (JSONObject d : db().list("departments")) {
                if ("on".equals(r.str("dept_" + d.optString("id")))) {
                    receivers.addAll(deptMembers(d.optString("id")));
                }
            }
            String error = server.area(NoticeNewsApi.class).publish(r.userid, r.str("title"), r.str("content"),
                    receivers, "1".equals(r.str("ismustreply")) ? 1 : 0);
            body.append(error == null ? "<p class=\"msg\">通知已发送。</p>" : "<p class=\"err\">" + esc(error) + "</p>");
        }
        body.append("<form method=\"post\">")
                .append("<input type=\"hidden\" name=\"code\" value=\"").append(esc(r.token)).append("\">")
                .append("<label>标题 <input name=\"title\" style=\"width:100%\"></label>")
                .append("<label>内容 <textarea name=\"content\" rows=\"5\" style=\"width:100%\"></textarea></label>")
                .append("<p>发送给部门：</p>");
        for (JSONObject d : db().list("departments")) {
            body.append("<label><input type=\"checkbox\" name=\"dept_").append(esc(d.optString("id"))).append("\"> ")
                    .append(esc(d.optString("name"))).append("</label>");
        }
        body.append("<p>或选择人员：<input id=\"receivers\" name=\"receivers\" readonly style=\"width:60%\"> ")
                .append("<button type=\"button\" onclick=\"pick()\">选择人员</button></p>")
                .append("<label><input type=\"checkbox\" name=\"ismustreply\" value=\"1\"> 需要回复</label>")
                .append("<p><button type=\"submit\">发送</button></p></form>")
                .append("<script>function pick(){if(window.HostApp&&HostApp.selectPerson){")
                .append("HostApp.selectPerson('mobile/linkman/unitlist.json','onPicked');}}")
                .append("function onPicked(list){var ids=[];for(var i=0;i<list.length;i++){ids.push(list[i].id);}")
                .append("document.getElementById('receivers').value=ids.join(',');}</script>");
        return html(title, body.toString());
    }

    private Reply attendance(Req r, String title) {
        String day = r.str("date").isEmpty() ? Store.today() : Store.day(r.str("date"));
        long dayStart = Store.millis(day);
        long dayEnd = dayStart + 24L * 60 * 60 * 1000 - 1;
        StringBuilder body = new StringBuilder("<form method=\"get\"><input type=\"hidden\" name=\"code\" value=\"")
                .append(esc(r.token)).append("\">日期 <input name=\"date\" value=\"").append(esc(day))
                .append("\"> <button type=\"submit\">查询</button></form>")
                .append("<table><tr><th>班级</th><th>人数</th><th>请假</th><th>待审批</th><th>请假学生</th></tr>");
        for (JSONObject c : classesOf(r.userid)) {
            int total = db().where("students", "bh", c.optString("bh")).size();
            int away = 0;
            int waiting = 0;
            StringBuilder names = new StringBuilder();
            for (JSONObject l : db().list("studentLeaves")) {
                JSONObject s = db().find("students", "id", l.optString("xsid"));
                if (s == null || !c.optString("bh").equals(s.optString("bh"))) {
                    continue;
                }
                long start = Store.millis(l.opt("starttime"));
                long end = Store.millis(l.opt("endtime"));
                if (end < dayStart || start > dayEnd) {
                    continue;
                }
                if (l.optInt("status") == 1) {
                    away++;
                    names.append(names.length() == 0 ? "" : "、").append(s.optString("xm"));
                } else if (l.optInt("status") == 0) {
                    waiting++;
                }
            }
            body.append("<tr><td>").append(esc(c.optString("bjmc"))).append("</td><td>").append(total)
                    .append("</td><td>").append(away).append("</td><td>").append(waiting).append("</td><td>")
                    .append(esc(names.toString())).append("</td></tr>");
        }
        body.append("</table>");
        return html(title, body.toString());
    }

    private Reply timetable(Req r, String title) {
        JSONObject account = account(r.userid);
        String teacherId = account == null ? "" : account.optString("teacherId");
        String[][] cells = new String[8][5];
        for (JSONObject lesson : db().where("timetable", "teacherId", teacherId)) {
            int day = lesson.optInt("weekday") - 1;
            int period = lesson.optInt("period") - 1;
            if (day >= 0 && day < 5 && period >= 0 && period < 8) {
                JSONObject c = classByBh(lesson.optString("bh"));
                cells[period][day] = esc(lesson.optString("subject")) + "<br>" + esc(c == null ? "" : c.optString("bjmc"));
            }
        }
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1; // 1 = Monday
        StringBuilder body = new StringBuilder("<p>" + esc(name(r.userid)) + "老师的课表</p><table><tr><th>节次</th>");
        String[] days = {"周一", "周二", "周三", "周四", "周五"};
        for (int d = 0; d < 5; d++) {
            body.append(d + 1 == today ? "<th class=\"msg\">" : "<th>").append(days[d]).append("</th>");
        }
        body.append("</tr>");
        for (int p = 0; p < 8; p++) {
            body.append("<tr><td>第").append(p + 1).append("节</td>");
            for (int d = 0; d < 5; d++) {
                body.append("<td>").append(cells[p][d] == null ? "" : cells[p][d]).append("</td>");
            }
            body.append("</tr>");
        }
        body.append("</table>");
        return html(title, body.toString());
    }
}
