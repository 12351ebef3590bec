/*
 * Models one evaluation item that Gson fills from JSON through the @SerializedName keys and that
 * is passed between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel
 * handle the same six fields in the same order, so a field added to one must be added at the same
 * position in the other.
 */
package com.dorrevex.dc.teacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class EvaluateEntity implements Parcelable {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String title;

    @SerializedName("reference")
    public String summary;

    /**
     * The mobilestarttime key is read straight into a long, and nothing here converts its unit or
     * format.
     */
    @SerializedName("mobilestarttime")
    public long startDate;

    @SerializedName("mobileendtime")
    public long endDate;

    @SerializedName("residuedays")
    public int surplusDays;// 剩余时间；

    public EvaluateEntity() {
    }

    public static final Creator<EvaluateEntity> CREATOR = new Creator<EvaluateEntity>() {
        @Override
        public EvaluateEntity createFromParcel(Parcel in) {

            EvaluateEntity evaluateEntity = new EvaluateEntity();

            evaluateEntity.id = in.readString();
            evaluateEntity.title = in.readString();
            evaluateEntity.summary = in.readString();
            evaluateEntity.startDate = in.readLong();
            evaluateEntity.endDate = in.readLong();
            evaluateEntity.surplusDays = in.readInt();

            return evaluateEntity;
        }

        @Override
        public EvaluateEntity[] newArray(int size) {
            return new EvaluateEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(title);
        parcel.writeString(summary);
        parcel.writeLong(startDate);
        parcel.writeLong(endDate);
        parcel.writeInt(surplusDays);
    }
}
