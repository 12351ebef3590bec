package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Smart door locks, campus-card loss and the school letter box.
 * <pre>
 * POST mobile/mdlock/userdevice.json   -> code "1", data {deviceNum_count, builds[{buildingName,
 *                                      buildingId, layers[{layer, deviceNum_layer, devices[…]}]}]}
 *                                      the doors I may open
 * POST mobile/mdlock/saveHistory.json  {buildingName, roomName, roomLayer, deviceId, controlId} ->
 *                                      data {historyId}: an opening command for one of my doors
 * POST mobile/mdlock/historyStatus.json {historyId} -> data {status}: "3" waiting, then "2" opening,
 *                                      then "0" done ("1" failed when the lock is offline), one step
 *                                      per poll
 * POST mobile/mdlock/historyList.json  {deviceId} -> data[] the door's opening records, newest first
 * POST mobile/cardLoss/jsCheck.json    -> data {zktid, zktIcNum, zktCardStatus, unitName, userName,
 *                                      outid, content} my campus card
 * POST mobile/cardLoss/save.json       {cardid, scardsnr, content, usertype, outid} -> data {code,
 *                                      message}: reports the card lost (once)
 * POST mobile/xbx/getOpenDetail.json   {time "" | yyyy-MM | yyyy-MM-dd, page, pagesize} -> data
 *                                      {total, jl[{rtype, opentime, opentype}]} letter-box openings
 * </pre>
 * Data: doorDevices[] {deviceId, deviceName, roomId, roomName, controllerId, controllerName,
 * buildingId, buildingName, layer, online, users ("all" or [userid])}, doorHistory[] {id, deviceId,
 * userid, time, polls, status}, cards[] {userid, zktid, zktIcNum, status, outid, content, lossTime},
 * mailbox[] {rtype, opentime, opentype}.
 */
final class CampusApi extends Api {

    CampusApi(SchoolServer server) {
        super(server);
    }

