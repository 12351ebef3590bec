/*
 * Holds one server's configuration, which Gson fills from JSON keys such as servername,
 * serveraddress and unitcode, and makes it a Parcelable so it can pass between Android components.
 * writeToParcel writes the seven string fields in a fixed order. ServerConfigModelCreator, reached
 * through CREATOR, rebuilds an instance by reading them back in that same order, so the write and
 * read lists must always be changed together.
 */
package com.dorrevex.dc.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ServerConfigModel implements Parcelable{
    /**
     * The JSON key differs from the field name, so Gson fills this field only from a key named
     * wyh.
     */
    @com.google.gson.annotations.SerializedName("wyh")
    private String id;
    // 服务名称
    @com.google.gson.annotations.SerializedName("servername")
    private String serverName;
    // 服务IP地址
    @com.google.gson.annotations.SerializedName("serveraddress")
    private String serverIp;
    // 聊天服务器地址
    @com.google.gson.annotations.SerializedName("openfireadress")
    private String openFireAddress;
    // 同步用户信息服务地址
    @com.google.gson.annotations.SerializedName("userasyadress")
    private String syncUserAddress;
    // 该学校的编码
    @com.google.gson.annotations.SerializedName("unitcode")
    private String serverCode;
    // 信息修改更新时间
    @com.google.gson.annotations.SerializedName("lastchange")
    private String lastchange;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public String getOpenFireAddress() {
        return openFireAddress;
    }

    public void setOpenFireAddress(String openFireAddress) {
        this.openFireAddress = openFireAddress;
    }

    public String getSyncUserAddress() {
        return syncUserAddress;
    }

    public void setSyncUserAddress(String syncUserAddress) {
        this.syncUserAddress = syncUserAddress;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public String getLastchange() {
        return lastchange;
    }

    public void setLastchange(String lastchange) {
        this.lastchange = lastchange;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings are written one after another with no tags or names. A null field is written as
        // a null string and read back as null, so no field needs a default.
        dest.writeString(this.id);
        dest.writeString(this.serverName);
        dest.writeString(this.serverIp);
        dest.writeString(this.openFireAddress);
        dest.writeString(this.syncUserAddress);
        dest.writeString(this.serverCode);
        dest.writeString(this.lastchange);
    }

    /**
     * Android looks up this static field by name when unparcelling, and it hands the work to the
     * package-private creator class.
     */
    public static final Creator<ServerConfigModel> CREATOR = new ServerConfigModelCreator();
}
