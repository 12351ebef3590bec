/*
 * Holds a user's profile fields as strings, each mapped by Gson from a JSON key of the same name.
 * It implements Parcelable so the object can go in Intents or Bundles, and UserModelCreator reads
 * the eight strings back in the order writeToParcel writes them.
 */
package com.dorrevex.dc.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserModel implements Parcelable{

    @SerializedName("id")
    public String id;
    //用户姓名
    @SerializedName("name")
    public String name;
    //用户邮箱
    @SerializedName("email")
    public String email;
    //手机号码
    @SerializedName("mobile")
    public String mobile;
    //QQ号码
    @SerializedName("qq")
    public String qq;
    //用户ID
    @SerializedName("userid")
    public String userid;
    //用户头像
    @SerializedName("headimg")
    public String headimg;
    //所属分组
    @SerializedName("groupid")
    public String groupid;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, name, email, mobile, qq, userid, headimg, groupid is the parcel layout and
        // must match UserModelCreator.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.email);
        dest.writeString(this.mobile);
        dest.writeString(this.qq);
        dest.writeString(this.userid);
        dest.writeString(this.headimg);
        dest.writeString(this.groupid);
    }

    public static final Creator<UserModel> CREATOR = new UserModelCreator();
}
