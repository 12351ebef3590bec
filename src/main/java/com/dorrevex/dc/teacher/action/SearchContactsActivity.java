/*
 * Searches the device's local contacts as the user types and opens the chosen contact. Each text
 * change clears the shared result list, refills it from TeacherService.searchLocalContacts with
 * the trimmed text and tells the adapter to redraw. A tap on a result opens that contact's screen
 * with its userid and closes the search.
 */
package com.dorrevex.dc.teacher.action;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.ContactsFriendsAdapter;
import com.dorrevex.dc.teacher.entity.ContactsFriendsEntity;
import com.dorrevex.dc.teacher.service.TeacherService;

import java.util.ArrayList;

public class SearchContactsActivity extends FragmentActivity implements
		TextWatcher, View.OnClickListener,
		AdapterView.OnItemClickListener {

	private TeacherService service;
	private ListView resultList;
	/**
	 * onCreate hands this same list object to the adapter, and it is refilled in place rather than
	 * replaced.
	 */
	private ArrayList<ContactsFriendsEntity> contacts = new ArrayList<ContactsFriendsEntity>();
	private ContactsFriendsAdapter adapter;

	private void initViews() {
		EditText inputKeyword = (EditText) findViewById(R.id.search_contacts_input);
		inputKeyword.addTextChangedListener(this);
		resultList = (ListView) findViewById(R.id.search_contacts_results);
		resultList.setOnItemClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_search_layout);
		initViews();

		service = new TeacherService(this);
		adapter = new ContactsFriendsAdapter(this, contacts);
		resultList.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_contacts_btn:
			// This button only closes the screen.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every keystroke: typing "ab" searches once for "a" and once for "ab", and each
		// search replaces the results of the one before.
		if (!contacts.isEmpty()) {
			contacts.clear();
		}
		ArrayList<ContactsFriendsEntity> result = service
				.searchLocalContacts(s.toString().trim());
		contacts.addAll(result);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object object = parent.getItemAtPosition(position);
		// A row whose item is not a contact entity is ignored.
		if (object instanceof ContactsFriendsEntity) {
			ContactsFriendsEntity model = (ContactsFriendsEntity) object;
			Intent intent = new Intent(this, ContactUserShowActivity.class);
			intent.putExtra("userid", model.userid);
			startActivity(intent);
			// Finishing removes the search from the back stack, so going back from the contact
			// page skips it.
			finish();
		}
	}

}
