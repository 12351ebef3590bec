/*
 * Response wrapper whose data holds a code, message, jzrq, xfcs, ye and a list of JlBean records.
 * xfcs is an int here, while StudentCardRecordsEntity declares it as a double. The nested classes
 * are static, so they need no enclosing instance.
 */
package com.dorrevex.dc.teacher.entity;

import java.io.Serializable;
import java.util.List;

public class StudentCardInfoEntity implements Serializable {

    public int code;
    public DataBean data;
    public String message;

    public static class DataBean implements Serializable {

        public int code;
        public String jzrq;
        public String message;
        public int xfcs;
        public double ye;
        public List<JlBean> jl;

        public static class JlBean implements Serializable {

            public double opfire;
            public String opdate;
            public String title;
            public String xftype;
        }
    }
}
