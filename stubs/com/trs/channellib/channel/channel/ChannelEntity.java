// Stand-in for the trs ChannelLib's ChannelEntity (com.trs.channellib.channel.channel; library not
// served): one channel (here: one app module) with its name, icon, id and whether it is subscribed
// (1) by default. ChannelEntityCreater [sic] is what the app's own items implement to be listed.
package com.trs.channellib.channel.channel;

public class ChannelEntity {

    public interface ChannelEntityCreater {
        ChannelEntity createChannelEntity();
    }

    private String name;
    private String iconImg;
    private String channelId;
    private int isSubscible;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIconImg(String iconImg) {
        this.iconImg = iconImg;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getIsSubscible() {
        return isSubscible;
    }

    public void setIsSubscible(int isSubscible) {
        this.isSubscible = isSubscible;
    }
}
