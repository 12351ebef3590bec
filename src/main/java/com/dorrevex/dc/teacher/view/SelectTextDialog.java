/*
 * Lists weeks loaded from WeekPlanService and reports the user's choice to the
 * SelectTextResultListener given at construction. onCreate sets the window to three quarters of
 * the screen width, starts the week request tagged with this dialog's tag and wires the list and
 * the "all" button. The response listener adds the returned weeks to the adapter, or shows a toast
 * on failure, and only acts on replies carrying that tag. Every choice dismisses the dialog.
 */
package com.dorrevex.dc.teacher.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.TextSelectAdapter;
import com.dorrevex.dc.teacher.entity.WeekDayEntity;
import com.dorrevex.dc.teacher.service.BaseService.SimpleResponseListener;
import com.dorrevex.dc.teacher.service.WeekPlanService;
import com.dorrevex.dc.teacher.util.AppUtils;

public class SelectTextDialog extends Dialog {


    /**
     * Tags this dialog's requests so the response listener can ignore replies to other requests.
     */
    public String tag = "SelectTextDialog";
    public Context context;
    ListView listView;
    TextView allButton;
    TextSelectAdapter adapter;
    SelectTextResultListener resultListener;

    public SelectTextDialog(Context context, SelectTextResultListener resultListener) {
        super(context);
        this.adapter = new TextSelectAdapter(context);
        this.resultListener = resultListener;
        this.context = context;
    }

    public interface SelectTextResultListener {
        void result(String id, String text);
    }

    private WeekPlanService weekService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_text);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.alpha = 1.0f;
        lp.gravity = Gravity.CENTER;
        // Integer division comes first: a width of 1080 gives 1080/4 = 270, then 810.
        lp.width = AppUtils.getScreenWidth(context)/4*3;
        dialogWindow.setAttributes(lp);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // A new service is made each time onCreate runs. Its listener is set before getWeekList so
        // it is in place when the reply arrives.
        weekService = new WeekPlanService(context);
        weekService.setOnResponseResultListener(responseListener);
        weekService.getWeekList(tag);
        listView = (ListView)findViewById(R.id.listview);
        allButton =(TextView) findViewById(R.id.all);
        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Reports an empty id with the fixed label, unlike list rows, which report a
                // week's content.
                resultListener.result("","周选择");
                SelectTextDialog.this.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // The adapter is still empty here. Rows appear only when responseListener adds the loaded
        // weeks.
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                // The row's content goes out as the id and its xh number is wrapped into the
                // label, so xh 3 gives "第3周".
                resultListener.result(adapter.getList().get(position).content,"第" + adapter.getList().get(position).xh + "周");
                SelectTextDialog.this.dismiss();
                NBSEventTraceEngine.onItemClickExit();
            }
        });
    }

    /**
     * Initialised with the instance, so it already exists when onCreate hands it to the service.
     */
    private SimpleResponseListener<WeekDayEntity> responseListener = new SimpleResponseListener<WeekDayEntity>() {
        @Override
        public void onResponseError(Object tag, VolleyError error) {
            if(tag.equals(SelectTextDialog.this.tag)){
                Toast.makeText(context, "周列表加载失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onResponseResult(Object tag, WeekDayEntity result) {
            if (tag.equals(SelectTextDialog.this.tag)) {
                // Each matching reply appends result.weekDay through the adapter's addAll.
                adapter.addAll(result.weekDay);
            }
        }
    };
}
