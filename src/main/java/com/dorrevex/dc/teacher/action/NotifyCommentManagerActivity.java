/*
 * Shows the replies to a notice together with the files attached to them. onCreate takes both
 * lists from the starting intent. The replies are converted to ReplyEntity and handed to a
 * CommentsListFragment in the container. The attachments fill a list inside a panel whose views
 * setupViews looked up. Tapping an attachment row sends a download broadcast that carries that
 * AttachModel.
 */
package com.dorrevex.dc.teacher.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.action.fragments.CommentsListFragment;
import com.dorrevex.dc.teacher.adapter.AttachAdapter;
import com.dorrevex.dc.teacher.entity.ReplyEntity;
import com.dorrevex.dc.teacher.model.AttachModel;
import com.dorrevex.dc.teacher.model.ReplyModel;
import com.dorrevex.dc.teacher.service.http.SyncRequests;

import java.util.ArrayList;

/**
 * The comments (replies) of a notice passed by ShowAdminActivity ("com.dorrevex.office.comments"),
 * with the files attached to them ("com.dorrevex.office.reply.attachs"); a tap on a file downloads
 * it.
 */
public class NotifyCommentManagerActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private View attachsPanel;
	private TextView attachsTitle;
	private ListView attachsList;

	@Override
	protected boolean isHomeButtonEnabled() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initContentView(savedInstanceState, R.layout.activity_notify_comment_manager_layout);
		setTitle(R.string.notify_comment_title);

		Intent intent = getIntent();
		// A recreated activity gets its fragment back from the fragment manager with its
		// arguments, so the comment fragment is built only on a fresh start; otherwise a second
		// fragment would be created to replace the restored one.
		if (savedInstanceState == null) {
			ArrayList<ReplyModel> replys = intent.getParcelableArrayListExtra("com.dorrevex.office.comments");
			// The comment list binds ReplyEntity rows; the models carry the same JSON keys.
			ArrayList<ReplyEntity> comments = SyncRequests.toModels(replys, ReplyEntity.class);
			Bundle args = new Bundle();
			args.putParcelableArrayList("com.dorrevex.dc.teacher.KEY_COMMENTS", comments);
			CommentsListFragment fragment = new CommentsListFragment();
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.notify_comment_container, fragment, "notify.comments")
					.commit();
		}

		// Unlike the fragment, the attachment panel is filled on every creation, because its views
		// are new each time. When the list is null or empty, the panel keeps the visibility the
		// layout gives it. attachsTitle and attachsList must already have been set by setupViews
		// when this runs.
		ArrayList<AttachModel> attachs = intent.getParcelableArrayListExtra("com.dorrevex.office.reply.attachs");
		if (attachs != null && !attachs.isEmpty()) {
			attachsTitle.setText(getString(R.string.format_notify_comment_attachs, attachs.size()));
			attachsList.setAdapter(new AttachAdapter(this, attachs));
			attachsPanel.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void setupViews() {
		attachsPanel = findViewById(R.id.notify_comment_attachs_panel);
		attachsTitle = (TextView) findViewById(R.id.notify_comment_attachs_title);
		attachsList = (ListView) findViewById(R.id.notify_comment_attachs_list);
		attachsList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Only AttachModel rows start a download; any other item the list returns is ignored.
		if (item instanceof AttachModel) {
			// Same download request as the notice's own attachments (ShowAdminActivity).
			Intent downloadIntent = new Intent();
			downloadIntent.setAction("com.dorrevex.dc.teacher.service.DOWNLOAD");
			downloadIntent.putExtra("download.service.data", (AttachModel) item);
			sendBroadcast(downloadIntent);
		}
	}
}
