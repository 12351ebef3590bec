/*
 * Shows the comments passed in through the fragment arguments in a list, with a text message in
 * its place when the list is empty. initViews finds the list and sets up the empty view, and
 * onStart later reads listView, so initViews must have run before onStart.
 */
package com.dorrevex.dc.teacher.action.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.NotifyAdapter;

import java.util.ArrayList;

public class CommentsListFragment extends BaseFragment {
    private ListView listView;

    @Override
    protected void initViews(View content) {
        listView = (ListView) content.findViewById(R.id.common_comments_list);
        TextView messageText = (TextView) content.findViewById(R.id.textview);
        messageText.setText(R.string.empty_comment_message);
        listView.setEmptyView(messageText);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comments_list_layout, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so the adapter is rebuilt from the same arguments each time. A
        // missing key gives null, and that null goes straight to NotifyAdapter.
        ArrayList notifys = getArguments().getParcelableArrayList("com.dorrevex.dc.teacher.KEY_COMMENTS");
        NotifyAdapter adapter = new NotifyAdapter(context, notifys);
        listView.setAdapter(adapter);
    }
}
