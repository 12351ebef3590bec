/*
 * Groups selectable teachers under a unit. It keeps the unit's id, unitMc and unitDm plus a list
 * of TeacherSelectorEntity, and it is rebuilt from a parcel through the protected Parcel
 * constructor.
 */
package com.dorrevex.dc.teacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorrevex.library.hybrid.entity.TeacherSelectorEntity;

import java.util.ArrayList;

public class TeacherGroupEntity implements Parcelable {

    public String id;
    public String unitMc;
    public String unitDm;
    /**
     * Not written by writeToParcel, so an instance rebuilt from a parcel always has it at 0.
     */
    public int isChecked;
    /**
     * Starts empty, so callers of the no-argument constructor can add entries right away.
     */
    public ArrayList<TeacherSelectorEntity> userlist = new ArrayList<>();

    public TeacherGroupEntity() {

    }

    protected TeacherGroupEntity(Parcel in) {
        this.id = in.readString();
        this.unitMc = in.readString();
        this.unitDm = in.readString();
        // Replaces the initial empty list with the parcelled one; a list written as null comes
        // back as null.
        this.userlist = in.createTypedArrayList(TeacherSelectorEntity.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.unitMc);
        dest.writeString(this.unitDm);
        dest.writeTypedList(this.userlist);
    }

    public static final Creator<TeacherGroupEntity> CREATOR = new Creator<TeacherGroupEntity>() {
        @Override
        public TeacherGroupEntity createFromParcel(Parcel in) {
            return new TeacherGroupEntity(in);
        }

        @Override
        public TeacherGroupEntity[] newArray(int size) {
            return new TeacherGroupEntity[size];
        }
    };
}
