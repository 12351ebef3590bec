/*
 * Shows a web page in a ProgressWebView and serves two requests the page can make through the
 * bridge. For a file input, the chrome client stores the page's callback and chooser intent and
 * asks for camera and storage permission. The granted, denied or failing path then answers that
 * callback, and each answer clears the stored callback so it is answered at most once. For the
 * teacher picker, selectPerson moves to the UI thread, TeacherService loads the groups, and a
 * checkbox dialog hands the ticked people to the page function remembered in selectorCallback.
 * Subclasses override the two permission hooks so that each screen goes through its own generated
 * dispatcher.
 */
package com.dorrevex.library.hybrid.actions;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import com.android.volley.VolleyError;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.action.BaseActivity;
import com.dorrevex.dc.teacher.adapter.TeacherGroupAdapter;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.TeacherGroupEntity;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.TeacherService;
import com.dorrevex.dc.teacher.util.AppUtils;
import com.dorrevex.library.hybrid.entity.TeacherSelectorEntity;
import com.dorrevex.library.hybrid.safebridge.SelectorInterface;
import com.dorrevex.library.hybrid.util.HostJsScope;
import com.dorrevex.library.hybrid.views.ProgressWebView;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;

/**
 * 网页模块界面: opens the address in KEY_TOOLBAR_URL under the title KEY_TOOLBAR_TITLE, gives the page
 * the JS bridge "HostApp" (HostJsScope's user and server values, the teacher picker of
 * SelectorInterface), lets it upload files (camera and storage permission) and goes back through
 * the page history on Back.
 */
public class HybridNewActivity extends BaseActivity implements SelectorInterface {
    public static final String KEY_TOOLBAR_TITLE = "com.dorrevex.hybrid.KEY_TOOLBAR_TITLE";
    /**
     * The raw extra may be a relative address; getPageUrl makes it absolute.
     */
    public static final String KEY_TOOLBAR_URL = "com.dorrevex.hybrid.KEY_TOOLBAR_URL";
    /**
     * Module code passed by module 1670; the page reads it through HostApp.getAppId().
     */
    public static final String KEY_APP_ID = "appid";
    /**
     * Name of the bridge object in the page's JavaScript (window.HostApp).
     */
    public static final String JS_BRIDGE_NAME = "HostApp";

    /**
     * Lets onActivityResult pick out the chooser's answer; any other request code goes to the base
     * class.
     */
    private static final int REQUEST_FILE_CHOOSER = 0x2101;
    /**
     * Tags the teacher list request so that onDestroy can cancel it.
     */
    private static final String TAG_TEACHERS = "hybrid.teachers";

