/*
 * Holds one entry of a contact selection list: user, unit and list identifiers plus a checked
 * flag. It is Parcelable so entries can cross component boundaries. writeToParcel writes the
 * fields, and CREATOR hands the Parcel to the protected constructor, which reads them back. Both
 * sides must therefore change together whenever a field is added or reordered.
 */
package com.dorrevex.library.hybrid.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通讯录选择列表实体类
 *
 */
public class TeacherSelectorEntity implements Parcelable {

    /**
     * This no-argument constructor lets callers build an entry and fill its public fields one by
     * one, while CREATOR uses the Parcel constructor instead.
     */
    public TeacherSelectorEntity() {

    }

    /**
     * 主键ID
     */
    public String id;

    /**
     * 用户名
     */
    public String userName;

    /**
     * 单位代码
     */
    public String unitDm;

    /**
     * 用户账号
     */
    public String userAccount;

    /**
     * 单位名称
     */
    public String unitName;

    /**
     * 单位id
     */
    public String unitId;

    /**
     * 个人头像
     */
    public String userZp;
    /**
     * 列表类型
     */
    public int type;
    /**
     * 通讯录id
     */
    public String lxrId;

    /**
     * 0 为未选中 , 1为选中
     */
    public int isChecked;

    /**
     * Reads must follow the order of writeToParcel exactly, eight strings and then two ints.
     */
    protected TeacherSelectorEntity(Parcel in) {
        id = in.readString();
        userName = in.readString();
        unitDm = in.readString();
        userAccount = in.readString();
        unitName = in.readString();
        unitId = in.readString();
        userZp = in.readString();
        lxrId = in.readString();
        // lxrId is read before type even though type is declared first, because reading follows
        // the write sequence rather than field declaration order.
        type = in.readInt();
        isChecked = in.readInt();
    }

    public static final Creator<TeacherSelectorEntity> CREATOR = new Creator<TeacherSelectorEntity>() {
        @Override
        public TeacherSelectorEntity createFromParcel(Parcel in) {
            return new TeacherSelectorEntity(in);
        }

        @Override
        public TeacherSelectorEntity[] newArray(int size) {
            return new TeacherSelectorEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userName);
        dest.writeString(unitDm);
        dest.writeString(userAccount);
        dest.writeString(unitName);
        dest.writeString(unitId);
        dest.writeString(userZp);
        dest.writeString(lxrId);
        // Both ints go last, after every string, matching the constructor's reads.
        dest.writeInt(type);
        dest.writeInt(isChecked);
    }
}
