/*
 * Only two strings, status and message, with no logic; callers interpret the status text.
 */
package com.dorrevex.dc.teacher.entity;

import java.io.Serializable;

/**
 *签到返回的实体
 */
public class MeetingSignInEntity implements Serializable {

    public String status;
    public String message;
}
