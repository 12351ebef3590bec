/*
 * Sends the teacher client's server requests and keeps some results in local SQLite caches. Each
 * public method builds its parameters, hands them to onRequestGet or onRequestPost from
 * BaseService2, and parses the reply in a callback that reports to the listener from
 * getOnResponseResultListener, keyed by the caller's tag. Most POST calls pass a
 * JsonResponseListener subclass whose onSuccessfulResponse receives the reply JSON. The version
 * and server-list lookups use plain Volley listeners and check retcode themselves. The server list
 * and both contact books are served from their DAOs when allowed; otherwise they are downloaded,
 * written after a delete-all, and returned. Login stores the reply in LoginEntity, which later
 * requests read for user id and credentials.
 */
package com.dorrevex.dc.teacher.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.dorrevex.dc.teacher.contacts.ContactsDao;
import com.dorrevex.dc.teacher.contacts.PersonalContactsDao;
import com.dorrevex.dc.teacher.contacts.ServerConfigDao;
import com.dorrevex.dc.teacher.entity.AgainSetPwdEntity;
import com.dorrevex.dc.teacher.entity.AppEntity;
import com.dorrevex.dc.teacher.entity.AttachEntity;
import com.dorrevex.dc.teacher.entity.ChatGroupEntity;
import com.dorrevex.dc.teacher.entity.ContactsFriendsEntity;
import com.dorrevex.dc.teacher.entity.ContactsGroupEntity;
import com.dorrevex.dc.teacher.entity.LoginEntity;
import com.dorrevex.dc.teacher.entity.SendAuthEntity;
import com.dorrevex.dc.teacher.entity.ServerConfigEntity;
import com.dorrevex.dc.teacher.entity.TeacherGroupEntity;
import com.dorrevex.dc.teacher.entity.UserEntity;
import com.dorrevex.dc.teacher.entity.VersionEntity;
import com.dorrevex.dc.teacher.entity.WherergoEntity;
import com.dorrevex.dc.teacher.model.LoginModel;
import com.dorrevex.dc.teacher.service.message.RequestMessage;
import com.dorrevex.dc.teacher.util.ParseText;
import com.dorrevex.dc.teacher.util.PinyinComparator;
import com.dorrevex.library.chat.config.ChatConfig;
import com.dorrevex.library.chat.entitys.ChatGroupDetailEntity;
import com.dorrevex.library.chat.entitys.ChatGroupUserEntity;
import com.dorrevex.library.chat.utils.ChatMessageUtils;
import com.dorrevex.library.hybrid.util.HostJsScope;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request plumbing comes from BaseService2. The constructor creates the two contact DAOs once, so
 * every method on an instance shares them, while a ServerConfigDao is created on each call that
 * needs one.
 */
public class TeacherService extends BaseService2 {
    /**
     * DAO for the guardian address book, held in the t_contact_group and t_contact_friends tables.
     * getContactListDatas writes it; searchLocalContacts and getContactFriendDatas read it.
     */
    final ContactsDao contactsDao;
    /**
     * DAO for the personal address book in the t_contact_group_geren and t_contact_friends_geren
     * tables. It is kept apart from contactsDao, so each book is refreshed on its own.
     */
    final PersonalContactsDao personContactsDao;

    public TeacherService(Context context) {
        super(context);
        contactsDao = new ContactsDao(context);
        personContactsDao = new PersonalContactsDao(context);
    }

