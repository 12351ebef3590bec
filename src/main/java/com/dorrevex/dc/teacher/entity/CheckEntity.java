/*
 * Holds one attendance flow record with kqgc-prefixed fields parsed by Gson, plus a list of
 * selected OfficialPeopleEntity users mapped from the uList key. The record is carried between
 * Android components through Parcel. The CREATOR and writeToParcel must keep the same order of 21
 * values, with the user list last.
 */
package com.dorrevex.dc.teacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CheckEntity implements Parcelable {
    public static final Parcelable.Creator<CheckEntity> CREATOR = new Parcelable.Creator<CheckEntity>() {
        @Override
        public CheckEntity createFromParcel(Parcel parcel) {
            CheckEntity entity = new CheckEntity();
            entity.kqgcId = parcel.readString();
            entity.kqgcLx = parcel.readString();
            entity.kqgcType = parcel.readString();
            entity.kqgcGcType = parcel.readString();
            entity.kqgcStarttime = parcel.readLong();
            entity.kqgcEndtime = parcel.readLong();
            entity.kqgcDirection = parcel.readString();
            entity.kqgcShUserid = parcel.readString();
            entity.kqgcShUsername = parcel.readString();
            entity.kqgcCount = parcel.readInt();
            entity.kqgcLength = parcel.readString();
            entity.kqgcSqsj = parcel.readString();
            entity.kqgcShsj = parcel.readString();
            entity.kqgcStatus = parcel.readString();
            entity.txfs = parcel.readString();
            entity.kqgcUsername = parcel.readString();
            entity.kqgcAddUserid = parcel.readString();
            entity.kqgcAddUsername = parcel.readString();
            entity.kqgcStartsd = parcel.readString();
            entity.kqgcEndsd = parcel.readString();
            entity.listSelectedUsers = parcel.readArrayList(OfficialPeopleEntity.class.getClassLoader());
            return entity;
        }

        @Override
        public CheckEntity[] newArray(int n) {
            return new CheckEntity[n];
        }
    };
    @SerializedName(value = "kqgcAddUserid")
    public String kqgcAddUserid;
    @SerializedName(value = "kqgcAddUsername")
    public String kqgcAddUsername;
    /**
     * kqgcCount is the only int. kqgcStarttime and kqgcEndtime are longs, and all other kqgc
     * values are Strings, even the code-like ones.
     */
    @SerializedName(value = "kqgcCount")
    public int kqgcCount;
    @SerializedName(value = "kqgcDirection")
    public String kqgcDirection;
    @SerializedName(value = "kqgcEndsd")
    public String kqgcEndsd;
    @SerializedName(value = "kqgcEndtime")
    public long kqgcEndtime;
    @SerializedName(value = "kqgcGcType")
    public String kqgcGcType;       //考勤工厂流程 1：迟到（正常离校） 2：早退（正常到校）3：晚不归 4：早不归5：出走6：假条
    @SerializedName(value = "kqgcId")
    public String kqgcId;
    @SerializedName(value = "kqgcLength")
    public String kqgcLength;
    @SerializedName(value = "kqgcLx")
    public String kqgcLx;           //考勤工厂流程类型 1发起者  2审核者
    @SerializedName(value = "kqgcShUserid")
    public String kqgcShUserid;
    @SerializedName(value = "kqgcShUsername")
    public String kqgcShUsername;
    @SerializedName(value = "kqgcShsj")
    public String kqgcShsj;
    @SerializedName(value = "kqgcSqsj")
    public String kqgcSqsj;
    @SerializedName(value = "kqgcStartsd")
    public String kqgcStartsd;
    @SerializedName(value = "kqgcStarttime")
    public long kqgcStarttime;
    /**
     * Because it is held as a String, a check must compare against "2", not the int 2.
     */
    @SerializedName(value = "kqgcStatus")
    public String kqgcStatus;//审核结果 0:审核中 1：审核未通过 2：审核通过
    @SerializedName(value = "kqgcType")
    public String kqgcType;       //考勤工厂流程 1：到校（我发起） 2：到校（我审核）  3：离校（我发起）4：离校（我审核）
    @SerializedName(value = "kqgcUsername")
    public String kqgcUsername;
    /**
     * Gson fills this from the uList key and leaves it null when the key is absent.
     */
    @SerializedName(value = "uList")
    public ArrayList<OfficialPeopleEntity> listSelectedUsers;
    @SerializedName(value = "txfs")
    public String txfs;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int n) {
        parcel.writeString(this.kqgcId);
        parcel.writeString(this.kqgcLx);
        parcel.writeString(this.kqgcType);
        parcel.writeString(this.kqgcGcType);
        parcel.writeLong(this.kqgcStarttime);
        parcel.writeLong(this.kqgcEndtime);
        parcel.writeString(this.kqgcDirection);
        parcel.writeString(this.kqgcShUserid);
        parcel.writeString(this.kqgcShUsername);
        parcel.writeInt(this.kqgcCount);
        parcel.writeString(this.kqgcLength);
        parcel.writeString(this.kqgcSqsj);
        parcel.writeString(this.kqgcShsj);
        parcel.writeString(this.kqgcStatus);
        parcel.writeString(this.txfs);
        parcel.writeString(this.kqgcUsername);
        parcel.writeString(this.kqgcAddUserid);
        parcel.writeString(this.kqgcAddUsername);
        parcel.writeString(this.kqgcStartsd);
        parcel.writeString(this.kqgcEndsd);
        parcel.writeList(this.listSelectedUsers);
    }
}
