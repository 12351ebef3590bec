/*
 * Lists the video meetings in a ListView. onCreate builds a NewBuildService with MettingListener
 * as its listener and calls getData, which shows progress and sends the request under tag.
 * MettingListener dismisses the progress and then either fills the adapter and toggles the empty
 * text, or shows the error. getData is public so that VideoMettingAdapter can reload after it
 * deletes a meeting. onDestroy cancels the tag.
 */
package com.dorrevex.dc.teacher.action;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.VideoMettingAdapter;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.VideoMettingEneity;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.NewBuildService;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频会议: my video meetings (mobile/meeting/myVideoList.json). VideoMettingAdapter copies a
 * meeting number and deletes the user's own meetings, then calls getData() to reload.
 */
public class VideoMettingActivity extends BaseActivity {

    private final String tag = "teacher.tag.network.TAG_VIDEO_METTING";

    private NewBuildService service;
    private ListView listView;
    private TextView emptyView;
    private VideoMettingAdapter adapter;

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState, R.layout.activity_video_metting);
        setTitle(R.string.title_video_metting);

        service = new NewBuildService(this);
        // The listener is set before getData sends the first request.
        service.setOnResponseResultListener(new MettingListener());
        getData();
    }

    @Override
    protected void setupViews() {
        listView = (ListView) findViewById(R.id.video_metting_list);
        emptyView = (TextView) findViewById(R.id.video_metting_empty);
        // The adapter is created in setupViews, so it exists before any reply reaches
        // MettingListener.
        adapter = new VideoMettingAdapter(this, R.layout.item_video_metting);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        service.cancelRequest(tag);
        super.onDestroy();
    }

    /**
     * Loads the meeting list again.
     */
    public void getData() {
        showProgress();
        service.getVideoMetting(tag);
    }

    /**
     * Shows the meetings of the answer.
     */
    class MettingListener extends BaseService.SimpleResponseListener<VideoMettingEneity> {

        @Override
        @SuppressWarnings("unchecked")
        public void onResponseResult(Object requestTag, VideoMettingEneity entity) {
            dismissProgress();
            // A null entity or null data becomes an empty list, so the adapter is cleared and the
            // empty text is shown instead of failing.
            List<VideoMettingEneity.Data> meetings = entity != null && entity.data != null
                    ? entity.data : new ArrayList<VideoMettingEneity.Data>();
            adapter.setList(meetings);
            emptyView.setVisibility(meetings.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onResponseError(Object requestTag, VolleyError error) {
            // On error the previous list stays on screen and only a toast is shown.
            dismissProgress();
            ToastUtils.showToast(VideoMettingActivity.this, error.getMessage());
            if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                onSessionTimeout();
            }
        }
    }
}
