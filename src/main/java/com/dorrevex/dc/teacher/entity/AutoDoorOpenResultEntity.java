/*
 * Response model whose data holds only a historyId string, next to the numeric code and message.
 */
package com.dorrevex.dc.teacher.entity;

import java.io.Serializable;

public class AutoDoorOpenResultEntity implements Serializable{
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean implements Serializable{
        public String historyId;
    }
}
