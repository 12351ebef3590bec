/*
 * Serializable holder for a title, content and a zzstxxurl string.
 */
package com.dorrevex.dc.teacher.entity;

import java.io.Serializable;

/**
 * 二维码的实体
 */
public class QRCodeEntity implements Serializable {
    public String title;
    public String content;
    public String zzstxxurl;
}
