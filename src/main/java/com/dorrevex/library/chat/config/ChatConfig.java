package com.dorrevex.library.chat.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.dorrevex.dc.teacher.action.BaseApplication;

/**
 * App-wide configuration of the chat library: build flavor, server addresses, broadcast actions,
 * preference keys of the push SDK and the chat SDK keys.
 * <p>
 * No address is built in. The server address is a setting in the default SharedPreferences,
 * {@code com.dorrevex.chat.config.SERVER_ADDRESS}; while it is not set, the chosen school server
 * ({@code com.common.library.config.ipaddress}) is used. Both end with "/". The school directory
 * ({@code servers/list.json}) and the version check ({@code version/check.json}) are asked at that
 * address. With neither set the address is empty and requests fail as network errors.
 * <p>
 * The chat SDK keys are read from the application's manifest meta-data {@code CHAT_APP_ID} and
 * {@code CHAT_APP_KEY} (empty when absent).
 */
public final class ChatConfig {

    /**
     * Build flavor; the chat function panels depend on it ("dorrevex"/"office" or "xian").
     */
    public static String flavor = "dorrevex";

    /**
     * The setting that holds the server address.
     */
    private static final String ADDRESS_SETTING = "com.dorrevex.chat.config.SERVER_ADDRESS";
    /**
     * The chosen school server, the default of the setting.
     */
    private static final String SCHOOL_ADDRESS = "com.common.library.config.ipaddress";

    private ChatConfig() {
    }

    private static Context context() {
        return BaseApplication.getInstance();
    }

    /**
     * The server address from the setting, else the chosen school server, else "" (also before the
     * application exists).
     */
    public static String getBaseIpAddress() {
        Context context = context();
        if (context == null) {
            return "";
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(ADDRESS_SETTING, preferences.getString(SCHOOL_ADDRESS, ""));
    }

    /**
     * Prefix of the version check URL; getCheckVersionParam() and the app's version follow it.
     */
    public static String getCheckVersionUrl() {
        return getBaseIpAddress() + "version/check.json";
    }

    /**
     * First query parameter of the version check; the caller appends "&amp;appversion=..." etc.
     */
    public static String getCheckVersionParam() {
        return "?appkey=teacher";
    }

    /**
     * Prefix of the school directory URL; the caller appends the city name.
     */
    public static String getServerConfigUrls() {
        return getBaseIpAddress() + "servers/list.json?city=";
    }

    public static String getAppPackageName() {
        return "com.dorrevex.dc.teacher";
    }

    /**
     * A message row was added, changed or read. MainActionbarActivity listens for the same action
     * by its literal.
     */
    public static String getACTION_UPDATE_MESSAGE() {
        return "com.dorrevex.db.teacher.action.ACTION_UPDATEMESSAGE";
    }

    /**
     * A message's data is gone from the server; the id is under "common.data.id". The detail
     * screens send it by its literal.
     */
    public static String getACTION_UPDATE_DEL_MESSAGE() {
        return "com.dorrevex.dc.teacher.ACTION_MESSAGE_UPDATE";
    }

    /**
     * Download request; MainActionbarActivity sends it by its literal.
     */
    public static String getACTION_DOWNLOAD() {
        return "com.dorrevex.dc.teacher.service.DOWNLOAD";
    }

    /**
     * Preference key of the push app key.
     */
    public static String getPushKeysAPPKEY() {
        return "com.dorrevex.push.key.APPKEY";
    }

    /**
     * Preference key of the push client id.
     */
    public static String getPushKeysCLIENTID() {
        return "com.dorrevex.push.key.CLIENTID";
    }

    /**
     * Preference key of the push binding state.
     */
    public static String getPushKeysBINDINGSTATE() {
        return "com.dorrevex.push.key.BINDINGSTATE";
    }

    /**
     * Chat SDK application id (manifest meta-data CHAT_APP_ID).
     */
    public static String getChatKey1() {
        return getMetaData("CHAT_APP_ID");
    }

    /**
     * Chat SDK client key (manifest meta-data CHAT_APP_KEY).
     */
    public static String getChatKey2() {
        return getMetaData("CHAT_APP_KEY");
    }

    private static String getMetaData(String name) {
        Context context = context();
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String value = metaData == null ? null : metaData.getString(name);
            return value == null ? "" : value;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
