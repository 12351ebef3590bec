/*
 * Holds one attachment's id, name, server path, size and local state, and carries it between
 * Android components through Parcel.
 */
package com.dorrevex.dc.teacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AttachEntity implements Parcelable {

    /**
     * Creates a fresh entity, whose state starts at 1, and then overwrites that state with the
     * parcelled value. Reads must follow the write order: id, name, path, size, state.
     */
    public static final Creator<AttachEntity> CREATOR = new Creator<AttachEntity>() {
        @Override
        public AttachEntity createFromParcel(Parcel in) {
            AttachEntity entity = new AttachEntity();
            entity.id = in.readString();
            entity.name = in.readString();
            entity.path = in.readString();
            entity.size = in.readLong();
            entity.state = in.readInt();
            return entity;
        }

        @Override
        public AttachEntity[] newArray(int size) {
            return new AttachEntity[size];
        }
    };
    @SerializedName("id")
    public String id; // 附件id

    @SerializedName("name")
    public String name;

    @SerializedName("path")
    public String path;// 附件路径，服务器端对应文件名称

    @SerializedName("size")
    public long size;

    public int state = 1;// 0:初始,1:已选择，3：已存服务器

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeInt(state);
    }
}
