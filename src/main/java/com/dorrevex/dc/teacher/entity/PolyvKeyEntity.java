/*
 * Response wrapper with a code and message, whose data object carries appId, userId and appSecret
 * as plain strings.
 */
package com.dorrevex.dc.teacher.entity;

import java.io.Serializable;

public class PolyvKeyEntity implements Serializable {

    public Data data;
    public String code;
    public String message;

    public class Data implements Serializable {
        public String appId;
        public String userId;
        public String appSecret;
    }
}
