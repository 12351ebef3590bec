/*
 * Update response whose data is a single int, next to code and message.
 */
package com.dorrevex.dc.teacher.entity;

import java.io.Serializable;

public class ClassCheckUpdateEntity implements Serializable{
    public int code;
    public String message;
    public int data;
}
