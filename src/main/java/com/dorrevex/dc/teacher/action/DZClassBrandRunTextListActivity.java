package com.dorrevex.dc.teacher.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.DZClassRunTextAdapter;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.DZClassRunTextEntity;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.ClassService2;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * 班牌跑马灯列表：分页列出本班的滚动文字(可删除，见 DZClassRunTextAdapter)，菜单“添加”进入编辑界面。
 */
public class DZClassBrandRunTextListActivity extends BaseActivity {

    private final String listTag = "teacher.tag.network.TAG_DZCLASS_RUNTEXT_LIST";

    View emtyHint;
    ListView mListview;
    SmartRefreshLayout mRefreshLayout;

    private ClassService2 service;
    private DZClassRunTextAdapter adapter;
    private final List<DZClassRunTextEntity.DataBean.ListBean> items = new ArrayList<DZClassRunTextEntity.DataBean.ListBean>();
    private int page = 1;

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState, R.layout.dzclass_run_text_list_layout);
        ButterKnife.bind(this);
        adapter = new DZClassRunTextAdapter(this);
        adapter.setList(items);
        mListview.setAdapter(adapter);
        mListview.setEmptyView(emtyHint);

        service = new ClassService2(this);
        service.setOnResponseResultListener(responseListener);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getData();
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                page++;
                getData();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the editor the new text shows on page 1.
        page = 1;
        showProgress();
        getData();
    }

    @Override
    protected void onDestroy() {
        service.cancelRequest(listTag);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dzclass_add_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.dzclass_item_add) {
            IntentUtils.getInstance().startActivity(this, new Intent(this, DZClassBrandRunTextEditActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getData() {
        service.getRunTextList(listTag, page);
    }

    private final BaseService.ResponseListener responseListener = new BaseService.SimpleResponseListener() {
        @Override
        public void onResponseResult(Object tag, Object result) {
            dismissProgress();
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
            DZClassRunTextEntity entity = (DZClassRunTextEntity) result;
            List<DZClassRunTextEntity.DataBean.ListBean> list = entity != null && entity.data != null
                    && entity.data.list != null ? entity.data.list : new ArrayList<DZClassRunTextEntity.DataBean.ListBean>();
            if (page <= 1) {
                items.clear();
            } else if (list.isEmpty()) {
                page--;
                ToastUtils.showToast(DZClassBrandRunTextListActivity.this, R.string.message_empty_student_askleave);
            }
            items.addAll(list);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onResponseError(Object tag, VolleyError error) {
            dismissProgress();
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
            if (page > 1) {
                page--;
            }
            ToastUtils.showToast(DZClassBrandRunTextListActivity.this, error.getMessage());
            if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                onSessionTimeout();
            }
        }
    };
}
