/*
 * Holds one instruction notice with its sender, unit, source and attachments. Gson fills it from
 * JSON, and it is copied through a Parcel between components.
 */
package com.dorrevex.dc.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class InstructionModel implements Parcelable {

    @SerializedName("id")
    public String id;//消息Id

    @SerializedName("content")
    public String content;//通知内容

    /**
     * time stays a string as sent, unlike the long timestamps in the other models.
     */
    @SerializedName("time")
    public String time;//通知时间

    @SerializedName("truename")
    public String truename;//联系人名称

    /**
     * The JSON key is spelled "untiname". Renaming the key to match the field would stop Gson from
     * filling this value.
     */
    @SerializedName("untiname")
    public String unitname;//联系单位名称

    @SerializedName("fromType")
    public String fromType;//数据来源

    @SerializedName("attacheds")
    public ArrayList<AttachModel> attachs;//附件

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(content);
        // The write order is id, content, truename, unitname, time, fromType, then the
        // attachments, which differs from the declaration order. createFromParcel reads in this
        // same sequence, using AttachModel's class loader for the list.
        parcel.writeString(truename);
        parcel.writeString(unitname);
        parcel.writeString(time);
        parcel.writeString(fromType);
        parcel.writeList(attachs);
    }

    public static final Creator<InstructionModel> CREATOR= new Creator<InstructionModel>(){

        @Override
        public InstructionModel createFromParcel(Parcel parcel) {
            InstructionModel model = new InstructionModel();
            model.id = parcel.readString();
            model.content = parcel.readString();
            model.truename = parcel.readString();
            model.unitname = parcel.readString();
            model.time = parcel.readString();
            model.fromType = parcel.readString();
            model.attachs = parcel.readArrayList(AttachModel.class.getClassLoader());
            return model;
        }

        @Override
        public InstructionModel[] newArray(int i) {
            return new InstructionModel[i];
        }
    };
}
