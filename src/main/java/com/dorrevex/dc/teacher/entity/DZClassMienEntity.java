/*
 * Response model for photos: a total count plus list entries grouped by addDate, each entry
 * holding its photos with image and thumbnail paths.
 */
package com.dorrevex.dc.teacher.entity;

import java.io.Serializable;
import java.util.List;

public class DZClassMienEntity implements Serializable {
    public String code;
    public String message;
    public DataBean data;

    public static class DataBean implements Serializable {
        public int totalCount;

        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public String addDate;
            public List<PhotosBean> photos;
            /**
             * isAllSelect and each photo's isChecked are separate flags, and nothing in these
             * classes keeps them in step.
             */
            public boolean isAllSelect;

            public static class PhotosBean implements Serializable {
                public String id;
                public String addTime;
                public String addUserName;
                public String addUserId;
                public String bh;
                public String imagePath;
                public String thumbnailsPath;
                public boolean isChecked;
                /**
                 * isDelete is held as a String, not a boolean.
                 */
                public String isDelete;

            }
        }
    }
}
