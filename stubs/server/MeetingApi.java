package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Meetings: sign-in by QR code (with a photo when the meeting asks for one) or by location, video
 * meetings, and the live-lesson key.
 * <pre>
 * POST mobile/meeting/uploadImage.json  multipart userid + file -> {code "1", message, imagePath}
 * POST mobile/meeting/qdByQRCode.json   {meetingId, userAccount, imagePath?} (no session token: the
 *                                       account must be logged in) -> {status, message}; status "1"
 *                                       signed in, "2" already signed in, "0" refused (not a
 *                                       participant, outside the time, photo missing)
 * POST mobile/meeting/qdByMap.json      {point "lat,lng"} -> message: signs me in to the meeting
 *                                       under way whose place is within its radius
 * POST mobile/meeting/myVideoList.json  -> data[] (VideoMettingEneity keys) video meetings I organise
 *                                       or take part in, newest first
 * POST mobile/meeting/delete.json       {id} -> code "1" when deleted (organiser only)
 * POST mobile/login/configLive.json     -> data {appId, userId, appSecret} (school.live)
 * </pre>
 * A meeting can be signed in to from 30 minutes before its start to its end. Data: meetings[] {id,
 * kind "signin"|"video", name, content, startTime, endTime, addUserid, participants[], meetingNum,
 * sfpz "1"|"0", place {lat, lng, radius}, signins[{userid, time, way, imagePath}]}.
 */
final class MeetingApi extends Api {

    private static final String M = "mobile/meeting/";
    private static final long EARLY = 30L * 60 * 1000;

    MeetingApi(SchoolServer server) {
        super(server);
    }

