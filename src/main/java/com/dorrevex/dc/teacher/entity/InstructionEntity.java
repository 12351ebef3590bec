/*
 * Holds one comment or reply on a business item: reply and business ids, account, name, content,
 * add time, source and attached files. It is mapped from JSON by Gson and sent between components
 * as a Parcelable. Eight strings are written first and the attachment list last, and
 * createFromParcel reads them back in that order, so the two methods must change together.
 */
package com.dorrevex.dc.teacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class InstructionEntity implements Parcelable {

    @SerializedName("replayId")
    public String replayId;

    @SerializedName("businessId")
    public String businessId;

    @SerializedName("businessCode")
    public String businessCode;

    @SerializedName("userAccount")
    public String userAccount;// 账号；

    @SerializedName("content")
    public String content;// 评论内容；

    @SerializedName("userName")
    public String userName;// 姓名；

    /**
     * The add time stays a string as sent, unlike the long timestamps in the homework entities, so
     * nothing here parses or formats it.
     */
    @SerializedName("addtime")
    public String time;// 评论添加时间；

    @SerializedName("fromType")
    public String fromType;// 来源；

    @SerializedName("files")
    public ArrayList<AttachEntity> attachs;

    public InstructionEntity() {
    }

    public static final Creator<InstructionEntity> CREATOR = new Creator<InstructionEntity>() {
        @Override
        public InstructionEntity createFromParcel(Parcel parcel) {

            InstructionEntity instructionEntity = new InstructionEntity();

            instructionEntity.replayId = parcel.readString();
            instructionEntity.businessId = parcel.readString();
            instructionEntity.businessCode = parcel.readString();
            instructionEntity.userAccount = parcel.readString();
            instructionEntity.content = parcel.readString();
            instructionEntity.userName = parcel.readString();
            instructionEntity.time = parcel.readString();
            instructionEntity.fromType = parcel.readString();
            // The class loader lets the parcel rebuild each attachment that writeList stored; a
            // null list written on the other side comes back as null.
            instructionEntity.attachs = parcel.readArrayList(AttachEntity.class.getClassLoader());

            return instructionEntity;
        }

        @Override
        public InstructionEntity[] newArray(int i) {
            return new InstructionEntity[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(replayId);
        parcel.writeString(businessId);
        parcel.writeString(businessCode);
        parcel.writeString(userAccount);
        parcel.writeString(content);
        parcel.writeString(userName);
        parcel.writeString(time);
        parcel.writeString(fromType);
        parcel.writeList(attachs);
    }
}
