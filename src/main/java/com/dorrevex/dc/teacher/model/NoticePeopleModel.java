/*
 * Represents one person who can receive a notice; Gson fills it, and it is passed on as a
 * Parcelable. People are sorted by comparing the first-letter strings that CommonUtils returns for
 * their names. Six String fields go through the parcel in declaration order.
 */
package com.dorrevex.dc.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorrevex.dc.teacher.util.CommonUtils;

public class NoticePeopleModel implements Parcelable, Comparable<NoticePeopleModel> {

    @SerializedName("id")
    public String id;

    /**
     * The JSON keys differ from the field names here: "unitName" fills subject and "userName"
     * fills name.
     */
    @SerializedName("unitName")
    public String subject;

    @SerializedName("userName")
    public String name;

    @SerializedName("userAccount")
    public String account;

    @SerializedName("zd1")
    public String duty;

    public String userid; //接受者id

    /**
     * Each instance creates its own CommonUtils. It is not written to the parcel, and an
     * unparcelled object gets a new one from this initializer.
     */
    private final CommonUtils utils = new CommonUtils();

    @Override
    public int compareTo(NoticePeopleModel another) {
        // A null argument compares as equal (0) instead of throwing. Otherwise the result is
        // String.compareTo of the two first-letter values, so sorting a list orders it by those
        // letters.
        if (another != null) {
            return utils.getFirstLetter(this.name).compareTo(utils.getFirstLetter(another.name));
        }
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.subject);
        dest.writeString(this.name);
        dest.writeString(this.account);
        dest.writeString(this.duty);
        dest.writeString(this.userid);
    }

    public static final Creator<NoticePeopleModel> CREATOR = new Creator<NoticePeopleModel>() {

        @Override
        public NoticePeopleModel[] newArray(int size) {
            return new NoticePeopleModel[size];
        }

        @Override
        public NoticePeopleModel createFromParcel(Parcel source) {
            NoticePeopleModel model = new NoticePeopleModel();
            model.id = source.readString();
            model.subject = source.readString();
            model.name = source.readString();
            model.account = source.readString();
            model.duty = source.readString();
            model.userid = source.readString();
            return model;
        }
    };
}
