/*
 * Response model with an outer code and message, and an inner Data that carries its own message
 * and code.
 */
package com.dorrevex.dc.teacher.entity;

import java.io.Serializable;

public class CardCommitEntity implements Serializable{
    public int code;
    public String message;
    public Data data;

    public class Data implements Serializable{
        public String message;
        public int code;
    }
}
