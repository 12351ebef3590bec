/*
 * Shows a web evaluation form for one teacher inside a ProgressWebView and lets the user step on
 * to the next teacher. onStart loads the page for the teacher id in the launching intent. The
 * refresh item reloads the teacher last loaded, which is tracked in teacherId. The next item
 * starts a WorkerThread whose onRun asks EvaluateService for the next teacher in the project.
 * onSuccess then retitles the action bar and loads that teacher's page, or reports the end when
 * nothing comes back.
 */
package com.dorrevex.dc.teacher.action;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.common.library.exception.NetworkException;
import com.common.library.callback.TaskListener;
import com.common.library.service.WorkerThread;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.model.EvaluateObjModel;
import com.dorrevex.dc.teacher.model.LoginModel;
import com.dorrevex.dc.teacher.service.http.EvaluateService;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.library.hybrid.views.ProgressWebView;

import java.lang.reflect.Method;

public class EvaluateShowActivity extends BaseActivity implements TaskListener {
    private ProgressWebView webView;
    private EvaluateService evaluateService;

    /**
     * Runs onRun off the UI thread and reports back through this activity's onSuccess or onFailed;
     * it is only started when it is not already alive.
     */
    private WorkerThread worker = new WorkerThread();
    /**
     * Id of the teacher whose page was loaded last, so that refresh reloads the same page.
     */
    private String teacherId = "";

    /**
     * Builds the page address from the stored base address, the login's validate code and user id,
     * a fixed client type of 3, the project id from the intent and the given teacher id. For
     * example, base B/, code C, user U, project P and teacher T give
     * B/mobile/teacher/evaluation/content.action?code=C&clienttype=3&userid=U&projecttypeid=P&teacherid=T.
     * It needs webView from setupViews and a login result.
     */
    private void loadEvaluatePage(String teacher) {
        teacherId=teacher;
        StringBuffer evaluateUrl = new StringBuffer();

        // The base address comes from the default shared preferences, with a built-in default. It
        // must end with a slash, because the path is appended to it directly.
        String taskkey = PreferenceManager.getDefaultSharedPreferences(this).getString("com.common.library.config.ipaddress","http://portal.example/");
        evaluateUrl.append(taskkey);
        evaluateUrl.append("mobile/teacher/evaluation/content.action?");
        LoginModel login = LoginModel.getLoginResult();
        evaluateUrl.append("code=");
        evaluateUrl.append(login.validateCode);
        evaluateUrl.append("&clienttype=3");
        evaluateUrl.append("&userid=");
        evaluateUrl.append(login.userid);
        evaluateUrl.append("&projecttypeid=");
        evaluateUrl.append(getIntent().getStringExtra("com.dorrevex.dc.teacher.K_ID"));
        evaluateUrl.append("&teacherid=");
        evaluateUrl.append(teacher);

        webView.loadUrl(evaluateUrl.toString());
        webView.setWebViewClient(new EvaluatePageClient(this,evaluateUrl.toString()));
    }

    /**
     * Only on API levels below GINGERBREAD_MR1, tries the WebView's selectText method, then
     * emulateShiftHeld, then a synthetic left-shift key-down to enter text selection; on newer
     * levels it does nothing.
     */
    private void enableTextSelection() {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
            try {
                Method m = WebView.class.getMethod("selectText");
                m.invoke(webView);
            } catch (Exception e) {
                try {
                    Method m = WebView.class.getMethod("emulateShiftHeld");
                    m.invoke(webView);
                } catch (Exception e2) {
                    webView.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0));
                }
            }
        }
    }

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState, R.layout.evaluate_show_layout);
        worker.setOnThreadListener(this);
        evaluateService = new EvaluateService(this);

        Intent intent = getIntent();
        String teacherName = intent.getStringExtra("com.dorrevex.dc.teacher.K_TEACHER_NAME");
        String subject = intent.getStringExtra("com.dorrevex.dc.teacher.K_TEACHER_SUBJECT");
        // The title is name(subject) from the intent extras; for example, N and S give N(S).
        getSupportActionBar().setTitle(String.format("%1$s(%2$s)", teacherName, subject));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_evaluateshow_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the HTTP client held by the service once the activity is being destroyed.
        evaluateService.shutdownHttpClient();
    }

    @Override
    public void onFailed(Bundle bundle, int errno, String failedMessage) {
        // A failed next-teacher lookup is only shown as a toast, and the current page stays.
        ToastUtils.showToast(this, failedMessage);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:{
                finish();
            }
            break;
            case R.id.actionbar_item_refresh:{
                loadEvaluatePage(teacherId);
            }
            break;
            case R.id.actionbar_item_evalnext:{
                // Guards against starting the worker while a lookup is still running.
                if(!worker.isAlive()){
                    worker.start();
                }
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRun(Bundle bundle) throws NetworkException {
        // Runs on the worker thread. The model, which may be null, reaches onSuccess under the
        // bundle key that both methods share.
        String projectid = getIntent().getStringExtra("com.dorrevex.dc.teacher.K_ID");
        EvaluateObjModel model = evaluateService.getEvaluateNextTeacher(projectid);
        bundle.putParcelable("handler.data.eom",model);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loads from the intent's teacher id on every start, so returning to the activity shows
        // the first teacher again rather than one reached with next.
        loadEvaluatePage(getIntent().getStringExtra("com.dorrevex.dc.teacher.K_TEACHER_ID"));
    }

    @Override
    public void onSuccess(Bundle bundle) {
        EvaluateObjModel model = bundle.getParcelable("handler.data.eom");
        // A null model means there is no further teacher; the current page is kept and a fixed end
        // message is toasted.
        if(model!=null){
            getSupportActionBar().setTitle(String.format("%1$s(%2$s)", model.name, model.subject));
            loadEvaluatePage(model.id);
        }else{
            ToastUtils.showToast(this,"评价结束！");
            return;
        }
    }

    @Override
    protected void setupViews() {
        webView = (ProgressWebView) findViewById(R.id.evaluate_show_content);
        enableTextSelection();
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Setting the resource replaces the transparent colour set just before as the view's
        // background.
        webView.setBackgroundResource(R.drawable.boss_unipay_list_c_top);
        webView.setOnCreateContextMenuListener(this);
        WebSettings settings = webView.getSettings();
        // JavaScript is on for the evaluation page. Zoom is supported, while the built-in zoom
        // controls stay hidden.
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setAppCacheEnabled(true);
        settings.setSupportZoom(true);
        settings.setDefaultTextEncodingName("UTF-8");// 设置默认的字符编码
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

}
