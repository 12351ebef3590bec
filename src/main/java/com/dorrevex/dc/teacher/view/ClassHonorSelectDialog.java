/*
 * Shows a centered list dialog of class honor types, reports the tapped entry to a caller-supplied
 * listener, then closes itself. The constructor only stores the items and listener and creates the
 * adapter. The views are looked up and the list is bound in onCreate. Each tap hands back the
 * entry's name, its dm value and its position.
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

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.HonorTypeAdapter;
import com.dorrevex.dc.teacher.entity.DzClassHonorTypeEntity;
import com.dorrevex.dc.teacher.util.AppUtils;

import java.util.List;

public class ClassHonorSelectDialog extends Dialog {
    public Context context;
    ListView listView;
    TextView allText;
    HonorTypeAdapter adapter;
    ResultListener listener;
    List<DzClassHonorTypeEntity.Data> items;

    public ClassHonorSelectDialog(Context context, List<DzClassHonorTypeEntity.Data> items, ResultListener listener) {
        super(context);
        this.adapter = new HonorTypeAdapter(context);
        this.listener = listener;
        this.context = context;
        this.items = items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dzclass_select_text);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1f;
        lp.gravity = Gravity.CENTER;
        // Integer division runs first, so a 1080-pixel screen gives 1080 / 4 * 3 = 810, and a
        // width not divisible by 4 drops up to 3 pixels before scaling.
        lp.width = AppUtils.getScreenWidth(context) / 4 * 3;
        window.setAttributes(lp);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        listView = (ListView) findViewById(R.id.listview);
        allText = (TextView) findViewById(R.id.all);
        listView.setAdapter(adapter);

        adapter.setList(items);
        adapter.notifyDataSetChanged();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                // The entry is read back from the adapter's list rather than from items, so
                // position indexes that list; name and dm both come from the same element.
                listener.result(((DzClassHonorTypeEntity.Data) adapter.getList().get(position)).name,((DzClassHonorTypeEntity.Data) adapter.getList().get(position)).dm, position);
                dismiss();
                NBSEventTraceEngine.onItemClickExit();
            }
        });
    }

    /**
     * Called once per tap, just before the dialog dismisses itself, with the entry's name, its dm
     * value as code, and its list position.
     */
    public interface ResultListener {
        void result(String name,String code,int index);
    }
}