    @Override
    void register() {
        post("mobile/mdlock/userdevice.json", new Endpoint() {
            public Reply handle(Req r) {
                Map<String, TreeMap<Integer, JSONArray>> buildings = new LinkedHashMap<String, TreeMap<Integer, JSONArray>>();
                Map<String, Integer> buildingIds = new LinkedHashMap<String, Integer>();
                int count = 0;
                for (JSONObject d : myDoors(r.userid)) {
                    String b = d.optString("buildingName");
                    if (!buildings.containsKey(b)) {
                        buildings.put(b, new TreeMap<Integer, JSONArray>());
                        buildingIds.put(b, d.optInt("buildingId"));
                    }
                    TreeMap<Integer, JSONArray> layers = buildings.get(b);
                    int layer = d.optInt("layer");
                    if (!layers.containsKey(layer)) {
                        layers.put(layer, new JSONArray());
                    }
                    layers.get(layer).put(device(d, r.userid));
                    count++;
                }
                JSONArray builds = new JSONArray();
                for (Map.Entry<String, TreeMap<Integer, JSONArray>> b : buildings.entrySet()) {
                    JSONArray layers = new JSONArray();
                    for (Map.Entry<Integer, JSONArray> l : b.getValue().entrySet()) {
                        layers.put(obj("layer", l.getKey(), "deviceNum_layer", l.getValue().length(), "devices", l.getValue()));
                    }
                    builds.put(obj("buildingName", b.getKey(), "buildingId", buildingIds.get(b.getKey()), "layers", layers));
                }
                return Reply.json(obj("code", "1", "message", "获取成功",
                        "data", obj("deviceNum_count", count, "builds", builds)));
            }
        });
        post("mobile/mdlock/saveHistory.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject d = door(r.str("deviceId"));
                if (d == null) {
                    return fail("门锁不存在");
                }
                if (!allowed(d, r.userid)) {
                    return fail("您没有该门锁的开门权限");
                }
                String id = db().nextId("dh");
                db().addFirst("doorHistory", obj("id", id, "deviceId", d.optInt("deviceId"), "userid", r.userid,
                        "time", Store.now(), "polls", 0, "status", "3"));
                return okReply("开门指令已发送", "data", obj("historyId", id));
            }
        });
        post("mobile/mdlock/historyStatus.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject h = db().find("doorHistory", "id", r.str("historyId"));
                if (h == null || !r.userid.equals(h.optString("userid"))) {
                    return fail("开门记录不存在");
                }
                String status = h.optString("status", "3");
                if ("3".equals(status) || "2".equals(status)) {
                    int polls = h.optInt("polls") + 1;
                    Store.put(h, "polls", polls);
                    JSONObject d = door(h.optString("deviceId"));
                    boolean online = d != null && d.optBoolean("online", true);
                    status = polls <= 1 ? "3" : polls == 2 ? "2" : online ? "0" : "1";
                    Store.put(h, "status", status);
                }
                String message = "0".equals(status) ? "开锁完成" : "1".equals(status) ? "开锁失败" : "2".equals(status) ? "正在开锁" : "等待门锁响应";
                return okReply(message, "data", obj("status", status));
            }
        });
        post("mobile/mdlock/historyList.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject d = door(r.str("deviceId"));
                if (d == null) {
                    return fail("门锁不存在");
                }
                if (!allowed(d, r.userid)) {
                    return fail("您没有该门锁的权限");
                }
                JSONArray data = new JSONArray();
                List<JSONObject> records = new ArrayList<JSONObject>();
                for (JSONObject h : db().list("doorHistory")) {
                    if (d.optString("deviceId").equals(h.optString("deviceId"))) {
                        records.add(h);
                    }
                }
                Store.sortDesc(records, "time");
                for (JSONObject h : records) {
                    String u = h.optString("userid");
                    String st = h.optString("status", "0");
                    data.put(obj("id", h.optString("id"), "deviceId", d.optInt("deviceId"),
                            "controlId", d.optInt("controllerId"), "roomName", d.optString("roomName"),
                            "roomLayer", String.valueOf(d.optInt("layer")), "buildingName", d.optString("buildingName"),
                            "operationTime", h.optString("time"), "cmdType", 1, "cmdContent", "远程开门", "cmdNumber", 1,
                            "status", "0".equals(st) ? "成功" : "1".equals(st) ? "失败" : "进行中",
                            "userAccount", username(u), "userName", name(u), "userZp", photo(u), "dataType", "app"));
                }
                return okReply("获取成功", "data", data);
            }
        });
        post("mobile/cardLoss/jsCheck.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject c = db().find("cards", "userid", r.userid);
                if (c == null) {
                    return fail("您还没有办理校园卡");
                }
                return okReply("获取成功", "data", card(c, r.userid));
            }
        });
        post("mobile/cardLoss/save.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject c = db().find("cards", "userid", r.userid);
                if (c == null) {
                    return fail("您还没有办理校园卡");
                }
                String cardid = r.str("cardid");
                if (!cardid.isEmpty() && !cardid.equals(c.optString("zktid"))) {
                    return fail("卡号与您的校园卡不符");
                }
                if ("挂失".equals(c.optString("status"))) {
                    return fail("该卡已挂失，无需重复挂失");
                }
                Store.put(c, "status", "挂失");
                Store.put(c, "content", r.str("content"));
                Store.put(c, "lossTime", Store.now());
                return okReply("挂失成功", "data", obj("code", 1, "message", "挂失成功，卡号 " + c.optString("zktid") + " 已停用"));
            }
        });
        post("mobile/xbx/getOpenDetail.json", new Endpoint() {
            public Reply handle(Req r) {
                String time = r.str("time");
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject m : db().list("mailbox")) {
                    if (time.isEmpty() || m.optString("opentime").startsWith(time)) {
                        rows.add(m);
                    }
                }
                Store.sortDesc(rows, "opentime");
                JSONArray jl = new JSONArray();
                for (JSONObject m : Store.page(rows, r.page(), r.pageSize(20))) {
                    jl.put(obj("rtype", m.optString("rtype"), "opentime", m.optString("opentime"), "opentype", m.optString("opentype")));
                }
                return okReply("获取成功", "data", obj("total", rows.size(), "code", 1, "message", "获取成功", "jl", jl));
            }
        });
    }

    private JSONObject door(String deviceId) {
        return db().find("doorDevices", "deviceId", deviceId);
    }

    private static boolean allowed(JSONObject d, String userid) {
        Object users = d.opt("users");
        return "all".equals(users) || (users instanceof JSONArray && Store.containsText((JSONArray) users, userid));
    }

    private List<JSONObject> myDoors(String userid) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject d : db().list("doorDevices")) {
            if (allowed(d, userid)) {
                out.add(d);
            }
        }
        return out;
    }

    /** AutoDoorInfoEntity device keys. */
    private JSONObject device(JSONObject d, String userid) {
        return obj("id", d.optInt("deviceId"), "deviceId", d.optInt("deviceId"), "deviceName", d.optString("deviceName"),
                "roomId", d.optInt("roomId"), "roomName", d.optString("roomName"), "controllerId", d.optInt("controllerId"),
                "controllerName", d.optString("controllerName"), "buildingId", d.optInt("buildingId"),
                "buildingName", d.optString("buildingName"), "layers", d.optInt("layer"),
                "userAccount", username(userid), "userName", name(userid), "deviceState", d.optBoolean("online", true) ? 1 : 0);
    }

    private JSONObject card(JSONObject c, String userid) {
        return obj("zktid", c.optString("zktid"), "zktIcNum", c.optString("zktIcNum"), "zktCardStatus", c.optString("status", "正常"),
                "unitName", school().optString("unitName"), "userName", name(userid), "outid", c.optString("outid"),
                "content", c.optString("content", ""));
    }
}
