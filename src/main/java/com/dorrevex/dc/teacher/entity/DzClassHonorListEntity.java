/*
 * A response holder for an honor listing: code and message sit beside a Data payload, which
 * carries totalCount and a list of MyList rows. Every field is a public string or int that is
 * filled from outside, and there is no logic here.
 */
package com.dorrevex.dc.teacher.entity;

import java.io.Serializable;
import java.util.List;

public class DzClassHonorListEntity implements Serializable {
    public String code;
    public String message;
    public Data data;

    public static class Data implements Serializable {
        public int totalCount;
        public List<MyList> list;
    }

    public static class MyList implements Serializable {
        public String id;
        public String name;
        public String bh;
        public String imagePath;
        public String thumbnailsPath;
        public String addTime;
        public String level;
        public String addUserId;
        public String addUserName;
        public String description;
        public String isDelete;
    }
}
