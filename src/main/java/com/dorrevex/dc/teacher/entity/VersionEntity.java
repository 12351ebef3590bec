/*
 * Describes an app version with a name, description and download path, and is Parcelable so it can
 * be passed between components.
 */
package com.dorrevex.dc.teacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VersionEntity implements Parcelable {
    /**
     * A public string constant whose value is the same as its name.
     */
    public static final String NEWVERSION = "NEWVERSION";
    public static final Creator<VersionEntity> CREATOR = new Creator<VersionEntity>() {
        @Override
        public VersionEntity createFromParcel(Parcel source) {
            // Fields are read as versionName, versionDesc, downloadPath, which matches
            // writeToParcel rather than the declaration order below.
            VersionEntity item = new VersionEntity();
            item.versionName = source.readString();
            item.versionDesc = source.readString();
            item.downloadPath = source.readString();
            return item;
        }

        @Override
        public VersionEntity[] newArray(int size) {
            return new VersionEntity[size];
        }
    };
    public String downloadPath;
    public String versionDesc;
    public String versionName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.versionName);
        dest.writeString(this.versionDesc);
        dest.writeString(this.downloadPath);
    }
}
