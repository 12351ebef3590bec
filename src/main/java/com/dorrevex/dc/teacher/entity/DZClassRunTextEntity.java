/*
 * Response model with a total count and a list of task entries, each with contents, type, name,
 * start and end times, terminal codes, status and delete flag, all held as strings.
 */
package com.dorrevex.dc.teacher.entity;

import java.io.Serializable;
import java.util.List;

public class DZClassRunTextEntity implements Serializable {
    public String code;
    public String message;
    public DataBean data;

    public static class DataBean implements Serializable {

        public int totalCount;
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public String taskID;
            public String addUserName;
            public String addUserId;
            public String taskContents;
            public String taskType;
            public String addTime;
            public String taskStartTime;
            public String taskName;
            public String taskEndTime;
            /**
             * terminalCodes is a single String, not a list.
             */
            public String terminalCodes;
            public String status;
            public String isDelete;

        }
    }
}