    /**
     * 检查更新
     *
     * @param tag
     * @param versionCode
     */
    public void checkVersion(final Object tag, final int versionCode) {
        // Number of "0" characters appended after the imec parameter: the request carries a fixed
        // run of 15 zeros, not a value read from the device.
        int length = 15;
        StringBuilder builder = new StringBuilder();
        // The URL is joined from the configured address, its base parameter string and the version
        // code. For example, versionCode 12 adds "&appversion=12&apptype=android&imec=" followed
        // by the zeros.
        builder.append(ChatConfig.getCheckVersionUrl());
        builder.append(ChatConfig.getCheckVersionParam());
        builder.append("&appversion=").append(versionCode);
        builder.append("&apptype=").append("android").append("&imec=");
        for (int i = 0; i < length; i++) {
            builder.append("0");
        }
        // Uses a plain Volley listener instead of JsonResponseListener, so retcode and canupdate
        // are checked here and every outcome goes to onResponseResult.
        onRequestGet(builder.toString(), tag, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    ResponseListener listener = getOnResponseResultListener();
                    VersionEntity version = null;
                    // An update is offered only when retcode is 100 and canupdate is 1; any other
                    // reply leaves version null.
                    if (response.getInt("retcode") == 100 && response.getInt("canupdate") == 1) {
                        JSONArray files = response.getJSONArray("files");
                        JSONObject info = response.getJSONObject("copyrightinfo");
                        String desc = info.getString("sjms");
                        String name = info.getString("bbmc");
                        version = new VersionEntity();
                        // Only the first element of files becomes the download path. An empty
                        // files array makes getString(0) throw JSONException, which ends in the
                        // catch below.
                        version.downloadPath = files.getString(0);
                        version.versionDesc = desc;
                        version.versionName = name;
                    }
                    // The listener receives null when no update is offered and a filled
                    // VersionEntity otherwise.
                    listener.onResponseResult(tag, version);
                } catch (JSONException e) {
                    e.fillInStackTrace();
                    // A parse failure is reported the same way as "no update": a null result, not
                    // onResponseError.
                    getOnResponseResultListener().onResponseResult(tag, null);
                }
            }
        });
    }


    /**
     * 获取应用模块列表
     *
     * @param tag
     * @param moduleType
     */
    public void getApplications(final Object tag, String moduleType) {
        ParamsBuilder builder = createParamsBuilder();
        // moduleAppType is always "teacher"; only moduleType comes from the caller.
        builder.addParam("moduleAppType", "teacher");
        builder.addParam("moduleType", moduleType);
        // Each element of mbList is turned into an AppEntity by ParseText, in the server's order.
        // A missing mbList throws JSONException out of onSuccessfulResponse, and the listener then
        // gets no result from this callback.
        onRequestPost("mobile/mobileBusiness/list.json", tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject returnValue) throws JSONException {
                ArrayList<AppEntity> apps = new ArrayList<AppEntity>();
                JSONArray array = returnValue.getJSONArray("mbList");
                int size = array.length();
                for (int index = 0; index < size; index++) {
                    AppEntity entity = ParseText.getInstance(AppEntity.class, array.getJSONObject(index));
                    apps.add(entity);
                }
                listener.onResponseResultArray(tag, apps);
            }
        });
    }

    /**
     * 获取教师列表
     *
     * @param tag
     * @param serverurl
     */
    public void getTeachersList(final Object tag, String serverurl) {
        // The endpoint path comes from the caller, not a fixed path. Parameters are built from the
        // saved login result.
        JSONObject jsonObject = createParamsBuilder(LoginEntity.getLoginResult()).build();
        onRequestPost(serverurl, tag, jsonObject, new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject returnValue) throws JSONException {
                ArrayList<TeacherGroupEntity> tchList = new ArrayList<TeacherGroupEntity>();
                // A null or missing unitlist does not throw here; the listener is still called,
                // with an empty list.
                if (!returnValue.isNull("unitlist")) {
                    JSONArray tchArray = returnValue.getJSONArray("unitlist");
                    for (int index = 0; index < tchArray.length(); index++) {
                        tchList.add(ParseText.getInstance(TeacherGroupEntity.class, tchArray.getJSONObject(index)));
                    }
                }
                listener.onResponseResultArray(tag, tchList);
            }
        });
    }

    /**
     * 获取用户角色类型
     *
     * @param tag
     */
    public void getRoleType(final Object tag) {
        JSONObject jsonObject = createParamsBuilder().build();
        // No parameters beyond createParamsBuilder's are added; the server's answer is read from
        // roleStatus.
        onRequestPost("mobile/repair/getRoleType.json", tag, jsonObject, new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject returnValue) throws JSONException {
                // The role goes into LoginEntity.setUserRole and nothing is passed to the
                // listener. A missing roleStatus is only printed, so the stored role stays as it
                // was.
                int roleType;
                try {
                    roleType = returnValue.getInt("roleStatus");
                    LoginEntity.setUserRole(roleType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 绑定百度推送id 和 教师id
     *
     * @param tag
     */
    public void bindingBaiduPush(Object tag, SharedPreferences prefs, String loginName) {
        // The push client id is read from the preferences passed in. Without one, no request is
        // sent and the listener is never called.
        String userId = prefs.getString(AppPushMessageReceiver.PushKeys.clientId, null);
        if (userId != null) {
            ParamsBuilder builder = new ParamsBuilder();
            builder.addParam("appAccount", loginName);
            builder.addParam("userId", userId);
            // devicetype and appkey are sent with the same values in unBindingPush, so bind and
            // unbind describe the same device entry.
            builder.addParam("devicetype", 3);
            builder.addParam("appkey", AppPushMessageReceiver.PushKeys.appKey);
            try {
                Context context = getRequestContext();
                PackageManager packageManager = context.getPackageManager();
                // channelId, apikey and secretkey come from this package's manifest meta-data. If
                // the package lookup fails, the exception is swallowed and the request goes out
                // without those three fields.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = applicationInfo.metaData;
                builder.addParam("channelId", bundle.getString("PUSH_APPID"));
                builder.addParam("apikey", bundle.getString("PUSH_APPKEY"));
                builder.addParam("secretkey", bundle.getString("PUSH_MASTERSECRET"));
            } catch (PackageManager.NameNotFoundException e) {
            }

            onRequestPost("common/baidu/binding.json", tag, builder.build(), new JsonResponseListener(tag) {
                @Override
                void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject returnValue) throws JSONException {
                    // The server's message is forwarded as a SUCCESSFUL RequestMessage through
                    // onResponseComplete, not onResponseResult.
                    RequestMessage msg = new RequestMessage(returnValue.getString("message"), RequestMessage.MessageCode.SUCCESSFUL);
                    listener.onResponseComplete(tag, msg);
                }
            });
        }
    }

    public void unBindingPush(Object tag) {
        // Mirrors bindingBaiduPush, but reads the client id from the default shared preferences
        // and the account from the saved login result instead of arguments.
        String userId = PreferenceManager.getDefaultSharedPreferences(getRequestContext()).getString(AppPushMessageReceiver.PushKeys.clientId, null);
        if (userId != null) {
            LoginEntity loginResult = LoginEntity.getLoginResult();
            ParamsBuilder builder = new ParamsBuilder();
            builder.addParam("appAccount", loginResult.username);
            builder.addParam("userId", userId);
            builder.addParam("devicetype", 3);
            builder.addParam("appkey", AppPushMessageReceiver.PushKeys.appKey);
            try {
                Context context = getRequestContext();
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = applicationInfo.metaData;
                builder.addParam("channelId", bundle.getString("PUSH_APPID"));
                builder.addParam("apikey", bundle.getString("PUSH_APPKEY"));
                builder.addParam("secretkey", bundle.getString("PUSH_MASTERSECRET"));
            } catch (PackageManager.NameNotFoundException e) {
            }
            // Same success handling as binding: the reply's message becomes a SUCCESSFUL
            // RequestMessage.
            onRequestPost("common/baidu/deletebinding.json", tag, builder.build(), new JsonResponseListener(tag) {
                @Override
                void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject returnValue) throws JSONException {
                    RequestMessage msg = new RequestMessage(returnValue.getString("message"), RequestMessage.MessageCode.SUCCESSFUL);
                    listener.onResponseComplete(tag, msg);
                }
            });
        }
    }

    /**
     * 获取服务器列表
     *
     * @param tag
     * @param isRefresh
     * @param localCity
     */
    public void getServerConfigUrls(final Object tag, boolean isRefresh, String localCity) {
        // Filled either from the cache or from the download, not both, because a non-empty cache
        // returns before the request. The callback adds to this same instance.
        final ArrayList<ServerConfigEntity> list = new ArrayList<>();
        final ServerConfigDao strctDao = new ServerConfigDao(getRequestContext());
        final ResponseListener listener = getOnResponseResultListener();
        // Without a forced refresh, the cached servers are returned at once. An empty cache falls
        // through to the network request.
        if (!isRefresh) {// 不是强制刷新
            list.addAll(strctDao.queryByAll());
            if (!list.isEmpty()) {
                listener.onResponseResultArray(tag, list);
                return;
            }
        }
        // Spaces are percent-encoded by hand because the city is appended raw to the URL. For
        // example, "New York" becomes "New%20York"; no other character is changed.
        localCity = localCity.replace(" ", "%20");
        StringBuilder builder = new StringBuilder();
        builder.append(ChatConfig.getServerConfigUrls()).append(localCity);
        onRequestGet(builder.toString(), tag, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only retcode 100 counts as success here; the check is done in this callback
                    // because a plain Volley listener is used.
                    if (response.getInt("retcode") == 100) {
                        JSONArray servers = response.getJSONArray("servers");
                        int length = servers.length();
                        SQLiteDatabase db = strctDao.getWritableDatabase();
                        // The cache is wiped only when the reply lists at least one server. With
                        // zero servers the old rows stay, while the listener receives an empty
                        // list.
                        if (length > 0) {
                            strctDao.deleteAll(db);
                        }
                        for (int index = 0; index < length; index++) {
                            // Each entry is added to the returned list and inserted into the cache
                            // in the same pass, so both hold the reply's order.
                            ServerConfigEntity entity = ParseText.getInstance(ServerConfigEntity.class, servers.getJSONObject(index));
                            list.add(entity);
                            strctDao.insert(db, entity);
                        }
                        // The writable database is closed before the listener is told, so listener
                        // code that reads the DAO sees the finished rows.
                        db.close();
                        listener.onResponseResultArray(tag, list);
                    } else {
                        // Any retcode other than 100 becomes a SERVER_ERROR VolleyError. It
                        // carries the server's message, or a fixed default text when message is
                        // absent.
                        listener.onResponseError(tag, new VolleyError(
                                response.optString("message", "服务器发生异常，请联系客服！"),
                                VolleyError.ErrorCode.SERVER_ERROR));
                    }
                } catch (JSONException e) {
                    e.fillInStackTrace();
                    // Here parse failures become errors, unlike checkVersion, which reports them
                    // as a null result.
                    listener.onResponseError(tag, new VolleyError("解析数据发生异常，请联系客服！",
                            VolleyError.ErrorCode.SERVER_ERROR));
                }
            }
        });
    }

    /**
     * 搜索学校名称
     *
     * @param keyword
     * @return
     */
    public ArrayList<ServerConfigEntity> searchServerPaths(String keyword) {
        // Runs only a local query on the rows that getServerConfigUrls stores; no request is sent.
        ServerConfigDao strctDao = new ServerConfigDao(getRequestContext());
        return strctDao.queryByKeyword(keyword);
    }

    /**
     * 获取到监护人通讯录
     *
     * @param tag
     * @param isSwipe
     */
    public void getContactListDatas(final Object tag, boolean isSwipe) {
        final ArrayList<ContactsGroupEntity> list = new ArrayList<ContactsGroupEntity>();
        final ResponseListener resultListener = getOnResponseResultListener();
        final LoginEntity loginResult = LoginEntity.getLoginResult();
        final String userid = loginResult.userid;
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getRequestContext());
        // The flag defaults to true, so the first call downloads. A successful download sets it to
        // false, and later non-swipe calls are served from the cache.
        boolean isForcedRefresh = sp.getBoolean("isForcedRefresh", true);

        // A swipe always goes to the network. Otherwise the cache is used when the flag is false
        // and the current user has cached groups. For example, isSwipe false, flag false and 3
        // cached groups: the listener gets those 3 and no request is sent.
        if (!isSwipe && !isForcedRefresh) {// 假设强制刷新则不会进这里面来
            // Cached rows are filtered by the current user id, which matches the setUserid call
            // made before each insert below.
            list.addAll(contactsDao.queryByAll(userid));
            if (!list.isEmpty()) {
                resultListener.onResponseResultArray(tag, list);
                return;
            }
        }
        JSONObject jsonObject = createParamsBuilder(loginResult).build();

        onRequestPost("mobile/linkman/list.json", tag, jsonObject, new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject returnValue) throws JSONException {
                JSONArray array = returnValue.getJSONArray("books");

                ContactsGroupEntity g;
                // One writable handle is used for the clears and all inserts, then closed once at
                // the end.
                SQLiteDatabase db = contactsDao.getWritableDatabase();
                int size = array.length();
                // Both tables are cleared before the new groups are inserted, so the stored book
                // is replaced by the reply rather than merged with it.
                contactsDao.deleteAll(db, "t_contact_group");
                contactsDao.deleteAll(db, "t_contact_friends"); // 删除所有的朋友数据

                for (int index = 0; index < size; index++) {
                    g = ParseText.getInstance(ContactsGroupEntity.class, array.getJSONObject(index));
                    g.setUserid(userid);
                    list.add(g);
                    contactsDao.insert(db, g);
                }
                db.close();
                // The flag is cleared only after the rows are written. A parse failure throws
                // before this line, leaves the flag true, and the next call downloads again.
                sp.edit().putBoolean("isForcedRefresh", false).apply();
                resultListener.onResponseResultArray(tag, list);
            }
        });
    }

    /**
     * 获取  我的通讯录
     *
     * @param tag
     * @param isSwipe
     */
    public void getContactPersonListDatas(final Object tag, boolean isSwipe) {
        final ArrayList<ContactsGroupEntity> list = new ArrayList<ContactsGroupEntity>();
        final ResponseListener resultListener = getOnResponseResultListener();
        final LoginEntity loginResult = LoginEntity.getLoginResult();
        // Personal-book rows are tagged with the user id plus "person"; for example, user id 42 is
        // stored as "42person", apart from the guardian book's plain "42".
        final String userid = loginResult.userid + "person";
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getRequestContext());
        boolean isForcedRefresh = sp.getBoolean("isForcedRefreshpersion", true);

        // The request carries the plain user id, not the tagged one used for local rows.
        JSONObject jsonObject = createParamsBuilder(loginResult).build();
        try {
            jsonObject.put("userid", loginResult.userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 我的通讯录
        onRequestPost("mobile/business/mytxl.json", tag, jsonObject, new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject returnValue) throws JSONException {
                JSONArray array = returnValue.getJSONArray("books");

                ContactsGroupEntity g;
                SQLiteDatabase db = personContactsDao.getWritableDatabase();
                int size = array.length();
                personContactsDao.deleteAll(db, "t_contact_group_geren");
                personContactsDao.deleteAll(db, "t_contact_friends_geren"); // 删除所有的朋友数据

                for (int index = 0; index < size; index++) {
                    g = ParseText.getInstance(ContactsGroupEntity.class, array.getJSONObject(index));
                    g.setUserid(userid);
                    list.add(g);
                    personContactsDao.insert(db, g);
                }
                db.close();
                // Uses its own flag key, separate from the guardian book's isForcedRefresh, so the
                // two books track their downloads independently.
                sp.edit().putBoolean("isForcedRefreshpersion", false).apply();
                resultListener.onResponseResultArray(tag, list);
            }
        });
    }


    /**
     * 获取本地通讯录联系人
     *
     * @param keyword
     * @return
     */
    public ArrayList<ContactsFriendsEntity> getLocalContacts(String keyword) {
        ArrayList<String> list_index = new ArrayList<String>();

        // Searches only the guardian book (t_contact_friends), not the personal one.
        ArrayList<ContactsFriendsEntity> list = searchLocalContacts(keyword);

        for (ContactsFriendsEntity entity : list) {
            String aq = entity.quanpin;

            if (!TextUtils.isEmpty(aq)) {
                String index = aq.substring(0, 1).toUpperCase();
                if (!list_index.contains(index)) {
                    list_index.add(index);
                }
            }
            // Every matched contact is given type 0 before sorting.
            entity.type = 0;
        }
        // PinyinComparator.filledData builds the list that is returned. Collections.sort then
        // orders that list in place with a PinyinComparator.
        ArrayList<ContactsFriendsEntity> data = PinyinComparator.filledData(list);
        Collections.sort(data, new PinyinComparator());
        return data;
    }

    /**
     * 在本地通讯录中搜索联系人
     *
     * @param keyword
     * @return
     */
    public ArrayList<ContactsFriendsEntity> searchLocalContacts(String keyword) {
        // 转义单引号，避免破坏 SQL 语句
        String safeKeyword = keyword == null ? null : keyword.replace("'", "''");
        // The keyword is matched as a substring of mobile, screen_name, jianpin or quanpin, joined
        // with OR. For example, "13" finds any contact whose phone or name fields contain "13". A
        // null keyword is concatenated as the text "null".
        String s = "mobile LIKE '%" + safeKeyword + "%' OR screen_name LIKE '%" + safeKeyword + "%' OR jianpin LIKE '%" + safeKeyword + "%' OR quanpin LIKE '%" + safeKeyword + "%'";
        return contactsDao.queryByConditionAll(s, null,
                "t_contact_friends");
    }

    /**
     * 在本地搜索我的通讯录联系人
     *
     * @param keyword
     * @return
     */
    public ArrayList<ContactsFriendsEntity> searchLocalPersonContacts(String keyword) {
        // 转义单引号，避免破坏 SQL 语句
        String safeKeyword = keyword == null ? null : keyword.replace("'", "''");
        // Same four-column substring match as searchLocalContacts, run on the personal book's
        // friends table.
        String s = "mobile LIKE '%" + safeKeyword + "%' OR screen_name LIKE '%" + safeKeyword + "%' OR jianpin LIKE '%" + safeKeyword + "%' OR quanpin LIKE '%" + safeKeyword + "%'";
        return personContactsDao.queryByConditionAll(s, null,
                "t_contact_friends_geren");
    }

    /**
     * 获取本地通讯录朋友联系人
     *
     * @param selection
     * @return
     */
    public Parcelable getContactFriendDatas(String selection) {
        String[] ss = {selection};
        // The user id is passed as a bound argument for "user_id=?", so it needs no quoting,
        // unlike the LIKE searches above.
        return contactsDao.queryBySelection("user_id=?", ss,
                "t_contact_friends");
    }

    /**
     * 添加聊天群成员
     *
     * @param tag
     * @param chatId
     * @param members
     */
    public void addChatGroupMember(final Object tag, final String chatId, List<ContactsFriendsEntity> members) {
        ParamsBuilder builder = createParamsBuilder();
        builder.addParam("id", chatId);
        try {
            JSONArray array = new JSONArray();
            JSONObject object;
            // Each chosen contact is sent with is_manager 0. The array is added as a JSONArray
            // value, not as a string.
            for (ContactsFriendsEntity entity : members) {
                object = new JSONObject();
                object.put("id", entity.userid);
                object.put("screenname", entity.screenName);
                object.put("portrait", entity.portraitUrl);
                object.put("is_manager", 0);
                array.put(object);
            }
            builder.addParam("members", array);
        } catch (JSONException e) {
            // If building the array fails, the error is only printed and the request is still
            // posted without a members parameter.
            e.printStackTrace();
        }
        onRequestPost("mobile/chat/addgroupchatuser.json", tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject returnValue) throws JSONException {
                ArrayList<ChatGroupUserEntity> list = new ArrayList<>();

                JSONArray contents = returnValue.getJSONArray("contents");
                int length = contents.length();
                for (int i = 0; i < length; i++) {
                    JSONObject data = contents.getJSONObject(i);
                    ChatGroupUserEntity entity = ParseText.getInstance(ChatGroupUserEntity.class, data);
                    // Each returned member is tied to chatId as its groupId, and its userid is
                    // taken from the entry's own "id" field.
                    entity.groupId = chatId;
                    entity.userid = data.getString("id");
                    // Every returned member gets the fixed type 927 before the list is passed on.
                    entity.type = 927;
                    list.add(entity);
                }
                listener.onResponseResultArray(tag, list);
            }
        });
    }

    /**
     * 创建聊天群组
     *
     * @param tag        请求标签
     * @param name       群组名字
     * @param numbers    群组id
     * @param msgDisturb 群公告
     * @param isShowName 群封面
     * @param members    群组成员
     */
    public void createChatGroup(final Object tag, CharSequence name, String numbers, CharSequence msgDisturb, CharSequence isShowName, List<ContactsFriendsEntity> members) {
        LoginEntity loginResult = LoginEntity.getLoginResult();
        ParamsBuilder builder = createParamsBuilder(loginResult);
        // Parameters are sent under the server's names: name, id from numbers, notice from
        // msgDisturb, and cover from isShowName.
        builder.addParam("name", name);
        builder.addParam("id", numbers);
        builder.addParam("notice", msgDisturb);
        builder.addParam("cover", isShowName);
        try {
            JSONArray array = new JSONArray();
            JSONObject object;
            for (ContactsFriendsEntity entity : members) {
                object = new JSONObject();
                object.put("id", entity.userid);
                object.put("screenname", entity.screenName);
                object.put("portrait", entity.portraitUrl);
                object.put("is_manager", 0);
                array.put(object);
            }
            // The creator is appended after all selected members, with is_manager 1, while every
            // selected member gets 0.
            object = new JSONObject();
            object.put("id", loginResult.userid);
            object.put("screenname", loginResult.screenname);
            object.put("portrait", loginResult.avatar);
            object.put("is_manager", 1);
            array.put(object);
            builder.addParam("members", array);
            // Settings are sent as a JSON string, while members go as an array. message_disturbing
            // starts at "0", and member_name mirrors the local show-member-name preference as "1"
            // or "0".
            object = new JSONObject();
            object.put("message_disturbing", "0");
            object.put("member_name", ChatMessageUtils.isShowMemberName(getRequestContext()) ? "1" : "0");
            builder.addParam("settings", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onRequestPost("mobile/chat/addgroupchat.json", tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject returnValue) throws JSONException {
                JSONObject content = returnValue.getJSONObject("content");
                // The created group is parsed from the reply's content object and returned through
                // onResponseResult.
                ChatGroupEntity entity = ParseText.getInstance(ChatGroupEntity.class, content);
                listener.onResponseResult(tag, entity);
            }
        });
    }

    /**
     * 删除聊天群
     *
     * @param tag
     * @param chatId
     */
    public void delChatGroup(final Object tag, final String chatId) {
        ParamsBuilder builder = createParamsBuilder();
        builder.addParam("id", chatId);
        onRequestPost("mobile/chat/deletegroupchat.json", tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject returnValue) throws JSONException {
                // Only the server's message is forwarded, as a SUCCESSFUL RequestMessage.
                String message = returnValue.getString("message");
                RequestMessage msg = new RequestMessage(message, RequestMessage.MessageCode.SUCCESSFUL);
                listener.onResponseComplete(tag, msg);
            }
        });
    }

    /**
     * 退出聊天群
     *
     * @param tag
     * @param chatId
     * @param userid
     */
    public void exitChatGroup(final Object tag, final String chatId, final String userid) {
        ParamsBuilder builder = createParamsBuilder();
        builder.addParam("id", chatId);
        // members carries a single user id string here, while addChatGroupMember sends an array of
        // objects under the same name.
        builder.addParam("members", userid);
        onRequestPost("mobile/chat/deletegroupchatuser.json", tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject returnValue) throws JSONException {
                String message = returnValue.getString("message");
                RequestMessage msg = new RequestMessage(message, RequestMessage.MessageCode.SUCCESSFUL);
                listener.onResponseComplete(tag, msg);
            }
        });
    }

    /**
     * 更新聊天群
     *
     * @param tag
     * @param groupid
     * @param groupName
     * @param msgDisturb 群公告
     * @param isShowName 群设置
     */
    public void updateGroupSettings(final Object tag, String groupid, String groupName, String msgDisturb, String isShowName) {
        ParamsBuilder builder = createParamsBuilder();
        builder.addParam("name", groupName);
        builder.addParam("id", groupid);
        builder.addParam("notice", msgDisturb);
        // settings is passed through as the caller's string. createChatGroup builds the same field
        // from a JSON object.
        builder.addParam("settings", isShowName);
        onRequestPost("mobile/chat/updategroupchat.json", tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject returnValue) throws JSONException {
                String message = returnValue.getString("message");
                RequestMessage msg = new RequestMessage(message, RequestMessage.MessageCode.SUCCESSFUL);
                listener.onResponseComplete(tag, msg);
            }
        });
    }

    /**
     * 获取聊天群
     *
     * @param tag 标签
     */
    public void getChatGroupList(final Object tag) {
        LoginEntity loginResult = LoginEntity.getLoginResult();
        ParamsBuilder builder = createParamsBuilder(loginResult);
        builder.addParam("id", loginResult.userid);
        onRequestPost("mobile/chat/getgroupchatlist.json", tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject returnValue) throws JSONException {
                ArrayList<ChatGroupEntity> list = new ArrayList<>();
                // A null or missing contents gives an empty list. Entries that ParseText returns
                // as null are dropped, so the list can be shorter than the array.
                if (!returnValue.isNull("contents")) {
                    JSONArray array = returnValue.getJSONArray("contents");
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject obj = array.getJSONObject(i);
                        ChatGroupEntity entity = ParseText.getInstance(ChatGroupEntity.class, obj);
                        if (null != entity) {
                            list.add(entity);
                        }
                    }
                    listener.onResponseResultArray(tag, list);
                } else {
                    listener.onResponseResultArray(tag, list);
                }
            }
        });
    }

    /**
     * 获取聊天群信息
     *
     * @param tag
     * @param chatId
     */
    public void getChatGroupDetail(final Object tag, String chatId) {
        ParamsBuilder builder = createParamsBuilder();
        builder.addParam("id", chatId);
        onRequestPost("mobile/chat/getgroupchatinfo.json", tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject returnValue) throws JSONException {
                JSONObject content = returnValue.getJSONObject("content");
                // The detail is parsed from the content object into the chat library's
                // ChatGroupDetailEntity.
                ChatGroupDetailEntity entity = ParseText.getInstance(ChatGroupDetailEntity.class, content);
                listener.onResponseResult(tag, entity);
            }
        });
    }

    /**
     * Parameters are built directly as a JSONObject rather than through createParamsBuilder,
     * holding only the mobile number and the fixed app type.
     */
    public void sendAuthCode(final Object tag, String phoneNum) {
        try {
            JSONObject params = new JSONObject();
            params.put("mobile", phoneNum);
            params.put("appType", "teacher");
            onRequestPost("mobile/user/sendMobileAuthCode.json", tag, params, new JsonResponseListener(tag) {
                @Override
                void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject returnValue) throws JSONException {
                    // The whole reply, not a nested field, is parsed into SendAuthEntity.
                    listener.onResponseResult(tag, ParseText.getInstance(SendAuthEntity.class, returnValue));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the password exactly as given; unlike execLogin and modifyPassword, no MD5 step is
     * applied here.
     */
    public void againSerPwd(final Object tag, String phoneNum, String psw) {
        try {
            JSONObject params = new JSONObject();
            params.put("mobile", phoneNum);
            params.put("appType", "teacher");
            params.put("password", psw);
            onRequestPost("mobile/user/updatePassword.json", tag, params, new JsonResponseListener(tag) {
                @Override
                void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject returnValue) throws JSONException {
                    listener.onResponseResult(tag, ParseText.getInstance(AgainSetPwdEntity.class, returnValue));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户登录
     *
     * @param tag      请求标签
     * @param username 用户名
     * @param password 密码（32位时视为已md5加密）
     */
    public void execLogin(final Object tag, final String username, final String password) {
        ParamsBuilder builder = new ParamsBuilder();
        builder.addParam("username", username);
        // A 32-character password is taken as an already computed MD5 hex digest and sent
        // unchanged; anything else is hashed and lowercased. For example, "abc123" (6 characters)
        // is hashed. A null password throws here, because length() is called.
        boolean isMd5Code = password.length() == 32;
        String sentPassword;
        if (!isMd5Code) {
            sentPassword = ParseText.encodeByMD5(password).toLowerCase();
        } else {
            sentPassword = password;
        }
        builder.addParam("password", sentPassword);
        // CLIENT_TYPE comes from the base class and is sent on every login.
        builder.addParam("clientType", CLIENT_TYPE);
        onRequestPost("mobile/user/login.json", tag, builder.build(),
                new JsonResponseListener(tag) {
                    @Override
                    void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject returnValue) throws JSONException {
                        // The reply is stored in HostJsScope, LoginEntity and LoginModel, and the
                        // login state is set, all before the listener runs, so its callback can
                        // read the new session.
                        HostJsScope.setUserInfo(getRequestContext(), returnValue.toString());
                        LoginEntity.onSaveLogin(returnValue);
                        LoginModel.onSaveLogin(returnValue);
                        LoginEntity.setLoginState(true);
                        RequestMessage msg = new RequestMessage(RequestMessage.MessageCode.SUCCESSFUL);
                        listener.onResponseComplete(tag, msg);
                    }
                });
    }

    /**
     * Bypasses the Volley path: posts a multipart form through OkHttpUtils and reports through
     * stringCallback, not the service's listener. The user id and validate code come from the
     * saved login.
     */
    public void uploadPortrait(File portrait, Callback<String> stringCallback) {
        LoginEntity loginResult = LoginEntity.getLoginResult();
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        Map<String, String> headres = new HashMap<>();
        // The Connection: close header asks the server to close the connection after this upload
        // instead of keeping it open.
        headres.put("Connection", "close");
        postFormBuilder.headers(headres);
        postFormBuilder.addFile("file", portrait.getName(), portrait);
        postFormBuilder.addParams("userid", loginResult.userid);
        postFormBuilder.addParams("code", loginResult.validateCode);
        postFormBuilder.addParams("clienttype", String.valueOf(CLIENT_TYPE));
        // The path is resolved against the server address by getRequestUrl; the request is started
        // as soon as it is built.
        postFormBuilder.url(getRequestUrl("/mobile/user/uploadPhoto.json"));
        postFormBuilder.build().execute(stringCallback);
    }

    /**
     * 验证登录信息
     *
     * @param tag
     */
    public void validateLoginStatus(final Object tag) {
        // Sends only createParamsBuilder's parameters and forwards the reply's message as a
        // SUCCESSFUL RequestMessage.
        onRequestPost("/mobile/user/validate.json", tag, createParamsBuilder().build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject returnValue) throws JSONException {
                RequestMessage message = new RequestMessage(returnValue.getString("message"), RequestMessage.MessageCode.SUCCESSFUL);
                listener.onResponseComplete(tag, message);
            }
        });
    }

    public void getCompanyName(final Object tag) {// 获取版权信息
        ParamsBuilder builder = createParamsBuilder();
        onRequestPost("mobile/login/configAppcopyright.json", tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject returnValue) throws JSONException {
                // Only the appcopyright string is passed to the listener.
                listener.onResponseResult(tag, returnValue.getString("appcopyright"));
            }
        });
    }

    /**
     * 获取用户信息
     *
     * @param tag
     * @param userid
     */
    public void getUserInfo(final Object tag, String userid) {
        try {
            LoginEntity loginResult = LoginEntity.getLoginResult();
            // Parameters are assembled by hand from the saved login. The requested userid can
            // differ from the logged-in user's.
            JSONObject params = new JSONObject();
            params.put("username", loginResult.username);
            params.put("code", loginResult.validateCode);
            params.put("unitid", loginResult.unitId);
            params.put("userid", userid);
            params.put("clienttype", CLIENT_TYPE);
            onRequestPost("mobile/user/getuserinfo.json", tag, params, new JsonResponseListener(tag) {
                @Override
                void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject returnValue) throws JSONException {
                    // The user is read from the nested member object; a missing member throws
                    // JSONException.
                    UserEntity entity = ParseText.getInstance(UserEntity.class, returnValue.getJSONObject("member"));
                    listener.onResponseResult(tag, entity);
                }
            });
        } catch (JSONException e) {
            e.fillInStackTrace();
        }
    }

    /**
     * 保存并更新常用老师
     *
     * @param tag
     * @param useid
     */
    public void saveCommonUseTeacher(final String tag, String useid) {
        ParamsBuilder builder = createParamsBuilder();
        builder.addParam("lxrUserId", useid);
        onRequestPost("mobile/user/saveAndUpdate.json", tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject returnValue) throws JSONException {
                // The raw reply object is passed through, so the caller parses it.
                listener.onResponseResult(tag, returnValue);
            }
        });
    }

    /**
     * 删除常用老师
     *
     * @param tag
     * @param useid
     */
    public void delCommonUseTeacher(final String tag, String useid) {
        ParamsBuilder builder = createParamsBuilder();
        builder.addParam("id", useid);
        onRequestPost("mobile/user/deleteById.json", tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject returnValue) throws JSONException {
                // As with saveCommonUseTeacher, the unparsed reply is returned; the id is sent
                // under "id" here but under "lxrUserId" when saving.
                listener.onResponseResult(tag, returnValue);
            }
        });
    }

    /**
     * 获取人员去向列表
     *
     * @param tag
     * @param month
     */
    public void getWheregoPeoples(Object tag, String month) {
        ParamsBuilder builder = createParamsBuilder();
        builder.addParam("month", month);
        onRequestPost("mobile/kqgc/ryqxlist.json", tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject returnValue) throws JSONException {
                ArrayList<WherergoEntity> list = new ArrayList<>();
                // wheregodatas must be present. Null entities from ParseText are skipped, so the
                // list can be shorter than the array.
                JSONArray wherergos = returnValue.getJSONArray("wheregodatas");
                int length = wherergos.length();
                for (int index = 0; index < length; index++) {
                    JSONObject json = wherergos.getJSONObject(index);
                    WherergoEntity wherego = ParseText.getInstance(WherergoEntity.class, json);
                    if (null != wherego)
                        list.add(wherego);
                }
                listener.onResponseResultArray(tag, list);
            }
        });
    }

    /**
     * 获取下载文件的地址
     *
     * @param tag 请求标签
     * @param uid 文件id
     */
    public void getDownloadFileUrl(final Object tag, String uid) {
        ParamsBuilder builder = createParamsBuilder();
        builder.addParam("id", uid);
        onRequestPost("mobile/parent/getFilePath.json", tag, builder.build(), new JsonResponseListener(tag) {

            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject returnValue) throws JSONException {
                // The attachment is parsed from the nested data object into an AttachEntity.
                listener.onResponseResult(tag, ParseText.getInstance(AttachEntity.class, returnValue.getJSONObject("data")));
            }
        });
    }

    /**
     * 修改密码
     *
     * @param tag    请求标签
     * @param oldPwd 旧密码
     * @param newPwd 新密码
     */
    public void modifyPassword(final Object tag, String oldPwd, String newPwd) {
        ParamsBuilder builder = createParamsBuilder();
        // Both passwords are always hashed and lowercased. Unlike execLogin, a 32-character input
        // is hashed again rather than sent as is.
        builder.addParam("currentpassword", ParseText.encodeByMD5(oldPwd).toLowerCase());
        builder.addParam("newpassword", ParseText.encodeByMD5(newPwd).toLowerCase());
        onRequestPost("mobile/user/updatepassword.json", tag, builder.build(), new JsonResponseListener(tag) {

            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject returnValue) throws JSONException {
                listener.onResponseComplete(tag, new RequestMessage(returnValue.getString("message"), RequestMessage.MessageCode.SUCCESSFUL));
            }
        });
    }

    /**
     * 找回密码
     *
     * @param tag
     * @param loginName
     */
    public void retrievePassword(final Object tag, String loginName) {
        try {
            JSONObject params = new JSONObject();
            params.put("mobile", loginName);
            // applyname is a fixed string sent with every request, next to the login name given
            // under "mobile".
            params.put("applyname", "zzedu.mobile.school");
            onRequestPost("mobile/user/findpassword.json", tag, params, new JsonResponseListener(tag) {
                @Override
                void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject returnValue) throws JSONException {
                    listener.onResponseComplete(tag, new RequestMessage(returnValue.getString("message"), RequestMessage.MessageCode.SUCCESSFUL));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 反馈信息
     *
     * @param tag
     * @param suggest
     */
    public void sendFeedback(final Object tag, String suggest) {
        ParamsBuilder builder = createParamsBuilder();
        // The suggestion text is sent as given, with createParamsBuilder's parameters.
        builder.addParam("content", suggest);

        onRequestPost("mobile/suggestion/feedback.json", tag, builder.build(), new JsonResponseListener(tag) {
            @Override
            void onSuccessfulResponse(ResponseListener listener, Object tag, JSONObject returnValue) throws JSONException {
                // The server's message is returned as a SUCCESSFUL RequestMessage through
                // onResponseComplete.
                listener.onResponseComplete(tag, new RequestMessage(returnValue.getString("message"), RequestMessage.MessageCode.SUCCESSFUL));
            }
        });
    }
}
