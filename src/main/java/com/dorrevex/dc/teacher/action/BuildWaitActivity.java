/*
 * Shows one of three paged work lists. The "type" extra chooses the adapter, the empty text and
 * the title, and for the to-do list only, the module grid. Every load goes through loadData, which
 * requests the current page with the current module filter. The page field and the item list are
 * shared state changed by loadData, the refresh listeners and BuildListener. BuildListener
 * replaces the items when page is 1, appends them otherwise, and turns load-more off once a page
 * comes back short. type must be set before initContentView because setupViews reads it.
 */
package com.dorrevex.dc.teacher.action;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.DoneBuildAdapter;
import com.dorrevex.dc.teacher.adapter.WaitBuildAdapter;
import com.dorrevex.dc.teacher.adapter.WaitBuildAdapter2;
import com.dorrevex.dc.teacher.adapter.WaitBuildModuleAdapter;
import com.dorrevex.dc.teacher.adapter.base.SingleDelegateAdapter;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.WaitBuildEntity;
import com.dorrevex.dc.teacher.entity.WaitBuildModuleEntity;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.NewBuildService;
import com.dorrevex.dc.teacher.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 待办事项 / 已办事项 / 我的申请: one paged list (extra "type" = "", "myyb" or "myqq"). Pull-to-refresh
 * and load-more are BuildWaitRefreshListener / BuildWaitLoadMoreListener; the to-do list also shows
 * the module tiles with their counts, and tapping one filters the list by that module.
 */
