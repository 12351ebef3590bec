/*
 * Nests a response: an int code and message wrap a Data object, which holds its own code, message
 * and list of JL rows. Each JL row is a title with two float totals.
 */
package com.dorrevex.dc.teacher.entity;

import java.io.Serializable;
import java.util.List;

public class StudentStatisticsEntity implements Serializable {
    public int code;
    public String message;
    public Data data;

    public class Data implements Serializable {
        public int code;
        public String message;
        public List<JL> jl;
    }

    public class JL implements Serializable {
        public String title;
        public float czzj;
        public float xfzj;
    }
}
