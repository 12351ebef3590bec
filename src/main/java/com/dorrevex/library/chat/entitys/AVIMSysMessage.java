/*
 * Carries a group chat system event as a typed message. Its text, attribute map and event kind
 * travel inside a Parcel after the base message fields. Plain getters and setters hold them
 * between parcelling.
 */
package com.dorrevex.library.chat.entitys;

import android.os.Parcel;

import com.avos.avoscloud.im.v2.AVIMMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import java.util.Map;

/**
 * System message of a group chat (message type -101): its text ("estdc" + Base64), its attributes
 * and the kind of event (3001 invited, 3002 left, 3003 renamed, 3005 invited by).
 */
@AVIMMessageType(type = -101)
public class AVIMSysMessage extends AVIMTypedMessage {

    private String text;
    private Map<String, Object> attrs;
    private int type;

    public AVIMSysMessage() {
    }

    public String getText() {
        return text;
    }

    public Map<String, Object> getAttrs() {
        return attrs;
    }

    public int getType() {
        return type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setAttrs(Map<String, Object> attrs) {
        this.attrs = attrs;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void writeFields(Parcel dest) {
        // These fields follow the base fields, and readFields must read text, attrs and type in
        // exactly this order or the values shift.
        super.writeFields(dest);
        dest.writeString(text);
        dest.writeValue(attrs);
        dest.writeInt(type);
    }

    @Override
    protected void readFields(Parcel in) {
        // Base fields are read first, matching the order in writeFields.
        super.readFields(in);
        text = in.readString();
        attrs = readStringMap(in);
        type = in.readInt();
    }
}
