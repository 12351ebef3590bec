/*
 * Base for list adapters that load pictures with Glide. Subclasses supply the target size through
 * createImageSize, and loadImage asks for it on every call. The bitmap is then fitted to that
 * size, with the given drawable shown while loading and on error.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * BaseListAdapter使用的图片加载适配器类
 */
public abstract class ImageLoadAdapter<T> extends BaseListAdapter2<T> {
    /**
     * Taken from the constructor's context so that subclasses can read drawables, strings and
     * colors.
     */
    protected final Resources resources;

    protected class ImageSize {
        int width;
        int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }
    }

    public ImageLoadAdapter(Context context, List<T> list, int layout) {
        super(context, list, layout);
        resources = context.getResources();
    }

    /** Get the image will been display's size */
    protected abstract ImageSize createImageSize();

    protected void loadImage(String imagePath, int emptyDrawable, ImageView imageView) {
        // A new size is requested for each image, so the subclass may compute it from current
        // resources.
        ImageSize size = createImageSize();

        Glide.with(getContext())
        .load(imagePath)
        .asBitmap()
        .placeholder(emptyDrawable)
        .error(emptyDrawable)
        .centerCrop()
        .fitCenter()
        .override(size.width, size.height)
        .into(imageView);
    }
}
