package com.dorrevex.dc.teacher.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * A received chat picture of a ChatMessageView, loaded from its URL: shown in the bubble once it
 * has arrived.
 */
class ImageLoadCallback extends SimpleTarget<Bitmap> {
    private final ChatMessageView messageView;
    private final ImageView imageView;

    ImageLoadCallback(ChatMessageView messageView, ImageView imageView) {
        this.messageView = messageView;
        this.imageView = imageView;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
        imageView.setImageBitmap(bitmap);
        messageView.requestLayout();
    }
}
