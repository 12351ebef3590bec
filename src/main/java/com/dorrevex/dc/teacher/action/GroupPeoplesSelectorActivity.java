/*
 * onCreate loads the address book once through TeacherService, and showContacts turns it into
 * adapter rows: letter headers followed by people. A tap flips a person's isChecked. picked()
 * works the selection out from the rows each time, and updateConfirm shows its size. Confirming
 * either returns the picked people to the caller or runs a chain: askGroupName, then createGroup
 * (chat conversation), then the server request tagged TAG_CREATE. The listener's reply then sends
 * the announcement and opens the group room. groupName, createdConversation and creatingMembers
 * carry state from the conversation callback to that server reply.
 */
package com.dorrevex.dc.teacher.action;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.ContactsAdapter;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.ChatGroupEntity;
import com.dorrevex.dc.teacher.entity.ContactsFriendsEntity;
import com.dorrevex.dc.teacher.entity.ContactsGroupEntity;
import com.dorrevex.dc.teacher.entity.LoginEntity;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.TeacherService;
import com.dorrevex.dc.teacher.util.ParseText;
import com.dorrevex.dc.teacher.util.PinyinComparator;
import com.dorrevex.library.chat.actions.ChatApplication;
import com.dorrevex.library.chat.actions.ChatGroupRoomActivity;
import com.dorrevex.library.chat.actions.ChatRoomActivity;
import com.dorrevex.library.chat.entitys.AVIMSysMessage;
import com.dorrevex.library.chat.entitys.ChatUserEntity;
import com.dorrevex.library.chat.message.ChatMessageHandler;
import com.dorrevex.library.chat.message.ChatReceiver.ChatActions;
import com.dorrevex.library.chat.utils.ChatMessageUtils;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cc.solart.turbo.OnItemClickListener;

/**
 * Picks people from the school address book, listed by the first letter of their pinyin. Started
 * plainly it creates a group chat of them (chat conversation, then the group on the server) and
 * opens its room; started for a result it returns the picked people (ToastUtils.Extras.EXTRA_ITEMS,
 * ContactsFriendsEntity list). People whose ids come in ToastUtils.Extras.EXTRA_ARRAY are shown
 * checked and cannot be picked (the group's members).
 */
public class GroupPeoplesSelectorActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The tags tell the shared responseListener which reply it has received, and let onDestroy
     * cancel both requests.
     */
    private static final String TAG_CONTACTS = "teacher.tag.network.TAG_GROUP_SELECTOR_CONTACTS";
    private static final String TAG_CREATE = "teacher.tag.network.TAG_GROUP_SELECTOR_CREATE";

    private TeacherService service;
    private ContactsAdapter adapter;
    private Button confirmButton;
    /**
     * The ids of people already in the group. They are drawn checked but can never be toggled or
     * counted in picked().
     */
    private final ArrayList<String> presetIds = new ArrayList<String>();
    /**
     * The logged-in user, who is left out of the list.
     */
    private String myUserid;
    private String groupName;
    /**
     * These are set only once the chat conversation exists. The TAG_CREATE reply is acted on only
     * while createdConversation is non-null.
     */
    private AVIMConversation createdConversation;
    private ArrayList<ContactsFriendsEntity> creatingMembers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState, R.layout.activity_group_peoples_selector_layout);
        setTitle(R.string.group_selector_title);
        // Without a login the screen closes before service is created, which is why onDestroy
        // checks service for null.
        LoginEntity login = LoginEntity.getLoginResult();
        if (login == null) {
            finish();
            return;
        }
        myUserid = login.userid;
        ArrayList<String> preset = getIntent().getStringArrayListExtra(ToastUtils.Extras.EXTRA_ARRAY);
        if (preset != null) {
            presetIds.addAll(preset);
            // The adapter is given the preset ids so it can draw those people as already checked.
            adapter.setSelectedUserIds(preset);
        }
        // Preset people are never counted, so the button starts at zero and disabled until
        // something is picked.
        updateConfirm();

        service = new TeacherService(this);
        service.setOnResponseResultListener(responseListener);
        showProgress();
        service.getContactListDatas(TAG_CONTACTS, false);
    }

    @Override
    protected void setupViews() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.group_selector_peoples);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ContactsAdapter(this, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.addOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position) {
                ContactsFriendsEntity item = adapter.getItem(position);
                // Letter rows (type 1) and preset members ignore taps.
                if (item.type != 0 || presetIds.contains(item.userid)) {
                    return;
                }
                // isChecked holds 1 for picked and 0 otherwise.
                item.isChecked = item.isChecked == 1 ? 0 : 1;
                adapter.notifyItemChanged(position);
                updateConfirm();
            }
        });
        confirmButton = (Button) findViewById(R.id.group_selector_confirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    /**
     * Everyone in the address book once (without the user), sorted by pinyin, with a letter row
     * (type 1) before each letter.
     */
    private void showContacts(List<ContactsGroupEntity> groups) {
        // Keyed by user id, so a person listed in several groups appears only once, with the first
        // entry found.
        Map<String, ContactsFriendsEntity> people = new LinkedHashMap<String, ContactsFriendsEntity>();
        for (ContactsGroupEntity group : groups) {
            if (group == null || group.getListFriends() == null) {
                continue;
            }
            for (ContactsFriendsEntity friend : group.getListFriends()) {
                // Entries without an id, and the user's own entry, are dropped. type and isChecked
                // are reset so no earlier state carries over.
                if (friend.userid != null && !friend.userid.equals(myUserid) && !people.containsKey(friend.userid)) {
                    friend.type = 0;
                    friend.isChecked = 0;
                    people.put(friend.userid, friend);
                }
            }
        }
        // getSortLetters is read for every entry below, so the list goes through filledData before
        // it is sorted.
        ArrayList<ContactsFriendsEntity> sorted = PinyinComparator.filledData(new ArrayList<ContactsFriendsEntity>(people.values()));
        Collections.sort(sorted, new PinyinComparator());
        // The rows are rebuilt in the adapter's own list, which is also the list picked() and the
        // tap handler read.
        List<ContactsFriendsEntity> rows = adapter.getData();
        rows.clear();
        String letter = null;
        for (ContactsFriendsEntity friend : sorted) {
            // Relies on the sort putting entries with the same letter next to each other. Example:
            // sorted A1, A2, B1 becomes the rows A header, A1, A2, B header, B1.
            if (!friend.getSortLetters().equals(letter)) {
                letter = friend.getSortLetters();
                ContactsFriendsEntity header = new ContactsFriendsEntity();
                header.type = 1;
                header.quanpin = letter;
                header.setSortLetters(letter);
                rows.add(header);
            }
            rows.add(friend);
        }
        adapter.notifyDataSetChanged();
        updateConfirm();
    }

    private ArrayList<ContactsFriendsEntity> picked() {
        ArrayList<ContactsFriendsEntity> picked = new ArrayList<ContactsFriendsEntity>();
        for (ContactsFriendsEntity item : adapter.getData()) {
            // Only person rows that are checked and were not preset count as picked.
            if (item.type == 0 && item.isChecked == 1 && !presetIds.contains(item.userid)) {
                picked.add(item);
            }
        }
        return picked;
    }

    private void updateConfirm() {
        int count = picked().size();
        confirmButton.setText(getString(R.string.group_selector_confirm, count));
        // Disabled at zero, so confirming with nothing picked is normally impossible. onClick
        // still checks for it.
        confirmButton.setEnabled(count > 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.group_selector_confirm) {
            return;
        }
        final ArrayList<ContactsFriendsEntity> picked = picked();
        if (picked.isEmpty()) {
            ToastUtils.showToast(this, R.string.group_selector_none);
            return;
        }
        // getCallingActivity is non-null only when the screen was started for a result. In that
        // case no group is created.
        if (getCallingActivity() != null) {
            Intent data = new Intent();
            data.putParcelableArrayListExtra(ToastUtils.Extras.EXTRA_ITEMS, picked);
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        askGroupName(picked);
    }

    /** The group's name, proposed from the members' names. */
    private void askGroupName(final ArrayList<ContactsFriendsEntity> picked) {
        LoginEntity login = LoginEntity.getLoginResult();
        // The proposal starts with the user's own name, and members are added until the text
        // reaches 20 characters. Example: a 3-character user name plus 4-character names grows to
        // 8, 13, 18, then 23, when the loop stops; the text is then cut to 20.
        StringBuilder proposal = new StringBuilder(login != null && login.screenname != null ? login.screenname : "");
        for (ContactsFriendsEntity friend : picked) {
            if (proposal.length() >= 20) {
                break;
            }
            if (proposal.length() > 0) {
                proposal.append("、");
            }
            proposal.append(friend.screenName);
        }
        final EditText nameInput = new EditText(this);
        nameInput.setSingleLine(true);
        nameInput.setText(proposal.length() > 20 ? proposal.substring(0, 20) : proposal.toString());
        new AlertDialog.Builder(this)
                .setTitle(R.string.group_selector_name_title)
                .setView(nameInput)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = nameInput.getText().toString().trim();
                        // A blank name just closes the dialog without creating anything.
                        if (name.length() > 0) {
                            createGroup(name, picked);
                        }
                    }
                })
                .show();
    }

    /** The chat client id of a person: MD5 of user id and name, as the main screen opens it. */
    private static String clientIdOf(ContactsFriendsEntity friend) {
        // friend.userid must be non-null. showContacts keeps only people with an id, so every
        // picked person has one.
        return ParseText.encodeByMD5(friend.userid.concat(friend.screenName == null ? "" : friend.screenName));
    }

    /** Creates the group's chat conversation, then the group on the server under its id. */
    private void createGroup(final String name, final ArrayList<ContactsFriendsEntity> members) {
        // Without a chat client nothing is created and no progress dialog is shown.
        AVIMClient client = ChatApplication.getAVIMClient();
        if (client == null) {
            ToastUtils.showToast(this, R.string.chat_openservice_error);
            return;
        }
        List<String> clientIds = new ArrayList<String>();
        for (ContactsFriendsEntity friend : members) {
            clientIds.add(clientIdOf(friend));
        }
        Map<String, Object> attributes = new HashMap<String, Object>();
        // The type attribute marks the new conversation as a group.
        attributes.put("type", ChatGroupRoomActivity.TYPE_GROUP);
        showProgress(getString(R.string.group_selector_creating));
        client.createConversation(clientIds, name, attributes, new AVIMConversationCreatedCallback() {
            @Override
            public void done(AVIMConversation conversation, AVIMException e) {
                // On failure the dialog closes and the server request is never sent, so no group
                // exists on either side.
                if (e != null || conversation == null) {
                    dismissProgress();
                    ToastUtils.showToast(GroupPeoplesSelectorActivity.this, R.string.chat_openservice_error);
                    return;
                }
                // Stored for the TAG_CREATE reply, which needs the name, the conversation and the
                // members.
                groupName = name;
                createdConversation = conversation;
                creatingMembers = members;
                service.createChatGroup(TAG_CREATE, name, conversation.getConversationId(), "", "", members);
            }
        });
    }

    /** Tells the new members (system message 3001 with their names) that they are in the group. */
    private void announceGroup(final AVIMConversation conversation, List<ContactsFriendsEntity> members) {
        LoginEntity login = LoginEntity.getLoginResult();
        if (login == null) {
            return;
        }
        // Member names are joined with "、" to make the message text.
        StringBuilder names = new StringBuilder();
        for (ContactsFriendsEntity friend : members) {
            if (names.length() > 0) {
                names.append("、");
            }
            names.append(friend.screenName);
        }
        ChatUserEntity card = new ChatUserEntity();
        card.outgoingUserid = login.userid;
        card.outgoingName = login.screenname;
        card.outgoingAvatar = login.avatar == null ? "" : login.avatar;
        card.incomingUserid = conversation.getConversationId();
        card.intcomingName = groupName;
        card.sys_type = 3001;
        Map<String, Object> attrs = new HashMap<String, Object>();
        attrs.put(ChatRoomActivity.ChatAttrKeys.chatUser, new Gson().toJson(card));
        final AVIMSysMessage message = new AVIMSysMessage();
        message.setType(3001);
        // The names are sent encoded with ChatMessageUtils.contentBase64Encode, not as plain text.
        message.setText(ChatMessageUtils.contentBase64Encode(names.toString()));
        message.setAttrs(attrs);
        // The application context is used because the send callback can arrive after this activity
        // has finished; the caller finishes right after starting the send.
        final Context appContext = getApplicationContext();
        conversation.sendMessage(message, new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
                if (e == null) {
                    // Only a message that was actually sent is broadcast, with the message itself
                    // as the extra, to receivers of ChatActions.sendMessageAction.
                    Intent intent = new Intent(ChatActions.sendMessageAction);
                    intent.putExtra(ChatMessageHandler.extraDataKey, message);
                    appContext.sendBroadcast(intent);
                }
            }
        });
    }

    private final BaseService.SimpleResponseListener<Object> responseListener = new BaseService.SimpleResponseListener<Object>() {
        @Override
        public void onResponseResultArray(Object tag, ArrayList<Object> results) {
            if (TAG_CONTACTS.equals(tag)) {
                dismissProgress();
                List<ContactsGroupEntity> groups = new ArrayList<ContactsGroupEntity>();
                for (Object result : results) {
                    // Results that are not contact groups are skipped.
                    if (result instanceof ContactsGroupEntity) {
                        groups.add((ContactsGroupEntity) result);
                    }
                }
                showContacts(groups);
            }
        }

        @Override
        public void onResponseResult(Object tag, Object result) {
            // Replies to TAG_CREATE that arrive before any conversation exists are ignored.
            if (TAG_CREATE.equals(tag) && createdConversation != null) {
                dismissProgress();
                // The room opens under the conversation id unless the server reply carries its own
                // group id.
                String groupId = createdConversation.getConversationId();
                if (result instanceof ChatGroupEntity && ((ChatGroupEntity) result).id != null) {
                    groupId = ((ChatGroupEntity) result).id;
                }
                // The announcement is started before finish(). It uses the members stored when the
                // conversation was created.
                announceGroup(createdConversation, creatingMembers);
                Intent intent = new Intent(GroupPeoplesSelectorActivity.this, ChatGroupRoomActivity.class);
                intent.putExtra(ChatGroupRoomActivity.GroupAttrKeys.KEY_GROUP_ID, groupId);
                intent.putExtra(ChatGroupRoomActivity.GroupAttrKeys.KEY_GROUP_NAME, groupName);
                intent.putExtra(ChatGroupRoomActivity.GroupAttrKeys.KEY_GROUP_FLAG, true);
                IntentUtils.getInstance().startActivity(GroupPeoplesSelectorActivity.this, intent);
                finish();
            }
        }

        @Override
        public void onResponseError(Object tag, VolleyError error) {
            // Replies for any other tag are ignored here.
            if (!TAG_CONTACTS.equals(tag) && !TAG_CREATE.equals(tag)) {
                return;
            }
            dismissProgress();
            // A session timeout goes to onSessionTimeout in place of the error toast.
            if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                onSessionTimeout();
            } else {
                ToastUtils.showToast(GroupPeoplesSelectorActivity.this, error.getMessage());
            }
        }
    };

    @Override
    protected void onDestroy() {
        // service is null when onCreate returned early because there was no login.
        if (service != null) {
            service.cancelRequest(TAG_CONTACTS);
            service.cancelRequest(TAG_CREATE);
        }
        super.onDestroy();
    }
}
