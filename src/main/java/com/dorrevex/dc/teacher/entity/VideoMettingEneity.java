/*
 * Wraps a list of meeting records under a code and message. Each Data row stores its times, ids,
 * participant fields and meetingNum as strings, and because Data is a non-static inner class,
 * creating one in code needs an enclosing instance.
 */
package com.dorrevex.dc.teacher.entity;

import java.io.Serializable;
import java.util.List;

public class VideoMettingEneity implements Serializable {

    public class Data implements Serializable {
        public String endTime;

        public String id;

        public String participantName;

        public String addUserid;

        public String content;

        public String addTime;

        public String addUsername;

        public String startTime;

        public String participantId;

        public String meetingNum;

        public String name;

    }

    public String code;

    public String message;

    public List<Data> data;

}
