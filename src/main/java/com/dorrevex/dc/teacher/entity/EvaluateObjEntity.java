/*
 * Holds one teacher who can be evaluated, mapped from JSON keys such as teacherid and subjectname
 * by Gson annotations, and carried between components as a Parcelable. The five fields are written
 * and read back in one fixed order, four strings and then an int, and the two parcel methods must
 * stay in step.
 */
package com.dorrevex.dc.teacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class EvaluateObjEntity implements Parcelable {

    @SerializedName("teacherid")
    public String id;

    @SerializedName("teachertruename")
    public String name;

    @SerializedName("subjectname")
    public String subject;

    /**
     * The field is spelled votestatus while the JSON key is votestauts; Gson matches the
     * annotation, not the field name, so the key must stay exactly as written.
     */
    @SerializedName("votestauts")
    public String votestatus;// 评价状态

    @SerializedName("evaluateshowtype")
    public int evaluateshowtype;// 评价类型

    public EvaluateObjEntity() {
    }

    public static final Creator<EvaluateObjEntity> CREATOR = new Creator<EvaluateObjEntity>() {
        @Override
        public EvaluateObjEntity createFromParcel(Parcel in) {

            EvaluateObjEntity evaluateObjEntity = new EvaluateObjEntity();

            evaluateObjEntity.id = in.readString();
            evaluateObjEntity.name = in.readString();
            evaluateObjEntity.subject = in.readString();
            evaluateObjEntity.votestatus = in.readString();
            evaluateObjEntity.evaluateshowtype = in.readInt();

            return evaluateObjEntity;
        }

        @Override
        public EvaluateObjEntity[] newArray(int size) {
            return new EvaluateObjEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(subject);
        parcel.writeString(votestatus);
        parcel.writeInt(evaluateshowtype);
    }
}
