package com.dorrevex.library.hybrid.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the web modules get from the app: the logged-in user (the login answer as JSON, kept in the
 * default SharedPreferences) and the school server's address.
 */
public class HostJsScope {
    private static final String USER_INFO_KEY = "com.dorrevex.hybrid.USER_INFO";

    /**
     * Keeps the login answer (JSON text) for the web modules.
     */
    public static void setUserInfo(Context context, String userInfo) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(USER_INFO_KEY, userInfo).apply();
    }

    /**
     * The kept login answer, URL-encoded for the "userinfo=" parameter of a web module's address;
     * "" when none is kept.
     */
    public static String getCurrentUserInfo(Context context) {
        String userInfo = PreferenceManager.getDefaultSharedPreferences(context).getString(USER_INFO_KEY, "");
        try {
            return URLEncoder.encode(userInfo, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return userInfo;
        }
    }

    /**
     * The "userid" of the kept login answer, or "" when there is none.
     */
    public static String getCurrentUserId(Context context) {
        String userInfo = PreferenceManager.getDefaultSharedPreferences(context).getString(USER_INFO_KEY, null);
        if (userInfo == null) {
            return "";
        }
        try {
            return new JSONObject(userInfo).optString("userid", "");
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * The school server's address (with its trailing "/"), "" when none is chosen.
     */
    public static String getBaseRequestUrl(WebView webView) {
        return PreferenceManager.getDefaultSharedPreferences(webView.getContext())
                .getString("com.common.library.config.ipaddress", "");
    }
}
