package com.dorrevex.dc.teacher.action;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.service.AppBroadcastReceiver;

/**
 * Base of the app's screens. A subclass calls initContentView(savedInstanceState, layout) from its
 * onCreate instead of super.onCreate; that sets the layout, shows the up arrow in the action bar
 * when hasActionBar() or isHomeButtonEnabled() asks for it, and then calls setupViews() to find
 * the views. A screen without the bar gets a NoActionBar theme in the manifest.
 * <p>
 * It also holds one progress dialog (setProgressMessage, setProgressCancelable, showProgress,
 * dismissProgress); cancelling it calls onCancel(DialogInterface).
 */
@SuppressWarnings("deprecation")
public abstract class BaseActivity extends AppCompatActivity implements DialogInterface.OnCancelListener {
    private ProgressDialog progressDialog;
    private CharSequence progressMessage;
    private boolean progressCancelable = true;

    /**
     * Creates the activity with the given layout. Call it from onCreate in place of
     * super.onCreate.
     */
    protected void initContentView(Bundle savedInstanceState, int layoutResId) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            boolean homeAsUp = hasActionBar() || isHomeButtonEnabled();
            actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
            actionBar.setHomeButtonEnabled(homeAsUp);
        }
        setupViews();
    }

    /**
     * Finds the layout's views; called once the layout is set.
     */
    protected void setupViews() {
    }

    /**
     * The older name of isHomeButtonEnabled(): whether the action bar shows the up arrow (default
     * false).
     */
    protected boolean hasActionBar() {
        return false;
    }

    /**
     * Whether the action bar shows the home-as-up arrow (default false). The arrow goes back.
     */
    protected boolean isHomeButtonEnabled() {
        return false;
    }

    /**
     * Called by subclasses that offer a refresh; the default does nothing.
     */
    public void onExecuteRefresh() {
    }

    /**
     * Leaves this screen.
     */
    protected void goBack() {
        finish();
    }

    /**
     * The server said the login expired: asks for a new login (the re-login broadcast that
     * AgainLoginReceiver handles) and closes this screen.
     */
    protected void onSessionTimeout() {
        sendBroadcast(new Intent(AppBroadcastReceiver.ActionNames.againLoginAction));
        finish();
    }

    /**
     * Message of the progress dialog; the default is R.string.dialog_loading_message.
     */
    protected void setProgressMessage(String message) {
        progressMessage = message;
        if (progressDialog != null) {
            progressDialog.setMessage(message);
        }
    }

    /**
     * Whether Back cancels the progress dialog. Holds until the dialog is dismissed, then returns to
     * true.
     */
    protected void setProgressCancelable(boolean cancelable) {
        progressCancelable = cancelable;
        if (progressDialog != null) {
            progressDialog.setCancelable(cancelable);
        }
    }

    /**
     * Shows the progress dialog (once; showing it again while shown does nothing).
     */
    protected void showProgress() {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(this);
        }
        progressDialog.setMessage(progressMessage != null ? progressMessage
                : getString(R.string.dialog_loading_message));
        progressDialog.setCancelable(progressCancelable);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Sets the message and shows the progress dialog.
     */
    protected void showProgress(String message) {
        setProgressMessage(message);
        showProgress();
    }

    protected void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressCancelable = true;
    }

    /**
     * The progress dialog was cancelled; subclasses stop their work here.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }
}
