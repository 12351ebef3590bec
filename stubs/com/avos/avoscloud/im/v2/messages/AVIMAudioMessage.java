// Stand-in for the LeanCloud IM (realtime) SDK (not served by any Maven registry; the real SDK is
// not available). An audio message holding its file URL, local path, duration (seconds)
// and attributes.
package com.avos.avoscloud.im.v2.messages;

import android.os.Parcel;

import com.avos.avoscloud.im.v2.AVIMMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import java.util.Map;

@AVIMMessageType(type = -3)
public class AVIMAudioMessage extends AVIMTypedMessage {

    private String fileUrl;
    private String localFilePath;
    private double duration;
    private Map<String, Object> attrs;

    public AVIMAudioMessage() {
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public double getDuration() {
        return duration;
    }

    public Map<String, Object> getAttrs() {
        return attrs;
    }

    @Override
    protected void writeFields(Parcel dest) {
        super.writeFields(dest);
        dest.writeString(fileUrl);
        dest.writeString(localFilePath);
        dest.writeDouble(duration);
        dest.writeValue(attrs);
    }

    @Override
    protected void readFields(Parcel in) {
        super.readFields(in);
        fileUrl = in.readString();
        localFilePath = in.readString();
        duration = in.readDouble();
        attrs = readStringMap(in);
    }
}
