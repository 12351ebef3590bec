/*
 * Student record filled by Gson from short JSON keys and parcelled between components.
 * writeToParcel writes the long id first, then seventeen strings, then the int type.
 * createFromParcel reads them in that exact order. type has no SerializedName, so under Gson's
 * default naming it matches a key spelled type.
 */
package com.dorrevex.dc.teacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 学生信息
 */
public class StudentEntity implements Parcelable {

    /**
     * id is a long, so it goes through writeLong and readLong. Reading it with a different width
     * would shift every later field.
     */
    @SerializedName("id")
    public long id;
    @SerializedName("zktId")
    public String zktId;
    @SerializedName("xm")
    public String name; // 姓名
    @SerializedName("xb")
    public String xb;
    @SerializedName("zhdlip")
    public String zhdlip; // 最后登录Ip
    @SerializedName("bh")
    public String bh;
    @SerializedName("njmc")
    public String njmc; // 年级名称
    /**
     * The key sfzjhm fills the field IDnumber, whose capitalised name must be used as it stands.
     */
    @SerializedName("sfzjhm")
    public String IDnumber; // 身份证号码

    @SerializedName("lastSyncTime")
    public String lastSyncTime;
    @SerializedName("xjh")
    public String xjh; // 学籍号
    @SerializedName("zt")
    public String zt; // 状态
    @SerializedName("zhdlsj")
    public String zhdlsj; // 最后登录时间
    @SerializedName("xmpy")
    public String xmpy;
    @SerializedName("lrrq")
    public String lrrq;
    @SerializedName("ybh")
    public String ybh; //一卡通号
    @SerializedName("mm")
    public String mm; // 密码
    @SerializedName("bybjmc")
    public String bybjmc;
    @SerializedName("zhzt")
    public String zhzt;

    /**
     * type is not mapped to any JSON key by annotation, but it is parcelled last, so its value
     * survives passing between components.
     */
    public int type;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with createFromParcel. Every value except the first and the
        // last is a string, so a swapped pair would not fail; it would silently exchange the two
        // values.
        dest.writeLong(id);
        dest.writeString(zktId);
        dest.writeString(name);
        dest.writeString(xb);
        dest.writeString(zhdlip);
        dest.writeString(bh);
        dest.writeString(njmc);
        dest.writeString(IDnumber);
        dest.writeString(lastSyncTime);
        dest.writeString(xjh);
        dest.writeString(zt);
        dest.writeString(zhdlsj);
        dest.writeString(xmpy);
        dest.writeString(lrrq);
        dest.writeString(ybh);
        dest.writeString(mm);
        dest.writeString(bybjmc);
        dest.writeString(zhzt);
        dest.writeInt(type);
    }

    public static final Parcelable.Creator<StudentEntity> CREATOR = new Parcelable.Creator<StudentEntity>() {
        @Override
        public StudentEntity createFromParcel(Parcel source) {
            StudentEntity studentEntity = new StudentEntity();
            // Reading starts with readLong to match the writeLong that begins writeToParcel.
            studentEntity.id = source.readLong();
            studentEntity.zktId = source.readString();
            studentEntity.name = source.readString();
            studentEntity.xb = source.readString();
            studentEntity.zhdlip = source.readString();
            studentEntity.bh = source.readString();
            studentEntity.njmc = source.readString();
            studentEntity.IDnumber = source.readString();
            studentEntity.lastSyncTime = source.readString();
            studentEntity.xjh = source.readString();
            studentEntity.zt = source.readString();
            studentEntity.zhdlsj = source.readString();
            studentEntity.xmpy = source.readString();
            studentEntity.lrrq = source.readString();
            studentEntity.ybh = source.readString();
            studentEntity.mm = source.readString();
            studentEntity.bybjmc = source.readString();
            studentEntity.zhzt = source.readString();
            studentEntity.type = source.readInt();
            return studentEntity;
        }

        @Override
        public StudentEntity[] newArray(int size) {
            // Lets Parcel build typed arrays; for example, newArray(2) returns two null slots.
            return new StudentEntity[size];
        }
    };
}
