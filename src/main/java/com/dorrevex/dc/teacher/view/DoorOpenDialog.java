/*
 * Shows a full-width dialog that names a door device and its controller, with two buttons that
 * forward to the caller's DoorActionListener: one opens the door and one shows its records. The
 * params map is read only in onCreate, so later changes to it do not update the label. Neither
 * button dismisses the dialog, so it stays open until the user cancels it, touches outside it, or
 * the listener closes it.
 */
package com.dorrevex.dc.teacher.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.dorrevex.dc.teacher.R;

import java.util.HashMap;
import java.util.Map;

public class DoorOpenDialog extends Dialog {
    public String dialogTag = "AutoDoorOpenDialog";
    public Context context;
    Map<String, String> params = new HashMap<>();
    DoorActionListener listener;

    public DoorOpenDialog(Context context, Map params, DoorActionListener listener) {
        super(context);
        this.listener = listener;
        this.context = context;
        this.params = params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_auto_door_open);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1f;
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        TextView devName = (TextView) findViewById(R.id.dialog_door_info);
        // The label reads "deviceName(controllerName)". A missing key is concatenated as the text
        // "null", so a map without controllerName yields "Gate A(null)".
        devName.setText(params.get("deviceName") + "(" + params.get("controllerName") + ")");
        findViewById(R.id.dialog_open_door).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                listener.openDoor();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        findViewById(R.id.dialog_door_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                listener.showRecord();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * Each method runs on every click of its button, so repeated taps call it repeatedly while the
     * dialog stays open.
     */
    public interface DoorActionListener {
        void openDoor();

        void showRecord();
    }
}
