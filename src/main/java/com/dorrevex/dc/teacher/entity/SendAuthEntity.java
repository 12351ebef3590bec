/*
 * Response holding an int code, a message, a mobile auth code string and an int
 * maxInactiveInterval.
 */
package com.dorrevex.dc.teacher.entity;

import java.io.Serializable;

public class SendAuthEntity implements Serializable {
    public int code;
    public int maxInactiveInterval;
    public String message;
    public String mobileAuthCode;
}
