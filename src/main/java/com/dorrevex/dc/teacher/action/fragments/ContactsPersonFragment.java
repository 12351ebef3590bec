/*
 * Shows the class contact book as groups of contacts in an expandable list, loaded through
 * TeacherService and refreshed by pull or by the toolbar refresh item. Each successful load builds
 * a new adapter over the received groups, with a null entry inserted first. Tapping a contact
 * pulls a phone number out of its mobile text and, after a confirm dialog, opens the dialer with
 * it. The adapter's search-input callback opens the contact search screen.
 */
package com.dorrevex.dc.teacher.action.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.android.volley.VolleyError;
import com.yalantis.phoenix.PullToRefreshView;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.action.SearchContactsPersonActivity;
import com.dorrevex.dc.teacher.adapter.ContactsExpandableAdapter;
import com.dorrevex.dc.teacher.entity.ContactsFriendsEntity;
import com.dorrevex.dc.teacher.entity.ContactsGroupEntity;
import com.dorrevex.dc.teacher.service.AppBroadcastReceiver;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.TeacherService;
import com.dorrevex.dc.teacher.util.ParseText;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 班级通讯录
 */
public class ContactsPersonFragment extends BaseFragment implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupExpandListener,
        ContactsExpandableAdapter.OnContactsSearchListener {

    private PullToRefreshView refreshLayout;

    /**
     * Starts empty. After the first successful load it holds the received groups plus the null
     * entry at index 0, and refreshListener checks it to decide whether to show progress.
     */
    private ArrayList<? extends Parcelable> contacts = new ArrayList<>();
    private ExpandableListView expandableListView;

    private ContactsExpandableAdapter contactsAdapter;

    private TeacherService contactsService;
    /**
     * Request tag. responseListener ignores responses that carry any other identification.
     */
    private final String tag = "ContactsPersonFragment";

    private void loadContacts(ArrayList<ContactsGroupEntity> resultArray) {
        // The result list itself is adopted, so the null inserted at index 0 goes into resultArray
        // as well. Null is the only value this wildcard-typed list accepts. A new adapter is
        // attached on every load, and only these adapters get the search listener, not the
        // placeholder from initViews.
        refreshLayout.setRefreshing(false);
        contacts= resultArray;
        contacts.add(0, null);
        contactsAdapter = new ContactsExpandableAdapter(context, contacts);
        contactsAdapter.setOnContactsSearchListener(this);
        expandableListView.setAdapter(contactsAdapter);
    }

    /**
     * 创建Fragment对象
     *
     * @param args
     * @return
     */
    public static Fragment newInstance(Bundle args) {
        ContactsPersonFragment fragment = new ContactsPersonFragment();
        // Null args leave the fragment without arguments rather than with an empty bundle.
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    protected void initViews(View location) {
        refreshLayout = (PullToRefreshView) location.findViewById(R.id.pull_to_refresh);
        expandableListView = (ExpandableListView) location.findViewById(R.id.contacts_link_listdatas);
        expandableListView.setOnGroupExpandListener(this);
        expandableListView.setOnGroupCollapseListener(this);
        expandableListView.setOnChildClickListener(this);
        // Placeholder adapter over the still-empty list, so the view has an adapter before the
        // first response arrives.
        contactsAdapter = new ContactsExpandableAdapter(context, contacts);
        expandableListView.setAdapter(contactsAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshLayout.setOnRefreshListener(refreshListener);
        // The first load is started by calling the listener directly, with the spinner shown as it
        // would be for a pull.
        refreshLayout.setRefreshing(true);
        refreshListener.onRefresh();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The child is cast straight to ContactsFriendsEntity, and only its mobile text is used.
        ContactsFriendsEntity cy = (ContactsFriendsEntity) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);

        String mobile = cy.mobile;


        Pattern pattern = Pattern.compile("\\d+");
        ParseText pt = new ParseText();

        // The digit runs that ParseText finds are tried in order, and the loop stops at the first
        // run exactly 11 digits long. If none has 11 digits, number keeps the last run: for the
        // mobile text "ab 12 345" the runs are 12 and 345, so 345 is offered. Only text with no
        // digits leaves number null and leads to the toast.
        ArrayList<ParseText.GroupItem> items = new ArrayList<ParseText.GroupItem>(pt.analysisTextPattern(pattern, mobile));
        String number = null;
        for (ParseText.GroupItem item : items) {
            number = mobile.substring(item.beginIndex, item.endIndex);
            if (number != null && number.length() == 11) {
                break;
            }
        }
        final String phoneNumber = number;

        if (phoneNumber != null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.label_call_phone_title);
            builder.setMessage(getResources().getString(R.string.label_call_phone_message, phoneNumber));
            builder.setNegativeButton(R.string.cancel, null);
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    // ACTION_DIAL only fills the dialer with the tel: URI; placing the call is
                    // left to the user.
                    intent.setData(Uri.parse("tel:" + phoneNumber));
                    com.dorrevex.library.hybrid.slidingback.IntentUtils.getInstance().startActivity(getActivity(), intent);
                }
            });
            builder.create().show();
        }else{
            ToastUtils.showToast(getActivity(),R.string.message_call_notmobile);
        }
        // Returns true in every case, including the toast path.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables the options menu that holds the refresh item. The service and its listener are
        // set up here, before onActivityCreated starts the first load.
        setHasOptionsMenu(true);
        contactsService = new TeacherService(context);
        contactsService.setOnResponseResultListener(responseListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup location, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contacts_link_layout, location, false);
    }

    @Override
    public void onGroupCollapse(int groupPosition) {

    }

    @Override
    public void onGroupExpand(int groupPosition) {

    }

    /**
     * 刷新班级联系人
     */
    private PullToRefreshView.OnRefreshListener refreshListener = new PullToRefreshView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A pull is skipped while a request with this tag is still unfinished, and the spinner
            // then stays until that response stops it. The second argument is false on the very
            // first load and true afterwards, because the list then holds at least the null entry.
            if (contactsService.isFinishedRequest(tag)) {
                boolean showProgress = !contacts.isEmpty();
                contactsService.getContactPersonListDatas(tag, showProgress);
            }
        }
    };
    private final BaseService.SimpleResponseListener responseListener = new BaseService.SimpleResponseListener<ContactsGroupEntity>() {

        @Override
        public void onResponseError(Object identification, VolleyError error) {
            // Only this fragment's tag is handled: the spinner stops, the error text is shown as a
            // toast, and a session timeout also broadcasts the re-login action.
            if (identification.equals(tag)) {
                refreshLayout.setRefreshing(false);
                ToastUtils.showToast(context,error.getMessage());
                if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                    context.sendBroadcast(new Intent(AppBroadcastReceiver.ActionNames.againLoginAction));
                }
            }
        }

        @Override
        public void onResponseResultArray(Object identification, ArrayList<ContactsGroupEntity> resultArray) {
            if (identification.equals(tag)) {

                loadContacts(resultArray);

            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionbar_item_refresh:
                // Takes the same path as a pull: spinner on, then the refresh listener. The null
                // check covers a click before initViews has run.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(true);
                    refreshListener.onRefresh();
                }
                break;
        }
        // Returns true for every item, so the selection counts as consumed here.
        return true;
    }

    @Override
    public void onSearchInputClick(View view) {
        // Fired by the adapter's search input; the search screen opens without extras.
        Intent intent = new Intent(context, SearchContactsPersonActivity.class);
        com.dorrevex.library.hybrid.slidingback.IntentUtils.getInstance().startActivity(getActivity(), intent);
    }
}
