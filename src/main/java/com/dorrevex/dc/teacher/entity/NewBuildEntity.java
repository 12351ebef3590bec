/*
 * Response wrapper with a String code, a message and a list of groups. Each group has a zdbnrName
 * and a list of entries, and each entry carries a bpm type, module name, icon and handle URL.
 */
package com.dorrevex.dc.teacher.entity;

import java.io.Serializable;
import java.util.List;

public class NewBuildEntity implements Serializable {
    public String code;
    public String message;
    public List<Data> data;

    public class Data implements Serializable {
        public String zdbnrName;
        public List<Bmblist> bmblist;
    }

    public class Bmblist implements Serializable {
        public String bpmType;
        public String moduleName;
        public String appIcon;
        public String handleUrl;
    }
}
