/*
 * Shows the attachment entries passed in the arguments bundle (a "data" list and a "title" string)
 * in a custom list dialog, and tapping an entry broadcasts a download request for it and closes
 * the dialog. newInstance and onCreateDialog both store the application context in the static
 * field that downloadFile uses to send the broadcast. The inner dialog inflates and sizes its
 * content in onCreate, then builds its adapter in onStart. Each row position maps straight onto
 * the fragment's items list.
 */
package com.dorrevex.dc.teacher.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.WaitBuildAttachAdapter;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.AttachEntity;
import com.dorrevex.dc.teacher.entity.WaitBuildFuJianEntity;
import com.dorrevex.dc.teacher.service.AppBroadcastReceiver.ActionNames;

import java.util.ArrayList;

public class AttachmentDialogFragment extends DialogFragment{

    private AttachOnCheckedListener listener;
    private ArrayList<WaitBuildFuJianEntity> items = new ArrayList<>();
    /**
     * This holds the application context, set by newInstance and onCreateDialog and shared by all
     * instances. downloadFile needs one of them to have run first.
     */
    private static Context context;
    /**
     * Packs the three values into an AttachEntity and sends it as a broadcast extra with the
     * download action. The download itself is left to whatever receiver handles that action.
     */
    public static void downloadFile(String id, String name, String path) {
        AttachEntity item = new AttachEntity();
        item.id=id;
        item.name = name;
        item.path = path;
        Intent intent = new Intent();
        intent.setAction(ActionNames.downloadAction);
        intent.putExtra(ToastUtils.Extras.ATTACH_ENTITY, item);
        context.sendBroadcast(intent);
    }

    public static AttachmentDialogFragment newInstance(Context context,Bundle args) {
        // Storing the application context rather than the given one keeps an activity out of the
        // static field.
        AttachmentDialogFragment.context=context.getApplicationContext();
        AttachmentDialogFragment fragment = new AttachmentDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        // Sets the static context again because the system can recreate the fragment without going
        // through newInstance.
        AttachmentDialogFragment.context = getActivity().getApplicationContext();
        // The bundle must hold a parcelable list under "data". This list object is given to the
        // inner dialog and is also the one onItemClick indexes into.
        items = arguments.getParcelableArrayList("data");
        final Dialog dialog = new AttachmentListDialog(getActivity(), items);
        dialog.setTitle(arguments.getString("title"));
        return dialog;
    }

    public void setOnDialogCheckedListener(AttachOnCheckedListener listener) {
        this.listener = listener;
    }

    @NBSInstrumented
    private class AttachmentListDialog extends Dialog implements AdapterView.OnItemClickListener {

        private final ArrayList<WaitBuildFuJianEntity> items;
        private ArrayList<Parcelable> selectedItems = new ArrayList<>();
        private WaitBuildAttachAdapter adapter;
        private ListView listView;

        public AttachmentListDialog(Context context, final ArrayList<WaitBuildFuJianEntity> items) {
            super(context);
            this.items = items;
        }

        private void initViews() {
            listView = (ListView) findViewById(R.id.selector_list);
            listView.setOnItemClickListener(this);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // getDialog() here is the enclosing fragment's method, which returns this same dialog,
            // so the window is the dialog's own.
            Window dialogWnd = getDialog().getWindow() ;
            View view = getLayoutInflater().inflate(R.layout.dialog_listview_layout, (ViewGroup) dialogWnd.findViewById(android.R.id.content), false);

            DisplayMetrics dm = getResources().getDisplayMetrics();
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
            // For example, a screen 1080 px wide and 1920 px high gives 972 px by 1248 px.
            lp.width = (int) (dm.widthPixels * 0.9); //宽度
            lp.height =(int) (dm.heightPixels*0.65);//高度
            // The view was inflated with attachToRoot false, so lp becomes its layout params when
            // it is added here.
            addContentView(view, lp);

            // Must come after the content is added, since findViewById searches only the added
            // content.
            initViews();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NBSEventTraceEngine.onItemClickEnter(view, position, this);
            // The adapter is built from this same list, so the row position matches the list
            // index.
            WaitBuildFuJianEntity item = AttachmentDialogFragment.this.items.get(position);
            String fId = item.id;
            // A null id is replaced by the milliseconds since boot as a string, for example
            // "5234871", so the entity always carries some id.
            downloadFile(fId == null?String.valueOf(SystemClock.uptimeMillis()):fId, item.filename, item.filepath);
            dismiss();
            NBSEventTraceEngine.onItemClickExit();
        }

        @Override
        protected void onStart() {
            super.onStart();

            // onStart follows onCreate, so listView is already set when the adapter is attached.
            adapter = new WaitBuildAttachAdapter(getContext(), R.layout.item_fujian_choice, items);
            listView.setAdapter(adapter);
        }
    }

    public interface AttachOnCheckedListener {
        void onChecked(ArrayList<Parcelable> items, ArrayList<Parcelable> selectedItems);
    }
}