    /**
     * Assigned only in setupViews; onCreate and the bridge use it.
     */
    protected ProgressWebView webView;
    /**
     * The page's pending file upload, answered in onActivityResult.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Built from the page's FileChooserParams; when null, doCameraAndStorageNeedsPermission falls
     * back to a generic picker of any openable file.
     */
    private Intent fileChooserIntent;
    /**
     * JavaScript function that gets the picked teachers (see selectedPerson).
     */
    private String selectorCallback;
    /**
     * Created on the first picker request and reused after that, so its listener is set only once.
     */
    private TeacherService teacherService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState, R.layout.activity_hybrid_layout);
        String title = getPageTitle();
        if (title != null) {
            setTitle(title);
        }
        // The lines below use webView, which only setupViews assigns.
        String url = getPageUrl();
        webView.setWebViewClientUrl(url);
        // A missing or empty extra reaches here as null from toAbsoluteUrl: a toast shows and
        // nothing loads.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast(this, R.string.web_page_url_empty);
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void setupViews() {
        webView = (ProgressWebView) findViewById(R.id.hybrid_webview);
        // Without this chrome client, onShowFileChooser and the file upload path are never
        // reached.
        webView.setWebChromeClient(new HybridChromeClient());
        // The page reaches this object as window.HostApp.
        webView.addJavascriptInterface(new HostJsBridge(), JS_BRIDGE_NAME);
    }

    /**
     * The action bar title; by default the KEY_TOOLBAR_TITLE extra.
     */
    protected String getPageTitle() {
        // Null when the extra is missing; onCreate then keeps the default title.
        return getIntent().getStringExtra(KEY_TOOLBAR_TITLE);
    }

    /**
     * The address to load; by default the KEY_TOOLBAR_URL extra made absolute.
     */
    protected String getPageUrl() {
        return toAbsoluteUrl(getIntent().getStringExtra(KEY_TOOLBAR_URL));
    }

    /**
     * A relative address is put after the school server's address; null or "" gives null.
     */
    protected String toAbsoluteUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return AppUtils.changeAddBaseUrl(this, url);
    }

    /**
     * Appends the logged-in user (HostJsScope) as "userinfo", as every web module gets it.
     */
    protected String appendUserInfo(String url) {
        // Example: "a.html" becomes "a.html?userinfo=U" and "a.html?x=1" becomes
        // "a.html?x=1&userinfo=U", with U added exactly as HostJsScope returns it.
        if (url == null) {
            return null;
        }
        String userinfo = HostJsScope.getCurrentUserInfo(this);
        return url.concat(url.contains("?") ? "&userinfo=" : "?userinfo=").concat(userinfo);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history; the screen closes only when there is none left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops a pending teacher list request so that no dialog is built for a destroyed screen.
        if (teacherService != null) {
            teacherService.cancelRequest(TAG_TEACHERS);
        }
        // A pending file input gets its empty answer before the web view goes away.
        cancelFileChooser();
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }

    // ---- file upload (camera and storage) ----

    /**
     * Asks for camera and storage through this screen's permission dispatcher.
     */
    protected void requestCameraAndStoragePermission() {
        // PermissionsDispatcher generates a separate dispatcher class for each annotated activity,
        // so HybridFormActivity overrides this hook and dispatchPermissionsResult.
        HybridNewActivityPermissionsDispatcher.doCameraAndStorageNeedsPermissionWithCheck(this);
    }

    /**
     * Hands a permission answer to this screen's permission dispatcher.
     */
    protected void dispatchPermissionsResult(int requestCode, int[] grantResults) {
        HybridNewActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher then calls the granted method or the denied method.
        dispatchPermissionsResult(requestCode, grantResults);
    }

    /**
     * Permissions granted: lets the teacher pick a file or take a photo for the page.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void doCameraAndStorageNeedsPermission() {
        // The upload was already answered or cancelled, so there is nothing to open.
        if (filePathCallback == null) {
            return;
        }
        // The page's own intent, which carries its accept types, is preferred over the generic
        // picker.
        Intent pick = fileChooserIntent;
        if (pick == null) {
            pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.setType("*/*");
        }
        Intent chooser = Intent.createChooser(pick, getString(R.string.web_file_chooser_title));
        // Offers the camera as an extra chooser entry; with no output file it returns a small
        // bitmap, which onActivityResult saves.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        try {
            startActivityForResult(chooser, REQUEST_FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            // No app can handle the chooser, so the page is told that nothing was chosen.
            cancelFileChooser();
            ToastUtils.showToast(this, R.string.web_file_chooser_unavailable);
        }
    }

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onCameraAndStorageShowRationale(final PermissionRequest request) {
        // Not cancelable, so the request always ends in proceed (ask again) or cancel (the denied
        // method runs).
        new AlertDialog.Builder(this)
                .setMessage(R.string.web_permission_rationale)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void OnCameraAndStoragePermissionDenied() {
        // Denied: the page's file input receives null.
        cancelFileChooser();
        ToastUtils.showToast(this, R.string.web_permission_denied);
    }

    /**
     * Tells the page that no file was chosen.
     */
    private void cancelFileChooser() {
        if (filePathCallback != null) {
            // A null answer means "nothing chosen" to the WebView; clearing the field afterwards
            // prevents a second answer.
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        fileChooserIntent = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of other requests are left to the base class.
        if (requestCode != REQUEST_FILE_CHOOSER) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // Already answered, for example by cancelFileChooser, so the result is dropped.
        if (filePathCallback == null) {
            return;
        }
        Uri[] result = null;
        if (resultCode == RESULT_OK && data != null) {
            // parseResult gives null when the result carries no URI.
            result = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
            if (result == null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                // The camera without an output file answers with a small bitmap.
                Uri photo = savePhoto((Bitmap) data.getExtras().get("data"));
                // If saving the photo failed, result stays null and the page sees that nothing was
                // chosen.
                if (photo != null) {
                    result = new Uri[]{photo};
                }
            }
        }
        // A cancelled or empty result is passed on as null; both fields are cleared so the next
        // input starts fresh.
        filePathCallback.onReceiveValue(result);
        filePathCallback = null;
        fileChooserIntent = null;
    }

    private Uri savePhoto(Bitmap bitmap) {
        // The timestamp in the name keeps a new photo from overwriting an earlier one that was
        // already given to the page.
        File file = new File(getCacheDir(), "hybrid_photo_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return Uri.fromFile(file);
        } catch (IOException e) {
            // Returning null leaves the result null in onActivityResult.
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Progress bar plus the page's file inputs.
     */
    private class HybridChromeClient extends ProgressWebView.ProgressChromeClient {
        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback,
                                         FileChooserParams params) {
            // A new file input replaces any pending one, and the old one first receives null so it
            // is not left waiting.
            cancelFileChooser();
            filePathCallback = callback;
            // Null params give a null intent, so the generic picker is used.
            fileChooserIntent = params != null ? params.createIntent() : null;
            requestCameraAndStoragePermission();
            // True tells the WebView that this screen will answer the callback.
            return true;
        }
    }

    // ---- teacher picker (SelectorInterface) ----

    /**
     * Loads the teacher list from serverUrl (TeacherService.getTeachersList) and lets the teacher
     * tick people; the choice goes to the page's function named callback.
     */
    protected void showPersonSelector(String serverUrl, String callback) {
        // An empty address is ignored and the earlier callback name is kept.
        if (TextUtils.isEmpty(serverUrl)) {
            return;
        }
        // Set before the request, so a later call replaces it and the dialog answers the latest
        // function.
        selectorCallback = callback;
        if (teacherService == null) {
            teacherService = new TeacherService(this);
            teacherService.setOnResponseResultListener(new BaseService.SimpleResponseListener<TeacherGroupEntity>() {
                @Override
                public void onResponseResultArray(Object tag, ArrayList<TeacherGroupEntity> list) {
                    dismissProgress();
                    // The answer may arrive after the screen has started finishing; no dialog is
                    // shown then.
                    if (!isFinishing()) {
                        showSelectorDialog(list);
                    }
                }

                @Override
                public void onResponseError(Object tag, VolleyError error) {
                    dismissProgress();
                    // A session timeout goes to onSessionTimeout; any other error is shown as a
                    // toast.
                    if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                        onSessionTimeout();
                    } else {
                        ToastUtils.showToast(HybridNewActivity.this, error.getMessage());
                    }
                }
            });
        }
        // The progress stays up until one of the listener methods dismisses it.
        showProgress();
        teacherService.getTeachersList(TAG_TEACHERS, serverUrl);
    }

    private void showSelectorDialog(final ArrayList<TeacherGroupEntity> groups) {
        final TeacherGroupAdapter adapter = new TeacherGroupAdapter(this, groups);
        adapter.setCheckBoxClickListener(new TeacherGroupAdapter.GroupCheckBoxListener() {
            @Override
            public void onGroupCheckBoxClick(int groupPosition) {
                // A group box flips the group and copies the new value to everyone in it; for
                // example, an unchecked group with 2 of 5 people ticked ends with all 5 ticked.
                TeacherGroupEntity group = groups.get(groupPosition);
                int checked = group.isChecked == 1 ? 0 : 1;
                group.isChecked = checked;
                for (TeacherSelectorEntity person : group.userlist) {
                    person.isChecked = checked;
                }
                adapter.notifyDataSetChanged();
            }
        });
        ExpandableListView listView = new ExpandableListView(this);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                TeacherSelectorEntity person = groups.get(groupPosition).userlist.get(childPosition);
                // Flips one person only; the group's own flag is left as it is.
                person.isChecked = person.isChecked == 1 ? 0 : 1;
                adapter.notifyDataSetChanged();
                // True marks the click as handled.
                return true;
            }
        });
        new AlertDialog.Builder(this)
                .setTitle(R.string.web_select_person_title)
                .setView(listView)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<TeacherSelectorEntity> picked = new ArrayList<TeacherSelectorEntity>();
                        // Collects everyone ticked, group by group; with nobody ticked the page
                        // still gets an empty list.
                        for (TeacherGroupEntity group : groups) {
                            for (TeacherSelectorEntity person : group.userlist) {
                                if (person.isChecked == 1) {
                                    picked.add(person);
                                }
                            }
                        }
                        selectedPerson(picked);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Gives the picked teachers to the page: callback([{id, userName, userAccount, unitDm, ...}]).
     */
    @Override
    public void selectedPerson(List<TeacherSelectorEntity> list) {
        // With no callback name or no web view, the page is not called.
        if (TextUtils.isEmpty(selectorCallback) || webView == null) {
            return;
        }
        String json = new Gson().toJson(list);
        // Example: with callback "onPick", the page runs onPick([...]) with the Gson form of each
        // TeacherSelectorEntity.
        webView.loadUrl("javascript:" + selectorCallback + "(" + json + ")");
    }

    /**
     * What the page's JavaScript can call as window.HostApp.*; runs off the UI thread.
     */
    public class HostJsBridge {
        /**
         * The login answer (JSON), URL-encoded as in the "userinfo" parameter.
         */
        @JavascriptInterface
        public String getCurrentUserInfo() {
            return HostJsScope.getCurrentUserInfo(HybridNewActivity.this);
        }

        @JavascriptInterface
        public String getCurrentUserId() {
            return HostJsScope.getCurrentUserId(HybridNewActivity.this);
        }

        @JavascriptInterface
        public String getBaseRequestUrl() {
            return HostJsScope.getBaseRequestUrl(webView);
        }

        /**
         * The module code this page was opened for ("" when none was given).
         */
        @JavascriptInterface
        public String getAppId() {
            // A missing extra becomes "", so the page always gets a string.
            String appId = getIntent().getStringExtra(KEY_APP_ID);
            return appId != null ? appId : "";
        }

        /**
         * Opens the teacher picker on the list at serverUrl; the picked people go to the page's
         * function named callback.
         */
        @JavascriptInterface
        public void selectPerson(final String serverUrl, final String callback) {
            // The bridge method runs off the UI thread, while the dialog and the web view must be
            // used on it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The screen may have started finishing before the posted task runs; the
                    // picker is skipped then.
                    if (!isFinishing()) {
                        showPersonSelector(serverUrl, callback);
                    }
                }
            });
        }
    }
}
