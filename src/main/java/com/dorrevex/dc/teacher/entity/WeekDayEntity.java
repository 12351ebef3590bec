/*
 * Holds a list of WeekDay rows, each with an int xh and a content string.
 */
package com.dorrevex.dc.teacher.entity;

import java.io.Serializable;
import java.util.List;

public class WeekDayEntity implements Serializable {
    public List<WeekDay> weekDay;

    public class WeekDay implements Serializable {
        public int xh;
        public String content;
    }
}
