/*
 * Response model for door devices, nested as buildings, then layers, then devices, with a count at
 * the top level and another on each layer. Every level is Serializable, so the whole tree can be
 * put into an Intent or Bundle as one object.
 */
package com.dorrevex.dc.teacher.entity;

import java.io.Serializable;
import java.util.List;

public class AutoDoorInfoEntity implements Serializable{
    public String message;
    public String code;
    public DataBean data;

    public static class DataBean implements Serializable{
        public int deviceNum_count;
        public List<BuildsBean> builds;

        public static class BuildsBean implements Serializable{
            public String buildingName;
            public int buildingId;
            public List<LayersBean> layers;

            /**
             * One entry per layer number; its devices list holds the DevicesBean rows for that
             * layer.
             */
            public static class LayersBean implements Serializable{
                public int layer;
                public int deviceNum_layer;
                public List<DevicesBean> devices;

                public static class DevicesBean implements Serializable{
                    public int id;
                    public int deviceId;
                    public String deviceName;
                    public int roomId;
                    public String roomName;
                    public int controllerId;
                    public String controllerName;
                    public int buildingId;
                    public String buildingName;
                    /**
                     * Here layers is a single int on each device, unlike the layers list held by
                     * BuildsBean.
                     */
                    public int layers;
                    public String userAccount;
                    public String userName;
                    public int   deviceState ;//1在线，0离线
                }
            }
        }
    }
}
