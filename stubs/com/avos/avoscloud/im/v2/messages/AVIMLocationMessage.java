// Stand-in for the LeanCloud IM (realtime) SDK (not served by any Maven registry; the real SDK is
// not available). A location message holding its text, point and attributes.
package com.avos.avoscloud.im.v2.messages;

import android.os.Parcel;

import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.im.v2.AVIMMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import java.util.Map;

@AVIMMessageType(type = -5)
public class AVIMLocationMessage extends AVIMTypedMessage {

    private String text;
    private AVGeoPoint location;
    private Map<String, Object> attrs;

    public AVIMLocationMessage() {
    }

    public String getText() {
        return text;
    }

    public AVGeoPoint getLocation() {
        return location;
    }

    public Map<String, Object> getAttrs() {
        return attrs;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setLocation(AVGeoPoint location) {
        this.location = location;
    }

    public void setAttrs(Map<String, Object> attrs) {
        this.attrs = attrs;
    }

    @Override
    protected void writeFields(Parcel dest) {
        super.writeFields(dest);
        dest.writeString(text);
        dest.writeInt(location == null ? 0 : 1);
        if (location != null) {
            dest.writeDouble(location.getLatitude());
            dest.writeDouble(location.getLongitude());
        }
        dest.writeValue(attrs);
    }

    @Override
    protected void readFields(Parcel in) {
        super.readFields(in);
        text = in.readString();
        location = in.readInt() == 0 ? null : new AVGeoPoint(in.readDouble(), in.readDouble());
        attrs = readStringMap(in);
    }
}
