/*
 * Response model with a path string and a data list whose entries each carry bh, bjmc and bzr
 * strings.
 */
package com.dorrevex.dc.teacher.entity;

import java.io.Serializable;
import java.util.List;

public class DZClassBaseInfoEntity implements Serializable{

    public String code;
    public String message;
    public String path;
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public String bh;
        public String bjmc;
        public String bzr;
    }
}
