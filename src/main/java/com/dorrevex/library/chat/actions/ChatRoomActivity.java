/*
 * Runs a one-to-one chat screen on top of the IM client. onCreate takes the IM client and the
 * login, readExtras fills conversationId and chatUser, canOpen decides whether to go on, and
 * openConversation resolves a conversation (the given id, one found by members, or a new one)
 * before onConversationReady builds the adapter from the cached history. Each outgoing message
 * gets its attributes from newAttrs and goes through sendMessage, which adds it to the list and
 * broadcasts it only after the server accepts it. Camera, location, recording and calling go
 * through ChatRoomPermissions, which answers through the package-private allowed, denied and
 * rationale methods. onResume and onPause pair the function receiver, the room-open flag, the
 * history save and read marking; onDestroy undoes what onCreate registered.
 */
package com.dorrevex.library.chat.actions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.action.BaseActivity;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.contacts.MessageDao;
import com.dorrevex.dc.teacher.entity.ContactsFriendsEntity;
import com.dorrevex.dc.teacher.entity.LoginEntity;
import com.dorrevex.dc.teacher.entity.MessageEntity;
import com.dorrevex.dc.teacher.service.AppBroadcastReceiver;
import com.dorrevex.dc.teacher.service.TeacherService;
import com.dorrevex.dc.teacher.util.ParseText;
import com.dorrevex.library.chat.ChatResourceIds;
import com.dorrevex.library.chat.adapter.MessageAdapter;
import com.dorrevex.library.chat.entitys.ChatUserEntity;
import com.dorrevex.library.chat.message.ChatMessageHandler;
import com.dorrevex.library.chat.message.ChatReceiver.ChatActions;
import com.dorrevex.library.chat.utils.BaiduMapHelper;
import com.dorrevex.library.chat.utils.ChatCacheUtils;
import com.dorrevex.library.chat.utils.ChatMessageUtils;
import com.dorrevex.library.chat.utils.ChatUiUtils;
import com.dorrevex.library.chat.utils.MediaAudioRecorder;
import com.dorrevex.library.chat.utils.VoiceUtils;
import com.dorrevex.library.chat.views.HorizontalGridView;
import com.dorrevex.library.chat.views.ImageBrowseFragment;
import com.dorrevex.library.hybrid.util.CameraUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.PermissionRequest;

/**
 * One-to-one chat room over the chat client (LeanCloud IM). It opens the conversation it is given
 * (conversation id) or finds / creates the one with the given person (chat user, incoming side),
 * shows the cached history with MessageAdapter, and sends text with smileys, voice, photos, the
 * current location, and calls the person. Sent messages are broadcast (sendMessageAction) for the
 * message list; received ones arrive through receiveMessageAction.
 */
