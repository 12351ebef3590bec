/*
 * Settings screen in which each row of the main layout opens a screen or runs an action through
 * one click handler. Labels show the app version, the cache size and the count of unread feedback
 * replies. Version checks go through TeacherService under versionTag, and their results arrive in
 * versionResponseListener, which offers the new build and requests its download by broadcast. The
 * exit row shuts down push, notifications, badge, chat and login state in turn, then starts the
 * login screen and finishes the other activities.
 */
package com.dorrevex.dc.teacher.action.fragments;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.action.BaseApplication;
import com.dorrevex.dc.teacher.action.FeedbackActivity;
import com.dorrevex.dc.teacher.action.MessgaeUnUnreadSetting;
import com.dorrevex.dc.teacher.action.ModifyPasswordActivity;
import com.dorrevex.dc.teacher.action.PushSettingsActivity;
import com.dorrevex.dc.teacher.action.BaseLoginActivity;
import com.dorrevex.dc.teacher.action.UserinfoShowActivity;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.AttachEntity;
import com.dorrevex.dc.teacher.entity.LoginEntity;
import com.dorrevex.dc.teacher.entity.VersionEntity;
import com.dorrevex.dc.teacher.service.AppBroadcastReceiver;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.TeacherService;
import com.dorrevex.dc.teacher.util.ActivityUtils;
import com.dorrevex.dc.teacher.util.AppUtils;
import com.dorrevex.dc.teacher.util.AppUtils2;
import com.dorrevex.dc.teacher.util.BadgeUtils;
import com.dorrevex.dc.teacher.util.ParseText;
import com.dorrevex.library.chat.utils.ChatMessageUtils;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;

/**
 * 设置
 * 
 */
