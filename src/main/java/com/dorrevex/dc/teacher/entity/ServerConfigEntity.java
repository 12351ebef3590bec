/*
 * Server connection settings, mapped from JSON keys such as serveraddress and unitcode onto
 * differently named Java fields. It is parcelled as seven strings in declaration order, and
 * createFromParcel reads them back in the same order.
 */
package com.dorrevex.dc.teacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器配置的实体
 */
public class ServerConfigEntity implements Parcelable {
    /**
     * The key wyh fills id, so code reading raw JSON must use the key, not the field name.
     */
    @SerializedName("wyh")
    public String id;
    @SerializedName("servername")
    public String serverName;
    /**
     * serverIp holds whatever the serveraddress key carries; nothing here checks its format.
     */
    @SerializedName("serveraddress")
    public String serverIp;
    @SerializedName("openfireadress")
    public String openFireAddress;
    @SerializedName("userasyadress")
    public String syncUserAddress;
    @SerializedName("unitcode")
    public String serverCode;
    @SerializedName("lastchange")
    public String lastchange;

    public ServerConfigEntity() {
        // CREATOR uses this constructor to start from an empty object before each field is read.
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(serverName);
        dest.writeString(serverIp);
        dest.writeString(openFireAddress);
        dest.writeString(syncUserAddress);
        dest.writeString(serverCode);
        dest.writeString(lastchange);
    }

    /**
     * Reads id, serverName, serverIp, openFireAddress, syncUserAddress, serverCode, then
     * lastchange, mirroring writeToParcel. Because every value is a string, a reordered pair would
     * not fail; it would silently swap the two values.
     */
    public static final Parcelable.Creator<ServerConfigEntity> CREATOR = new Creator<ServerConfigEntity>() {
        @Override
        public ServerConfigEntity createFromParcel(Parcel source) {
            ServerConfigEntity serverConfigEntity = new ServerConfigEntity();
            serverConfigEntity.id = source.readString();
            serverConfigEntity.serverName = source.readString();
            serverConfigEntity.serverIp = source.readString();
            serverConfigEntity.openFireAddress = source.readString();
            serverConfigEntity.syncUserAddress = source.readString();
            serverConfigEntity.serverCode = source.readString();
            serverConfigEntity.lastchange = source.readString();
            return serverConfigEntity;
        }

        @Override
        public ServerConfigEntity[] newArray(int size) {
            return new ServerConfigEntity[size];
        }
    };
}
