package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plans and summaries (计划总结, mobile/weekplan/*).
 * <pre>
 * POST {mylist,bmlist,unitlist,qtrlist,renderlist,attentionlist,xklist,sharelist,mysharelist}.json
 *      {page, pagesize 15, keyword} -> weekWork[] (PlanSummaryEntity keys): my plans, my department's,
 *      the whole school's, other people's, those reported to me, of people I follow, of my subject,
 *      shared with me (readTime = reason, replayContent = who shared, replayTime = when), shared by me
 * POST list.json       {page, pagesize 5, keyword, identity (same numbers: 1 my, 2 dept, 3 unit,
 *                      4 others / one colleague = otherUserId, 9 one colleague's page (PlanSummaryPersonageActivity)
 *                      = otherUserId, 5 reported to me, 61, 62, 7, 8)} -> weekWork[]
 *                      (MyPlanEntity keys: replayList, fileList, ldpzList inside)
 * POST getbyid.json    {id} -> weekWork (one plan, with replys, ldpzList, fileList); counts a read
 * POST getReplayList.json   {businessId} -> replayList[] (ReplyEntity keys)
 * POST getReplayPsList.json {businessId} -> replayList[] (InstructionEntity keys: leaders' instructions)
 * POST reply.json      {id, content} -> adviceReply (the new reply)
 * POST weekList.json   -> weekDay[{xh, content}] the weeks of the term (school.termStart)
 * </pre>
 * Drafts (status 0) are seen by their author only, in their own list. States: 0 draft, 1 submitted, 2 waiting for
 * check, 3 checked, 4 check failed. Data: plans[] {id, templateName, weekType, title, weekDay,
 * addUserid, addTime, status, isbb, content, reportTo[], shares[{from, to, reason, time}], fileList[],
 * replys[{id, userid, content, time, fromType}], instructions[{id, userid, content, time, fromType}],
 * readBy[]}, planAttention[] {owner, userid}.
 */
final class PlanApi extends Api {

    private static final String P = "mobile/weekplan/";
    private static final Map<String, Integer> LISTS = new HashMap<String, Integer>();

    static {
        LISTS.put("mylist", 1);
        LISTS.put("bmlist", 2);
        LISTS.put("unitlist", 3);
        LISTS.put("qtrlist", 4);
        LISTS.put("renderlist", 5);
        LISTS.put("sharelist", 61);
        LISTS.put("mysharelist", 62);
        LISTS.put("attentionlist", 7);
        LISTS.put("xklist", 8);
    }

    PlanApi(SchoolServer server) {
        super(server);
    }

    @Override
    void register() {
        for (final Map.Entry<String, Integer> e : LISTS.entrySet()) {
            post(P + e.getKey() + ".json", new Endpoint() {
                public Reply handle(Req r) {
                    List<JSONObject> items = select(r.userid, e.getValue(), "", r.str("keyword"));
                    JSONArray out = new JSONArray();
                    for (JSONObject p : Store.page(items, r.page(), r.pageSize(15))) {
                        out.put(summary(p, r.userid, e.getValue()));
                    }
                    return okReply("获取成功", "weekWork", out);
                }
            });
        }
        post(P + "list.json", new Endpoint() {
            public Reply handle(Req r) {
                int identity = r.num("identity", 1);
                String other = userid(r.str("otherUserId"));
                if ((identity == 4 || identity == 9) && !other.isEmpty() && account(other) == null) {
                    return fail("用户不存在");
                }
                List<JSONObject> items = select(r.userid, identity, other, r.str("keyword"));
                JSONArray out = new JSONArray();
                for (JSONObject p : Store.page(items, r.page(), r.pageSize(5))) {
                    out.put(work(p, r.userid));
                }
                return okReply("获取成功", "weekWork", out);
            }
        });
        post(P + "getbyid.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject p = visible(r.str("id"), r.userid);
                if (p == null) {
                    return fail("计划总结不存在或无权查看");
                }
                if (!r.userid.equals(p.optString("addUserid"))) {
                    JSONArray readBy = p.optJSONArray("readBy");
                    if (readBy == null) {
                        readBy = new JSONArray();
                        Store.put(p, "readBy", readBy);
                    }
                    if (!Store.containsText(readBy, r.userid)) {
                        readBy.put(r.userid);
                    }
                }
                JSONObject o = summary(p, r.userid, 0);
                Store.put(o, "content", p.optString("content", ""));
                // the detail screen reads the time with seconds (yyyy-MM-dd HH:mm:ss)
                String added = p.optString("addTime");
                Store.put(o, "addTime", added.length() == 16 ? added + ":00" : added);
                JSONArray replys = new JSONArray();
                for (JSONObject rep : Store.objects(p.optJSONArray("replys"))) {
                    replys.put(reply(rep));
                }
                Store.put(o, "replys", replys);
                JSONArray ins = new JSONArray();
                for (JSONObject i : Store.objects(p.optJSONArray("instructions"))) {
                    ins.put(instruction(p, i));
                }
                Store.put(o, "ldpzList", ins);
                return okReply("获取成功", "weekWork", o);
            }
        });
        post(P + "getReplayList.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject p = visible(r.first("businessId", "id"), r.userid);
                if (p == null) {
                    return fail("计划总结不存在或无权查看");
                }
                JSONArray out = new JSONArray();
                for (JSONObject rep : Store.objects(p.optJSONArray("replys"))) {
                    out.put(reply(rep));
                }
                return okReply("获取成功", "replayList", out);
            }
        });
        post(P + "getReplayPsList.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject p = visible(r.first("businessId", "id"), r.userid);
                if (p == null) {
                    return fail("计划总结不存在或无权查看");
                }
                JSONArray out = new JSONArray();
                for (JSONObject i : Store.objects(p.optJSONArray("instructions"))) {
                    out.put(instruction(p, i));
                }
                return okReply("获取成功", "replayList", out);
            }
        });
        post(P + "reply.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject p = visible(r.str("id"), r.userid);
                if (p == null) {
                    return fail("计划总结不存在或无权查看");
                }
                String content = r.str("content");
                if (content.isEmpty()) {
                    return fail("回复内容不能为空");
                }
                JSONObject rep = obj("id", db().nextId("pr"), "userid", r.userid, "content", content,
                        "time", Store.format(System.currentTimeMillis(), Store.MINUTE), "fromType", "android");
                if (p.optJSONArray("replys") == null) {
                    Store.put(p, "replys", new JSONArray());
                }
                p.optJSONArray("replys").put(rep);
                return okReply("回复成功", "adviceReply", reply(rep));
            }
        });
        post(P + "weekList.json", new Endpoint() {
            public Reply handle(Req r) {
                return weeks();
            }
        });
    }

    // ---- selection ---------------------------------------------------------------------------

    private JSONObject visible(String id, String userid) {
        JSONObject p = db().find("plans", "id", id);
        if (p == null) {
            return null;
        }
        if (p.optInt("status", 1) == 0 && !userid.equals(p.optString("addUserid"))) {
            return null;
        }
        return p;
    }

    /** The plans of a list (identity) the user may see, newest first, filtered by keyword. */
    private List<JSONObject> select(String me, int identity, String other, String keyword) {
        String myDept = deptId(me);
        JSONObject myTeacher = teacher(me);
        String mySubject = myTeacher == null ? "" : myTeacher.optString("subject", "");
        List<String> followed = new ArrayList<String>();
        for (JSONObject a : db().where("planAttention", "owner", me)) {
            followed.add(a.optString("userid"));
        }
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject p : db().list("plans")) {
            String author = p.optString("addUserid");
            boolean mine = me.equals(author);
            if (p.optInt("status", 1) == 0 && !(mine && (identity == 1 || identity == 4))) {
                continue; // drafts only in my own list
            }
            boolean keep;
            switch (identity) {
                case 2:
                    keep = !myDept.isEmpty() && myDept.equals(deptId(author));
                    break;
                case 3:
                    keep = true;
                    break;
                case 4:
                case 9:
                    keep = other.isEmpty() ? !mine : other.equals(author);
                    break;
                case 5:
                    keep = Store.containsText(p.optJSONArray("reportTo"), me);
                    break;
                case 61:
                    keep = Store.find(p.optJSONArray("shares"), "to", me) != null;
                    break;
                case 62:
                    keep = Store.find(p.optJSONArray("shares"), "from", me) != null;
                    break;
                case 7:
                    keep = followed.contains(author);
                    break;
                case 8: {
                    JSONObject t = teacher(author);
                    keep = !mySubject.isEmpty() && t != null && mySubject.equals(t.optString("subject"));
                    break;
                }
                default:
                    keep = mine;
            }
            if (keep && matches(keyword, p.optString("title"), p.optString("content"), name(author),
                    p.optString("templateName"))) {
                out.add(p);
            }
        }
        Store.sortDesc(out, "addTime");
        return out;
    }

    // ---- shapes ------------------------------------------------------------------------------

    /** PlanSummaryEntity keys (list rows), share fields as seen from the list. */
    private JSONObject summary(JSONObject p, String me, int identity) {
        String author = p.optString("addUserid");
        JSONObject o = obj("id", p.optString("id"), "templateName", p.optString("templateName"),
                "title", p.optString("title"), "weekDay", p.optString("weekDay"), "addTime", p.optString("addTime"),
                "status", p.optInt("status", 1), "isbb", p.optString("isbb", "0"), "addUsername", name(author),
                "replayCount", count(p, "replys"), "readCount", count(p, "readBy"), "content", "",
                "weekType", p.optInt("weekType", 1), "addUnitname", deptName(deptId(author)), "userid", author,
                "businessUserName", names(p.optJSONArray("reportTo")), "type", 0,
                "fileList", FilesApi.attachments(p.optJSONArray("fileList")));
        JSONObject share = null;
        if (identity == 61) {
            share = Store.find(p.optJSONArray("shares"), "to", me);
        } else if (identity == 62) {
            share = Store.find(p.optJSONArray("shares"), "from", me);
        }
        if (share != null) {
            Store.put(o, "readTime", share.optString("reason"));
            Store.put(o, "replayContent", name(identity == 61 ? share.optString("from") : share.optString("to")));
            Store.put(o, "replayTime", share.optString("time"));
        }
        return o;
    }

    /** MyPlanEntity.WeekWork keys. */
    private JSONObject work(JSONObject p, String me) {
        String author = p.optString("addUserid");
        JSONArray replays = new JSONArray();
        for (JSONObject rep : Store.objects(p.optJSONArray("replys"))) {
            String u = rep.optString("userid");
            replays.put(obj("id", rep.optString("id"), "content", rep.optString("content"), "time", rep.optString("time"),
                    "truename", name(u), "fromType", rep.optString("fromType", "web"), "untiname", deptName(deptId(u))));
        }
        JSONArray files = new JSONArray();
        for (JSONObject a : Store.objects(FilesApi.attachments(p.optJSONArray("fileList")))) {
            String name = a.optString("name");
            Store.put(a, "fileType", name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
            Store.put(a, "addtime", p.optString("addTime"));
            Store.put(a, "state", 1);
            files.put(a);
        }
        JSONArray ins = new JSONArray();
        for (JSONObject i : Store.objects(p.optJSONArray("instructions"))) {
            ins.put(instruction(p, i));
        }
        return obj("id", p.optString("id"), "title", p.optString("title"), "templateName", p.optString("templateName"),
                "state", p.optInt("status", 1), "addUserid", author, "addUsername", name(author),
                "addUserzp", photo(author), "addUnitname", deptName(deptId(author)), "addTime", p.optString("addTime"),
                "weekDay", p.optString("weekDay"), "myplan_item_range", p.optString("weekDay"),
                "content", plainText(p.optString("content", "")), "readCount", String.valueOf(count(p, "readBy")),
                "businessUserName", names(p.optJSONArray("reportTo")), "replayList", replays,
                "fileList", files, "ldpzList", ins);
    }

    /** The list rows show the text as it is, so the lists get it without its HTML markup. */
    private static String plainText(String html) {
        String text = html.replaceAll("(?i)</p>\\s*|<br\\s*/?>", "\n").replaceAll("<[^>]*>", "")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
        return text.trim();
    }


    /** InstructionEntity keys (and MyPlanEntity.LdpzList keys). */
    private JSONObject instruction(JSONObject p, JSONObject i) {
        String u = i.optString("userid");
        return obj("replayId", i.optString("id"), "businessId", p.optString("id"), "businessCode", "weekplan",
                "userAccount", username(u), "userName", name(u), "content", i.optString("content"),
                "addtime", i.optString("time"), "fromType", i.optString("fromType", "web"),
                "files", FilesApi.attachments(i.optJSONArray("files")));
    }

    private static int count(JSONObject p, String key) {
        JSONArray a = p.optJSONArray(key);
        return a == null ? 0 : a.length();
    }

    private String names(JSONArray ids) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            sb.append(sb.length() == 0 ? "" : "、").append(name(ids.optString(i)));
        }
        return sb.toString();
    }

    /** The 20 weeks of the term from school.termStart (a Monday; default: this year's 1 September). */
    private Reply weeks() {
        long start = Store.millis(school().optString("termStart", ""));
        Calendar c = Calendar.getInstance();
        if (start < 0) {
            c.set(c.get(Calendar.YEAR), Calendar.SEPTEMBER, 1, 0, 0, 0);
        } else {
            c.setTimeInMillis(start);
        }
        while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        JSONArray out = new JSONArray();
        for (int w = 1; w <= 20; w++) {
            String from = Store.format(c.getTimeInMillis(), "MM-dd");
            c.add(Calendar.DAY_OF_MONTH, 4);
            String to = Store.format(c.getTimeInMillis(), "MM-dd");
            c.add(Calendar.DAY_OF_MONTH, 3);
            out.put(obj("xh", w, "content", "第" + w + "周(" + from + "~" + to + ")"));
        }
        return okReply("获取成功", "weekDay", out);
    }
}
