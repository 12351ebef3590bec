/*
 * Serves address books, common contacts, chat groups and portrait upload, reading teachers and
 * departments and keeping personalContacts and chatGroups records in db(). Address-book replies
 * build each member through group and friend, which use empty strings for any field a teacher
 * record lacks. Chat handlers find the group by id and require the caller to be in its members
 * array. Removing others needs is_manager 1; when the last member leaves, the group is deleted,
 * and if no manager remains, the first remaining member becomes one. Changes then go through
 * touch, and member lists are parsed by memberIds.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Address books, common contacts, chat groups, the teacher picker of web forms and the portrait.
 * <pre>
 * POST mobile/linkman/list.json          school address book -> books[] per department
 *                                        {id, name, membercount, members[] ContactsFriendsEntity keys}
 * POST mobile/business/mytxl.json        my address book (common contacts) -> books[] (one group
 *                                        "常用联系人"), per user
 * POST mobile/user/saveAndUpdate.json    {lxrUserId} adds a colleague to my common contacts -> id
 * POST mobile/user/deleteById.json       {id} removes one (record id or the colleague's userid)
 * POST mobile/linkman/unitlist.json      teachers by department for the web forms' picker
 *                                        (HostApp.selectPerson) -> unitlist[] TeacherGroupEntity
 * POST mobile/chat/getgroupchatlist.json my chat groups -> contents[] ChatGroupEntity
 * POST mobile/chat/getgroupchatinfo.json {id} -> content {…, members[] ChatGroupUserEntity}
 * POST mobile/chat/addgroupchat.json     {name, id (IM conversation id; new id when empty), notice,
 *                                        cover, members[{id,…,is_manager}], settings} -> content
 * POST mobile/chat/addgroupchatuser.json {id, members[{id,screenname,portrait}]} -> contents[] added
 * POST mobile/chat/deletegroupchat.json  {id} dissolves (group manager only)
 * POST mobile/chat/deletegroupchatuser.json {id, members "u1,u2"} leave (self) / remove (manager)
 * POST mobile/chat/updategroupchat.json  {id, name, notice, settings} (members only)
 * POST mobile/user/uploadPhoto.json      multipart `file` (+ userid, code) -> new portrait; answers
 *                                        {code, message, photo, imagePath}
 * </pre>
 * Data: teachers[] (name, deptId, mobile, email, qq, photo, quanpin, jianpin, duty),
 * personalContacts[] {id, owner, userid}, chatGroups[] {id, name, notice, cover, settings,
 * create_user, create_time, update_user, update_time, members[{user_id, is_manager}]}.
 */
final class ContactsApi extends Api {

    ContactsApi(SchoolServer server) {
        super(server);
    }

