/*
 * Holds one module summary: appIcon, dbCount, moduleKey and moduleName, all strings. It is
 * Parcelable and rebuilt through a protected Parcel constructor.
 */
package com.dorrevex.dc.teacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description：待办工作显示首页的
 */
public class WaitBuildModuleEntity implements Parcelable {
    public String appIcon;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes appIcon first, then the three fields declared at the bottom of the class; the
        // Parcel constructor reads in this same order.
        dest.writeString(this.appIcon);
        dest.writeString(this.dbCount);
        dest.writeString(this.moduleKey);
        dest.writeString(this.moduleName);
    }

    public WaitBuildModuleEntity() {
    }

    protected WaitBuildModuleEntity(Parcel in) {
        this.appIcon = in.readString();
        this.dbCount = in.readString();
        this.moduleKey = in.readString();
        this.moduleName = in.readString();
    }

    public static final Parcelable.Creator<WaitBuildModuleEntity> CREATOR = new Parcelable.Creator<WaitBuildModuleEntity>() {
        @Override
        public WaitBuildModuleEntity createFromParcel(Parcel source) {
            return new WaitBuildModuleEntity(source);
        }

        @Override
        public WaitBuildModuleEntity[] newArray(int size) {
            return new WaitBuildModuleEntity[size];
        }
    };

    /**
     * A string, so a count display or comparison must parse it and handle null.
     */
    public String dbCount;
    public String moduleKey;
    public String moduleName;
}
