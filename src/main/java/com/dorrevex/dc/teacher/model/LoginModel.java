/*
 * Stores the signed-in user's login result in the app's default SharedPreferences and loads it
 * back. onSaveLogin parses the login JSON into a LoginModel, clears the password, Java-serializes
 * the object, Base64-encodes it and prepends a fixed five-character prefix. getLoginResult
 * reverses those steps. Both methods use the preference key Fields.RESULTDATA, so getLoginResult
 * returns null until onSaveLogin has run.
 */
package com.dorrevex.dc.teacher.model;

import android.preference.PreferenceManager;
import android.util.Base64;

import com.dorrevex.dc.teacher.util.ParseText;
import com.google.gson.annotations.SerializedName;
import com.dorrevex.dc.teacher.action.BaseApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class LoginModel implements Serializable {

	/**
	 * The stored bytes depend on this id. If it changes, the saved object no longer deserializes
	 * and getLoginResult returns null.
	 */
	private static final long serialVersionUID = 3192094492377694241L;

	public static class Role {

		/**
		 * Holds the fully qualified name of the Role class, usable as a unique key string.
		 */
		public static final String Key = Role.class.getName();
        /**
         * 普通用户
         */
        public static final int GENERALUSER = 1;
		/**
		 * 管理员
		 */
		public static final int ADMINISTRATOR = 2;
        /**
         * 工程商
         */
        public static final int ENGINEER = 3;
	}

	public static class Fields {

		public static final String RETURNSTATE = "login.result.state";//返回状态
		public static final String RESULTDATA = "login.result.data";//返回数据类型
        public static final String USERROLE = "login.user.role";//用户角色类型
	}

	/*******************************************身份验证请求成功返回字段******************************************************/

	@SerializedName("userid")
	public String userid;//用户Id

	@SerializedName("username")
	public String username;

	@SerializedName("password")
	public String password;

	@SerializedName("screenname")
	public String screenname;

	@SerializedName("unitId")
	public String unitId;

	@SerializedName("unitName")
	public String unitName;

    @SerializedName("validateCode")
    public String validateCode;//验证码

    public static LoginModel getLoginResult() {
        String results = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance()).getString(Fields.RESULTDATA, null);
        if (results == null) {
            return null;
        }
        // Skips the five-character prefix that onSaveLogin added, then Base64-decodes the rest
        // back into the serialized object bytes.
        ByteArrayInputStream bi = new ByteArrayInputStream(Base64.decode(results.substring("estdc".length()), Base64.DEFAULT));
        try{
            ObjectInputStream ois = new ObjectInputStream(bi);
            LoginModel lm = (LoginModel) ois.readObject();
            ois.close();
            bi.close();

            return lm;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void onSaveLogin(JSONObject jsonObject){
        // password is cleared before serialization, so it is not written to preferences. If
        // parsing yields null, null itself is serialized, and a later getLoginResult returns null.
        LoginModel m = ParseText.getInstance(LoginModel.class, jsonObject);
        // 密码不保存到本地
        if (m != null) {
            m.password = null;
        }
        try {
            //保存对象到Sharepreferences
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bo);
            oos.writeObject(m);
            oos.flush();
            oos.close();
            byte[] buf = bo.toByteArray();
            bo.close();
            String loginResult = Base64.encodeToString(buf, Base64.DEFAULT);
            StringBuilder b = new StringBuilder(loginResult);
            // getLoginResult strips exactly this prefix's length, so the two literals must stay
            // the same.
            b.insert(0, "estdc");
            // apply() writes to disk in the background, so this method returns before the write
            // finishes.
            PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance()).edit().
                    putString(LoginModel.Fields.RESULTDATA, b.toString()).apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
