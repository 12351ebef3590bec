/*
 * Response model whose data holds one record: id, mark, bh, and the adding user's name and time.
 */
package com.dorrevex.dc.teacher.entity;

import java.io.Serializable;

public class DZClassMottoGetEntity implements Serializable {
    public String code;
    public String message;
    public Data data;

    public static class Data implements Serializable {
        public String  id;
        public String addUserName;
        public String mark;
        public String bh;
        public String addTime;
    }
}
