/*
 * Holds one contact-list friend that Gson parses from server JSON, and passes it between Android
 * components as a Parcelable. Gson fills the private fields through their SerializedName keys, and
 * the setters let code build or edit an entry. writeToParcel and CREATOR copy all seven strings
 * through a Parcel in one fixed order, and they must read back in exactly that order.
 */
package com.dorrevex.dc.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ContactsFriendsModel implements Parcelable {

    @SerializedName("mobile")
    private String mobile;
    @SerializedName("name")
    private String screenName;
    @SerializedName("headimg")
    private String portraitUrl;
    @SerializedName("email")
    private String email;
    @SerializedName("qq")
    private String qq;

    @SerializedName("id")
    private String userid;//通讯录好友id
    @SerializedName("groupid")
    private String groupid;

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order differs from the field declaration order: screenName, mobile, email, qq,
        // userid, groupid, portraitUrl. Parcel values carry no names, so createFromParcel must
        // read them in this same order or values shift into the wrong fields.
        parcel.writeString(screenName);
        parcel.writeString(mobile);
        parcel.writeString(email);
        parcel.writeString(qq);
        parcel.writeString(userid);
        parcel.writeString(groupid);
        parcel.writeString(portraitUrl);
    }

    public static final Parcelable.Creator<ContactsFriendsModel> CREATOR= new Parcelable.Creator<ContactsFriendsModel>(){

        @Override
        public ContactsFriendsModel createFromParcel(Parcel parcel) {
            // Each read mirrors a write in writeToParcel, one for one. A new field needs a write
            // and a read at the same position.
            ContactsFriendsModel model = new ContactsFriendsModel();
            model.setScreenName(parcel.readString());
            model.setMobile(parcel.readString());
            model.setEmail(parcel.readString());
            model.setQq(parcel.readString());
            model.setUserid(parcel.readString());
            model.setGroupid(parcel.readString());
            model.setPortraitUrl(parcel.readString());
            return model;
        }

        @Override
        public ContactsFriendsModel[] newArray(int i) {
            return new ContactsFriendsModel[i];
        }
    };
}
