package com.dorrevex.dc.teacher.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.ClassHonorAdapter;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.DzClassHonorListEntity;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.ClassService2;
import com.dorrevex.dc.teacher.service.message.RequestMessage;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * 班级荣誉列表：分页列出本班荣誉(ClassHonorAdapter)，下拉刷新与上拉加载见 HonorListRefreshListener / HonorListLoadMoreListener，菜单“添加”进入新增荣誉。
 */
public class DZClassHonorListActivity extends BaseActivity
        implements BaseService.ResponseListener<DzClassHonorListEntity> {

    /** Rows per page. */
    private static final int PAGE_SIZE = 15;

    private final String listTag = "teacher.tag.network.TAG_DZCLASS_HONOR_LIST";

    ListView mListView;
    RefreshLayout refreshLayout;

    /** Page to fetch; set by HonorListRefreshListener and HonorListLoadMoreListener. */
    int page = 1;

    private ClassService2 service;
    private ClassHonorAdapter adapter;
    private final List<DzClassHonorListEntity.MyList> items = new ArrayList<DzClassHonorListEntity.MyList>();

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState, R.layout.dzclass_honor_list_layout);
        ButterKnife.bind(this);
        adapter = new ClassHonorAdapter(this, R.layout.item_dz_class_honor_list);
        adapter.setList(items);
        mListView.setAdapter(adapter);
        mListView.setEmptyView(findViewById(R.id.empty_hint));

        service = new ClassService2(this);
        service.setOnResponseResultListener(this);
        refreshLayout.setOnRefreshListener(new HonorListRefreshListener(this));
        refreshLayout.setOnLoadmoreListener(new HonorListLoadMoreListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the add screen the new honour shows on page 1.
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
            IntentUtils.getInstance().startActivity(this, new Intent(this, DZClassHonorAddActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void getData() {
        service.getHonorList(listTag, page, PAGE_SIZE);
    }

    @Override
    public void onResponseResult(Object tag, DzClassHonorListEntity entity) {
        dismissProgress();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
        List<DzClassHonorListEntity.MyList> list = entity != null && entity.data != null && entity.data.list != null
                ? entity.data.list : new ArrayList<DzClassHonorListEntity.MyList>();
        if (page <= 1) {
            items.clear();
        } else if (list.isEmpty()) {
            page--;
            ToastUtils.showToast(this, R.string.message_empty_student_askleave);
        }
        items.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResponseError(Object tag, VolleyError error) {
        dismissProgress();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
        if (page > 1) {
            page--;
        }
        ToastUtils.showToast(this, error.getMessage());
        if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
            onSessionTimeout();
        }
    }

    @Override
    public void onResponseComplete(Object tag, RequestMessage message) {
    }

    @Override
    public void onResponseResultArray(Object tag, ArrayList<DzClassHonorListEntity> list) {
    }
}
