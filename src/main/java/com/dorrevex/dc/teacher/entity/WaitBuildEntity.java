/*
 * Carries one pending-work item: its id, createTime, description, module fields, creator, status
 * and several app URL strings. It is Parcelable through a protected Parcel constructor. Its
 * thirteen fields are declared in two blocks around the methods, but parceling uses one fixed
 * order across all of them.
 */
package com.dorrevex.dc.teacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description：待办工作list类
 */
public class WaitBuildEntity implements Parcelable {
    public String appCklcUrl;//查看流程
    public String appYwlcUrl;//业务流程
    public String appIcon;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order mixes fields from the upper and lower blocks. The Parcel constructor reads
        // the same sequence, so a new field must go in at the same position in both.
        dest.writeString(this.id);
        dest.writeString(this.appCklcUrl);
        dest.writeString(this.createTime);
        dest.writeString(this.appYwlcUrl);
        dest.writeString(this.appIcon);
        dest.writeString(this.description);
        dest.writeString(this.moduleName);
        dest.writeString(this.modleKey);
        dest.writeString(this.appBlUrl);
        dest.writeString(this.appLcFilesUrl);
        dest.writeString(this.detailUrl);
        dest.writeString(this.createBy);
        dest.writeString(this.status);
    }

    /**
     * Needed because the Parcel constructor stops Java from generating a default one.
     */
    public WaitBuildEntity() {
    }

    protected WaitBuildEntity(Parcel in) {
        this.id = in.readString();
        this.appCklcUrl = in.readString();
        this.createTime = in.readString();
        this.appYwlcUrl = in.readString();
        this.appIcon = in.readString();
        this.description = in.readString();
        this.moduleName = in.readString();
        this.modleKey = in.readString();
        this.appBlUrl = in.readString();
        this.appLcFilesUrl = in.readString();
        this.detailUrl = in.readString();
        this.createBy = in.readString();
        this.status = in.readString();
    }

    public static final Parcelable.Creator<WaitBuildEntity> CREATOR = new Parcelable.Creator<WaitBuildEntity>() {
        @Override
        public WaitBuildEntity createFromParcel(Parcel source) {
            // Delegates to the protected constructor so all parcel reading stays in one place.
            return new WaitBuildEntity(source);
        }

        @Override
        public WaitBuildEntity[] newArray(int size) {
            return new WaitBuildEntity[size];
        }
    };

    public String id;
    public String createTime;
    public String description;
    public String moduleName;
    public String modleKey;
    public String appBlUrl;
    public String appLcFilesUrl;
    public String detailUrl;
    public String createBy;
    public String status;
}