@NBSInstrumented
public class SettingFragment extends BaseFragment implements
	View.OnClickListener {
    /**
     * Tag for version-check requests; it blocks a second check while one runs and is the only tag
     * versionResponseListener acts on.
     */
    private final String versionTag = "teacher.tag.network.TAG_CHECKVERSION";

    private TeacherService settingService;
    private TextView cacheSizeView;


    private TextView feedbackView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	settingService = new TeacherService(getActivity());
	// This listener only acts on responses tagged versionTag, so the unbinding request sent on
	// exit gets no handling here.
	settingService.setOnResponseResultListener(versionResponseListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	return inflater.inflate(R.layout.fragment_setting, null, false);
    }

    @Override
    protected void initViews(View layoutRoot) {
	LinearLayout linearLayout = (LinearLayout) layoutRoot
		.findViewById(R.id.linearlayout);
	if (linearLayout != null) {

	    // Every direct child of the layout routes its clicks to onClick, which dispatches by view
	    // id; children whose ids match no case fall to the default branch.
	    int count = linearLayout.getChildCount();
	    for (int i = 0; i < count; i++) {
		linearLayout.getChildAt(i).setOnClickListener(this);
	    }

	    TextView versionNameTv = (TextView) layoutRoot
		    .findViewById(R.id.screen_settings_vername);

	    // A missing package name only logs the error and leaves the version label as laid out.
	    try {
		versionNameTv.setText(AppUtils2.getCurrentVersionName(getActivity()));
	    } catch (PackageManager.NameNotFoundException e1) {
		e1.printStackTrace();
	    }

	    cacheSizeView = (TextView) layoutRoot
		    .findViewById(R.id.screen_settings_cache_size);
	    // Size of the app cache directory, formatted for display; it is read again after the cache
	    // is cleared.
	    long cacheSize = new AppUtils2().getFolderSize(getActivity().getCacheDir());
	    cacheSizeView.setText(ParseText.formatCalculateResult(cacheSize));

	    feedbackView = (TextView) layoutRoot.findViewById(R.id.screen_settings_feedback);
	    // The unread count comes from the customer-service chat library when the views are built
	    // and is not refreshed afterwards in this code.
	    feedbackView.setText("意见反馈（" + com.sobot.chat.SobotApi.getUnreadMsg(getActivity()) + "个客服回复未读）");
	}
    }

    
    @Override
    public void onClick(View v) {
	NBSEventTraceEngine.onClickEventEnter(v,this);
        switch (v.getId()) {
            case R.id.screen_settings_personal:
                IntentUtils.getInstance().startActivity(getActivity(), new Intent(getActivity(), UserinfoShowActivity.class));
                break;
	case R.id.screen_settings_update:

		    // Ignores the tap while an earlier version check is still pending.
		    if (settingService.isFinishedRequest(versionTag)) {
			try {
			    // Sends the installed versionCode; a null result in versionResponseListener means
			    // no newer version.
			    int versionCode = getActivity()
				    .getPackageManager().getPackageInfo(
				    getActivity().getPackageName(), 0).versionCode;
			    settingService.checkVersion(versionTag, versionCode);
			} catch (PackageManager.NameNotFoundException e) {
			    ToastUtils.showToast(getActivity(),
				    R.string.checkver_notfind_newversion);
			}
		    }
		    break;
	case R.id.screen_settings_clear_cache:
		    AppUtils2.deleteFolder(getActivity().getCacheDir(), false);
		    // The size is read again after deleting, so the label shows what remains in the cache
		    // directory.
		    long cacheSize = new AppUtils2().getFolderSize(getActivity().getCacheDir());
		    cacheSizeView.setText(ParseText.formatCalculateResult(cacheSize));
		    break;
	case R.id.screen_settings_feedback:
		IntentUtils.getInstance().startActivity(getActivity(), new Intent(getActivity(), FeedbackActivity.class));
		break;

            case R.id.screen_settings_pushset:
                IntentUtils.getInstance().startActivity(getActivity(), new Intent(getActivity(), PushSettingsActivity.class));
                break;
            case R.id.message_tixing:
                IntentUtils.getInstance().startActivity(getActivity(), new Intent(getActivity(), MessgaeUnUnreadSetting.class));
                break;
	case R.id.screen_settings_about:
		    AppUtils.startWebViewHybridNewActivity(getActivity(), "关于",
			    "sys/systemparams/mobile/gyt.action");
		    break;
	case R.id.screen_settings_modify_pwd:
		    IntentUtils.getInstance().startActivity(getActivity(), new Intent(getActivity(), ModifyPasswordActivity.class));
		    break;
	case R.id.screen_settings_exit:
		    // 关闭个推推送
		    PushManager.getInstance().turnOffPush(BaseApplication.getInstance());
		    // 解除个推绑定
		    if (settingService.isFinishedRequest("teacher.tag.network.TAG_UNBINDING")) {
			// The unbinding request is sent without waiting for it; the logout steps below run at
			// once.
			settingService.unBindingPush("teacher.tag.network.TAG_UNBINDING");
		    }




		    // Removes every notification this app has posted, so none remain after logout.
		    NotificationManager notificationManager =(NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		    notificationManager.cancelAll();
		    /*删除角标*/
		    BadgeUtils.setBadgerNum(getActivity(), 0);
		    // 关闭融聊账号
		    ChatMessageUtils.closeChatClient();
		    // Marked logged out before the login screen starts.
		    LoginEntity.setLoginState(false);

	    com.sobot.chat.SobotApi.exitSobotChat(getActivity());
		    Intent launchIntent = new Intent(getActivity(),
			    BaseLoginActivity.class);
		    // CLEAR_TOP drops any activities above an existing login screen in the task;
		    // ActivityUtils.finishActivitys runs only after the login screen has been started.
		    launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    getActivity().startActivity(launchIntent);
		    ActivityUtils.finishActivitys();
		    break;
	default:
	    break;
	}
	    NBSEventTraceEngine.onClickEventExit();
    }

    private BaseService.SimpleResponseListener versionResponseListener = new BaseService.SimpleResponseListener<VersionEntity>() {
	@Override
	public void onResponseResult(Object tag, final VersionEntity t) {
	    if (tag.equals(versionTag)) {
		// A null result means no newer version is available.
		if (t == null) {
		    ToastUtils.showToast(getActivity(),
			R.string.checkver_notfind_newversion);
		} else {
		    AlertDialog.Builder alertDialog = new AlertDialog.Builder(
			    getActivity());
		    alertDialog.setTitle(getResources().getString(
			    R.string.checkver_find_newversion, t.versionName));
		    alertDialog.setMessage(t.versionDesc);
		    alertDialog.setNegativeButton(R.string.cancel, null);
		    alertDialog.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
			    AttachEntity entity = new AttachEntity();
			    // The current time in milliseconds gives the download entity its id.
			    entity.id = String.valueOf(System.currentTimeMillis());
			    // The file name is the version name plus .apk, so version name 2.1 gives 2.1.apk.
			    entity.name = t.versionName.concat(".apk");
			    entity.path = t.downloadPath;

			    final Intent downloadIntent = new Intent();
			    downloadIntent.setAction(AppBroadcastReceiver.ActionNames.downloadAction);
			    downloadIntent.putExtra(ToastUtils.Extras.attachEntity, entity);
			    downloadIntent.putExtra(ToastUtils.Extras.downloadType, "NEWVERSION");
			    // The download is handed off by broadcast with type NEWVERSION; this fragment does
			    // not follow it further.
			    getActivity().sendBroadcast(downloadIntent);
			}
		    });
		    alertDialog.create().show();
		}
	    }
	}
    };
}
