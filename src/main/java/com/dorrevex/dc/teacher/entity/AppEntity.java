/*
 * Describes one app module as received from the server, with Gson mapping the module JSON keys
 * onto the fields. The object can travel between Android components through Parcel, using the
 * Parcel constructor to read and writeToParcel to write. It can also be turned into a
 * ChannelEntity for the channel library. The nested ModuleIconMapper separately turns a module id
 * into a bundled drawable resource.
 */
package com.dorrevex.dc.teacher.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.trs.channellib.channel.channel.ChannelEntity;
import com.dorrevex.dc.teacher.R;

public class AppEntity implements Parcelable, ChannelEntity.ChannelEntityCreater {

    /**
     * Rebuilds an entity through the protected Parcel constructor, so that constructor's read
     * order must mirror writeToParcel.
     */
    public static final Creator<AppEntity> CREATOR = new Creator<AppEntity>() {
        @Override
        public AppEntity createFromParcel(Parcel in) {
            return new AppEntity(in);
        }

        @Override
        public AppEntity[] newArray(int size) {
            return new AppEntity[size];
        }
    };
    @SerializedName("id")
    public int id;// 模块在特定业务下放的主键,

    @SerializedName("moduleId")
    public int moduleId;// 模块主键

    @SerializedName("moduleName")
    public String name;// 模块名称,

    @SerializedName("moduleIcon")
    public String webIcon;// 模块icon地址

    @SerializedName("moduleAddress")
    public String url;// 模块地址

    @SerializedName("moduleStatus")
    public int isEnable;// 模块状态（0：停用，1：启用）

    @SerializedName("moduleSystem")
    public int isWebApp;// 系统状态(0:本地模块 1:网页模块 2:配置模块)

    public int dbCount;// 总数 本地数据库记录标识，0 表示该业务未关注2，表示管理员推荐

    @SerializedName("moduleDate")
    public String startDate; // 启动日期moduleDate

    public AppEntity() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A Parcel holds no field
     * names, so swapping two reads (for example startDate and dbCount) would shift every value
     * after them.
     */
    protected AppEntity(Parcel in) {
        id = in.readInt();
        moduleId = in.readInt();
        name = in.readString();
        webIcon = in.readString();
        url = in.readString();
        isEnable = in.readInt();
        isWebApp = in.readInt();
        startDate = in.readString();
        dbCount = in.readInt();
    }

    @Override
    public ChannelEntity createChannelEntity() {
        ChannelEntity channelEntity = new ChannelEntity();

        channelEntity.setName(name);
        channelEntity.setIconImg(webIcon);                                                                                                // 设置图片地址,
        channelEntity.setChannelId("" + moduleId);                                                                // 设置id
        channelEntity.setIsSubscible(1); // 设置为已订阅
        return channelEntity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(moduleId);
        dest.writeString(name);
        dest.writeString(webIcon);
        dest.writeString(url);
        dest.writeInt(isEnable);
        dest.writeInt(isWebApp);
        dest.writeString(startDate);
        dest.writeInt(dbCount);
    }

    public static final class ModuleIconMapper {
        /**
         * Picks a drawable through the switch. An id with no case, such as 1, falls through and
         * returns 0, which is never a valid resource id, so callers must check for 0 before using
         * the result. For example, getIcon(1650) returns R.drawable.notice.
         */
        public static int getIcon(int moudleId) {
            int icon = 0;
            switch (moudleId) {
                case 1100:
                    icon = R.drawable.wdxw;
                    break;
                case 1650:
                    icon = R.drawable.notice;
                    break;
                case 1651:
                    icon = R.drawable.app_office_check_icon;
                    break;
                case 1652:
                    icon = R.drawable.app_syllabus_icon;
                    break;
                case 1653:
                    icon = R.drawable.app_score_anal_icon;
                    break;
                case 1654:
                    icon = R.drawable.app_evaluate_icon;
                    break;
                case 1655:
                    icon = R.drawable.app_repair_icon;
                    break;
                case 1656:
                    icon = R.drawable.app_wagequery_icon;
                    break;
                case 1657:
                    icon = R.drawable.app_quesinvest_icon;
                    break;
                case 1658:
                    icon = R.drawable.app_plan_summary_icon;
                    break;
                case 1659:
                    icon = R.drawable.zy;
                    break;
                case 1660:
                    icon = R.drawable.app_stu_leave_icon;
                    break;
                case 1661:
                    icon = R.drawable.app_consulting_icon;
                    break;
            }
            return icon;
        }
    }
}
