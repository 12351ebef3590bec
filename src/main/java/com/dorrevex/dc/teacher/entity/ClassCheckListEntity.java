/*
 * Response model whose data wraps a result list. Each Result pairs an id, bh and bjmc (the same
 * keys ClassEntity maps to number and name) with a teacher and a result string.
 */
package com.dorrevex.dc.teacher.entity;

import java.io.Serializable;
import java.util.List;

public class ClassCheckListEntity implements Serializable {
    public int code;
    public String message;
    public Data data;

    public  class Data implements Serializable{
        public List<Result> result;
    }

    public class Result implements Serializable{
        public String bh;
        public String bjmc;
        public String id;
        public String result;
        public String teacherId;
        public String teacherName;
    }
}
