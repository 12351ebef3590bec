/*
 * Holds one homework assignment together with its target classes and attachments. Gson fills it,
 * and it moves between components as a Parcelable with both nested lists carried along.
 */
package com.dorrevex.dc.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HomeworkModel implements Parcelable{

    @SerializedName("id")
    public String id;//作业Id

    @SerializedName("content")//内容
    public String content;

    @SerializedName("sendTime")//发布时间
    public long sendTime;

    /**
     * The JSON key "yxq" supplies the validity period as an int. Its unit is not fixed in this
     * class.
     */
    @SerializedName("yxq")//有效期
    public int validityPeriod;

    @SerializedName("classes")
    public ArrayList<ClassModel> listClass;

    @SerializedName("files")
    public ArrayList<AttachModel> listAttachs;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(content);
        parcel.writeLong(sendTime);
        parcel.writeInt(validityPeriod);
        // Attachments are written before classes, the reverse of their declaration order, and
        // createFromParcel reads them in that same order. Each readArrayList gets the element
        // type's class loader so the nested objects can be rebuilt.
        parcel.writeList(listAttachs);
        parcel.writeList(listClass);
    }

    public static final Creator<HomeworkModel> CREATOR= new Creator<HomeworkModel>(){

        @Override
        public HomeworkModel createFromParcel(Parcel parcel) {
            HomeworkModel model = new HomeworkModel();
            model.id = parcel.readString();
            model.content = parcel.readString();
            model.sendTime = parcel.readLong();
            model.validityPeriod = parcel.readInt();
            model.listAttachs = parcel.readArrayList(AttachModel.class.getClassLoader());
            model.listClass = parcel.readArrayList(ClassModel.class.getClassLoader());
            return model;
        }

        @Override
        public HomeworkModel[] newArray(int i) {
            return new HomeworkModel[i];
        }
    };
}
