/*
 * Models a student-information response: a string code and message wrap a list of DataBean
 * records, and each record is a flat set of public fields. The whole structure is Serializable, so
 * a response can be passed on as one object.
 */
package com.dorrevex.dc.teacher.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Every field is public and has no initializer, so an instance holds nulls until a parser or
 * caller assigns the fields.
 */
public class StudentGrowUpStudentInfoEntity implements Serializable {

    public String code;
    public String message;
    /**
     * No initializer, so this stays null until assigned; check it before iterating.
     */
    public List<DataBean> data;


    /**
     * Static nested, so a DataBean can be created and serialized without an enclosing instance. It
     * must be Serializable because serializing the outer object also writes every element of data;
     * a non-serializable element would throw.
     */
    public static class DataBean implements Serializable  {

        /**
         * 学生情况 成长点 成长需求 特长 照片路径
         */

        public String fieldTitle;
        public String content;
        public String fieldDescription;
        public String fieldPhoto;
        public String xm;
        public String xb;
        public String mzm;
        public String czzmmm;
        public String cmzm;
        public String zzmmm;
        public String hklxm;
        public String bybjmc;
        public String bh;
        public String groupId;
        public String bjmc;
        public String njmc;
        public String jg;
        public String xjh;
        public String ybh;
        public String kxph;
        public String cardId;
        public String rxny;
        public String cym;
        public String mm;
        public String csfzjlx;
        public String xgrq;
        public String jb;
        public String jyyy;
        public String lrrq;
        public String chklxm;
        public String groupName;
        public String sfzjlx;
        public String zktGpidNum;
        public String zktStatus;
        public String zhdlip;
        public String zhzt;
        public String mqxm;
        public String mqgzdw;
        public String iskq;
        public String csrq;
        public String mqdh;
        public String fqxm;
        public String fqgzdw;
        public String fqdh;
        public String qtrxm;
        public String qtrgzdw;
        public String zktCardStatus;
        public String qtrdh;
        public String byxn;
        public String byqx;
        public String yktyxq;
        public String zt;
        public String zpdz;
        public String unitid;
        public String mqId;
        public String fqId;
        public String qtrId;
        /**
         * Primitive boolean, so an unset value is false rather than null.
         */
        public boolean checked;
        public String hkszd;
        public String zdyf;
        public String xzz;
        public String hkxz;
        public String cxsType;
        public String bmzt;
        /**
         * An int, so it defaults to 0 when unset, and 0 cannot be told apart from a real id of 0.
         */
        public int id;
        public String xsType;
        public String xmpy;
        public String yktzksj;
        public String zhdlsj;
        public String sbyy;
        public String lastSyncTime;
        public String sfzjhm;
        public String njType;
        public String njdm;

        public String zktIcNum;
        public String zktId;
    }
}