    @Override
    void register() {
        post("mobile/linkman/list.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONArray books = new JSONArray();
                for (JSONObject d : db().list("departments")) {
                    List<String> members = deptMembers(d.optString("id"));
                    books.put(group(d.optString("id"), d.optString("name"), members));
                }
                return okReply("获取成功", "books", books);
            }
        });
        post("mobile/business/mytxl.json", new Endpoint() {
            public Reply handle(Req r) {
                List<String> members = new ArrayList<String>();
                for (JSONObject c : db().where("personalContacts", "owner", r.userid)) {
                    if (account(c.optString("userid")) != null) {
                        members.add(c.optString("userid"));
                    }
                }
                JSONArray books = new JSONArray();
                books.put(group("common", "常用联系人", members));
                return okReply("获取成功", "books", books);
            }
        });
        post("mobile/user/saveAndUpdate.json", new Endpoint() {
            public Reply handle(Req r) {
                String other = userid(r.first("lxrUserId", "userId"));
                if (account(other) == null) {
                    return fail("联系人不存在");
                }
                if (other.equals(r.userid)) {
                    return fail("不能添加自己为常用联系人");
                }
                for (JSONObject c : db().where("personalContacts", "owner", r.userid)) {
                    if (other.equals(c.optString("userid"))) {
                        return okReply("已是常用联系人", "id", c.optString("id"));
                    }
                }
                String id = db().nextId("pc");
                db().array("personalContacts").put(obj("id", id, "owner", r.userid, "userid", other));
                return okReply("添加成功", "id", id);
            }
        });
        post("mobile/user/deleteById.json", new Endpoint() {
            public Reply handle(Req r) {
                String id = r.str("id");
                JSONArray a = db().array("personalContacts");
                for (int i = 0; i < a.length(); i++) {
                    JSONObject c = a.optJSONObject(i);
                    if (c != null && r.userid.equals(c.optString("owner"))
                            && (id.equals(c.optString("id")) || id.equals(c.optString("userid")))) {
                        a.remove(i);
                        return okReply("删除成功");
                    }
                }
                return fail("常用联系人不存在");
            }
        });
        post("mobile/linkman/unitlist.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONArray units = new JSONArray();
                for (JSONObject d : db().list("departments")) {
                    JSONArray users = new JSONArray();
                    for (String id : deptMembers(d.optString("id"))) {
                        users.put(obj("id", id, "userName", name(id), "unitDm", d.optString("id"),
                                "userAccount", username(id), "unitName", d.optString("name"),
                                "unitId", d.optString("id"), "userZp", photo(id), "type", 0,
                                "lxrId", id, "isChecked", 0));
                    }
                    units.put(obj("id", d.optString("id"), "unitMc", d.optString("name"),
                            "unitDm", d.optString("id"), "isChecked", 0, "userlist", users));
                }
                return okReply("获取成功", "unitlist", units);
            }
        });
        registerChat();
        upload("mobile/user/uploadPhoto.json", new Endpoint() {
            public Reply handle(Req r) {
                Multipart.Part file = r.file("file");
                if (file == null) {
                    file = r.file(null);
                }
                if (file == null || file.data.length == 0) {
                    return fail("请选择头像图片");
                }
                JSONObject t = teacher(r.userid);
                if (t == null) {
                    return fail("用户不存在");
                }
                String path = db().saveUpload("portrait", file);
                Store.put(t, "photo", path);
                JSONObject o = ok("头像上传成功");
                Store.put(o, "photo", path);
                Store.put(o, "imagePath", path);
                return Reply.json(o);
            }
        });
    }

    /** A ContactsGroupEntity of the given accounts. */
    private JSONObject group(String id, String name, List<String> userids) {
        JSONArray members = new JSONArray();
        for (String u : userids) {
            members.put(friend(u, id));
        }
        return obj("id", id, "name", name, "membercount", members.length(), "members", members);
    }

    /** ContactsFriendsEntity keys of one account. */
    private JSONObject friend(String userid, String groupId) {
        JSONObject t = teacher(userid);
        JSONObject o = obj("id", userid, "name", name(userid), "trueName", name(userid),
                "groupid", groupId, "type", 0, "isChecked", 0);
        Store.put(o, "mobile", t == null ? "" : t.optString("mobile", ""));
        Store.put(o, "email", t == null ? "" : t.optString("email", ""));
        Store.put(o, "qq", t == null ? "" : t.optString("qq", ""));
        Store.put(o, "headimg", t == null ? "" : t.optString("photo", ""));
        Store.put(o, "quanpin", t == null ? "" : t.optString("quanpin", ""));
        Store.put(o, "jianpin", t == null ? "" : t.optString("jianpin", ""));
        Store.put(o, "duty", t == null ? "" : t.optString("duty", ""));
        return o;
    }

    // ---- chat groups -------------------------------------------------------------------------

    private void registerChat() {
        post("mobile/chat/getgroupchatlist.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONArray list = new JSONArray();
                for (JSONObject g : db().list("chatGroups")) {
                    if (member(g, r.userid) != null) {
                        list.put(summary(g, r.userid));
                    }
                }
                return okReply("获取成功", "contents", list);
            }
        });
        post("mobile/chat/getgroupchatinfo.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject g = db().find("chatGroups", "id", r.str("id"));
                if (g == null) {
                    return fail("群聊不存在或已解散");
                }
                if (member(g, r.userid) == null) {
                    return fail("您不是该群成员");
                }
                JSONObject c = obj("id", g.optString("id"), "name", g.optString("name"),
                        "notice", g.optString("notice", ""), "cover", g.optString("cover", ""),
                        "settings", g.optString("settings", ""), "create_user", g.optString("create_user"),
                        "create_time", Math.max(0, Store.millis(g.opt("create_time"))),
                        "update_user", g.optString("update_user"),
                        "update_time", Math.max(0, Store.millis(g.opt("update_time"))));
                JSONArray members = new JSONArray();
                for (JSONObject m : Store.objects(g.optJSONArray("members"))) {
                    members.put(memberInfo(g, m));
                }
                Store.put(c, "members", members);
                return okReply("获取成功", "content", c);
            }
        });
        post("mobile/chat/addgroupchat.json", new Endpoint() {
            public Reply handle(Req r) {
                String name = r.str("name");
                if (name.isEmpty()) {
                    return fail("请输入群名称");
                }
                String id = r.str("id");
                if (id.isEmpty()) {
                    id = db().nextId("g");
                } else if (db().find("chatGroups", "id", id) != null) {
                    return fail("群聊已存在");
                }
                JSONArray members = new JSONArray();
                members.put(obj("user_id", r.userid, "is_manager", 1));
                for (String m : memberIds(r.raw("members"))) {
                    if (!m.equals(r.userid) && account(m) != null && !hasMember(members, m)) {
                        members.put(obj("user_id", m, "is_manager", 0));
                    }
                }
                String now = Store.now();
                String settings = r.str("settings");
                JSONObject g = obj("id", id, "name", name, "notice", r.str("notice"), "cover", r.str("cover"),
                        "settings", settings.isEmpty() ? "{\"message_disturbing\":\"0\",\"member_name\":\"1\"}" : settings,
                        "create_user", r.userid, "create_time", now, "update_user", r.userid,
                        "update_time", now, "members", members);
                db().addFirst("chatGroups", g);
                return okReply("创建成功", "content", summary(g, r.userid));
            }
        });
        post("mobile/chat/addgroupchatuser.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject g = db().find("chatGroups", "id", r.str("id"));
                if (g == null) {
                    return fail("群聊不存在或已解散");
                }
                if (member(g, r.userid) == null) {
                    return fail("您不是该群成员");
                }
                JSONArray members = g.optJSONArray("members");
                JSONArray added = new JSONArray();
                for (String m : memberIds(r.raw("members"))) {
                    if (account(m) != null && !hasMember(members, m)) {
                        JSONObject entry = obj("user_id", m, "is_manager", 0);
                        members.put(entry);
                        JSONObject info = memberInfo(g, entry);
                        Store.put(info, "id", m);
                        added.put(info);
                    }
                }
                touch(g, r.userid);
                return okReply(added.length() == 0 ? "没有新成员" : "添加成功", "contents", added);
            }
        });
        post("mobile/chat/deletegroupchat.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject g = db().find("chatGroups", "id", r.str("id"));
                if (g == null) {
                    return fail("群聊不存在或已解散");
                }
                JSONObject me = member(g, r.userid);
                if (me == null || me.optInt("is_manager") != 1) {
                    return fail("只有群主可以解散该群");
                }
                db().remove("chatGroups", "id", g.optString("id"));
                return okReply("群聊已解散");
            }
        });
        post("mobile/chat/deletegroupchatuser.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject g = db().find("chatGroups", "id", r.str("id"));
                if (g == null) {
                    return fail("群聊不存在或已解散");
                }
                JSONObject me = member(g, r.userid);
                if (me == null) {
                    return fail("您不是该群成员");
                }
                List<String> leaving = memberIds(r.raw("members"));
                if (leaving.isEmpty()) {
                    leaving.add(r.userid);
                }
                boolean manager = me.optInt("is_manager") == 1;
                for (String m : leaving) {
                    if (!m.equals(r.userid) && !manager) {
                        return fail("只有群主可以移除其他成员");
                    }
                }
                JSONArray members = g.optJSONArray("members");
                for (String m : leaving) {
                    Store.remove(members, "user_id", m);
                }
                if (members.length() == 0) {
                    db().remove("chatGroups", "id", g.optString("id"));
                } else if (!hasManager(members)) { // the manager left: the next member takes over
                    Store.put(members.optJSONObject(0), "is_manager", 1);
                }
                touch(g, r.userid);
                return okReply(leaving.size() == 1 && leaving.get(0).equals(r.userid) ? "已退出群聊" : "已移除成员");
            }
        });
        post("mobile/chat/updategroupchat.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject g = db().find("chatGroups", "id", r.str("id"));
                if (g == null) {
                    return fail("群聊不存在或已解散");
                }
                if (member(g, r.userid) == null) {
                    return fail("您不是该群成员");
                }
                if (r.body.has("name")) {
                    if (r.str("name").isEmpty()) {
                        return fail("群名称不能为空");
                    }
                    Store.put(g, "name", r.str("name"));
                }
                if (r.body.has("notice")) {
                    Store.put(g, "notice", r.str("notice"));
                }
                if (r.body.has("settings") && !r.str("settings").isEmpty()) {
                    Store.put(g, "settings", r.str("settings"));
                }
                if (r.body.has("cover")) {
                    Store.put(g, "cover", r.str("cover"));
                }
                touch(g, r.userid);
                return okReply("修改成功");
            }
        });
    }

    private static void touch(JSONObject g, String userid) {
        Store.put(g, "update_user", userid);
        Store.put(g, "update_time", Store.now());
    }

    /** ChatGroupEntity keys, is_manager as seen by the given account. */
    private JSONObject summary(JSONObject g, String userid) {
        JSONObject me = member(g, userid);
        JSONArray members = g.optJSONArray("members");
        return obj("id", g.optString("id"), "name", g.optString("name"), "notice", g.optString("notice", ""),
                "cover", g.optString("cover", ""), "settings", g.optString("settings", ""),
                "create_user", g.optString("create_user"),
                "create_time", Math.max(0, Store.millis(g.opt("create_time"))),
                "update_user", g.optString("update_user"),
                "update_time", String.valueOf(Math.max(0, Store.millis(g.opt("update_time")))),
                "is_manager", me == null ? 0 : me.optInt("is_manager"),
                "member_count", members == null ? 0 : members.length());
    }

    /** ChatGroupUserEntity keys of one member entry. */
    private JSONObject memberInfo(JSONObject g, JSONObject m) {
        String u = m.optString("user_id");
        return obj("group_id", g.optString("id"), "user_id", u, "screenname", name(u), "portrait", photo(u),
                "is_manager", m.optInt("is_manager"), "type", 0);
    }

    private static JSONObject member(JSONObject g, String userid) {
        return Store.find(g.optJSONArray("members"), "user_id", userid);
    }

    private static boolean hasMember(JSONArray members, String userid) {
        return Store.find(members, "user_id", userid) != null;
    }

    private static boolean hasManager(JSONArray members) {
        for (JSONObject m : Store.objects(members)) {
            if (m.optInt("is_manager") == 1) {
                return true;
            }
        }
        return false;
    }

    /** Account ids from [{id,…}], ["u1",…] or "u1,u2" (as JSON or text). */
    private List<String> memberIds(Object value) {
        List<String> out = new ArrayList<String>();
        JSONArray a = null;
        if (value instanceof JSONArray) {
            a = (JSONArray) value;
        } else if (value != null && value.toString().trim().startsWith("[")) {
            try {
                a = new JSONArray(value.toString().trim());
            } catch (org.json.JSONException e) {
                a = null;
            }
        }
        if (a != null) {
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.optJSONObject(i);
                String id = o != null ? o.optString("id", o.optString("user_id", "")) : a.optString(i, "");
                if (!id.isEmpty()) {
                    out.add(userid(id));
                }
            }
        } else {
            for (String id : Store.texts(value)) {
                out.add(userid(id));
            }
        }
        return out;
    }
}
