/*
 * Holds one monitoring record of nine String fields, which Gson fills from the JSON keys in the
 * annotations and which Android can pass between components as a Parcelable. writeToParcel
 * flattens the nine fields in a fixed order. CREATOR.createFromParcel rebuilds a new instance
 * through the setters in that same order, so the two lists must always be changed together.
 * Getters and setters only read and replace fields; none of them checks or converts a value.
 */
package com.dorrevex.dc.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 监控信息Model
 */
public class MonitoringModel implements Parcelable {

    /**
     * Every field is a String, status and time values included, so the text from the JSON is kept
     * as is, and a key missing from the JSON leaves its field null.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("receiveunitname")
    private String receiveunitname;

    @SerializedName("receivetruename")
    private String receivetruename;

    @SerializedName("receivestatus")
    private String receivestatus;

    @SerializedName("receivesource")
    private String receivesource;

    @SerializedName("receivetime")
    private String receivetime;

    @SerializedName("replytatus")
    private String replytatus;

    @SerializedName("replysource")
    private String replysource;

    @SerializedName("replytime")
    private String replytime;

    /**
     * Parcel finds this through its public static final name CREATOR when it rebuilds a
     * MonitoringModel or an array of them.
     */
    public static final Parcelable.Creator<MonitoringModel> CREATOR
            = new Parcelable.Creator<MonitoringModel>() {

        @Override
        public MonitoringModel[] newArray(int size) {

            return new MonitoringModel[size];
        }

        @Override
        public MonitoringModel createFromParcel(Parcel source) {

            // The parcel holds bare values with no names, so each read must match writeToParcel's
            // order exactly. Reading receivestatus before receivetruename, for example, would swap
            // those two fields in the rebuilt object. A null written for a field comes back as
            // null.
            MonitoringModel model = new MonitoringModel();
            model.setId(source.readString());
            model.setReceiveunitname(source.readString());
            model.setReceivetruename(source.readString());
            model.setReceivestatus(source.readString());
            model.setReceivesource(source.readString());
            model.setReceivetime(source.readString());
            model.setReplytatus(source.readString());
            model.setReplysource(source.readString());
            model.setReplytime(source.readString());

            return model;
        }
    };

    /**
     * 0 means the flattened form carries no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // There is one write per field, in the order createFromParcel reads them back. A new field
        // needs a write here and a read at the same position there.
        dest.writeString(id);
        dest.writeString(receiveunitname);
        dest.writeString(receivetruename);
        dest.writeString(receivestatus);
        dest.writeString(receivesource);
        dest.writeString(receivetime);
        dest.writeString(replytatus);
        dest.writeString(replysource);
        dest.writeString(replytime);
    }

    public String getId() {

        return id;
    }

    public String getReceivesource() {

        return receivesource;
    }

    public String getReceivestatus() {

        return receivestatus;
    }

    public String getReceivetime() {

        return receivetime;
    }

    public String getReceivetruename() {

        return receivetruename;
    }

    public String getReceiveunitname() {

        return receiveunitname;
    }

    public String getReplysource() {

        return replysource;
    }

    public String getReplytatus() {

        return replytatus;
    }

    public String getReplytime() {

        return replytime;
    }

    public void setId(String id) {

        this.id = id;
    }

    public void setReceivesource(String receivesource) {

        this.receivesource = receivesource;
    }

    public void setReceivestatus(String receivestatus) {

        this.receivestatus = receivestatus;
    }

    public void setReceivetime(String receivetime) {

        this.receivetime = receivetime;
    }

    public void setReceivetruename(String receivetruename) {

        this.receivetruename = receivetruename;
    }

    public void setReceiveunitname(String receiveunitname) {

        this.receiveunitname = receiveunitname;
    }

    public void setReplysource(String replysource) {

        this.replysource = replysource;
    }

    public void setReplytatus(String replytatus) {

        this.replytatus = replytatus;
    }

    public void setReplytime(String replytime) {

        this.replytime = replytime;
    }
}
