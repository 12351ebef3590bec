package com.dorrevex.dc.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An attachment (the older twin of entity.AttachEntity, same JSON keys). Parcelable, so it can be
 * the extra of a download request.
 */
public class AttachModel implements Parcelable {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    /**
     * Where the file is; relative paths are on the school server.
     */
    @SerializedName("path")
    public String path;

    @SerializedName("size")
    public long size;

    /**
     * 0 new, 1 selected, 3 stored on the server.
     */
    public int state = 1;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, name, path, size, state; CREATOR reads them in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeInt(state);
    }

    public static final Creator<AttachModel> CREATOR = new Creator<AttachModel>() {
        @Override
        public AttachModel createFromParcel(Parcel in) {
            AttachModel model = new AttachModel();
            model.id = in.readString();
            model.name = in.readString();
            model.path = in.readString();
            model.size = in.readLong();
            model.state = in.readInt();
            return model;
        }

        @Override
        public AttachModel[] newArray(int size) {
            return new AttachModel[size];
        }
    };
}
