/*
 * Describes one attachment of a pending-work item: id, filename, filepath and filesize, all
 * strings. It is parcelled in declaration order and rebuilt through a protected Parcel
 * constructor.
 */
package com.dorrevex.dc.teacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description：待办工作附件
 */
public class WaitBuildFuJianEntity implements Parcelable {
    public String id;
    public String filename;
    public String filepath;
    /**
     * A string, so sorting or adding up sizes needs parsing first.
     */
    public String filesize;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.filename);
        dest.writeString(this.filepath);
        dest.writeString(this.filesize);
    }

    public WaitBuildFuJianEntity() {
    }

    /**
     * Reads the four strings in write order; a null field stays null after the round trip.
     */
    protected WaitBuildFuJianEntity(Parcel in) {
        this.id = in.readString();
        this.filename = in.readString();
        this.filepath = in.readString();
        this.filesize = in.readString();
    }

    public static final Parcelable.Creator<WaitBuildFuJianEntity> CREATOR = new Parcelable.Creator<WaitBuildFuJianEntity>() {
        @Override
        public WaitBuildFuJianEntity createFromParcel(Parcel source) {
            return new WaitBuildFuJianEntity(source);
        }

        @Override
        public WaitBuildFuJianEntity[] newArray(int size) {
            return new WaitBuildFuJianEntity[size];
        }
    };
}
