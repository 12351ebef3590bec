/*
 * Plain result holder with a numeric code and a message string.
 */
package com.dorrevex.dc.teacher.entity;

import java.io.Serializable;

public class AgainSetPwdEntity implements Serializable{
    public int code;
    public String meesage;
}
