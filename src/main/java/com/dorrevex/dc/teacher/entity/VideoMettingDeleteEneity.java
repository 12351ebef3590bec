/*
 * Holds only the code and message of a delete response, with no payload.
 */
package com.dorrevex.dc.teacher.entity;

import java.io.Serializable;

public class VideoMettingDeleteEneity implements Serializable {
    public String code;
    public String message;
}
