/*
 * Data holder for one member of a chat group: it is filled by Gson from the JSON keys, and it is
 * copied field by field into and out of a Parcel in a fixed order.
 */
package com.dorrevex.library.chat.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChatGroupUserEntity implements Parcelable {

    @SerializedName("group_id")
    public String groupId;
    @SerializedName("user_id")
    public String userid;
    @SerializedName("screenname")
    public String name;
    @SerializedName("portrait")
    public String portrait;
    /**
     * Read as an int from "is_manager"; this class does not interpret its values.
     */
    @SerializedName("is_manager")
    public int isManager;

    /**
     * type and icon have no SerializedName, so Gson would match them by their field names; they
     * are still written to and read from the parcel.
     */
    public int type;
    public int icon;

    public static final Creator<ChatGroupUserEntity> CREATOR = new Creator<ChatGroupUserEntity>() {
        @Override
        public ChatGroupUserEntity createFromParcel(Parcel in) {
            // Four strings and then three ints, in the same order as writeToParcel; any added
            // field must go into the same position in both methods.
            ChatGroupUserEntity entity = new ChatGroupUserEntity();

            entity.groupId = in.readString();
            entity.userid = in.readString();
            entity.name = in.readString();
            entity.portrait = in.readString();
            entity.isManager = in.readInt();
            entity.type = in.readInt();
            entity.icon = in.readInt();

            return entity;
        }

        @Override
        public ChatGroupUserEntity[] newArray(int size) {
            return new ChatGroupUserEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(userid);
        dest.writeString(name);
        dest.writeString(portrait);
        dest.writeInt(isManager);
        dest.writeInt(type);
        dest.writeInt(icon);
    }
}
