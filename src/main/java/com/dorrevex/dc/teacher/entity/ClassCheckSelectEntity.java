/*
 * Response model for selection options: a date array, a week number, an njList whose entries carry
 * a local isSelect flag starting false, and an sdList of code and name pairs.
 */
package com.dorrevex.dc.teacher.entity;

import java.io.Serializable;
import java.util.List;

public class ClassCheckSelectEntity implements Serializable{
    public String code;
    public String message;
    public Data data;
    public class Data implements Serializable{
        public String[] dateArray;
        public List<NjList> njList;
        public List<SdList> sdList;
        public int weekNum;
    }
    public class NjList implements Serializable{
        public String njdm;
        public String njmc;
        public boolean isSelect = false;
    }
    public class SdList implements Serializable{
        public String code;
        public String name;
    }

}
