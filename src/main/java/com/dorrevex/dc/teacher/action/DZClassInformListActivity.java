/*
 * Loads the class notices fifteen at a time through ClassService2, and the activity itself
 * receives the replies. onResume sets page back to 1 and reloads. onResponseResult reads page
 * again when the reply arrives: page 1 replaces the rows, and a later page is appended. An empty
 * later page or a failed one moves page back by one, so the next load-more asks for the same page
 * again. The items list is changed in place and never replaced, and onItemClick finds a notice in
 * it by row position.
 */
package com.dorrevex.dc.teacher.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.ClassNoticeAdapter;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.DzClassInformListEntity;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.ClassService2;
import com.dorrevex.dc.teacher.service.message.RequestMessage;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * 班级通知列表：分页列出发往本班班牌的通知(ClassNoticeAdapter)，点击看详情，菜单“添加”发布新通知；刷新与加载见 InformListRefreshListener / InformListLoadMoreListener。
 */
public class DZClassInformListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        BaseService.ResponseListener<DzClassInformListEntity> {

    /** Rows per page. */
    private static final int PAGE_SIZE = 15;

    /**
     * The same tag marks the list request and lets onDestroy cancel it.
     */
    private final String listTag = "teacher.tag.network.TAG_DZCLASS_INFORM_LIST";

    ListView mListView;
    RefreshLayout refreshLayout;

    /** Page to fetch; set by InformListRefreshListener and InformListLoadMoreListener. */
    int page = 1;

    private ClassService2 service;
    private ClassNoticeAdapter adapter;
    /**
     * Cleared and refilled in place by onResponseResult. onItemClick reads a notice from it by the
     * tapped row's position, so it must stay in step with the rows the adapter shows.
     */
    private final List<DzClassInformListEntity.ListData> items = new ArrayList<DzClassInformListEntity.ListData>();

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState, R.layout.dzclass_inform_list_layout);
        ButterKnife.bind(this);
        adapter = new ClassNoticeAdapter(this, R.layout.item_dz_class_inform);
        adapter.setList(items);
        mListView.setAdapter(adapter);
        // When the adapter has no rows the empty hint is shown instead of the list.
        mListView.setEmptyView(findViewById(R.id.empty_hint));
        mListView.setOnItemClickListener(this);

        service = new ClassService2(this);
        // The activity is the listener, so every list reply comes back to onResponseResult or
        // onResponseError below.
        service.setOnResponseResultListener(this);
        refreshLayout.setOnRefreshListener(new InformListRefreshListener(this));
        refreshLayout.setOnLoadmoreListener(new InformListLoadMoreListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the editor the new notice shows on page 1.
        page = 1;
        // The dialog is dismissed in both onResponseResult and onResponseError, so it closes
        // however the request ends.
        showProgress();
        getData();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the pending list request keeps its reply from reaching views of a destroyed
        // screen.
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
            // On return, onResume reloads page 1, where the new notice appears.
            IntentUtils.getInstance().startActivity(this, new Intent(this, DZClassInformEditActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DzClassInformListEntity.ListData item = items.get(position);
        Intent intent = new Intent(this, DZClassInformDetailsActivity.class);
        // Only the notice id is passed. The details screen gets nothing else from this list.
        intent.putExtra(ToastUtils.Extras.ID, item.noticID);
        IntentUtils.getInstance().startActivity(this, intent);
    }

    void getData() {
        service.getNotesList(listTag, page, PAGE_SIZE);
    }

    @Override
    public void onResponseResult(Object tag, DzClassInformListEntity entity) {
        // Both finish calls run on every reply, whichever gesture started it, so neither the
        // refresh nor the load-more indicator is left spinning.
        dismissProgress();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
        // A null entity, data or list counts as an empty page rather than an error.
        List<DzClassInformListEntity.ListData> list = entity != null && entity.data != null && entity.data.list != null
                ? entity.data.list : new ArrayList<DzClassInformListEntity.ListData>();
        // Example: page is 3 and the reply is empty, so page goes back to 2, a toast is shown and
        // nothing is appended. The next load-more then asks for page 3 again.
        if (page <= 1) {
            items.clear();
        } else if (list.isEmpty()) {
            page--;
            ToastUtils.showToast(this, R.string.message_empty_student_askleave);
        }
        for (DzClassInformListEntity.ListData data : list) {
            // ClassNoticeAdapter strips tags from the contents and cannot take null.
            if (data.noticContents == null) {
                data.noticContents = "";
            }
            items.add(data);
        }
        // Must follow the clear and the appends, or the adapter would draw from a list that has
        // changed under it.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResponseError(Object tag, VolleyError error) {
        dismissProgress();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
        // After a failed load-more, page moves back so the same page is fetched next time. A
        // failure on page 1 keeps the rows already shown.
        if (page > 1) {
            page--;
        }
        ToastUtils.showToast(this, error.getMessage());
        // On a session timeout the error toast is still shown first, then onSessionTimeout runs.
        if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
            onSessionTimeout();
        }
    }

    @Override
    public void onResponseComplete(Object tag, RequestMessage message) {
    }

    @Override
    public void onResponseResultArray(Object tag, ArrayList<DzClassInformListEntity> list) {
    }
}
