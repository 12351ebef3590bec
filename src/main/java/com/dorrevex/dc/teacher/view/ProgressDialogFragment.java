/*
 * Shows an indeterminate ProgressDialog whose message newInstance stores in the fragment's
 * arguments under "progress.dialog.message", where onCreateDialog reads it back.
 */
package com.dorrevex.dc.teacher.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A spinning progress dialog with the message from the arguments, shown and dismissed as a
 * DialogFragment.
 */
public class ProgressDialogFragment extends DialogFragment {

    public static ProgressDialogFragment newInstance(String message) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString("progress.dialog.message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SuppressWarnings("deprecation")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        // Only outside touches are blocked; the fragment stays cancelable, so the back key can
        // still close it.
        dialog.setCanceledOnTouchOutside(false);
        // The arguments are only set by newInstance, so the fragment must be created through it.
        dialog.setMessage(getArguments().getString("progress.dialog.message"));
        return dialog;
    }
}
