// Stand-in for the LeanCloud IM (realtime) SDK (not served by any Maven registry; the real SDK is
// not available). An audio message holding its file URL, local path, duration (seconds)
// and attributes.
package com.avos.avoscloud.im.v2.messages;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Parcel;

import com.avos.avoscloud.im.v2.AVIMMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

@AVIMMessageType(type = -3)
public class AVIMAudioMessage extends AVIMTypedMessage {

    private String fileUrl;
    private String localFilePath;
    private double duration;
    private Map<String, Object> attrs;

    public AVIMAudioMessage() {
    }

    /**
     * An audio message for a local file. With no cloud to upload to, the file URL is the file's
     * own URI; the duration (seconds) is read from the file (0 when it cannot be read).
     */
    public AVIMAudioMessage(File localFile) throws IOException {
        if (localFile == null || !localFile.isFile()) {
            throw new FileNotFoundException(String.valueOf(localFile));
        }
        localFilePath = localFile.getAbsolutePath();
        fileUrl = Uri.fromFile(localFile).toString();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(localFilePath);
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = millis == null ? 0 : Long.parseLong(millis) / 1000.0;
        } catch (RuntimeException e) {
            duration = 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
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

    public void setAttrs(Map<String, Object> attrs) {
        this.attrs = attrs;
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
