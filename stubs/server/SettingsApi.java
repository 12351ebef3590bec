/*
 * Registers handlers that read and rewrite records in the store reached through db(). Each
 * password write sets one of the user's password or passwordMd5 fields and removes the other.
 * Phone lookups go from a teacher's mobile to the user whose teacherId matches that teacher's id.
 * Reset codes sit in authCodes with an expiry time until a successful reset removes them, and text
 * messages are only appended to smsOutbox.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Locale;

/**
 * Settings: password change and reset, feedback, push binding.
 * <pre>
 * POST mobile/user/updatepassword.json     {currentpassword, newpassword (MD5 hex)} -> message; the
 *                                          account's other sessions end
 * POST mobile/user/findpassword.json       {mobile (phone or login name), applyname} (no session)
 *                                          -> message: a new 6-digit password is "sent by SMS"
 *                                          (kept in smsOutbox) to the account's phone
 * POST mobile/user/sendMobileAuthCode.json {mobile, appType} (no session) -> {code, message,
 *                                          mobileAuthCode, maxInactiveInterval 300}; SMS in smsOutbox
 * POST mobile/user/updatePassword.json     {mobile, appType, password} (no session; needs a code sent
 *                                          to that phone in the last 5 minutes) -> {code, meesage}
 * POST mobile/suggestion/feedback.json     {content} -> message (kept in feedback[])
 * POST common/baidu/binding.json           {appAccount, userId (push client id), devicetype, appkey,
 *                                          channelId…} -> message (kept in pushBindings[])
 * POST common/baidu/deletebinding.json     same keys -> message (removes the binding)
 * </pre>
 * The push calls carry no session token: the account named by appAccount must be logged in.
 */
final class SettingsApi extends Api {

    private static final long AUTH_CODE_TTL = 5L * 60 * 1000;
    private final SecureRandom random = new SecureRandom();

    SettingsApi(SchoolServer server) {
        super(server);
    }

