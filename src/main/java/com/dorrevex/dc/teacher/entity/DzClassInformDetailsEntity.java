/*
 * Holds one notice inside a code and message response. Here Data is a single object, not a list,
 * with id, title, abstract, contents, signature and author fields, all public strings.
 */
package com.dorrevex.dc.teacher.entity;

import java.io.Serializable;

public class DzClassInformDetailsEntity implements Serializable {

    public String code;
    public String message;
    public Data data;

    public static class Data implements Serializable{
        public String id;
        public String noticTitle;
        public String noticAbstract;
        public String noticContents;
        public String signature;
        public String addTime;
        public String addUserName;
    }
}
