// Stand-in for the LeanCloud IM (realtime) SDK (not served by any Maven registry; the real SDK is
// not available). An image message holding its file URL, local path, file metadata and
// attributes.
package com.avos.avoscloud.im.v2.messages;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;

import com.avos.avoscloud.im.v2.AVIMMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@AVIMMessageType(type = -2)
public class AVIMImageMessage extends AVIMTypedMessage {

    private String fileUrl;
    private String localFilePath;
    private Map<String, Object> fileMetaData;
    private Map<String, Object> attrs;

    public AVIMImageMessage() {
    }

    /**
     * An image message for a local file. With no cloud to upload to, the file URL is the file's
     * own URI; the metadata holds its width, height, size and format, read from the file.
     */
    public AVIMImageMessage(File localFile) throws IOException {
        if (localFile == null || !localFile.isFile()) {
            throw new FileNotFoundException(String.valueOf(localFile));
        }
        localFilePath = localFile.getAbsolutePath();
        fileUrl = Uri.fromFile(localFile).toString();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localFilePath, options);
        fileMetaData = new HashMap<String, Object>();
        fileMetaData.put("width", options.outWidth);
        fileMetaData.put("height", options.outHeight);
        fileMetaData.put("size", localFile.length());
        String name = localFile.getName();
        int dot = name.lastIndexOf('.');
        fileMetaData.put("format", dot < 0 ? "" : name.substring(dot + 1));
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

    public void setAttrs(Map<String, Object> attrs) {
        this.attrs = attrs;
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
