/*
 * Wraps mailbox record history: code and message appear at the top and again inside DataBean,
 * whose total goes with the jl list of JlBean entries holding status, record type and time
 * strings.
 */
package com.dorrevex.dc.teacher.entity;

import java.io.Serializable;
import java.util.List;

public class MailboxlRecordsEntity implements Serializable {

    public int code;
    public String message;
    public DataBean data;

    public static class DataBean implements Serializable {

        public int total;
        public int code;
        public String message;
        public List<JlBean> jl;

        public static class JlBean implements Serializable  {

            public String opentype;// 状态
            public String rtype;// 记录信息类型
            public String opentime;// 时间
        }
    }
}
