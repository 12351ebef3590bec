/*
 * Holds one contact group and its list of ContactsFriendsEntity members, filled by Gson from the
 * id, name, members and membercount keys. It passes the group between Android components through
 * Parcel. Fields other than groupName are private and go through getters and setters, and the
 * CREATOR fills the entity through those setters.
 */
package com.dorrevex.dc.teacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ContactsGroupEntity implements Parcelable {
    public static final Parcelable.Creator<ContactsGroupEntity> CREATOR = new Parcelable.Creator<ContactsGroupEntity>() {
        @Override
        public ContactsGroupEntity createFromParcel(Parcel parcel) {
            ContactsGroupEntity entity = new ContactsGroupEntity();
            entity.setUserid(parcel.readString());
            entity.setGroupId(parcel.readString());
            entity.setGroupName(parcel.readString());
            entity.setMemberCount(parcel.readInt());
            entity.setListFriends(parcel.readArrayList(ContactsFriendsEntity.class.getClassLoader()));
            return entity;
        }

        @Override
        public ContactsGroupEntity[] newArray(int n) {
            return new ContactsGroupEntity[n];
        }
    };

    @SerializedName(value = "id")
    private String groupId;
    @SerializedName(value = "name")
    public String groupName;

    @SerializedName(value = "members")
    private ArrayList<ContactsFriendsEntity> listFriends;
    /**
     * setListFriends does not touch memberCount, so this count and the list size can differ.
     */
    @SerializedName(value = "membercount")
    private int memberCount;

    private String userid;

    @Override
    public int describeContents() {
        return 0;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public String getGroupName() {
        return this.groupName;
    }

    /**
     * Never returns null: a missing list is replaced by a new empty one stored in the field, so
     * items added to the returned list stay in this entity.
     */
    public ArrayList<ContactsFriendsEntity> getListFriends() {
        if (this.listFriends == null) {
            this.listFriends = new ArrayList<>();
        }
        return this.listFriends;
    }

    public int getMemberCount() {
        return this.memberCount;
    }

    public String getUserid() {
        return this.userid;
    }

    public void setGroupId(String string) {
        this.groupId = string;
    }

    public void setGroupName(String string) {
        this.groupName = string;
    }

    public void setListFriends(ArrayList<ContactsFriendsEntity> arrayList) {
        this.listFriends = arrayList;
    }

    public void setMemberCount(int n) {
        this.memberCount = n;
    }

    public void setUserid(String string) {
        this.userid = string;
    }

    @Override
    public void writeToParcel(Parcel parcel, int n) {
        parcel.writeString(this.userid);
        parcel.writeString(this.groupId);
        parcel.writeString(this.groupName);
        parcel.writeInt(this.memberCount);
        parcel.writeList(this.listFriends);
    }
}
