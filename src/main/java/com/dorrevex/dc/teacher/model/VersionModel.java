/*
 * Carries a version name, description and download path as a Parcelable. VersionModelCreator
 * restores the three strings in the order writeToParcel writes them.
 */
package com.dorrevex.dc.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VersionModel implements Parcelable {
    /**
     * These fields have no SerializedName annotations, so if Gson fills this class it matches JSON
     * keys to the field names versionName, versionDesc and downloadPath.
     */
    private String versionName;
    private String versionDesc;
    private String downloadPath;

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is name, description, path, which differs from the getter order. The creator
     * follows this order, not the getters.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.versionName);
        dest.writeString(this.versionDesc);
        dest.writeString(this.downloadPath);
    }

    public static final Creator<VersionModel> CREATOR = new VersionModelCreator();
}
