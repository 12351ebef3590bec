/*
 * Rebuilds a VersionModel from a Parcel through its setters.
 */
package com.dorrevex.dc.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

final class VersionModelCreator implements Parcelable.Creator<VersionModel> {
    @Override
    public VersionModel createFromParcel(Parcel source) {
        VersionModel model = new VersionModel();
        // Reads name, description, then path, mirroring writeToParcel. Reordering these lines
        // would put, say, the description into the download path.
        model.setVersionName(source.readString());
        model.setVersionDesc(source.readString());
        model.setDownloadPath(source.readString());
        return model;
    }

    @Override
    public VersionModel[] newArray(int size) {
        return new VersionModel[size];
    }
}
