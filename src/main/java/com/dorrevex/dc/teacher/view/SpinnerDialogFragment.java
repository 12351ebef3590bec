/*
 * Shows a plain alert list of the names passed to newInstance and reports the tapped index, with
 * the names, to the SpinnerClickListener. The title comes from setTitle, or from a string resource
 * if none was set before the dialog was built.
 */
package com.dorrevex.dc.teacher.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.dorrevex.dc.teacher.R;

public class SpinnerDialogFragment extends DialogFragment implements DialogInterface.OnClickListener{

    private SpinnerClickListener listener;
    private CharSequence title;

    public static SpinnerDialogFragment newInstance(CharSequence[] names) {
        SpinnerDialogFragment fragment = new SpinnerDialogFragment();

        final Bundle args = new Bundle();
        args.putCharSequenceArray("spinner.dialog.names", names);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cancel button reports a negative which value, while list rows report their 0-based
        // index. So only row taps reach the listener. Tapping a row also closes an AlertDialog
        // list by itself.
        if (which < 0) {
            dialog.dismiss();
        } else {
            final Bundle arg = getArguments();
            CharSequence[] names = arg.getCharSequenceArray("spinner.dialog.names");
            if (listener != null) listener.onSpinnerClick(names, which);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        // title is not kept in the bundle, so after the fragment is recreated it falls back to
        // this default.
        if (title == null)
            title = getString(R.string.label_spinner_title);
        b.setTitle(title);
        b.setNegativeButton(R.string.cancel, this);
        final Bundle arg = getArguments();
        CharSequence[] names = arg.getCharSequenceArray("spinner.dialog.names");
        b.setItems(names, this);
        return b.create();
    }

    public void setOnSpinnerDialogClickListener(SpinnerClickListener listener) {
        this.listener = listener;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public interface SpinnerClickListener {
        void onSpinnerClick(CharSequence[] items, int which);
    }
}
