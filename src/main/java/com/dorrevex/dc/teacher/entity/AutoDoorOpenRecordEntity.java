/*
 * Response model with a list of door-opening records, each carrying device, room, building, user
 * and command details. All classes are Serializable, so they can be passed between screens.
 */
package com.dorrevex.dc.teacher.entity;

import java.io.Serializable;
import java.util.List;

public class AutoDoorOpenRecordEntity implements Serializable{
    public String message;
    public int code;
    public List<DataBean> data;

    public static class DataBean implements Serializable{
        public String id;
        public int deviceId;
        public int controlId;
        public String roomName;
        /**
         * roomLayer is held as text here, while the device model in AutoDoorInfoEntity holds
         * layers as an int.
         */
        public String roomLayer;
        public String buildingName;
        public String operationTime;
        public int cmdType;// ：开门类型，1=远程开门，2=刷卡开门
        public String cmdContent;//操作命令
        public int cmdNumber;//操作命令数
        public String status;//开门状态
        public String userAccount;
        public String userName;
        public String userZp;
        public String dataType; //数据标志位，0=最大ID，1=正常数据
    }
}
