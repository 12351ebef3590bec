/*
 * Describes one attachment by id, name, path and size, and lets Android pass it between components
 * in a Parcel. writeToParcel writes the three strings and then the long, and CREATOR rebuilds a
 * new instance by reading them back in that same order.
 */
package com.dorrevex.library.hybrid.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Hybrid 附件实体类
 *
 */
public class AttachEntity implements Parcelable {
    /**
     * 主键ID
     */
    public String id;
    /**
     * 附件名称
     */
    public String name;
    /**
     * 附件路径
     */
    public String path;
    /**
     * 附件大小
     */
    public long size;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must stay in step with createFromParcel. If two strings were
        // swapped on only one side, their values would silently land in each other's fields on
        // read.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeLong(this.size);
    }

    public static final Creator<AttachEntity> CREATOR = new Creator<AttachEntity>() {
        @Override
        public AttachEntity createFromParcel(Parcel source) {
            // Fields are assigned directly on a fresh instance because the class has only the
            // implicit no-argument constructor.
            AttachEntity entity = new AttachEntity();
            entity.id = source.readString();
            entity.name = source.readString();
            entity.path = source.readString();
            entity.size = source.readLong();
            return entity;
        }

        @Override
        public AttachEntity[] newArray(int size) {
            return new AttachEntity[size];
        }
    };
}
