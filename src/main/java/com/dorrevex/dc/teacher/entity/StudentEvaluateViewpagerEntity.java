/*
 * Response wrapper with a String code, a message and a list of groups. Each group holds an int
 * groupId, a groupName, a url and a bh string.
 */
package com.dorrevex.dc.teacher.entity;

import java.io.Serializable;
import java.util.List;

public class StudentEvaluateViewpagerEntity implements Serializable {
    public String code;
    public String message;
    public List<Data> data;

    public class Data implements Serializable {
        public int groupId;
        public String groupName;
        public String url;
        public String bh;
    }
}
