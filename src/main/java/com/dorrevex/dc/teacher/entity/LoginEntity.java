/*
 * Holds the logged-in user's profile and keeps it in the app's default SharedPreferences,
 * alongside a login flag and an int role. onSaveLogin parses a JSONObject into an instance, clears
 * its password, Java-serializes it, Base64-encodes the bytes, puts a fixed text prefix in front
 * and stores the string. getLoginResult strips that prefix and reverses each step. The two methods
 * depend on sharing the same preference key, prefix and Base64 flag.
 */
package com.dorrevex.dc.teacher.entity;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.google.gson.annotations.SerializedName;
import com.dorrevex.dc.teacher.action.BaseApplication;
import com.dorrevex.dc.teacher.util.ParseText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class LoginEntity implements Serializable {
    /**
     * Changing this number makes readObject reject copies saved before the change, so
     * getLoginResult would then return null until the user is saved again.
     */
    private static final long serialVersionUID = 3192094492377694241L;

    /**
     * 获取登录状态
     */
    public static boolean getLoginState() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance());
        // Returns false until setLoginState has stored a value, for example on first launch.
        return preferences.getBoolean("com.dorrevex.dc.teacher.LOGIN_STATE", false);
    }

    /**
     * 设置登录状态
     */
    public static void setLoginState(boolean isLogin) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance());
        preferences.edit().putBoolean("com.dorrevex.dc.teacher.LOGIN_STATE", isLogin).apply();
    }

    /**
     * 获取用户身份
     */
    public static int getUserRole() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance());
        // The role defaults to 0 when none was stored; what each number means is decided by
        // callers.
        return preferences.getInt("com.dorrevex.dc.teacher.USER_ROLE", 0);
    }

    /**
     * 设置用户身份
     */
    public static void setUserRole(int role) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance());
        preferences.edit().putInt("com.dorrevex.dc.teacher.USER_ROLE", role).apply();
    }

    /**
     * 获取用户登陆的数据
     */
    public static LoginEntity getLoginResult() {
        LoginEntity result = null;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance());
        String products;
        // A null string means nothing was ever saved under this key, so the method returns before
        // any decoding.
        products = preferences.getString("com.dorrevex.dc.teacher.LOGIN_RESULT_DATA", null);
        if (products == null) {
            return null;
        }
        // 去掉保存时加在前面的前缀
        products = products.substring("estdc".length());
        byte[] bytes = Base64.decode(products, Base64.DEFAULT);
        ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(bytes);
        try {
            ObjectInputStream localObjectInputStream = new ObjectInputStream(localByteArrayInputStream);
            // An IOException or ClassNotFoundException, such as one from a changed
            // serialVersionUID, is caught and leaves result null; a stored null object also reads
            // back as null.
            result = (LoginEntity) localObjectInputStream.readObject();
            localObjectInputStream.close();
            localByteArrayInputStream.close();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 保存用户登陆的数据
     */
    public static void onSaveLogin(JSONObject jsonObject) {
        // When parsing yields null, writeObject still stores a serialized null reference, which
        // getLoginResult later reads back as null.
        LoginEntity result = ParseText.getInstance(LoginEntity.class, jsonObject);
        if (result != null) {
            // The password is not kept in the stored copy.
            result.password = null;
        }
        try {
            ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream localObjectOutputStream = new ObjectOutputStream(localByteArrayOutputStream);
            localObjectOutputStream.writeObject(result);
            localObjectOutputStream.flush();
            localObjectOutputStream.close();
            byte[] bytes = localByteArrayOutputStream.toByteArray();
            localByteArrayOutputStream.close();
            // Encoding here and decoding in getLoginResult both use Base64.DEFAULT, and the two
            // flags must match for the round trip.
            final String encryptionData = Base64.encodeToString(bytes, Base64.DEFAULT);
            StringBuilder builder = new StringBuilder(encryptionData);
            // The prefix is added after encoding, and getLoginResult removes exactly its length
            // before decoding, so the two literals must stay identical.
            builder.insert(0, "estdc");
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance());
            preferences.edit().putString("com.dorrevex.dc.teacher.LOGIN_RESULT_DATA", builder.toString()).apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @SerializedName("userid")
    public String userid;

    @SerializedName("username")
    public String username;

    @SerializedName("screenname")
    public String screenname;

    @SerializedName("photo")
    public String avatar;

    @SerializedName("password")
    public String password;

    @SerializedName("unitId")
    public String unitId;

    @SerializedName("unitName")
    public String unitName;

    @SerializedName("validateCode")
    public String validateCode;

    @SerializedName("isbzr")
    public int isbzr;

}
