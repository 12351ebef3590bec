/*
 * Carries an upload response: a code, a message and the resulting imagePath string.
 */
package com.dorrevex.dc.teacher.entity;

import java.io.Serializable;

public class UpLoadFilesEntity implements Serializable {

    public String code;
    public String message;
    public String imagePath;
}
