/*
 * Shows one type of application in a paged horizontal grid. onCreate builds the TeacherService,
 * initViews binds the grid and registers this fragment for page callbacks, and onActivityCreated
 * sends the application request and attaches the response listener. A successful response gives
 * the whole list to HorizontalGridView, which calls onPageSelected with a GridView and a list for
 * that page. Each page gets its own AppAdapter and this fragment as its click listener, so a tap
 * launches the chosen app.
 */
package com.dorrevex.dc.teacher.action.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.AppAdapter;
import com.dorrevex.dc.teacher.entity.AppEntity;
import com.dorrevex.dc.teacher.service.AppBroadcastReceiver;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.TeacherService;
import com.dorrevex.dc.teacher.util.AppUtils2;
import com.dorrevex.dc.teacher.util.DisplayUtils;
import com.dorrevex.library.chat.views.HorizontalGridView;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ScreenHomeSchoolFragment extends BaseFragment implements AdapterView.OnItemClickListener, HorizontalGridView.OnGridPageSelectedListener<AppEntity> {
    private DisplayUtils viewHider;
    private HorizontalGridView gridView;
    private LinearLayout containerLayout;
    /**
     * Tag that routes this service's responses to the listener and lets refresh check for a
     * pending request.
     */
    private final String TAG_APPS = "teacher.tag.network.TAG_APPS";
    private TeacherService appService; // 用来获取应用列表
    /**
     * Type code sent with every application request from this fragment.
     */
    public final String APP_TYPE = "jxhd";

    @Override
    protected void initViews(View view) {
        containerLayout = (LinearLayout) view.findViewById(R.id.linearlayout);
        gridView = (HorizontalGridView) view.findViewById(R.id.screen_app_my_appcontainer);
        gridView.setOnGridPageSelectedListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request is sent before the listener is attached; the listener only acts on responses
        // whose tag matches TAG_APPS.
        appService.getApplications(TAG_APPS, APP_TYPE);
        appService.setOnResponseResultListener(appResponseListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Options are enabled so that the refresh action is added to the menu.
        setHasOptionsMenu(true);
        viewHider = new DisplayUtils(context);
        appService = new TeacherService(context);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.only_refresh_actions, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.screen_homeschool_layout, container, false);
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);

        // parent is the current page's GridView, so the position counts within that page's
        // adapter.
        AppEntity entity = (AppEntity) parent.getItemAtPosition(position);
        AppUtils2.startActivityBymoduleId(getActivity(), entity);
        NBSEventTraceEngine.onItemClickExit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionbar_item_refresh) {
            // A refresh is ignored while an application request with this tag is still pending.
            if (appService.isFinishedRequest(TAG_APPS)) {
                appService.getApplications(TAG_APPS, APP_TYPE);
            }
        }
        // Defers to the superclass result instead of consuming the event.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageSelected(GridView gridView, List<AppEntity> datas, int page) {
        // Each page gets a new adapter over its own entries, and this fragment handles the clicks
        // on it.
        gridView.setAdapter(new AppAdapter(context, datas));
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ScreenHomeSchoolFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ScreenHomeSchoolFragment");
    }

    private BaseService.SimpleResponseListener appResponseListener = new BaseService.SimpleResponseListener() {
        @Override
        public void onResponseResultArray(Object o, ArrayList datas) {
            // The whole application list goes to the horizontal grid, which pages it itself.
            if (o.equals(TAG_APPS)) {
                viewHider.hideView(containerLayout, false);
                gridView.setAdapterDatas(datas);
            }
        }

        @Override
        public void onResponseError(Object o, VolleyError error) {
            if (o.equals(TAG_APPS)) {
                viewHider.hideView(containerLayout, false);
            }

            // A session timeout sends the re-login broadcast whatever the request's tag was.
            if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                context.sendBroadcast(new Intent(AppBroadcastReceiver.ActionNames.againLoginAction));
            }
        }
    };

}
