/*
 * Rebuilds ServerConfigModel objects from a Parcel for the model's CREATOR field.
 */
package com.dorrevex.dc.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ServerConfigModelCreator implements Parcelable.Creator<ServerConfigModel> {

    @Override
    public ServerConfigModel createFromParcel(Parcel source) {
        ServerConfigModel model = new ServerConfigModel();
        // Each readString takes the next string in the order writeToParcel wrote them. Swapping
        // two lines here would silently move, for example, the server name into the id.
        model.setId(source.readString());
        model.setServerName(source.readString());
        model.setServerIp(source.readString());
        model.setOpenFireAddress(source.readString());
        model.setSyncUserAddress(source.readString());
        model.setServerCode(source.readString());
        model.setLastchange(source.readString());
        return model;
    }

    @Override
    public ServerConfigModel[] newArray(int size) {
        return new ServerConfigModel[size];
    }
}
