/*
 * Reads the user id from the intent and finishes at once if none is found. The views are first
 * filled from the friend record kept on the phone, if there is one, and the server is then asked
 * for the same user. Both paths go through show, which only overwrites with non-empty values, so
 * the server answer completes the local one rather than blanking it. Chatting needs a known chat
 * name and is hidden when the id is the signed-in user's own; call and SMS need a mobile number
 * and hand off to the phone's apps.
 */
package com.dorrevex.dc.teacher.action;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.ContactsFriendsEntity;
import com.dorrevex.dc.teacher.entity.LoginEntity;
import com.dorrevex.dc.teacher.entity.UserEntity;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.TeacherService;
import com.dorrevex.dc.teacher.util.AppUtils;
import com.dorrevex.library.chat.actions.ChatRoomActivity;
import com.dorrevex.library.chat.entitys.ChatUserEntity;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;

/**
 * A contact's details (name, portrait, mobile, e-mail, QQ) for the user id its caller passes:
 * first from the address book kept on the phone, then completed from the server. From here the
 * user chats with the contact, calls or texts them.
 */
public class ContactUserShowActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag of the only request here; the listener ignores other tags and onDestroy cancels it.
     */
    private static final String TAG_USER_INFO = "teacher.tag.network.TAG_CONTACT_USER_INFO";

    private TeacherService service;
    private String userid;
    /**
     * Kept between show calls: name is the chat name, portrait and mobile the last non-empty
     * values, read by openChat and by the call and SMS buttons.
     */
    private String name;
    private String portrait;
    private String mobile;

    private ImageView portraitView;
    private TextView nameView;
    private TextView mobileView;
    private TextView emailView;
    private TextView qqView;
    private View sendMessageButton;
    private View callButton;
    private View smsButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState, R.layout.activity_contact_user_show_layout);
        setTitle(R.string.contact_show_title);
        userid = readUserid(getIntent());
        // With no id under any key the screen closes before the service exists, which is why
        // onDestroy checks service for null.
        if (userid == null) {
            ToastUtils.showToast(this, R.string.contact_show_not_found);
            finish();
            return;
        }
        service = new TeacherService(this);
        service.setOnResponseResultListener(responseListener);

        // The local record comes first, so something shows before the network answers; any value
        // that is not a ContactsFriendsEntity counts as no record.
        Parcelable local = service.getContactFriendDatas(userid);
        if (local instanceof ContactsFriendsEntity) {
            ContactsFriendsEntity friend = (ContactsFriendsEntity) local;
            String shown = !TextUtils.isEmpty(friend.trueName) ? friend.trueName : friend.screenName;
            show(friend.screenName, shown, friend.portraitUrl, friend.mobile, friend.email, friend.qq);
        } else {
            // Even with no local record this call sets the buttons, so call, SMS and chat start
            // disabled.
            show(null, null, null, null, null, null);
        }
        service.getUserInfo(TAG_USER_INFO, userid);
    }

    /** The callers put the user id under different keys. */
    private static String readUserid(Intent intent) {
        // Keys are tried in this order and the first non-empty value wins.
        String[] keys = {ToastUtils.Extras.dataKey, ToastUtils.Extras.ID_KEY, ToastUtils.Extras.KEY_DATA, "userid"};
        for (String key : keys) {
            String value = intent.getStringExtra(key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }

    @Override
    protected void setupViews() {
        portraitView = (ImageView) findViewById(R.id.contact_show_portrait);
        nameView = (TextView) findViewById(R.id.contact_show_name);
        mobileView = (TextView) findViewById(R.id.contact_show_mobile);
        emailView = (TextView) findViewById(R.id.contact_show_email);
        qqView = (TextView) findViewById(R.id.contact_show_qq);
        sendMessageButton = findViewById(R.id.contact_show_send_message);
        callButton = findViewById(R.id.contact_show_call);
        smsButton = findViewById(R.id.contact_show_sms);
        sendMessageButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);
    }

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    /**
     * Shows the details; values that are null keep what is shown already.
     *
     * @param chatName the name the contact chats under (their account's screen name)
     * @param shownName the name shown (real name when there is one)
     */
    private void show(String chatName, String shownName, String portraitUrl, String mobile, String email, String qq) {
        if (!TextUtils.isEmpty(chatName)) {
            name = chatName;
        }
        if (!TextUtils.isEmpty(shownName)) {
            nameView.setText(shownName);
        } else if (nameView.length() == 0 && name != null) {
            nameView.setText(name);
        }
        if (!TextUtils.isEmpty(portraitUrl)) {
            portrait = portraitUrl;
        }
        // The image loader is called on every show, with an empty url until a portrait is known
        // and the default avatar resource passed along.
        AppUtils.Glide(this, portrait == null ? "" : portrait, portraitView, R.drawable.widget_default_avatar_small);
        if (!TextUtils.isEmpty(mobile)) {
            // The number is trimmed before it is stored, so the tel: and smsto: URIs carry no
            // spaces at its ends.
            this.mobile = mobile.trim();
            mobileView.setText(this.mobile);
        }
        if (!TextUtils.isEmpty(email)) {
            emailView.setText(email);
        }
        if (!TextUtils.isEmpty(qq)) {
            qqView.setText(qq);
        }
        boolean hasPhone = !TextUtils.isEmpty(this.mobile);
        callButton.setEnabled(hasPhone);
        smsButton.setEnabled(hasPhone);
        LoginEntity login = LoginEntity.getLoginResult();
        // With no login record the page does not count as the user's own, so the chat button
        // shows.
        boolean isMe = login != null && userid.equals(login.userid);
        sendMessageButton.setVisibility(isMe ? View.GONE : View.VISIBLE);
        // Chat stays disabled until a chat name is known from either source.
        sendMessageButton.setEnabled(name != null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.contact_show_send_message) {
            openChat();
        } else if (id == R.id.contact_show_call) {
            startOutside(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile)));
        } else if (id == R.id.contact_show_sms) {
            startOutside(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile)));
        }
    }

    /** Opens the one-to-one chat with this contact. */
    private void openChat() {
        LoginEntity login = LoginEntity.getLoginResult();
        if (login == null || name == null) {
            return;
        }
        // The contact fills the incoming side and the signed-in user the outgoing side; a missing
        // avatar on either side becomes an empty string.
        ChatUserEntity chatUser = new ChatUserEntity();
        chatUser.incomingUserid = userid;
        chatUser.intcomingName = name;
        chatUser.incomingAvatar = portrait == null ? "" : portrait;
        chatUser.tel = mobile;
        chatUser.outgoingUserid = login.userid;
        chatUser.outgoingName = login.screenname;
        chatUser.outgoingAvatar = login.avatar == null ? "" : login.avatar;
        Intent intent = new Intent(this, ChatRoomActivity.class);
        intent.putExtra(ChatRoomActivity.ChatAttrKeys.CHAT_USER, chatUser);
        intent.putExtra(ChatRoomActivity.ChatAttrKeys.IS_NEW, true);
        IntentUtils.getInstance().startActivity(this, intent);
    }

    private void startOutside(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(this, R.string.contact_show_not_found);
        }
    }

    private final BaseService.SimpleResponseListener<UserEntity> responseListener = new BaseService.SimpleResponseListener<UserEntity>() {
        @Override
        public void onResponseResult(Object tag, UserEntity user) {
            // Only this request's answer is used; a null user changes nothing.
            if (TAG_USER_INFO.equals(tag) && user != null) {
                // The name shown from the address book (maybe the real name) stays.
                show(user.name, nameView.length() == 0 ? user.name : null, user.headimg, user.mobile, user.email, user.qq);
            }
        }

        @Override
        public void onResponseError(Object tag, VolleyError error) {
            if (!TAG_USER_INFO.equals(tag)) {
                return;
            }
            // A session timeout goes to the shared handling; other errors stay silent when the
            // local record already gave a name.
            if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                onSessionTimeout();
            } else if (name == null) {
                // Nothing known about this user, here or on the server.
                ToastUtils.showToast(ContactUserShowActivity.this, R.string.contact_show_not_found);
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (service != null) {
            service.cancelRequest(TAG_USER_INFO);
        }
        super.onDestroy();
    }
}
