/*
 * Pages through a list of image URLs, building one zoomable PhotoView per page and loading it
 * through AppUtils.Glide with icon_default as the placeholder. Each PhotoView also serves as its
 * page's key. That is why isViewFromObject compares by identity and destroyItem just removes that
 * view from the container. Tapping any photo finishes the hosting activity.
 */
package com.dorrevex.dc.teacher.view.photoViewPager;

import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.util.AppUtils;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoPagerAdapter extends PagerAdapter {

    public static final String TAG = PhotoPagerAdapter.class.getSimpleName();
    private List<String> photoUrls;
    private AppCompatActivity activity;

    public PhotoPagerAdapter(List<String> photoUrls, AppCompatActivity activity) {
        this.photoUrls = photoUrls;
        this.activity = activity;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list is shown as zero pages, so instantiateItem is never asked for a position.
        return photoUrls != null ? photoUrls.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {

        // Reporting every page as gone makes the ViewPager destroy and rebuild all pages on
        // notifyDataSetChanged, so a changed URL list is redrawn.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String url = photoUrls.get(position);
        PhotoView photoView = new PhotoView(activity);
        AppUtils.Glide(activity, url, photoView, R.drawable.icon_default);
        container.addView(photoView);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPagerAdapter.this.activity.finish();
            }
        });
        return photoView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
