package com.dorrevex.dc.teacher.action.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dorrevex.dc.teacher.R;

/**
 * Base of the app's fragments. context and activity are the host, set when the fragment is
 * attached (before onCreate). initViews(View) is called with the view from onCreateView once it is
 * created. One progress dialog (setProgressMessage, showProgress, dismissProgress); cancelling it
 * calls onDialogCancel(DialogInterface).
 */
@SuppressWarnings("deprecation")
public abstract class BaseFragment extends Fragment {
    protected Context context;
    protected Activity activity;
    private ProgressDialog progressDialog;
    private CharSequence progressMessage;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Finds the views of the fragment's layout.
     */
    protected void initViews(View view) {
    }

    protected void setProgressMessage(String message) {
        progressMessage = message;
        if (progressDialog != null) {
            progressDialog.setMessage(message);
        }
    }

    /**
     * Shows the progress dialog (once; showing it again while shown does nothing).
     */
    protected void showProgress() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onDialogCancel(dialog);
                }
            });
        }
        progressDialog.setMessage(progressMessage != null ? progressMessage
                : activity.getString(R.string.dialog_loading_message));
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
    }

    /**
     * The progress dialog was cancelled; subclasses stop their requests here.
     */
    public void onDialogCancel(DialogInterface dialog) {
    }

    @Override
    public void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }
}
