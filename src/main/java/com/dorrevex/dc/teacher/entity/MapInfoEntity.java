/*
 * Carries a place's name, address, latitude and longitude so it can be handed between Android
 * components as a Parcelable. Both parcel methods use the order name, address, lat, lng; swapping
 * the two double calls would silently exchange the coordinates.
 */
package com.dorrevex.dc.teacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MapInfoEntity implements Parcelable {

    public String name;
    public String address;
    public double lat;
    public double lng;

    public MapInfoEntity() {
    }

    public static final Creator<MapInfoEntity> CREATOR = new Creator<MapInfoEntity>() {
        @Override
        public MapInfoEntity createFromParcel(Parcel in) {

            MapInfoEntity mapInfoEntity = new MapInfoEntity();

            mapInfoEntity.name = in.readString();
            mapInfoEntity.address = in.readString();
            // A default-constructed instance carries 0.0 for both coordinates, which reads back as
            // a real point rather than a missing one.
            mapInfoEntity.lat = in.readDouble();
            mapInfoEntity.lng = in.readDouble();

            return mapInfoEntity;
        }

        @Override
        public MapInfoEntity[] newArray(int size) {
            return new MapInfoEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeString(name);
        parcel.writeString(address);

        parcel.writeDouble(lat);
        parcel.writeDouble(lng);
    }

}
