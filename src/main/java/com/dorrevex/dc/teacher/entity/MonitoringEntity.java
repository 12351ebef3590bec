/*
 * Tracks one recipient's receipt of and reply to an item: unit and person names, receive status,
 * source and time, and reply status, source and time, all strings mapped from JSON keys by Gson.
 * Unlike the other entities, its fields are private, so callers go through the getters and
 * setters, and createFromParcel also fills the new instance through the setters. Both parcel
 * methods handle the nine strings in one order, from id to replytime.
 */
package com.dorrevex.dc.teacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MonitoringEntity implements Parcelable {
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

    /**
     * The JSON key is spelled replytatus, and the field and accessors follow it; Gson matches the
     * annotation, so the key must stay as written for the value to load.
     */
    @SerializedName("replytatus")
    private String replytatus;

    @SerializedName("replysource")
    private String replysource;

    @SerializedName("replytime")
    private String replytime;


    /**
     * No constructor is declared, so the implicit no-argument one is what builds the instance in
     * createFromParcel.
     */
    public static final Creator<MonitoringEntity> CREATOR = new Creator<MonitoringEntity>() {
        @Override
        public MonitoringEntity createFromParcel(Parcel parcel) {

            MonitoringEntity checkingEntity = new MonitoringEntity();

            // Each setter takes the next string from the parcel, so the call order here must
            // mirror writeToParcel exactly. For example, swapping the receivestatus and
            // receivesource calls would swap those two values on every copy.
            checkingEntity.setId(parcel.readString());
            checkingEntity.setReceiveunitname(parcel.readString());

            checkingEntity.setReceivetruename(parcel.readString());
            checkingEntity.setReceivestatus(parcel.readString());

            checkingEntity.setReceivesource(parcel.readString());
            checkingEntity.setReceivetime(parcel.readString());
            checkingEntity.setReplytatus(parcel.readString());
            checkingEntity.setReplysource(parcel.readString());
            checkingEntity.setReplytime(parcel.readString());
            return checkingEntity;
        }

        @Override
        public MonitoringEntity[] newArray(int i) {
            return new MonitoringEntity[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }



    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeString(id);
        parcel.writeString(receiveunitname);
        parcel.writeString(receivetruename);
        parcel.writeString(receivestatus);
        parcel.writeString(receivesource);
        parcel.writeString(receivetime);
        parcel.writeString(replytatus);
        parcel.writeString(replysource);
        parcel.writeString(replytime);
    }

    /**
     * Each accessor only gets or sets its field with no checks, so a null value stays null.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReceiveunitname() {
        return receiveunitname;
    }

    public void setReceiveunitname(String receiveunitname) {
        this.receiveunitname = receiveunitname;
    }

    public String getReceivetruename() {
        return receivetruename;
    }

    public void setReceivetruename(String receivetruename) {
        this.receivetruename = receivetruename;
    }

    public String getReceivestatus() {
        return receivestatus;
    }

    public void setReceivestatus(String receivestatus) {
        this.receivestatus = receivestatus;
    }

    public String getReceivesource() {
        return receivesource;
    }

    public void setReceivesource(String receivesource) {
        this.receivesource = receivesource;
    }

    public String getReceivetime() {
        return receivetime;
    }

    public void setReceivetime(String receivetime) {
        this.receivetime = receivetime;
    }

    public String getReplytatus() {
        return replytatus;
    }

    public void setReplytatus(String replytatus) {
        this.replytatus = replytatus;
    }

    public String getReplysource() {
        return replysource;
    }

    public void setReplysource(String replysource) {
        this.replysource = replysource;
    }

    public String getReplytime() {
        return replytime;
    }

    public void setReplytime(String replytime) {
        this.replytime = replytime;
    }
}
