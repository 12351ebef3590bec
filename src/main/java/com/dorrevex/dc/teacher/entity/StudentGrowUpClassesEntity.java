/*
 * Response wrapper whose data is a list of class records. Each record mixes int, String and
 * untyped fields, and carries a boolean checked flag that stays false when the JSON omits it.
 */
package com.dorrevex.dc.teacher.entity;

import java.io.Serializable;
import java.util.List;

public class StudentGrowUpClassesEntity implements Serializable {

    public String code;
    public String message;
    public List<DataBean> data;

    public static class DataBean implements Serializable {

        public int id;
        public int xz;
        public String njdm;
        public String bh;
        public String xn;
        public String bjmc;
        public String bjmc2;
        public String bjlx;
        public String bynf;
        /**
         * rkap is typed as Object, so it keeps whatever generic form the parser produces, and
         * callers must check its type before use.
         */
        public Object rkap;
        public String rkjs;
        public String rxnf;
        public String type;
        public String teachernames;
        public String bzr;
        public String wllx;
        public String njmc;
        public int xszh;
        public int xszs;
        /**
         * The wildcard element type leaves elements untyped, so reading them needs a cast or a
         * type check.
         */
        public List<?> sjqxs;
        public boolean checked;
    }
}
