/*
 * Runs a live search over the personal contacts stored on the phone. Each text change reruns
 * TeacherService.searchLocalPersonContacts with the trimmed keyword and refills the results list
 * that the adapter shows. Tapping a result extracts a dialable number from its mobile field with
 * phoneNumberOf and, after a confirmation dialog, opens the dialer with it. The close button
 * finishes the activity.
 */
package com.dorrevex.dc.teacher.action;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.ContactsFriendsAdapter;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.ContactsFriendsEntity;
import com.dorrevex.dc.teacher.service.TeacherService;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Searches the personal address book kept on the phone (name, pinyin, initials or mobile) as the
 * user types; a person tapped is offered for a phone call, as in the address book itself.
 */
public class SearchContactsPersonActivity extends BaseActivity implements TextWatcher,
        AdapterView.OnItemClickListener, View.OnClickListener {

    private TeacherService service;
    private ContactsFriendsAdapter adapter;
    /**
     * The adapter is built over this same list object, so the list is cleared and refilled in
     * place rather than replaced.
     */
    private final ArrayList<ContactsFriendsEntity> results = new ArrayList<ContactsFriendsEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState, R.layout.activity_search_contacts_person_layout);
        service = new TeacherService(this);
    }

    @Override
    protected void setupViews() {
        EditText input = (EditText) findViewById(R.id.search_person_input);
        input.addTextChangedListener(this);
        findViewById(R.id.search_person_close).setOnClickListener(this);
        ListView resultList = (ListView) findViewById(R.id.search_person_results);
        adapter = new ContactsFriendsAdapter(this, results);
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_person_close) {
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String keyword = s.toString().trim();
        results.clear();
        // A blank or whitespace-only keyword such as "  " trims to empty, so the list stays
        // cleared and no query is made; deleting the text therefore empties the results.
        if (keyword.length() > 0) {
            results.addAll(service.searchLocalPersonContacts(keyword));
        }
        // This runs after both branches, so clearing the list alone also redraws it.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof ContactsFriendsEntity)) {
            return;
        }
        // phoneNumber is final because the dialog's click listener captures it.
        final String phoneNumber = phoneNumberOf(((ContactsFriendsEntity) item).mobile);
        if (phoneNumber == null) {
            ToastUtils.showToast(this, R.string.message_call_notmobile);
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.label_call_phone_title)
                .setMessage(getString(R.string.label_call_phone_message, phoneNumber))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_DIAL only fills the number into the dialer; the user still places
                        // the call there.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                        IntentUtils.getInstance().startActivity(SearchContactsPersonActivity.this, intent);
                    }
                })
                .show();
    }

    /**
     * The number to dial, picked as in the address book: the first run of exactly 11 digits, else
     * the last run of digits; null when there are no digits.
     */
    private static String phoneNumberOf(String mobile) {
        // A null mobile yields null, which onItemClick reports with the not-a-mobile toast.
        if (mobile == null) {
            return null;
        }
        String number = null;
        Matcher matcher = Pattern.compile("\\d+").matcher(mobile);
        // For example, "010-1234567 / 12345678901" gives the runs 010, 1234567 and 12345678901;
        // the third has 11 digits and ends the loop. "0571-8888 ext 12" has no run of 11 digits,
        // so the last run, 12, is returned.
        while (matcher.find()) {
            number = matcher.group();
            if (number.length() == 11) {
                break;
            }
        }
        return number;
    }
}
