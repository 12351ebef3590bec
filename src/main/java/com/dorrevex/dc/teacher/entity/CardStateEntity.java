/*
 * Response model whose Data holds strings such as zktid, zktIcNum and zktCardStatus, plus unit and
 * user names. Every value is kept as text, with no numeric fields.
 */
package com.dorrevex.dc.teacher.entity;

import java.io.Serializable;

public class CardStateEntity implements Serializable{
    public int code;
    public String message;
    public Data data;

    public class Data implements Serializable{
        public String zktid;
        public String zktIcNum;
        public String zktCardStatus;
        public String unitName;
        public String userName;
        public String outid;
        public String content;
    }
}
