/*
 * Pages through a list of image URLs or local paths in a gesture image viewer: the pager creates
 * one ImageViewHolder per inflated page and binds it to the string at each position. Binding turns
 * the string into a URL and asks Glide for a bitmap sized from the screen rather than from the
 * view.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.dorrevex.dc.teacher.R;

import java.util.List;

public class ImagePagerAdapter extends com.alexvasilkov.gestures.commons.RecyclePagerAdapter<ImagePagerAdapter.ImageViewHolder> {

    private final Context context;
    private final List<String> imageUrls;

    public ImagePagerAdapter(Context context, List<String> imageUrls) {

        this.context = context;
        this.imageUrls = imageUrls;

    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public void onBindViewHolder(ImageViewHolder viewHolder, int position) {
        viewHolder.bind(imageUrls.get(position));
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_imagebrowse_page, parent, false));
    }

    class ImageViewHolder extends com.alexvasilkov.gestures.commons.RecyclePagerAdapter.ViewHolder {

        private GestureImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);

            imageView = (GestureImageView) itemView.findViewById(R.id.gesture_imageview);
        }

        private void bind(String imageUrl) {

            // Screen size is read at bind time and captured by the target below, so the requested
            // size follows the current display metrics.
            final DisplayMetrics dm = imageView.getResources().getDisplayMetrics();
            final int width = dm.widthPixels;
            final int height = dm.heightPixels;

            String url;
            if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
                url = imageUrl;
            } else {
                url = "file://" + imageUrl;
            }

            // The same drawable serves as placeholder and error image, and nothing is written to
            // Glide's disk cache for these loads.
            Glide.with(context).load(url).asBitmap()
                    .placeholder(R.drawable.card_photoicon)
                    .error(R.drawable.card_photoicon)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new BitmapImageViewTarget(imageView) {
                        @Override
                        public void getSize(final SizeReadyCallback size) {
                            // 按屏幕一半的尺寸加载图片
                            super.getSize(new SizeReadyCallback() {
                                @Override
                                public void onSizeReady(int sizeWidth, int sizeHeight) {
                                    // The view's measured size is ignored, so a 1080 x 1920 screen
                                    // yields a 540 x 960 request.
                                    size.onSizeReady(width / 2, height / 2);
                                }
                            });
                        }
                    });

        }

    }
}
