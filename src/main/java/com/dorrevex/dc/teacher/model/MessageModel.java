/*
 * Models one message record that may come from a push payload, a local database row or a chat
 * message, and moves it between components through a Parcel. Gson fills the fields marked with
 * SerializedName, and code outside the JSON sets the others. The nested classes list the
 * read-state values and the push message type codes. writeToParcel and CREATOR handle all twenty
 * fields in one fixed order.
 */
package com.dorrevex.dc.teacher.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.google.gson.annotations.SerializedName;

public class MessageModel implements Parcelable {

    /**
     * Values stored in readState.
     */
    public static final class MessageState{
        public static final int UNREAD = 0;//未读
        public static final int READED = 1;//已读
    }

    /**
     * Codes to compare with the type field. Detail codes reuse their group code as a prefix: 1271
     * to 1278 extend 127, 12411 extends 1241, and 12421 extends 1242.
     */
    public final static class PushMsgType{

        public static final int LEAVE_CHECK     = 1241;//请假条待审核
        public static final int OFFICIAL_CHECK  = 1242;//公文待审核
        public static final int PLAN_SUMMARY    = 127;//工作计划总结提醒

        public static final int MY_PLAN         = 1271;//我的工作计划
        public static final int DEPARTMENT_PLAN = 1272;//院部工作计划
        public static final int UNIT_PLAN       = 1273;//行政工作计划
        public static final int OTHERS_PLAN     = 1274;//我的下级
        public static final int REPORTME_PLAN   = 1275;//我的上级
        public static final int SHARED_PLAN     = 1276;//共享工作计划
        public static final int MY_ATTENTION    = 1277;//我的关注
        public static final int DISCIPLINE_PLAN = 1278;//教务工作计划

        public static final int LEAVE           = 12411;//请假条
        public static final int OFFICIAL        = 12421;//公文



        public static final int MESSAGE         = 121;//通讯信息
        public static final int NOTIFY          = 122;//指令通知
        public static final int NEWS            = 123;//部门通知

    }


    /**
     * Has no SerializedName, so it stays 0 when Gson builds the object.
     */
    public int localId;//数据库Id

    //###############数据库独有
    public String messageId;//消息Id
    /**
     * Holds the chat SDK's message object. It is parceled with writeParcelable rather than as a
     * string.
     */
    public AVIMTypedMessage avimMessage;//聊天消息数据
    public String formuserInfo;//发送方用户信息
    public String touserInfo;//接收方用户信息
    public String toUserid;//接收方用户Id
    public int readState;//读取状态 0未读|1已读

    public int formCode;//形态码
    public int unreadCount;//未读消息数

    //###############消息推送默认字段
    @SerializedName("id")
    public String id;//消息Id

    @SerializedName("mobile_client_userid")
    public String userid;//接收方客户端用户ID：

    @SerializedName("mobile_client_appkey")
    public String appKey; //接收方客户端MobileClientAppKey：

    @SerializedName("title")
    public String title;//消息标题：

    @SerializedName("content")
    public String content;//消息内容

    @SerializedName("producetype")
    public int producetype;//消息写入方式

    @SerializedName("source")
    public String source;//来源

    @SerializedName("target")
    public String target;//目标

    @SerializedName("type")
    public int type;//消息种类

    @SerializedName("url")
    public String url;

    /**
     * Gson reads publishdate as a long. Its unit is whatever the server sends.
     */
    @SerializedName("publishdate")//发布时间
    public long publishdate;



    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public String toString() {
        // Omits localId, messageId, formCode and unreadCount, so log output alone cannot tell
        // apart two records that differ only in those.
        return "[id="+id+", title="+title+", content="+content+
                ", producetype="+producetype+", source="+source+", target="+target+
                ", type="+type+",userid="+userid+", appkey="+appKey+", url="+url+", publishdate="+publishdate+
                ", readstate="+readState+", chatmessage="+avimMessage+", formuserInfo="+formuserInfo+
                ", toUserinfo="+touserInfo+", toUserid="+toUserid+"]";
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The order of these twenty values must match createFromParcel exactly. Database-only
        // fields and push fields are interleaved, with avimMessage written after publishdate.
        dest.writeInt(localId);
        dest.writeString(id);
        dest.writeString(messageId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(producetype);
        dest.writeString(source);
        dest.writeString(target);
        dest.writeInt(type);
        dest.writeString(userid);
        dest.writeString(appKey);
        dest.writeString(url);
        dest.writeLong(publishdate);
        // writeParcelable records the message's class name along with its data, so the reader can
        // locate the matching Creator.
        dest.writeParcelable(avimMessage, flags);
        dest.writeString(formuserInfo);
        dest.writeString(touserInfo);
        dest.writeString(toUserid);
        dest.writeInt(readState);
        dest.writeInt(formCode);
        dest.writeInt(unreadCount);
    }

    public static final Creator<MessageModel> CREATOR = new Creator<MessageModel>() {
        @Override
        public MessageModel createFromParcel(Parcel in) {
            MessageModel mm = new MessageModel();
            mm.localId = in.readInt();
            mm.id = in.readString();
            mm.messageId = in.readString();
            mm.title = in.readString();
            mm.content = in.readString();
            mm.producetype = in.readInt();
            mm.source = in.readString();
            mm.target = in.readString();
            mm.type = in.readInt();
            mm.userid = in.readString();
            mm.appKey = in.readString();
            mm.url = in.readString();
            mm.publishdate = in.readLong();
            // Uses AVIMTypedMessage's class loader to find the concrete message class that
            // writeParcelable recorded.
            mm.avimMessage = in.readParcelable(AVIMTypedMessage.class.getClassLoader());
            mm.formuserInfo = in.readString();
            mm.touserInfo = in.readString();
            mm.toUserid = in.readString();
            mm.readState = in.readInt();
            mm.formCode = in.readInt();
            mm.unreadCount = in.readInt();

            return mm;
        }

        @Override
        public MessageModel[] newArray(int i) {
            return new MessageModel[i];
        }
    };
}