public class ChatRoomActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extras of the room, and the message attribute that carries the sender's card.
     */
    public static final class ChatAttrKeys {
        /** Message attribute with the sender's ChatUserEntity as JSON; also the extra of the chat user. */
        public static final String ATTRS_KEY = "chatUser";
        /** The chat user (ChatUserEntity: incoming = the other person, outgoing = me). */
        public static final String chatUser = ATTRS_KEY;
        /**
         * These aliases all hold the same "chatUser" string, so any of them reads or writes the
         * one chat user extra.
         */
        public static final String CHAT_USER = chatUser;
        public static final String USER_KEY = chatUser;
        public static final String KEY_OUTGOING_USER = chatUser;
        /** The conversation id; the same key the old message search puts it under (common.data.id). */
        public static final String conversationId = "common.data.id";
        /**
         * Same key as conversationId, so an id stored under either name is read by readExtras.
         */
        public static final String MESSAGE_ID = conversationId;
        /** Whether the conversation is a new one (informative only). */
        public static final String IS_NEW = "com.dorrevex.chat.extra.IS_NEW";
        public static final String fromPush = "com.dorrevex.chat.extra.FROM_PUSH";
        /** Opened from a notification (the key the push notifications use as well). */
        public static final String fromNotification = "com.dorrevex.dc.teacher.extras.openFromNotification";
        /** Screen to open when a room opened from a notification is left. */
        public static final String targetClassName = "com.dorrevex.chat.extra.TARGET_CLASS_NAME";

        /**
         * Private constructor: the class only holds constants.
         */
        private ChatAttrKeys() {
        }
    }

    /**
     * Older name of the chat user extra.
     */
    public static final class Extras {
        /**
         * Same string as ChatAttrKeys.chatUser, so a chat user put under this older name is still
         * read by readExtras.
         */
        public static final String chatUserKey = ChatAttrKeys.chatUser;

        private Extras() {
        }
    }

    /** Conversation attribute "type" of a one-to-one conversation (2222 is a group). */
    public static final int TYPE_SINGLE = 1111;

    /**
     * Never null once onCreate gets past its first check, because onCreate finishes the activity
     * before anything else when the client is missing.
     */
    protected AVIMClient client;
    /**
     * Null until onConversationReady runs; sendMessage refuses to send while it is null.
     */
    protected AVIMConversation conversation;
    /**
     * Comes from the extras or is set by onConversationReady; messageReceiver, the cache and read
     * marking all key on it.
     */
    protected String conversationId;
    /** incoming = the other person (or the group), outgoing = the logged-in user. */
    protected ChatUserEntity chatUser;
    /**
     * Created in onConversationReady, so it is null while the conversation is still being found or
     * created; every user of it checks for null first.
     */
    protected MessageAdapter adapter;

    private RecyclerView recyclerView;
    private EditText inputView;
    private View voicePanel;
    private Button voiceSwitch;
    private HorizontalGridView smileysView;
    private HorizontalGridView functionsView;
    private VoiceUtils voiceUtils;
    /**
     * Non-null only while one location fix is pending; startLocating uses it to refuse a second
     * start.
     */
    private LocationClient locationClient;

    private boolean fromNotification;
    private String targetClassName;
    /**
     * onCreate can finish before registering messageReceiver, so onDestroy checks this flag and
     * only unregisters what was actually registered.
     */
    private boolean receiverRegistered;
    /**
     * Pairs the register in onResume with the unregister in onPause, so the receiver is never
     * unregistered twice.
     */
    private boolean functionReceiverRegistered;

    /** Messages that arrive for this conversation while the room exists. */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Read under the same key that sendMessage uses when it broadcasts a sent message.
            Parcelable extra = intent.getParcelableExtra(ChatMessageHandler.extraDataKey);
            // Broadcasts that come before the conversation is ready are dropped, because there is
            // no adapter yet to add them to; extras that are not typed messages are ignored.
            if (adapter == null || !(extra instanceof AVIMTypedMessage)) {
                return;
            }
            AVIMTypedMessage message = (AVIMTypedMessage) extra;
            // The broadcast carries messages of every conversation; only those whose conversation
            // id matches this room are shown.
            if (conversationId != null && conversationId.equals(message.getConversationId())) {
                adapter.add(message);
                scrollToBottom();
                // Subclass hook; it runs only after the message is in the list and the list has
                // scrolled.
                onMessageReceived(message);
            }
        }
    };

    /**
     * The function panel's choices (photo, location, call); only while the room is in front, and
     * only from senders that hold this app's signature permission.
     */
    private final BroadcastReceiver functionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action maps to a permission request; the matching allowed callback does the
            // actual work.
            String action = intent.getAction();
            if (ChatActions.registerPhotoAction.equals(action)) {
                requestCamera();
            } else if (ChatActions.registerLocationAction.equals(action)) {
                requestLocation();
            } else if (ChatActions.registerCallPhoneAction.equals(action)) {
                requestCallPhone();
            }
        }
    };

    /**
     * Passed to the photo selector in onCameraAllowed; each chosen file is sent as an image
     * message.
     */
    private final CameraUtil.OnPhotoSelectorListener photoListener = new CameraUtil.OnPhotoSelectorListener() {
        @Override
        public void onPhotoSelected(File photo) {
            try {
                // Building the image message from the file can throw IOException; the user sees a
                // toast and nothing is sent.
                AVIMImageMessage message = new AVIMImageMessage(photo);
                message.setAttrs(newAttrs(0));
                sendMessage(message);
            } catch (IOException e) {
                ToastUtils.showToast(ChatRoomActivity.this, R.string.chat_room_file_failed);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the client and login checks, so the screen exists even when it
        // finishes at once.
        super.initContentView(savedInstanceState, R.layout.activity_chat_room_layout);
        // Both the client and the logged-in user are required; without either the room finishes
        // before any receiver is registered.
        client = ChatApplication.getAVIMClient();
        LoginEntity login = LoginEntity.getLoginResult();
        if (client == null || login == null) {
            ToastUtils.showToast(this, R.string.chat_openservice_error);
            finish();
            return;
        }
        // readExtras must run first, because canOpen and roomTitle read the fields it sets.
        readExtras(getIntent(), login);
        if (!canOpen()) {
            ToastUtils.showToast(this, R.string.chat_openservice_error);
            finish();
            return;
        }
        setTitle(roomTitle());
        // Registered for the whole life of the activity, not only while it is in front, and
        // unregistered in onDestroy.
        registerReceiver(messageReceiver, new IntentFilter(ChatActions.receiveMessageAction));
        receiverRegistered = true;
        // Opening may finish asynchronously, so the list stays empty until onConversationReady
        // runs.
        openConversation();
    }

    @Override
    protected void setupViews() {
        recyclerView = (RecyclerView) findViewById(R.id.chat_room_messages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // stackFromEnd keeps a short history at the bottom, next to the input.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);

        inputView = (EditText) findViewById(R.id.chat_room_input);
        voicePanel = findViewById(R.id.chat_room_voice_panel);
        voiceSwitch = (Button) findViewById(R.id.chat_room_voice_switch);
        smileysView = (HorizontalGridView) findViewById(R.id.chat_room_smileys);
        functionsView = (HorizontalGridView) findViewById(R.id.chat_room_functions);
        View moreButton = findViewById(R.id.chat_room_more);
        View sendButton = findViewById(R.id.chat_room_send);

        voiceSwitch.setOnClickListener(this);
        findViewById(R.id.chat_room_smiley).setOnClickListener(this);
        moreButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        inputView.setOnClickListener(this);
        // Focusing the input closes the smiley and function panels; showPanel(null) leaves the
        // keyboard alone, so typing can go on.
        inputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showPanel(null);
                }
            }
        });

        // The send button replaces the function button while there is text.
        ChatUiUtils.onSwitchFunctionButton(inputView, moreButton, sendButton);
        // Smileys chosen from the grid are inserted into inputView.
        ChatUiUtils.setupSmileys(this, smileysView, inputView);
        // Goes through the overridable setupFunctions, so a subclass can supply other functions.
        setupFunctions(functionsView);
    }

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    /**
     * Reads the conversation and the chat user from the extras; the chat user of a known
     * conversation falls back to its row in the message list. The outgoing side is always the
     * logged-in user.
     */
    protected void readExtras(Intent intent, LoginEntity login) {
        // Either value may be missing; canOpen later requires the id or a chat user with an
        // incoming id and name.
        conversationId = intent.getStringExtra(ChatAttrKeys.conversationId);
        chatUser = intent.getParcelableExtra(ChatAttrKeys.chatUser);
        fromNotification = intent.getBooleanExtra(ChatAttrKeys.fromNotification, false);
        targetClassName = intent.getStringExtra(ChatAttrKeys.targetClassName);
        // Without a chat user extra, the chat user is taken from the message list row stored under
        // this conversation id, if there is one.
        if (chatUser == null && conversationId != null) {
            MessageEntity row = new MessageDao(this).queryByMessageId(conversationId);
            if (row != null) {
                chatUser = row.chatUser;
            }
        }
        // After this point chatUser is never null, so canOpen, roomTitle and newAttrs use it
        // without checks.
        if (chatUser == null) {
            chatUser = new ChatUserEntity();
        }
        // The outgoing side is overwritten every time, even when the extra carried other outgoing
        // values.
        chatUser.outgoingUserid = login.userid;
        chatUser.outgoingName = login.screenname;
        // A missing avatar becomes an empty string, so the JSON card always has the field.
        chatUser.outgoingAvatar = login.avatar == null ? "" : login.avatar;
    }

    /** A room needs its conversation, or the person to find or start it with. */
    protected boolean canOpen() {
        // Example: no conversation id, incomingUserid "12" and intcomingName null gives false, and
        // onCreate finishes the room.
        return conversationId != null
                || (chatUser.incomingUserid != null && chatUser.intcomingName != null);
    }

    protected CharSequence roomTitle() {
        // Falls back to the activity's current title when the incoming name is missing.
        return chatUser.intcomingName != null ? chatUser.intcomingName : getTitle();
    }

    /** The chat client id of the other person: MD5 of user id and name, as the main screen opens it. */
    private String peerClientId() {
        // Called only when conversationId is null, where canOpen has guaranteed both fields are
        // non-null; userid "12" and name "Ann" hash the string "12Ann".
        return ParseText.encodeByMD5(chatUser.incomingUserid.concat(chatUser.intcomingName));
    }

    /**
     * Opens the given conversation, or the one of the two of us (created when there is none yet).
     */
    protected void openConversation() {
        if (conversationId != null) {
            // With a known id the conversation is taken from the client directly, without a member
            // query.
            onConversationReady(client.getConversation(conversationId));
            return;
        }
        final String peerId = peerClientId();
        // The query looks for a conversation whose members are this client and the peer.
        List<String> members = new ArrayList<String>();
        members.add(client.getClientId());
        members.add(peerId);
        ChatMessageUtils.queryConversationByMembers(members, new ChatMessageUtils.ConversationInfoCallback() {
            @Override
            public void onConversationInfo(AVIMConversation found) {
                // The answer can arrive after the user has left; a finishing room does nothing
                // with it.
                if (isFinishing()) {
                    return;
                }
                if (found != null) {
                    onConversationReady(found);
                    return;
                }
                // A new conversation is marked with TYPE_SINGLE and named outgoing name, "&",
                // incoming name, e.g. "Bo&Ann".
                Map<String, Object> attributes = new HashMap<String, Object>();
                attributes.put("type", TYPE_SINGLE);
                String name = chatUser.outgoingName + "&" + chatUser.intcomingName;
                client.createConversation(Collections.singletonList(peerId), name, attributes,
                        new AVIMConversationCreatedCallback() {
                            @Override
                            public void done(AVIMConversation created, AVIMException e) {
                                if (isFinishing()) {
                                    return;
                                }
                                // An error, or no conversation at all, closes the room, since
                                // there would be nothing to send to.
                                if (e != null || created == null) {
                                    ToastUtils.showToast(ChatRoomActivity.this, R.string.chat_openservice_error);
                                    finish();
                                } else {
                                    onConversationReady(created);
                                }
                            }
                        });
            }
        });
    }

    /** Shows the conversation: the list with its cached history. */
    protected void onConversationReady(AVIMConversation conversation) {
        // conversationId is replaced with the conversation's own id, so filtering, the cache key
        // and read marking all use the same value.
        this.conversation = conversation;
        conversationId = conversation.getConversationId();
        // A new adapter is built on each call and replaces the one in the list.
        adapter = new MessageAdapter(this, conversationId);
        adapter.setOnImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view carries the image URL under chat_data_tag; views without a tag
                // open nothing.
                Object url = v.getTag(ChatResourceIds.ChatViewIds.chat_data_tag);
                if (url != null) {
                    ImageBrowseFragment.newInstance(url.toString())
                            .show(getSupportFragmentManager(), "chat.image.browse");
                }
            }
        });
        adapter.setLocationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag(ChatResourceIds.ChatViewIds.chat_data_tag);
                // Only a tag that is a location message with a location opens the map.
                if (tag instanceof AVIMLocationMessage && ((AVIMLocationMessage) tag).getLocation() != null) {
                    showLocation(((AVIMLocationMessage) tag).getLocation());
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Loaded under the same conversation id that saveHistory writes to.
        List<AVIMTypedMessage> history = ChatCacheUtils.getChatCache(this, conversationId);
        if (history != null) {
            adapter.updateList(recyclerView, history, true);
        }
    }

    /**
     * Shows a sent location on the app's map screen (LocationShowActivity, named here by its class
     * name, with "lat" / "lng").
     */
    private void showLocation(AVGeoPoint point) {
        // The map screen is named by a class name string, with latitude and longitude passed as
        // doubles under "lat" and "lng".
        Intent intent = new Intent().setClassName(this, "com.dorrevex.dc.teacher.action.LocationShowActivity");
        intent.putExtra("lat", point.getLatitude());
        intent.putExtra("lng", point.getLongitude());
        startActivity(intent);
    }

    /** Called after a message of this conversation was added to the list. */
    protected void onMessageReceived(AVIMTypedMessage message) {
    }

    /**
     * Message attributes: the sender's card (this room's chat user) as JSON, with the given system
     * message type (0 for ordinary messages).
     */
    protected Map<String, Object> newAttrs(int sysType) {
        // sys_type is set on the shared chatUser only while it is serialized and then reset;
        // newAttrs(3) writes sys_type 3 into the JSON and leaves chatUser.sys_type at 0
        // afterwards.
        chatUser.sys_type = sysType;
        Map<String, Object> attrs = new HashMap<String, Object>();
        // The whole chat user, both sides, goes into the attribute as one JSON string under the
        // chat user key.
        attrs.put(ChatAttrKeys.chatUser, new Gson().toJson(chatUser));
        chatUser.sys_type = 0;
        return attrs;
    }

    /**
     * Sends the message; once sent it is added to the list and announced to the message list
     * (sendMessageAction).
     */
    protected void sendMessage(final AVIMTypedMessage message) {
        // Before the conversation is ready, a message is not queued; the user gets a toast and it
        // is dropped.
        if (conversation == null) {
            ToastUtils.showToast(this, R.string.chat_room_not_ready);
            return;
        }
        conversation.sendMessage(message, new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
                // A failed send only shows a toast: the message is neither listed nor broadcast.
                if (e != null) {
                    ToastUtils.showToast(ChatRoomActivity.this, R.string.chat_room_send_failed);
                    return;
                }
                // The message is added only after the server confirms it, so the list holds only
                // messages that were sent.
                if (adapter != null) {
                    adapter.add(message);
                    scrollToBottom();
                }
                Intent intent = new Intent(ChatActions.sendMessageAction);
                // setPackage keeps the broadcast inside this app.
                intent.setPackage(getPackageName());
                // Put under the key that message receivers, including this room's own
                // messageReceiver, read.
                intent.putExtra(ChatMessageHandler.extraDataKey, (AVIMMessage) message);
                sendBroadcast(intent);
            }
        });
    }

    private void sendText() {
        String text = inputView.getText().toString();
        // Empty or whitespace-only input, e.g. "  ", is ignored and the input is kept.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        AVIMTextMessage message = new AVIMTextMessage();
        // The text goes out Base64-encoded through contentBase64Encode, not as typed.
        message.setText(ChatMessageUtils.contentBase64Encode(text));
        message.setAttrs(newAttrs(0));
        sendMessage(message);
        // The input is cleared as soon as the message is handed to sendMessage, without waiting
        // for the send to finish.
        inputView.setText("");
    }

    /**
     * The file comes from the voice recorder's record end callback.
     */
    private void sendAudio(File file) {
        try {
            AVIMAudioMessage message = new AVIMAudioMessage(file);
            message.setAttrs(newAttrs(0));
            sendMessage(message);
        } catch (IOException e) {
            ToastUtils.showToast(this, R.string.chat_room_file_failed);
        }
    }

    private void scrollToBottom() {
        // The check keeps an empty list from scrolling to position -1.
        if (adapter != null && adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.chat_room_send) {
            sendText();
        } else if (id == R.id.chat_room_voice_switch) {
            // The voice switch toggles: hiding the voice panel needs nothing, but showing it first
            // asks for the record permission.
            if (voicePanel.getVisibility() == View.VISIBLE) {
                showVoicePanel(false);
            } else {
                requestRecordAudio();
            }
        } else if (id == R.id.chat_room_smiley) {
            // The smiley and function buttons leave voice mode and toggle their own panel; tapping
            // an open panel's button closes it.
            showVoicePanel(false);
            showPanel(smileysView.getVisibility() == View.VISIBLE ? null : smileysView);
        } else if (id == R.id.chat_room_more) {
            showVoicePanel(false);
            showPanel(functionsView.getVisibility() == View.VISIBLE ? null : functionsView);
        } else if (id == R.id.chat_room_input) {
            // Tapping the input closes any open panel, as focusing it does.
            showPanel(null);
        }
    }

    /** Shows one of the smiley / function panels (null: none), hiding the keyboard for a panel. */
    private void showPanel(View panel) {
        // At most one of the two panels is visible after this call.
        smileysView.setVisibility(panel == smileysView ? View.VISIBLE : View.GONE);
        functionsView.setVisibility(panel == functionsView ? View.VISIBLE : View.GONE);
        // The keyboard is hidden only when a panel opens, because panel and keyboard would share
        // the space under the input.
        if (panel != null) {
            hideKeyboard();
        }
    }

    private void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        }
    }

    /** Swaps the text input for the hold-to-talk button, or back. */
    private void showVoicePanel(boolean show) {
        voicePanel.setVisibility(show ? View.VISIBLE : View.GONE);
        inputView.setVisibility(show ? View.GONE : View.VISIBLE);
        voiceSwitch.setText(show ? R.string.chat_room_keyboard : R.string.chat_room_voice);
        if (show) {
            showPanel(null);
            hideKeyboard();
            // The recorder is built on the first show and reused after that.
            if (voiceUtils == null) {
                voiceUtils = new VoiceUtils((ViewGroup) voicePanel);
                voiceUtils.setAudioRecord(new MediaAudioRecorder(this));
                voiceUtils.setRecordListener(new VoiceUtils.RecordEndListener() {
                    @Override
                    public void recordEnd(File audioFile) {
                        // Each finished recording is sent as an audio message at once.
                        sendAudio(audioFile);
                    }
                });
            }
        }
    }

    /** The function panel of a one-to-one room. */
    protected void setupFunctions(HorizontalGridView functionsView) {
        // Subclasses can override this to put other functions in the panel.
        ChatUiUtils.setupFunctions(this, functionsView);
    }

    protected void requestRecordAudio() {
        // All four requests go through ChatRoomPermissions, which calls back the allowed, denied
        // and rationale methods below.
        ChatRoomPermissions.requestRecordAudio(this);
    }

    protected void requestCamera() {
        ChatRoomPermissions.requestCamera(this);
    }

    protected void requestLocation() {
        ChatRoomPermissions.requestLocation(this);
    }

    protected void requestCallPhone() {
        ChatRoomPermissions.requestCallPhone(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The framework's handling runs first, then ChatRoomPermissions maps the result to the
        // callbacks.
        dispatchPermissionsResult(requestCode, permissions, grantResults);
        ChatRoomPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /** The framework's own handling of a permission result (fragments). */
    void dispatchPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Package-private so the super call can be made apart from the overriding method.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    void onRecordAudioAllowed() {
        // Granting the record permission is the only way the voice panel is shown.
        showVoicePanel(true);
    }

    void onRecordAudioDenied() {
        ToastUtils.showToast(this, R.string.chat_permission_denied);
    }

    void showRecordAudioRationale(PermissionRequest request) {
        showRationale(request);
    }

    void onCameraAllowed() {
        // Panels are closed before the photo selector opens.
        showPanel(null);
        ChatUiUtils.showPhotoSelector(this, photoListener);
    }

    void onCameraDenied() {
        ToastUtils.showToast(this, R.string.chat_permission_denied);
    }

    void showCameraRationale(PermissionRequest request) {
        showRationale(request);
    }

    void onLocationAllowed() {
        showPanel(null);
        startLocating();
    }

    void onLocationDenied() {
        ToastUtils.showToast(this, R.string.chat_permission_denied);
    }

    void showLocationRationale(PermissionRequest request) {
        showRationale(request);
    }

    void onCallPhoneAllowed() {
        // An empty or missing phone gets a toast instead of a call dialog.
        String phone = peerPhone();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(this, R.string.chat_room_no_phone);
        } else {
            ChatUiUtils.showCallPhoneDialog(this, phone);
        }
    }

    void onCallPhoneDenied() {
        ToastUtils.showToast(this, R.string.chat_permission_denied);
    }

    void showCallPhoneRationale(PermissionRequest request) {
        showRationale(request);
    }

    private void showRationale(final PermissionRequest request) {
        // The rationale dialog cannot be dismissed with back or an outside tap, so the request
        // always ends through Allow (proceed) or Cancel (cancel).
        new AlertDialog.Builder(this)
                .setMessage(R.string.chat_permission_rationale)
                .setPositiveButton(R.string.chat_permission_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /** The other person's phone: the mobile in the address book, else the one on the chat card. */
    private String peerPhone() {
        // The address book is checked first and only when the other person's user id is known.
        if (chatUser.incomingUserid != null) {
            Parcelable friend = new TeacherService(this).getContactFriendDatas(chatUser.incomingUserid);
            // An address book entry with an empty mobile falls through to the phone on the chat
            // card.
            if (friend instanceof ContactsFriendsEntity && !TextUtils.isEmpty(((ContactsFriendsEntity) friend).mobile)) {
                return ((ContactsFriendsEntity) friend).mobile.trim();
            }
        }
        // Returns null when neither source has a phone, and onCallPhoneAllowed then shows its
        // toast.
        return chatUser.tel == null ? null : chatUser.tel.trim();
    }

    /** Takes one location fix and sends it as a location message. */
    private void startLocating() {
        // A second request while a fix is pending is ignored.
        if (locationClient != null) {
            return;
        }
        ToastUtils.showToast(this, R.string.chat_room_locating);
        locationClient = new LocationClient(getApplicationContext());
        locationClient.setLocOption(new BaiduMapHelper().getLocationClientOption());
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(final BDLocation location) {
                // The listener may be called off the main thread, so the handling is moved to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null locationClient means stopLocating already ran, after a first fix
                        // or in onDestroy, so a later fix sends nothing.
                        if (locationClient == null || location == null) {
                            return;
                        }
                        // Locating stops before sending, so each request sends at most one
                        // location message.
                        stopLocating();
                        AVIMLocationMessage message = new AVIMLocationMessage();
                        message.setLocation(new AVGeoPoint(location.getLatitude(), location.getLongitude()));
                        // The message text is the fixed "my location" string; the coordinates go
                        // in the location.
                        message.setText(getString(R.string.chat_room_my_location));
                        message.setAttrs(newAttrs(0));
                        sendMessage(message);
                    }
                });
            }
        });
        locationClient.start();
    }

    private void stopLocating() {
        if (locationClient != null) {
            locationClient.stop();
            locationClient = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // CameraUtil is given the result first; only results it does not consume reach the
        // superclass.
        if (!CameraUtil.onActivityResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the room as open while it is in front; onPause clears the flag.
        ChatMessageUtils.setChatRoomIsOpening(this, true);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ChatActions.registerPhotoAction);
        filter.addAction(ChatActions.registerLocationAction);
        filter.addAction(ChatActions.registerCallPhoneAction);
        // Only senders that hold the app's CHAT_FUNCTION permission, built from the package name,
        // reach functionReceiver.
        registerReceiver(functionReceiver, filter, getPackageName() + ".permission.CHAT_FUNCTION", null);
        functionReceiverRegistered = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChatMessageUtils.setChatRoomIsOpening(this, false);
        if (functionReceiverRegistered) {
            unregisterReceiver(functionReceiver);
            functionReceiverRegistered = false;
        }
        if (adapter != null) {
            // Any playing voice message stops when the room leaves the front.
            adapter.stopVoicePLaying();
        }
        // History is saved and the row marked read on every pause, not only when the room closes.
        saveHistory();
        markConversationRead();
    }

    @Override
    protected void onDestroy() {
        if (receiverRegistered) {
            unregisterReceiver(messageReceiver);
            receiverRegistered = false;
        }
        // Stops a pending fix so no location is sent after the room is gone.
        stopLocating();
        // Saved again because messages may have arrived after the last pause.
        saveHistory();
        super.onDestroy();
    }

    /** Keeps the shown messages as the conversation's cached history. */
    private void saveHistory() {
        // An empty list is not saved, so an existing cache is never overwritten with nothing.
        if (adapter != null && conversationId != null && !adapter.getData().isEmpty()) {
            ChatCacheUtils.setChatCache(this, conversationId, adapter.getData());
        }
    }

    /** Marks the conversation's row in the message list as read. */
    private void markConversationRead() {
        // The id is null when the room never got past onCreate's checks.
        if (conversationId == null) {
            return;
        }
        MessageDao dao = new MessageDao(this);
        MessageEntity row = dao.queryByMessageId(conversationId);
        // Only an unread row (readState 0) is updated, to 1, and only then is the change
        // broadcast.
        if (row != null && row.readState == 0) {
            dao.updateState(row.mPrimaryId, 1);
            row.readState = 1;
            Intent intent = new Intent(AppBroadcastReceiver.ActionNames.updateMessageAction);
            intent.setPackage(getPackageName());
            // The updated row goes with the broadcast, so the message list can refresh that row.
            intent.putExtra(ToastUtils.Extras.MESSAGE_KEY, row);
            sendBroadcast(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Another conversation (e.g. from a notification) opens as a room of its own.
        String otherId = intent.getStringExtra(ChatAttrKeys.conversationId);
        // An intent for the same conversation leaves the room as it is; a different id restarts
        // the room with the new intent.
        if (otherId != null && !otherId.equals(conversationId)) {
            // SINGLE_TOP is cleared so the restart creates a new room instead of handing the
            // intent back to this finishing one.
            intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_SINGLE_TOP);
            finish();
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open panel; only a second back leaves the room.
        if (smileysView.getVisibility() == View.VISIBLE || functionsView.getVisibility() == View.VISIBLE) {
            showPanel(null);
            return;
        }
        goBack();
    }

    /** A room opened from a notification leads on to the screen it names (the app's door). */
    @Override
    protected void goBack() {
        // Both values are needed: the flag alone does not open any screen.
        if (fromNotification && targetClassName != null) {
            startActivity(new Intent().setClassName(this, targetClassName));
        }
        finish();
    }
}
