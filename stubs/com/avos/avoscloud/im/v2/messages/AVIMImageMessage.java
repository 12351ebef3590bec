// Stand-in for the LeanCloud IM (realtime) SDK (not served by any Maven registry; the real SDK is
// not available). An image message holding its file URL, local path, file metadata and
// attributes.
package com.avos.avoscloud.im.v2.messages;

import android.os.Parcel;

import com.avos.avoscloud.im.v2.AVIMMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import java.util.Map;

@AVIMMessageType(type = -2)
public class AVIMImageMessage extends AVIMTypedMessage {

    private String fileUrl;
    private String localFilePath;
    private Map<String, Object> fileMetaData;
    private Map<String, Object> attrs;

    public AVIMImageMessage() {
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public Map<String, Object> getFileMetaData() {
        return fileMetaData;
    }

    public Map<String, Object> getAttrs() {
        return attrs;
    }

    @Override
    protected void writeFields(Parcel dest) {
        super.writeFields(dest);
        dest.writeString(fileUrl);
        dest.writeString(localFilePath);
        dest.writeValue(fileMetaData);
        dest.writeValue(attrs);
    }

    @Override
    protected void readFields(Parcel in) {
        super.readFields(in);
        fileUrl = in.readString();
        localFilePath = in.readString();
        fileMetaData = readStringMap(in);
        attrs = readStringMap(in);
    }
}
