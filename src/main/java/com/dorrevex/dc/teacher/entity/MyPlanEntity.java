/*
 * Holds a list of week work entries. Each entry carries its text fields, an int state, and three
 * nested lists of reply, file and LdpzList records. Every class here implements Serializable, so
 * the whole tree can be written with Java serialization.
 */
package com.dorrevex.dc.teacher.entity;

import java.io.Serializable;
import java.util.List;

public class MyPlanEntity implements Serializable {
    /**
     * The field has no initializer, so it stays null until something fills it, and loops over it
     * must check for null first.
     */
    public List<WeekWork> weekWork;

    /**
     * This class is inner and non-static, so each instance is tied to an enclosing MyPlanEntity
     * instance.
     */
    public class WeekWork implements Serializable {
        public String addUnitname;
        public String addTime;
        public String addUsername;
        public String id;
        public int state;
        public String title;
        public String addUserid;
        public String addUserzp;
        public String weekDay;
        public String content;
        public String myplan_item_range;
        public String readCount;
        public String businessUserName;
        public List<ReplayList> replayList;
        public List<FileList> fileList;
        public List<LdpzList> ldpzList;
        public String templateName;
    }

    /**
     * ReplayList is the only static nested class here, so it can be created without an enclosing
     * MyPlanEntity.
     */
    public static class ReplayList implements Serializable {
        public String content;
        public String time;
        public String truename;
        public String fromType;
        public String untiname;
        public String id;
    }

    public class FileList implements Serializable {
        public String fileType;
        public String addtime;
        public String id;
        /**
         * Size is a long, so file sizes beyond the int range still fit.
         */
        public long size;
        public String name;
        public String path;
        public int state;
    }

    public class LdpzList implements Serializable{
        public String addtime;
        public String userAccount;
        public String userName;
        public String content;
        public String businessCode;
        public String businessId;
        public String fromType;
        public String replayId;
    }
}
