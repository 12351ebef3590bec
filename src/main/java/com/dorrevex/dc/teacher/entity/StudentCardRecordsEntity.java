/*
 * Same nested shape as StudentCardInfoEntity, except xfcs is a double here. The static nested
 * DataBean and JlBean classes can be created without an enclosing instance. ye and opfire are
 * doubles in both classes.
 */
package com.dorrevex.dc.teacher.entity;

import java.io.Serializable;
import java.util.List;

public class StudentCardRecordsEntity implements Serializable {

    public int code;
    public DataBean data;
    public String message;

    public static class DataBean implements Serializable {

        public int code;
        public String jzrq;
        public String message;
        public double xfcs;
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
