/*
 * Holds one repair request as plain public fields and passes it between Android components as a
 * Parcelable; it has no Gson annotations. The two dates are longs, and the nested classes give
 * names to integer codes for the evaluation and the repair state.
 */
package com.dorrevex.dc.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RepairModel implements Parcelable {

    public String id;           //反馈ID
    public String deviceName;   //设备名称
    public String description;  //报修描述
    /**
     * createAt and accepeDate are longs and go through writeLong and readLong, so each must keep
     * its position among the ints and strings.
     */
    public long createAt;       //反馈分发时间
    public int state;           //报修状态
    public String acceptPeople; //受理人
    public long accepeDate;     //受理日期
    public int evelCode;        //评价code

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(deviceName);
        dest.writeString(description);
        dest.writeLong(createAt);
        dest.writeInt(state);
        dest.writeString(acceptPeople);
        dest.writeLong(accepeDate);
        dest.writeInt(evelCode);
    }

    public static final Creator<RepairModel> CREATOR = new Creator<RepairModel>() {

        @Override
        public RepairModel[] newArray(int size) {
            return new RepairModel[size];
        }

        @Override
        public RepairModel createFromParcel(Parcel source) {
            // Fields are read in write order: three strings, a long, an int, a string, a long, an
            // int.
            RepairModel model = new RepairModel();
            model.id = source.readString();
            model.deviceName = source.readString();
            model.description = source.readString();
            model.createAt = source.readLong();
            model.state = source.readInt();
            model.acceptPeople = source.readString();
            model.accepeDate = source.readLong();
            model.evelCode = source.readInt();
            return model;
        }
    };


    /**
     * The evaluation codes start at 1, so evelCode's default of 0 matches none of them.
     */
    public static final class EvelState {
        public static final int STATE_VERYGOOD = 1; //非常满意
        public static final int STATE_GOOD = 2; //满意
        public static final int STATE_POOR = 3; //不满意
    }

    public static final class RepairState {

        /**
         * STATE_ALL is 0, the same value an int state field holds before anything sets it.
         */
        public static final int STATE_ALL = 0; //全部
        public static final int STATE_REDAY = 1; //尽快处理
        public static final int STATE_ALREDAY = 2; //已解决
        public static final int STATE_UNABLE = 3; //无法解决
        public static final int STATE_SHELVE = 4; //暂时搁置
    }
}