public class BuildWaitActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Rows requested per page; a page with fewer rows than this means the list has ended.
     */
    private static final int PAGE_SIZE = 20;
    private static final String TYPE_DONE = "myyb";
    private static final String TYPE_MINE = "myqq";

    /**
     * Tag of every list request; BuildListener drops answers that carry any other tag.
     */
    private final String tag = "teacher.tag.network.TAG_BUILD_WAIT";

    /**
     * Page to request next; BuildWaitRefreshListener sets it back to 1, BuildWaitLoadMoreListener
     * raises it.
     */
    int page = 1;
    private String type;
    /**
     * Module filter chosen from the tiles; "" lists every module.
     */
    private String moduleKey = "";
    /**
     * Name of the chosen module, used in the title; null when no module filter is set.
     */
    private String moduleName;

    private NewBuildService service;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private MyGridView moduleGrid;
    private TextView emptyView;
    /**
     * Raw type because one of three adapter classes is chosen by type.
     */
    private SingleDelegateAdapter adapter;
    /**
     * Stays null for the done and mine lists, which have no module grid; BuildListener checks it
     * before touching the modules.
     */
    private WaitBuildModuleAdapter moduleAdapter;
    /**
     * Kept so BuildListener can detach and reattach load-more as pages run out.
     */
    private BuildWaitLoadMoreListener loadmoreListener;
    /**
     * Shared with the list adapter: it is changed in place and the adapter is then notified.
     */
    private final List<WaitBuildEntity> items = new ArrayList<WaitBuildEntity>();
    private final List<WaitBuildModuleEntity> modules = new ArrayList<WaitBuildModuleEntity>();

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        type = getIntent().getStringExtra("type");
        // A missing extra means the to-do list.
        if (type == null) {
            type = "";
        }
        super.initContentView(savedInstanceState, R.layout.activity_build_wait);
        setTitle(getTitleText());

        service = new NewBuildService(this);
        service.setOnResponseResultListener(new BuildListener());
        // The first page loads behind the progress dialog; onRestart reloads without it.
        showProgress();
        loadData();
    }

    @Override
    protected void setupViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.build_wait_refresh);
        listView = (ListView) findViewById(R.id.build_wait_list);
        moduleGrid = (MyGridView) findViewById(R.id.build_wait_modules);
        emptyView = (TextView) findViewById(R.id.build_wait_empty);

        if (TYPE_DONE.equals(type)) {
            adapter = new DoneBuildAdapter(this, R.layout.item_build_done, items);
            emptyView.setText(R.string.build_done_empty);
        } else if (TYPE_MINE.equals(type)) {
            adapter = new WaitBuildAdapter2(this, R.layout.item_build_mine, items);
            emptyView.setText(R.string.build_mine_empty);
        } else {
            adapter = new WaitBuildAdapter(this, R.layout.item_wait_build, items);
            emptyView.setText(R.string.build_wait_empty);
            moduleAdapter = new WaitBuildModuleAdapter(this, R.layout.item_wait_build_module, modules);
            moduleGrid.setAdapter(moduleAdapter);
            moduleGrid.setOnItemClickListener(this);
        }
        listView.setAdapter(adapter);

        // Both listeners start attached; the first answer decides whether load-more stays.
        refreshLayout.setOnRefreshListener(new BuildWaitRefreshListener(this));
        loadmoreListener = new BuildWaitLoadMoreListener(this);
        refreshLayout.setOnLoadmoreListener(loadmoreListener);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // An item may have been handled in the web page just left, so the first page is reloaded.
        page = 1;
        loadData();
    }

    @Override
    protected void onDestroy() {
        service.cancelRequest(tag);
        super.onDestroy();
    }

    /**
     * Requests the current page of this list, filtered by the chosen module.
     */
    void loadData() {
        // Sends page and moduleKey as they are at call time, so callers must set them first.
        service.getMyWaitBuildData(tag, type, page, PAGE_SIZE, "", moduleKey);
    }

    private String getTitleText() {
        if (TYPE_DONE.equals(type)) {
            return getString(R.string.title_build_done);
        } else if (TYPE_MINE.equals(type)) {
            return getString(R.string.title_build_mine);
        }
        return getString(R.string.title_build_wait);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WaitBuildModuleEntity module = modules.get(position);
        // Tapping the chosen module again lists every module.
        if (module.moduleKey != null && module.moduleKey.equals(moduleKey)) {
            moduleKey = "";
            moduleName = null;
        } else {
            // A null key from the server is stored as "", which means no filter.
            moduleKey = module.moduleKey == null ? "" : module.moduleKey;
            moduleName = module.moduleName;
        }
        // Example: the to-do title with the module "Leave" becomes that title followed by " -
        // Leave"; clearing the filter restores the plain title.
        setTitle(moduleName == null ? getTitleText() : getTitleText() + " - " + moduleName);
        // A new filter always restarts at page 1, so the old rows are replaced rather than
        // appended to.
        page = 1;
        showProgress();
        loadData();
    }

    /**
     * Receives the service's [items, modules, [supports paging]] list.
     */
    class BuildListener extends BaseService.SimpleResponseListener<Object> {

        @Override
        @SuppressWarnings("unchecked")
        public void onResponseResultArray(Object requestTag, ArrayList<Object> results) {
            // Ignores answers for other tags sent through this service.
            if (!tag.equals(requestTag)) {
                return;
            }
            dismissProgress();
            // Both indicators are stopped, whichever of refresh or load-more started the request.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();

            List<WaitBuildEntity> data = (List<WaitBuildEntity>) results.get(0);
            List<WaitBuildModuleEntity> moduleList = (List<WaitBuildModuleEntity>) results.get(1);
            // The third element is a list whose first Boolean says whether the server supports
            // paging.
            boolean supportPage = ((List<Boolean>) results.get(2)).get(0);

            // Page 1 (from refresh, restart or a new filter) replaces the list; later pages are
            // appended.
            if (page <= 1) {
                items.clear();
            }
            items.addAll(data);
            adapter.notifyDataSetChanged();
            // Scrolls back to the top after a first-page load, so a refresh or a new filter shows
            // its first row.
            if (page <= 1 && !items.isEmpty()) {
                listView.setSelection(0);
            }

            if (moduleAdapter != null) {
                modules.clear();
                // Null modules are skipped, so the grid never gets an empty tile.
                for (WaitBuildModuleEntity module : moduleList) {
                    if (module != null) {
                        modules.add(module);
                    }
                }
                moduleAdapter.notifyDataSetChanged();
                // The grid is hidden when no module came back.
                moduleGrid.setVisibility(modules.isEmpty() ? View.GONE : View.VISIBLE);
            }

            // Load-more stays on only while the server pages and the last page was full.
            boolean hasMore = supportPage && data.size() >= PAGE_SIZE;
            // Example: a paged answer of 20 rows keeps load-more; an answer of 7 rows sets the
            // listener to null, so no further page is requested until a refresh brings back a full
            // page.
            refreshLayout.setOnLoadmoreListener(hasMore ? loadmoreListener : null);
            // The empty text shows only when the whole list is empty, not just the latest page.
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onResponseError(Object requestTag, VolleyError error) {
            if (!tag.equals(requestTag)) {
                return;
            }
            dismissProgress();
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
            // A failed load-more asks for the same page next time.
            if (page > 1) {
                page--;
            }
            ToastUtils.showToast(BuildWaitActivity.this, error.getMessage());
            // A session timeout also sends the re-login broadcast and closes this screen through
            // onSessionTimeout.
            if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                onSessionTimeout();
            }
        }
    }
}
