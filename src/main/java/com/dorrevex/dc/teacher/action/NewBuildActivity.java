package com.dorrevex.dc.teacher.action;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.NewBuildAdapter;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.NewBuildEntity;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.NewBuildService;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建申请: the workflow groups (mobile/business/workFlowlist.json) with their modules; a module tile
 * opens its handleUrl (NewBuildAdapter).
 */
public class NewBuildActivity extends BaseActivity {

    private final String tag = "teacher.tag.network.TAG_NEW_BUILD";

    private NewBuildService service;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private NewBuildAdapter adapter;

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState, R.layout.activity_new_build);
        setTitle(R.string.title_new_build);

        service = new NewBuildService(this);
        service.setOnResponseResultListener(new NewBuildListener());
        showProgress();
        service.getNewBuildData(tag);
    }

    @Override
    protected void setupViews() {
        recyclerView = (RecyclerView) findViewById(R.id.new_build_list);
        emptyView = (TextView) findViewById(R.id.new_build_empty);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NewBuildAdapter(this, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        service.cancelRequest(tag);
        super.onDestroy();
    }

    /**
     * Shows the groups of the answer.
     */
    class NewBuildListener extends BaseService.SimpleResponseListener<NewBuildEntity> {

        @Override
        public void onResponseResult(Object requestTag, NewBuildEntity entity) {
            dismissProgress();
            List<NewBuildEntity.Data> groups = entity != null && entity.data != null
                    ? entity.data : new ArrayList<NewBuildEntity.Data>();
            adapter.updateDatas(groups);

            // Groups without modules are hidden by the adapter, so they do not count.
            boolean empty = true;
            for (NewBuildEntity.Data group : groups) {
                if (group != null && group.bmblist != null && !group.bmblist.isEmpty()) {
                    empty = false;
                    break;
                }
            }
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onResponseError(Object requestTag, VolleyError error) {
            dismissProgress();
            ToastUtils.showToast(NewBuildActivity.this, error.getMessage());
            if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                onSessionTimeout();
            }
        }
    }
}