    @Override
    void register() {
        upload(M + "uploadImage.json", new Endpoint() {
            public Reply handle(Req r) {
                Multipart.Part file = r.file("file");
                if (file == null) {
                    file = r.file(null);
                }
                if (file == null || file.data.length == 0) {
                    return Reply.json(obj("code", "0", "message", "请选择要上传的照片", "imagePath", ""));
                }
                String path = db().saveUpload("meeting", file);
                return Reply.json(obj("code", "1", "message", "上传成功", "imagePath", path));
            }
        });
        upload(M + "qdByQRCode.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject m = db().find("meetings", "id", r.first("meetingId", "id"));
                if (m == null) {
                    return fail("会议不存在");
                }
                String imagePath = r.str("imagePath");
                if ("1".equals(m.optString("sfpz")) && imagePath.isEmpty()) {
                    return signReply("0", "本会议需要拍照签到，请先拍照");
                }
                if (!imagePath.isEmpty() && !db().uploads.containsKey(imagePath)) {
                    return signReply("0", "签到照片不存在，请重新拍照");
                }
                return signIn(m, r.userid, "qrcode", imagePath);
            }
        });
        post(M + "qdByMap.json", new Endpoint() {
            public Reply handle(Req r) {
                String[] parts = r.str("point").split(",");
                double lat;
                double lng;
                try {
                    lat = Double.parseDouble(parts[0].trim());
                    lng = Double.parseDouble(parts[1].trim());
                } catch (RuntimeException e) {
                    return fail("无法获取您的位置");
                }
                JSONObject nearest = null;
                double nearestDistance = Double.MAX_VALUE;
                for (JSONObject m : db().list("meetings")) {
                    JSONObject place = m.optJSONObject("place");
                    if (place == null || !Store.containsText(m.optJSONArray("participants"), r.userid) || !open(m)) {
                        continue;
                    }
                    double d = distance(lat, lng, place.optDouble("lat"), place.optDouble("lng"));
                    if (d < nearestDistance) {
                        nearestDistance = d;
                        nearest = m;
                    }
                }
                if (nearest == null) {
                    return fail("当前没有需要签到的会议");
                }
                int radius = nearest.optJSONObject("place").optInt("radius", 200);
                if (nearestDistance > radius) {
                    return fail("不在签到范围内（距会场约" + Math.round(nearestDistance) + "米）");
                }
                if (Store.find(nearest.optJSONArray("signins"), "userid", r.userid) != null) {
                    return okReply("您已签到：" + nearest.optString("name"));
                }
                record(nearest, r.userid, "map", "");
                return okReply("签到成功：" + nearest.optString("name"));
            }
        });
        post(M + "myVideoList.json", new Endpoint() {
            public Reply handle(Req r) {
                List<JSONObject> mine = new java.util.ArrayList<JSONObject>();
                for (JSONObject m : db().where("meetings", "kind", "video")) {
                    if (r.userid.equals(m.optString("addUserid")) || Store.containsText(m.optJSONArray("participants"), r.userid)) {
                        mine.add(m);
                    }
                }
                Store.sortDesc(mine, "startTime");
                JSONArray data = new JSONArray();
                for (JSONObject m : mine) {
                    JSONArray parts = m.optJSONArray("participants");
                    StringBuilder ids = new StringBuilder();
                    StringBuilder names = new StringBuilder();
                    for (int i = 0; parts != null && i < parts.length(); i++) {
                        ids.append(i == 0 ? "" : ",").append(parts.optString(i));
                        names.append(i == 0 ? "" : ",").append(name(parts.optString(i)));
                    }
                    data.put(obj("id", m.optString("id"), "name", m.optString("name"), "content", m.optString("content"),
                            "startTime", m.optString("startTime"), "endTime", m.optString("endTime"),
                            "addTime", m.optString("addTime", m.optString("startTime")),
                            "addUserid", m.optString("addUserid"), "addUsername", name(m.optString("addUserid")),
                            "participantId", ids.toString(), "participantName", names.toString(),
                            "meetingNum", m.optString("meetingNum")));
                }
                return okReply("获取成功", "data", data);
            }
        });
        post(M + "delete.json", new Endpoint() {
            public Reply handle(Req r) {
                List<String> ids = Store.texts(r.str("id"));
                if (ids.isEmpty()) {
                    return fail("请选择要删除的会议");
                }
                for (String id : ids) {
                    JSONObject m = db().find("meetings", "id", id);
                    if (m == null) {
                        return fail("会议不存在或已删除");
                    }
                    if (!r.userid.equals(m.optString("addUserid"))) {
                        return fail("只能删除自己发起的会议");
                    }
                }
                for (String id : ids) {
                    db().remove("meetings", "id", id);
                }
                return Reply.json(obj("code", "1", "message", "删除成功"));
            }
        });
        post("mobile/login/configLive.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject live = school().optJSONObject("live");
                if (live == null) {
                    return fail("学校未开通视频授课");
                }
                return okReply("获取成功", "data", obj("appId", live.optString("appId"), "userId", live.optString("userId"),
                        "appSecret", live.optString("appSecret")));
            }
        });
    }

    private static boolean open(JSONObject m) {
        long now = System.currentTimeMillis();
        return now >= Store.millis(m.optString("startTime")) - EARLY && now <= Store.millis(m.optString("endTime"));
    }

    private Reply signIn(JSONObject m, String userid, String way, String imagePath) {
        if (!Store.containsText(m.optJSONArray("participants"), userid)) {
            return signReply("0", "您不是本次会议的参会人员");
        }
        if (Store.find(m.optJSONArray("signins"), "userid", userid) != null) {
            return signReply("2", "您已签到：" + m.optString("name"));
        }
        long now = System.currentTimeMillis();
        if (now < Store.millis(m.optString("startTime")) - EARLY) {
            return signReply("0", "会议尚未开始签到");
        }
        if (now > Store.millis(m.optString("endTime"))) {
            return signReply("0", "会议已结束");
        }
        record(m, userid, way, imagePath);
        return signReply("1", "签到成功：" + m.optString("name"));
    }

    private static void record(JSONObject m, String userid, String way, String imagePath) {
        if (m.optJSONArray("signins") == null) {
            Store.put(m, "signins", new JSONArray());
        }
        m.optJSONArray("signins").put(obj("userid", userid, "time", Store.now(), "way", way, "imagePath", imagePath));
    }

    private static Reply signReply(String status, String message) {
        JSONObject o = ok(message);
        Store.put(o, "status", status);
        return Reply.json(o);
    }

    /** Metres between two points (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
