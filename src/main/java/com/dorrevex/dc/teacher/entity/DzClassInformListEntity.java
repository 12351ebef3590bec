/*
 * Holds a paged notice listing: code and message wrap Data, whose totalCount sits beside a list of
 * ListData rows. ListData keys each row by noticID rather than id, and adds sendBj, addUserId and
 * isTop, all kept as strings.
 */
package com.dorrevex.dc.teacher.entity;

import java.io.Serializable;
import java.util.List;

public class DzClassInformListEntity implements Serializable{


    public String code;
    public String message;
    public Data data;

    public static class Data implements Serializable{
        public int totalCount;
        public List<ListData> list;
    }

    public static class ListData implements Serializable{
        public String noticID;
        public String noticTitle;
        public String noticAbstract;
        public String noticContents;
        public String sendBj;
        public String signature;
        public String addTime;
        public String addUserName;
        public String addUserId;
        public String isTop;
    }



}
