/*
 * Holds a response whose data is a list of dm and name pairs, with code and message beside it, and
 * no logic.
 */
package com.dorrevex.dc.teacher.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 荣誉 type
 */

public class DzClassHonorTypeEntity implements Serializable{

    public String code;
    public String message;
    public List<Data> data;

    public static class Data implements Serializable{
        public String dm;
        public String name;
    }
}
