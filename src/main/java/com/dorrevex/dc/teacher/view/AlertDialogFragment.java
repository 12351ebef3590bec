/*
 * Builds a two-button AlertDialog from the arguments Bundle given to newInstance and forwards the
 * button taps to the AlertClickListener set on it. The listener lives only in a field, not in the
 * arguments, so a fragment instance created anew has none until setOnAlertDialogClickListener is
 * called again, and taps then only close the dialog.
 */
package com.dorrevex.dc.teacher.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.dorrevex.dc.teacher.R;

/**
 * A question with two buttons. Arguments: "alert.title", "alert.message" (Strings),
 * "alert.positive.button.text" (string resource, default R.string.confirm) and "reference" (String
 * handed back to doPositiveClick).
 */
public class AlertDialogFragment extends DialogFragment {
    private AlertClickListener listener;

    public static AlertDialogFragment newInstance(Bundle args) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnAlertDialogClickListener(AlertClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments an empty Bundle is used, so title and message are null and the
        // positive button shows R.string.confirm.
        final Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int positiveText = args.getInt("alert.positive.button.text", R.string.confirm);
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("alert.title"))
                .setMessage(args.getString("alert.message"))
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // The reference is read from the arguments at tap time; it is null
                            // when none was given.
                            listener.doPositiveClick(args.getString("reference"));
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.doNegativeClick();
                        }
                    }
                })
                .create();
    }
}
