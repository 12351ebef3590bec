/*
 * Carries one evaluation or vote record from server JSON in public fields that Gson fills
 * directly, and copies it through a Parcel between components.
 */
package com.dorrevex.dc.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class EvaluateModel implements Parcelable {


    @SerializedName("id")
    public String id;//记录Id

    @SerializedName("name")
    public String title;//标题

    @SerializedName("reference")
    public String summary;//摘要

    @SerializedName("residuedays")
    public int surplusDays;//剩余天数

    /**
     * Both dates are longs taken as received from mobilestarttime and mobileendtime. No unit
     * conversion happens here.
     */
    @SerializedName("mobilestarttime")
    public long startDate;//投票开始时间

    @SerializedName("mobileendtime")
    public long endDate;//投票结束时间


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(title);
        parcel.writeString(summary);
        // The two dates are written before surplusDays, even though that field is declared first.
        // createFromParcel reads them in the same order, and any change must keep that order.
        parcel.writeLong(startDate);
        parcel.writeLong(endDate);
        parcel.writeInt(surplusDays);
    }

    public static final Creator<EvaluateModel> CREATOR= new Creator<EvaluateModel>(){

        @Override
        public EvaluateModel createFromParcel(Parcel parcel) {
            EvaluateModel model = new EvaluateModel();
            model.id = parcel.readString();
            model.title = parcel.readString();
            model.summary = parcel.readString();
            model.startDate = parcel.readLong();
            model.endDate = parcel.readLong();
            model.surplusDays = parcel.readInt();
            return model;
        }

        @Override
        public EvaluateModel[] newArray(int i) {
            return new EvaluateModel[i];
        }
    };
}
