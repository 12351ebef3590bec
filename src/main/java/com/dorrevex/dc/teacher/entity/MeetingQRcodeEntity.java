/*
 * Holds a meeting's id, name, date, start, end and sfpz as plain strings, with no parsing or
 * checks.
 */
package com.dorrevex.dc.teacher.entity;

import java.io.Serializable;

/**
 * 会议的二维码实体
 */
public class MeetingQRcodeEntity implements Serializable {

    public String mettingStart;
    public String mettingName;
    public String mettingEnd;
    public String sfpz;
    public String mettingId;
    public String mettingDate;
}
