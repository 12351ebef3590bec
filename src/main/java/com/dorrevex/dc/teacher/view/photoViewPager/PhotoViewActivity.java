/*
 * Pages through the intent's photo URLs from the requested position, keeping a "current/total"
 * label in step through a page-change listener. viewPager and indexText must already be set by
 * setupViews when onCreate uses them after initContentView.
 */
package com.dorrevex.dc.teacher.view.photoViewPager;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.action.BaseActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Full-screen photo viewer: pages through the "urls" extra starting at "index"; a tap closes it.
 */
public class PhotoViewActivity extends BaseActivity {

    private PhotoViewPager viewPager;
    private TextView indexText;
    private ArrayList<String> urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState, R.layout.photo_view_layout);
        urls = getIntent().getStringArrayListExtra("urls");
        int index = getIntent().getIntExtra("index", 0);
        viewPager.setAdapter(new PhotoPagerAdapter(urls, this));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        viewPager.setCurrentItem(index, false);
        // Read back rather than using index: ViewPager clamps an out-of-range index (9 with 5
        // photos gives 4), and staying on page 0 fires no page-selected callback.
        showIndex(viewPager.getCurrentItem());
    }

    @Override
    protected void setupViews() {
        viewPager = (PhotoViewPager) findViewById(R.id.photo_view_pager);
        indexText = (TextView) findViewById(R.id.photo_view_index);
    }

    private void showIndex(int position) {
        // Position is zero-based, so page 0 of 3 reads "1/3"; an empty list shows no label.
        indexText.setText(urls.isEmpty() ? "" : String.format(Locale.getDefault(), "%d/%d", position + 1, urls.size()));
    }
}
