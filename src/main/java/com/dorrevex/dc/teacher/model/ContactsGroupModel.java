/*
 * Represents one contact group and its member list, which Gson fills from JSON and which passes
 * between components as a Parcelable. Each member is a ContactsFriendsModel, so parceling a group
 * also parcels every member it holds.
 */
package com.dorrevex.dc.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ContactsGroupModel implements Parcelable {

    /**
     * This field has no SerializedName, so Gson matches it by the field name "userid" itself.
     */
    private String userid;
    @SerializedName("id")
    private String groupId;
    @SerializedName("name")
    private String groupName;
    @SerializedName("membercount")
    private int memberCount;
    @SerializedName("members")
    private ArrayList<ContactsFriendsModel> listFriends;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public ArrayList<ContactsFriendsModel> getListFriends() {
        // The list is created on first access, so callers never get null here. Items they add to
        // the returned list stay in this group.
        if (listFriends == null)
            listFriends = new ArrayList<>();
        return listFriends;
    }

    public void setListFriends(ArrayList<ContactsFriendsModel> listFriends) {
        this.listFriends = listFriends;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(userid);
        parcel.writeString(groupId);
        parcel.writeString(groupName);
        parcel.writeInt(memberCount);
        // writeList writes each member through its own Parcelable code. The read side passes
        // ContactsFriendsModel's class loader so those members can be rebuilt.
        parcel.writeList(listFriends);
    }

    public static final Parcelable.Creator<ContactsGroupModel> CREATOR= new Parcelable.Creator<ContactsGroupModel>(){

        @Override
        public ContactsGroupModel createFromParcel(Parcel parcel) {
            ContactsGroupModel model = new ContactsGroupModel();
            // Reads follow the write order exactly: userid, groupId, groupName, memberCount, then
            // the list.
            model.setUserid(parcel.readString());
            model.setGroupId(parcel.readString());
            model.setGroupName(parcel.readString());
            model.setMemberCount(parcel.readInt());
            model.setListFriends(parcel.readArrayList(ContactsFriendsModel.class.getClassLoader()));
            return model;
        }

        @Override
        public ContactsGroupModel[] newArray(int i) {
            return new ContactsGroupModel[i];
        }
    };
}
