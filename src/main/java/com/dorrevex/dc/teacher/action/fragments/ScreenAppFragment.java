/*
 * Shows the teacher's home screen: a header with the logged-in user's name, unit and avatar, a
 * preview of notices, and a grid of applications. onCreate builds the two network services,
 * initViews binds the widgets and creates the channel helper, and onActivityCreated attaches the
 * response listeners. onResume then fills the header and requests both notices and applications
 * each time the fragment resumes. Application responses pass through the channel helper, which
 * picks the entries to show, and the grid ends with a sentinel entry named "-1" that opens the
 * channel picker instead of an app. A scan item in the options menu launches a QR scanner, and its
 * result goes to QrResultHandler.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.trs.channellib.channel.channel.helper.ChannelDataHelepr;
import com.umeng.analytics.MobclickAgent;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.action.NoticeListActivity;
import com.dorrevex.dc.teacher.action.NoticeShowActivity;
import com.dorrevex.dc.teacher.action.UserinfoShowActivity;
import com.dorrevex.dc.teacher.adapter.GridAdapter2;
import com.dorrevex.dc.teacher.adapter.base.SingleDelegateAdapter;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.AppEntity;
import com.dorrevex.dc.teacher.entity.LoginEntity;
import com.dorrevex.dc.teacher.entity.NoticeEntity;
import com.dorrevex.dc.teacher.service.AppBroadcastReceiver;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.NoticeService;
import com.dorrevex.dc.teacher.service.TeacherService;
import com.dorrevex.dc.teacher.util.AppUtils;
import com.dorrevex.dc.teacher.util.AppUtils2;
import com.dorrevex.dc.teacher.util.DisplayUtils;
import com.dorrevex.dc.teacher.util.Preferences;
import com.dorrevex.dc.teacher.util.QrResultHandler;
import com.dorrevex.dc.teacher.view.MyGridView;
import com.dorrevex.dc.teacher.view.MyListView;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ScreenAppFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {
    /**
     * Used only to call hideView on the app container once an application response or error
     * arrives.
     */
    private DisplayUtils viewHider;
    private ImageView screenAppLogo;
    private TextView unitName;
    private TextView screenName;
    private MyGridView appContainer;
    private LinearLayout appContainerLayout;
    private GridAdapter2 appAdapter;
    /**
     * Request tag for the application list: responses are routed by comparing their tag object
     * with it, and isFinishedRequest checks it so that refreshes do not overlap.
     */
    private final String TAG_APPS = "teacher.tag.network.TAG_APPS";
    /**
     * Request tag for the notice preview; only the notice listener checks it.
     */
    private final String TAG_NOTICE_LIST = "teacher.tag.network.TAG_NOTICE_LIST";
    private TextView checkMoreView;
    private MyListView noticeListView;

    private TeacherService appService; // 用来获取应用列表
    private NoticeService noticeService; // 用来获取公告列表

    /**
     * Chooses which of allChannels appear in the grid and reports selection changes back through
     * refreshListener.
     */
    private ChannelDataHelepr<AppEntity> channelHelper;

    /**
     * Rebuilds showChannels in place from the helper's filtered view of allChannels, then appends
     * a sentinel entry named "-1". The list object is kept rather than replaced because
     * GridAdapter2 is given this same list, so notifyDataSetChanged picks up the new contents.
     * With two visible apps, the grid gets three items and the last is the sentinel.
     */
    private void refreshShowChannels(boolean clearCache) {
        List<AppEntity> showChannels2 = channelHelper.getShowChannels(allChannels, clearCache);
        showChannels.clear();
        showChannels.addAll(showChannels2);

        AppEntity channel = new AppEntity();
        channel.name = "-1";
        showChannels.add(channel);
    }

    /**
     * showChannels is what the grid displays and ends with the sentinel after each refresh;
     * allChannels holds the last full application list from the server.
     */
    List<AppEntity> showChannels = new ArrayList<>();
    List<AppEntity> allChannels = new ArrayList<>();

    private ChannelDataHelepr.ChannelDataRefreshListenter refreshListener = new ChannelDataHelepr.ChannelDataRefreshListenter() {
        @Override
        public void onChannelSeleted(boolean isChecked, int position) {

        }

        // Called by the helper when its selection changes: rebuilds the visible list without
        // clearing the cache and redraws through the existing adapter.
        @Override
        public void updateData() {
            refreshShowChannels(false);
            appAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Type code sent with every application request from this fragment.
     */
    public final String APP_TYPE = "ydbg";

    @Override
    protected void initViews(View view) {
        screenAppLogo = (ImageView) view.findViewById(R.id.screen_app_logo);
        unitName = (TextView) view.findViewById(R.id.screen_app_unitname);
        screenName = (TextView) view.findViewById(R.id.screen_app_screenname);
        checkMoreView = (TextView) view.findViewById(R.id.check_more);


        noticeListView = (MyListView) view.findViewById(R.id.screen_app_my_listview);

        appContainerLayout = (LinearLayout) view.findViewById(R.id.linearlayout);
        appContainer = (MyGridView) view.findViewById(R.id.screen_app_my_appcontainer);
        appContainer.setOnItemClickListener(this);

        checkMoreView.setOnClickListener(this);

        // The helper receives screenName as a view and a key made of "channel" plus the logged-in
        // user id, so LoginEntity must already hold a login result at this point.
        channelHelper = new ChannelDataHelepr<AppEntity>(getContext(), refreshListener,screenName,"channel"+LoginEntity.getLoginResult().userid);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The app listener is a field, while the notice listener is built inline so that it can
        // capture each response's list for the click handler.
        appService.setOnResponseResultListener(appResponseListener);
        noticeService.setOnResponseResultListener(new BaseService.SimpleResponseListener<NoticeEntity>() {
            @Override
            public void onResponseResultArray(Object o, ArrayList<NoticeEntity> datas) {
                // Only the notice-list tag is handled; responses with other tags are ignored.
                if (o.equals(TAG_NOTICE_LIST)) {
                    final List<NoticeEntity> noticeList = new ArrayList<NoticeEntity>();

                    // Copies at most the first three notices because the loop stops after index 2;
                    // an empty response gives an empty list.
                    for (int i = 0; i < datas.size(); i++) {
                        noticeList.add(datas.get(i));
                        if (i == 2) break;
                    }

                    // A new adapter is set on each response and bound to this call's noticeList,
                    // which the click handler below also reads.
                    noticeListView.setAdapter(new SingleDelegateAdapter<NoticeEntity>(getActivity(), R.layout.notice_list_item_layout,noticeList) {
                        @Override
                        protected void convert(ViewHolder holder, NoticeEntity entity, int position) {
                            holder.setText(R.id.notice_item_title, entity.title);
                            holder.setText(R.id.notice_item_source, entity.source);
                            holder.setText(R.id.notice_item_publish_date, entity.publishDate);
                            // A readState of 0 shows the unread marker and any other value hides
                            // it; both branches set visibility, so a reused row never keeps a
                            // stale marker.
                            if(entity.readState==0){// 未读
                                holder.setVisible(R.id.weidured,true);
                            }else{
                                holder.setVisible(R.id.weidured,false);
                            }
                        }
                    });
                    noticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            NBSEventTraceEngine.onItemClickEnter(view, i, this);
                            // The clicked position indexes the same list of up to three items that
                            // the adapter shows; the intent carries the notice id and sets
                            // IS_PUBLISH_BY_ME to 1.
                            NoticeEntity entity = noticeList.get(i);
                            Intent showIntent = new Intent(context, NoticeShowActivity.class);
                            showIntent.putExtra(ToastUtils.Extras.EXTRA_NOTICE_ID, entity.id);
                            showIntent.putExtra(ToastUtils.Extras.IS_PUBLISH_BY_ME, 1);
                            IntentUtils.getInstance().startActivity(context,showIntent);
                            NBSEventTraceEngine.onItemClickExit();
                        }
                    });
                }

            }

            @Override
            public void onResponseError(Object o, VolleyError error) {
                 if (o.equals(TAG_NOTICE_LIST)) {

                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Parses the scanner's result from the activity result and passes its contents string as
        // the URL that QrResultHandler opens from this fragment's activity.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        String url = result.getContents();

        // 如果是二维码的话
        QrResultHandler qrHander = new QrResultHandler();
        qrHander.openQRResult(getActivity(), url);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);

        switch (v.getId()) {

            // Opens the full notice list, since this screen previews only the first three notices.
            case R.id.check_more:
                Intent listIntent = new Intent(getActivity(), NoticeListActivity.class);
                IntentUtils.getInstance().startActivity(getActivity(),listIntent);
                break;

            default:
                break;
        }

        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Options are enabled here so that onCreateOptionsMenu adds the scan and refresh actions.
        setHasOptionsMenu(true);
        viewHider = new DisplayUtils(context);
        appService = new TeacherService(context);
        noticeService = new NoticeService(context);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items left by other screens, then adds the scan item with id 0, which
        // onOptionsItemSelected matches, followed by the refresh action.
        menu.clear();
        menu.add(0, 0, 0, "扫一扫").setIcon(R.drawable.sao_sao)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        inflater.inflate(R.menu.only_refresh_actions, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_apps_layout, null);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);

        // The position indexes showChannels, the list the adapter displays. The sentinel opens the
        // helper's popup, and any other entry is launched through AppUtils2 by module id.
        if ("-1".equals(showChannels.get(position).name)) {
            channelHelper.showPop();
        } else {
            AppEntity entity = (AppEntity) parent.getItemAtPosition(position);
            AppUtils2.startActivityBymoduleId(getActivity(), entity);
        }

        NBSEventTraceEngine.onItemClickExit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionbar_item_refresh) {
            // Each refresh increments the stored img_change_sign counter, so the first press turns
            // 0 into 1.
            int sign = (int) Preferences.get(getContext(), "img_change_sign", 0);
            Preferences.put(getContext(), "img_change_sign", sign + 1);

            // A new application request is sent only when the previous request with this tag has
            // finished.
            if (appService.isFinishedRequest(TAG_APPS)) {
                appService.getApplications(TAG_APPS, APP_TYPE);
            }
        } else if (item.getItemId() == 0) {
            // Item id 0 is the scan item. Starting the scan from this fragment delivers the result
            // to its onActivityResult, and the orientation is left unlocked.
            IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
            integrator.setOrientationLocked(false);
            integrator.initiateScan();
        }
        // Returns true for every item, so each selection counts as handled here.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ScreenAppFragment");
    }

    @Override
    public void onResume() {
        super.onResume();

        // The launcher icon is shown first; AppUtils.GlideRound then loads the avatar into the
        // same view.
        screenAppLogo.setImageResource(R.mipmap.ic_launcher);
        screenAppLogo.setOnClickListener(avatarClickListener);

        LoginEntity loginResult = LoginEntity.getLoginResult();
        screenName.setText(loginResult.screenname);
        unitName.setText(loginResult.unitName);
        AppUtils.GlideRound(getContext(), loginResult.avatar, screenAppLogo, R.mipmap.ic_launcher, 5);

        MobclickAgent.onPageStart("ScreenAppFragment");

        // Both lists are requested on every resume, so they reload each time the fragment returns
        // to the foreground.
        noticeService.getNoticeLists(TAG_NOTICE_LIST, 1);
        appService.getApplications(TAG_APPS, APP_TYPE);
    }

    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NBSEventTraceEngine.onClickEventEnter(view, this);

            Intent showIntent = new Intent(getActivity(), UserinfoShowActivity.class);
            IntentUtils.getInstance().startActivity(getActivity(),showIntent);

            NBSEventTraceEngine.onClickEventExit();
        }
    };

    private BaseService.SimpleResponseListener appResponseListener = new BaseService.SimpleResponseListener() {

        @Override
        public void onResponseResultArray(Object o, ArrayList datas) {
            // Replaces allChannels with the response, rebuilds the visible list and sets a new
            // GridAdapter2 over showChannels; later selection changes only notify this adapter.
            if (o.equals(TAG_APPS)) {
                allChannels.clear();
                allChannels.addAll(datas);
                refreshShowChannels(false);

                viewHider.hideView(appContainerLayout, false);
                appAdapter = new GridAdapter2(getActivity(), showChannels);
                appContainer.setAdapter(appAdapter);
            }
        }

        @Override
        public void onResponseError(Object o, VolleyError error) {
            if (o.equals(TAG_APPS)) {
                viewHider.hideView(appContainerLayout, false);
            }

            // A session timeout sends the re-login broadcast whatever the request's tag was.
            if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                context.sendBroadcast(new Intent(AppBroadcastReceiver.ActionNames.againLoginAction));
            }
        }
    };
}
