/*
 * Holds a name and a list of key-value pairs.
 */
package com.dorrevex.dc.teacher.entity;

import java.io.Serializable;
import java.util.List;

public class WageEntity implements Serializable {

    public String name;
    public List<ValueBean> value;

    public static class ValueBean implements Serializable {

        public String key;
        /**
         * Typed Object, so readers must check the runtime type before casting.
         */
        public Object value;
    }
}
