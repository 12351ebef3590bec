package com.dorrevex.dc.teacher.action;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.contacts.MessageDao;
import com.dorrevex.dc.teacher.entity.MessageEntity;
import com.dorrevex.dc.teacher.util.AppUtils2;
import com.dorrevex.dc.teacher.util.ParseText;

/**
 * One plain message (types 0, 8001, 121): title, source, time and text. The message comes with the
 * intent ("message_data", from AppUtils2.createTargetIntent) or is read from the message table by
 * its id (Extras.ID). A stored unread message is marked read (with the list broadcast) and its
 * notification cleared.
 */
public class MessageShowActivity extends BaseActivity {
    private TextView titleView;
    private TextView sourceView;
    private TextView dateView;
    private TextView contentView;

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState, R.layout.message_show_layout);
        setTitle(R.string.notices_message_show_title);

        MessageEntity message = getIntent().getParcelableExtra("message_data");
        String messageId = getIntent().getStringExtra(ToastUtils.Extras.ID);
        if (messageId == null && message != null) {
            messageId = message.id;
        }
        // The message list deletes the row when it opens a message, so it may be gone already.
        MessageEntity stored = messageId == null ? null : new MessageDao(this).queryByMessageId(messageId);
        if (message == null) {
            message = stored;
        }
        if (message == null) {
            ToastUtils.showToast(this, R.string.notices_message_not_found);
            finish();
            return;
        }

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (stored != null) {
            if (stored.readState != 1) {
                AppUtils2.updataMessageState(this, stored);
            }
            manager.cancel(stored.mPrimaryId);
        } else {
            manager.cancel(message.mPrimaryId);
        }

        showMessage(message);
    }

    @Override
    protected void setupViews() {
        titleView = (TextView) findViewById(R.id.message_show_title);
        sourceView = (TextView) findViewById(R.id.message_show_source);
        dateView = (TextView) findViewById(R.id.message_show_date);
        contentView = (TextView) findViewById(R.id.message_show_content);
    }

    private void showMessage(MessageEntity message) {
        titleView.setText(message.title);
        sourceView.setText(message.source);
        dateView.setText(message.publishdate > 0
                ? ParseText.parseTimeFormt("yyyy-MM-dd HH:mm", message.publishdate)
                : "");
        contentView.setText(message.content);
    }
}