    @Override
    void register() {
        post("mobile/user/updatepassword.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject u = account(r.userid);
                String current = r.str("currentpassword").toLowerCase(Locale.ROOT);
                String next = r.str("newpassword").toLowerCase(Locale.ROOT);
                if (current.isEmpty() || next.isEmpty()) {
                    return fail("请输入原密码和新密码");
                }
                if (!current.equals(SchoolServer.passwordHash(u))) {
                    return fail("原密码错误");
                }
                if (!next.matches("[0-9a-f]{32}")) {
                    return fail("新密码格式错误");
                }
                if (next.equals(current)) {
                    return fail("新密码不能与原密码相同");
                }
                setPasswordHash(u, next);
                server.endOtherSessions(r.userid, r.token);
                return okReply("密码修改成功");
            }
        });
        open("mobile/user/findpassword.json", new Endpoint() {
            public Reply handle(Req r) {
                String given = r.str("mobile");
                if (given.isEmpty()) {
                    return fail("请输入手机号码或用户名");
                }
                JSONObject u = byPhone(given);
                if (u == null) {
                    u = db().find("users", "username", given);
                }
                JSONObject t = u == null ? null : db().find("teachers", "id", u.optString("teacherId"));
                String phone = t == null ? "" : t.optString("mobile", "");
                if (phone.isEmpty()) {
                    return fail("该手机号码未绑定账号");
                }
                String password = digits(6);
                Store.put(u, "password", password);
                u.remove("passwordMd5");
                sms(phone, "您的教师端账号 " + u.optString("username") + " 的新密码为 " + password + "，请登录后及时修改。");
                return okReply("新密码已发送至手机 " + mask(phone) + "，请注意查收");
            }
        });
        open("mobile/user/sendMobileAuthCode.json", new Endpoint() {
            public Reply handle(Req r) {
                String phone = r.str("mobile");
                if (byPhone(phone) == null) {
                    return Reply.json(obj("code", SchoolServer.CODE_FAILURE, "message", "该手机号码未绑定账号",
                            "maxInactiveInterval", 0, "mobileAuthCode", ""));
                }
                String code = digits(6);
                JSONArray codes = db().array("authCodes");
                Store.remove(codes, "mobile", phone);
                codes.put(obj("mobile", phone, "code", code, "expires", System.currentTimeMillis() + AUTH_CODE_TTL));
                sms(phone, "验证码 " + code + "，5分钟内有效。");
                return Reply.json(obj("code", SchoolServer.CODE_SUCCESS, "message", "验证码已发送至 " + mask(phone),
                        "maxInactiveInterval", (int) (AUTH_CODE_TTL / 1000), "mobileAuthCode", code));
            }
        });
        open("mobile/user/updatePassword.json", new Endpoint() {
            public Reply handle(Req r) {
                String phone = r.str("mobile");
                String password = r.str("password");
                JSONObject u = byPhone(phone);
                JSONObject code = Store.find(db().array("authCodes"), "mobile", phone);
                String error = null;
                if (u == null) {
                    error = "该手机号码未绑定账号";
                } else if (code == null || code.optLong("expires") < System.currentTimeMillis()) {
                    error = "请先获取验证码";
                } else if (password.length() < 6) {
                    error = "密码至少6位";
                }
                if (error != null) {
                    return Reply.json(obj("code", SchoolServer.CODE_FAILURE, "message", error, "meesage", error));
                }
                if (password.matches("[0-9a-fA-F]{32}")) {
                    setPasswordHash(u, password.toLowerCase(Locale.ROOT));
                } else {
                    Store.put(u, "password", password);
                    u.remove("passwordMd5");
                }
                Store.remove(db().array("authCodes"), "mobile", phone);
                return Reply.json(obj("code", SchoolServer.CODE_SUCCESS, "message", "密码设置成功", "meesage", "密码设置成功"));
            }
        });
        post("mobile/suggestion/feedback.json", new Endpoint() {
            public Reply handle(Req r) {
                String content = r.str("content");
                if (content.isEmpty()) {
                    return fail("请输入反馈内容");
                }
                if (content.length() > 500) {
                    return fail("反馈内容不能超过500字");
                }
                db().array("feedback").put(obj("id", db().nextId("fb"), "userid", r.userid, "content", content, "time", Store.now()));
                return okReply("感谢您的反馈，我们会尽快处理");
            }
        });
        upload("common/baidu/binding.json", new Endpoint() {
            public Reply handle(Req r) {
                String client = r.str("userId");
                if (client.isEmpty()) {
                    return fail("缺少推送设备标识");
                }
                JSONArray bindings = db().array("pushBindings");
                Store.remove(bindings, "clientId", client);
                bindings.put(obj("clientId", client, "userid", r.userid, "devicetype", r.str("devicetype"),
                        "appkey", r.str("appkey"), "channelId", r.str("channelId"), "time", Store.now()));
                return okReply("绑定成功");
            }
        });
        upload("common/baidu/deletebinding.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONArray bindings = db().array("pushBindings");
                JSONObject b = Store.find(bindings, "clientId", r.str("userId"));
                if (b == null || !r.userid.equals(b.optString("userid"))) {
                    return okReply("该设备未绑定");
                }
                Store.remove(bindings, "clientId", r.str("userId"));
                return okReply("已解除绑定");
            }
        });
    }

    private static void setPasswordHash(JSONObject u, String md5) {
        Store.put(u, "passwordMd5", md5);
        u.remove("password");
    }

    private JSONObject byPhone(String phone) {
        if (phone.isEmpty()) {
            return null;
        }
        JSONObject t = db().find("teachers", "mobile", phone);
        return t == null ? null : db().find("users", "teacherId", t.optString("id"));
    }

    private void sms(String phone, String text) {
        db().array("smsOutbox").put(obj("mobile", phone, "text", text, "time", Store.now()));
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private static String mask(String phone) {
        return phone.length() >= 7 ? phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4) : phone;
    }
}
