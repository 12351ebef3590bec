/*
 * Lets the user pick several parcelable items from a list passed in the arguments, then reports
 * the choice to a SelectorOnCheckedListener. The inner dialog keeps the chosen items in
 * selectedItems and mirrors each row's checked state into the adapter's getSelecteds() map, keyed
 * by row position. Row taps toggle one row. The all button checks every row and the invert button
 * unchecks every row. Submit passes the full list and the selected list to the listener, then
 * dismisses. The adapter is created in onStart from the same list the loops index, so positions
 * and list indexes line up.
 */
package com.dorrevex.dc.teacher.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.MessageSelectAdapter;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;

import java.util.ArrayList;

import mehdi.sakout.fancybuttons.FancyButton;

public class SelectorDialogFragment extends DialogFragment {

    private SelectorOnCheckedListener checkedListener;
    public static SelectorDialogFragment newInstance(Bundle args) {
        final SelectorDialogFragment fragment = new SelectorDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        // Falls back to the select-person string when the bundle has no title resource.
        int titleRes = arguments.getInt("com.dorrevex.selector.key.TITLE", R.string.send_message_select_person);
        // This same list object backs the adapter and is indexed by the select-all and clear
        // loops.
        final ArrayList<Parcelable> items = arguments.getParcelableArrayList("com.dorrevex.selector.key.CONTENT");
        final SelectorDialog dialog = new SelectorDialog(getActivity(), items);
        dialog.setTitle(titleRes);
        return dialog;
    }

    public void setOnDialogCheckedListener(SelectorOnCheckedListener listener) {
        checkedListener = listener;
    }

    @NBSInstrumented
    private class SelectorDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

        private final ArrayList<Parcelable> items;
        private ArrayList<Parcelable> selectedItems = new ArrayList<>();
        private MessageSelectAdapter adapter;
        private ListView listView;
        private FancyButton allButton, invertButton, submitButton;

        public SelectorDialog(Context context, final ArrayList<Parcelable> items) {
            super(context);
            this.items = items;
        }

        private void initViews() {
            listView = (ListView) findViewById(R.id.selector_list);
            listView.setOnItemClickListener(this);

            allButton = (FancyButton) findViewById(R.id.selector_all);
            allButton.setOnClickListener(this);

            invertButton = (FancyButton) findViewById(R.id.selector_invert);
            invertButton.setOnClickListener(this);

            submitButton = (FancyButton) findViewById(R.id.selector_submit);
            submitButton.setOnClickListener(this);
        }

        @Override
        public void onClick (View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            if (v.getId() == R.id.selector_submit) {
                // With no listener set, submit just closes the dialog. selectedItems holds items
                // in the order they were first selected.
                if (checkedListener != null) checkedListener.onChecked(items, SelectorDialog.this.selectedItems);
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
                return;
            }

            // Only the all and invert buttons reach this point, since submit returns above. The
            // default case treats any other id like all.
            boolean selected = false;
            switch (v.getId()) {
                case R.id.selector_all:
                    selected = true;
                    break;
                case R.id.selector_invert:
                    selected = false;
                    break;
                default:
                    selected = true;
                    break;
            }

            final int size = items.size();
            for (int i=0; i<size; i++) {
                final Parcelable item = items.get(i);
                if (selected) {
                    // The contains check keeps duplicates out, so pressing all twice leaves each
                    // item in the list once.
                    if (!selectedItems.contains(item)) selectedItems.add(item);
                } else {
                    selectedItems.remove(item);
                }

                // Index i in items is also row i in the adapter, so this keeps the drawn check
                // boxes in step with selectedItems.
                adapter.getSelecteds().put(i, selected);
            }

            adapter.notifyDataSetChanged();
            NBSEventTraceEngine.onClickEventExit();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_selector_layout);

            initViews();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NBSEventTraceEngine.onItemClickEnter(view, position, this);
            // Relies on the adapter's getItemAtPosition returning the item, and on its row views
            // carrying a ViewHolder tag.
            final Object o = parent.getItemAtPosition(position);
            final ViewHolder holder = (ViewHolder) view.getTag();
            CheckBox cb = (CheckBox) holder.getView(R.id.selector_item_check);
            // The check box is toggled first and its new state decides whether the item is added
            // or removed.
            cb.toggle();

            final boolean checked = cb.isChecked();
            adapter.getSelecteds().put(position, checked);
            if (checked && !selectedItems.contains(o)) {
                selectedItems.add((Parcelable) o);
            } else {
                // Unchecking a row removes its item. remove does nothing if the item was not
                // selected.
                selectedItems.remove(o);
            }

            adapter.notifyDataSetChanged();
            NBSEventTraceEngine.onItemClickExit();
        }

        @Override
        protected void onStart() {
            super.onStart();

            // onStart follows onCreate, so initViews has already found listView.
            adapter = new MessageSelectAdapter(getContext(), items);
            listView.setAdapter(adapter);
        }
    }

    public interface SelectorOnCheckedListener {
        void onChecked(ArrayList<Parcelable> items, ArrayList<Parcelable> selectedItems);
    }
}
