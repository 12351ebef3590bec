/*
 * Response model whose data is a plain string, next to code and message.
 */
package com.dorrevex.dc.teacher.entity;

import java.io.Serializable;

public class DZClassMottoCommitEntity implements Serializable {
    public String code;
    public String message;
    public String data;
}
