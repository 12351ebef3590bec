/*
 * Carries one teacher row from Gson parsing into a Parcelable that can be handed between
 * components. Its public fields can also be set directly, and CREATOR rebuilds a new instance from
 * the parcel.
 */
package com.dorrevex.dc.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A teacher to evaluate (twin of entity.EvaluateObjEntity, same JSON keys): the teacher's id,
 * name and subject. Parcelled as id, name, subject.
 */
public class EvaluateObjModel implements Parcelable {

    /**
     * The Java field names differ from the JSON keys, so the SerializedName values are what bind
     * them. Renaming a field is harmless to parsing, but changing a key stops that field from
     * being filled.
     */
    @SerializedName("teacherid")
    public String id;

    @SerializedName("teachertruename")
    public String name;

    @SerializedName("subjectname")
    public String subject;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(subject);
    }

    public static final Creator<EvaluateObjModel> CREATOR = new Creator<EvaluateObjModel>() {
        @Override
        public EvaluateObjModel createFromParcel(Parcel source) {
            // Reads must follow writeToParcel's order. All three fields are strings, so swapping
            // two reads would put the name into id or the subject into name without any error.
            EvaluateObjModel model = new EvaluateObjModel();
            model.id = source.readString();
            model.name = source.readString();
            model.subject = source.readString();
            return model;
        }

        @Override
        public EvaluateObjModel[] newArray(int size) {
            return new EvaluateObjModel[size];
        }
    };
}
