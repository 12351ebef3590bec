package com.dorrevex.dc.teacher.view;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorrevex.dc.teacher.util.CommonUtils;
import com.dorrevex.dc.teacher.util.ParseText;

/**
 * The static map picture of a location bubble in a ChatMessageView: once loaded it is kept in
 * CommonUtils.getLocalBitmaps() (key: MD5 of the map URL, as ChatMessageView looks it up) and
 * shown with the place's caption.
 */
class LocationLoadCallback extends SimpleTarget<Bitmap> {
    private final ChatMessageView messageView;
    private final ImageView imageView;
    private final TextView nameView;
    private final AVIMLocationMessage message;
    private final String url;

    LocationLoadCallback(ChatMessageView messageView, ImageView imageView, TextView nameView,
                         AVIMLocationMessage message) {
        this.messageView = messageView;
        this.imageView = imageView;
        this.nameView = nameView;
        this.message = message;
        this.url = mapUrl(message.getLocation());
    }

    /**
     * The static map URL ChatMessageView.setLocalData asks for (same parameters, same order), so
     * the cache key matches its look-up.
     */
    private static String mapUrl(AVGeoPoint point) {
        if (point == null) {
            return null;
        }
        return "http://api.map.baidu.com/staticimage?center=" + point.getLongitude() + "," + point.getLatitude()
                + "&width=225&height=150&scale=2&zoom=17&markers=" + point.getLongitude() + ","
                + point.getLatitude() + "&markerStyles=l,,0x26b61c";
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
        if (url != null) {
            CommonUtils.getLocalBitmaps().put(ParseText.encodeByMD5(url), bitmap);
        }
        messageView.showLocalImage(imageView, nameView, message.getText(), bitmap);
    }
}
