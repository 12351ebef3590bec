/*
 * Lists the logged-in user's stored messages and lets the user open, select, mark as read or
 * delete them. The list is reloaded from MessageDao in onResume. Taps, swipe-deletes and action
 * bar commands change the database and the in-memory list. Each change ends with an
 * updateMessageAction broadcast carrying the "AllUpDateDelete" extra, which this fragment's own
 * MessageUpdateReceiver ignores. Other broadcasts insert, replace or remove single rows, and
 * GroupChatReceiver renames or drops group chat rows. Chat groups fetched by TeacherService are
 * handed to the adapter, so a tap can tell a group conversation from a one-to-one message. The
 * adapter's operation mode (NOTHING, DELETE, READED) decides how a tap behaves and which action
 * bar menu onCreateOptionsMenu inflates, so every mode change is followed by
 * invalidateOptionsMenu.
 */
package com.dorrevex.dc.teacher.action.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.action.BaseApplication;
import com.dorrevex.dc.teacher.action.ContactUserShowActivity;
import com.dorrevex.dc.teacher.action.MessageSearchActivity;
import com.dorrevex.dc.teacher.adapter.MessageAdapter;
import com.dorrevex.dc.teacher.contacts.MessageDao;
import com.dorrevex.dc.teacher.entity.ChatGroupEntity;
import com.dorrevex.dc.teacher.entity.LoginEntity;
import com.dorrevex.dc.teacher.entity.MessageEntity;
import com.dorrevex.dc.teacher.model.MessageModel;
import com.dorrevex.dc.teacher.service.AppBroadcastReceiver;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.TeacherService;
import com.dorrevex.dc.teacher.util.AppUtils2;
import com.dorrevex.dc.teacher.util.DisplayUtils;
import com.dorrevex.dc.teacher.view.SwipeMenuListView;
import com.dorrevex.dc.teacher.view.swipe.menu.SwipeMenu;
import com.dorrevex.dc.teacher.view.swipe.menu.SwipeMenuCreator;
import com.dorrevex.dc.teacher.view.swipe.menu.SwipeMenuItem;
import com.dorrevex.library.chat.actions.ChatGroupRoomActivity;
import com.dorrevex.library.chat.actions.ChatRoomActivity;
import com.dorrevex.library.chat.entitys.ChatUserEntity;
import com.dorrevex.library.chat.message.ChatReceiver;
import com.dorrevex.library.hybrid.slidingback.IntentUtils;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ScreenMessageFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private SwipeMenuListView messageListView;
    private AppCompatTextView alertMessageView;

    // 数据
    private ArrayList<MessageEntity> messages = new ArrayList<>();
    /**
     * Flips on each select-all toggle, so the same menu item alternates between selecting and
     * clearing every row.
     */
    private boolean allSelected = false;
    /**
     * Holds the same text as the literal extra key the broadcasts below use; MessageUpdateReceiver
     * skips updateMessageAction intents that carry this key.
     */
    final String allUpdateDeleteKey = "AllUpDateDelete";

    // 适配器
    private MessageAdapter adapter;
    // 服务
    private TeacherService chatGroupService;
    private MessageDao messageDao;
    private MessageUpdateReceiver actionReceiver;
    private GroupChatReceiver groupReceiver;

    @Override
    protected void initViews(View view) {
        messageListView = (SwipeMenuListView) view.findViewById(R.id.screen_message_listdatas);
        messageListView.setOnItemClickListener(this);

        AppCompatTextView emptyView = (AppCompatTextView) view.findViewById(R.id.textview);
        alertMessageView = (AppCompatTextView) view.findViewById(R.id.alert_message);
        view.findViewById(R.id.message_item_search_input).setOnClickListener(this);

        // Each row gets a single swipe action: a delete icon on a colored background 90dp wide,
        // converted to pixels for the current screen. menuItemClickListener handles a tap on it.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(activity);
                item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                item.setWidth(DisplayUtils.dip2px(activity, 90));
                item.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(item);
            }
        };

        messageListView.setMenuCreator(creator);
        messageListView.setOnMenuItemClickListener(menuItemClickListener);
        messageListView.setEmptyView(emptyView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter starts on the field list, which is still empty here; onResume replaces that
        // list with the stored messages and sets the adapter on the list view.
        adapter = new MessageAdapter(activity, messages);
        adapter.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The trace enter and exit calls bracket the whole handler, so both must stay around any
        // new branch.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.message_item_typeicon:
                // The adapter tags the type icon with its row's MessageEntity; any other tag value
                // is ignored.
                Object tagObj = view.getTag(R.id.adapter_item_tag_key);
                if (tagObj instanceof MessageEntity) {
                    MessageEntity message = (MessageEntity) tagObj;
                    Intent intent = new Intent(activity, ContactUserShowActivity.class);
                    // Opens the profile of the message's incoming user.
                    intent.putExtra(ToastUtils.Extras.ID_KEY, message.chatUser.incomingUserid);
                    IntentUtils.getInstance().startActivity(getActivity(), intent);
                }
                break;
            case R.id.message_item_search_input:
                Intent intent = new Intent(activity, MessageSearchActivity.class);
                IntentUtils.getInstance().startActivity(getActivity(), intent);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);

        actionReceiver = new MessageUpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppBroadcastReceiver.ActionNames.updateMessageAction);
        filter.addAction(AppBroadcastReceiver.ActionNames.updateDelMessageAction);
        // Both receivers are registered here and unregistered in onDestroy; moving one call
        // without the other leaks a receiver or makes unregisterReceiver throw.
        activity.registerReceiver(actionReceiver, filter);

        groupReceiver = new GroupChatReceiver();
        IntentFilter groupFilter = new IntentFilter();
        groupFilter.addAction(ChatReceiver.ChatActions.updateGroupNameAction);
        groupFilter.addAction(ChatReceiver.ChatActions.exitGroupAction);
        activity.registerReceiver(groupReceiver, groupFilter);

        messageDao = new MessageDao(activity);
        chatGroupService = new TeacherService(activity);
        chatGroupService.setOnResponseResultListener(chatGroupListener);
        // The same group list request is repeated in onResume, so group membership is refreshed
        // each time the screen returns.
        chatGroupService.getChatGroupList("teacher.tag.network.TAG_CONTACTS_GROUPS");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // With no messages, this fragment adds no menu items at all.
        if (messages.isEmpty()) {
            super.onCreateOptionsMenu(menu, inflater);
            return;
        }

        MessageAdapter.OperaCode code = adapter.getOperaCode();
        switch (code) {
            // Both select modes use the operation menu and hide the confirm item of the other
            // mode: delete mode hides "mark read" and read mode hides "delete".
            case DELETE:
                inflater.inflate(R.menu.message_operation_actionbar_menus, menu);
                menu.findItem(R.id.actionbar_item_readed).setVisible(false);
                break;
            case READED:
                inflater.inflate(R.menu.message_operation_actionbar_menus, menu);
                menu.findItem(R.id.actionbar_item_delete).setVisible(false);
                break;
            default:
                inflater.inflate(R.menu.message_actionbar_menus, menu);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Attached to nothing (false); the system adds the returned view to the container itself.
        View view =  inflater.inflate(R.layout.screen_message_layout, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(actionReceiver);
        activity.unregisterReceiver(groupReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        Object object = adapterView.getItemAtPosition(position);

        // Outside select mode a tap opens the conversation; in select mode it only toggles the
        // row's check mark.
        if (adapter.getOperaCode() == MessageAdapter.OperaCode.NOTHING) {
            if (object instanceof MessageEntity) {
                MessageEntity message = (MessageEntity) object;
                Intent intent = AppUtils2.createTargetIntent(activity, message);

                // 标记为已读
                new MessageDao(activity).updateState(message.mPrimaryId, MessageModel.MessageState.READED);
                message.readState = MessageModel.MessageState.READED;

                // This broadcast has no "AllUpDateDelete" extra, so MessageUpdateReceiver handles
                // it and replaces the row with the same id in place.
                Intent updateIntent = new Intent(AppBroadcastReceiver.ActionNames.updateMessageAction);
                updateIntent.setPackage(activity.getPackageName());
                updateIntent.putExtra(ToastUtils.Extras.MESSAGE_KEY, message);
                activity.sendBroadcast(updateIntent);

                // A message whose id matches a fetched chat group opens the group room instead of
                // the target intent from AppUtils2; without fetched groups every message falls
                // through to that target intent.
                if (adapter.isChatgroup(message.id)) {
                    ChatGroupEntity group = adapter.getChatGroupEntityBuyId(message.id);
                    Intent groupRoomIntent = new Intent(getActivity(), ChatGroupRoomActivity.class);
                    groupRoomIntent.putExtra(ChatGroupRoomActivity.ChatGroupAttrKeys.ID_KEY, group.id);
                    groupRoomIntent.putExtra(ChatGroupRoomActivity.ChatGroupAttrKeys.FLAG_KEY, false);
                    groupRoomIntent.putExtra(ChatGroupRoomActivity.ChatGroupAttrKeys.NAME_KEY, group.name);

                    // The room receives the logged-in user as the outgoing side; a missing avatar
                    // is sent as an empty string.
                    ChatUserEntity user = new ChatUserEntity();
                    LoginEntity loginEntity = LoginEntity.getLoginResult();
                    user.outgoingAvatar = loginEntity.avatar == null ? "" : loginEntity.avatar;
                    user.outgoingName = loginEntity.screenname;
                    user.outgoingUserid = loginEntity.userid;
                    groupRoomIntent.putExtra(ChatRoomActivity.ChatAttrKeys.USER_KEY, user);

                    IntentUtils.getInstance().startActivity(getActivity(), groupRoomIntent);
                } else  {
                    IntentUtils.getInstance().startActivity(getActivity(), intent);
                }
            }
        } else {
            if (object instanceof MessageEntity) {
                MessageEntity message = (MessageEntity) object;
                // Toggling only changes the row object; selected rows are collected later by
                // getSelectedMessage.
                message.isChecked = !message.isChecked;
                adapter.notifyDatas();
            }
        }

        MessageEntity messageItem = (MessageEntity) object;
        // An opened message is taken off the list, except a chat (its types are negative); a tap
        // in select mode only selects.
        if (adapter.getOperaCode() == MessageAdapter.OperaCode.NOTHING && messageItem.type >= 0) {
            if (object instanceof MessageEntity) {
                MessageEntity message = (MessageEntity) object;
                messageDao.delete(message.mPrimaryId);
                activity.sendBroadcast(new Intent(AppBroadcastReceiver.ActionNames.updateMessageAction)
                        .putExtra("AllUpDateDelete", "AllUpDateDelete"));
            }
        }
        NBSEventTraceEngine.onItemClickExit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionbar_menu_item_del:
                adapter.showSelector(MessageAdapter.OperaCode.DELETE);
                break;
            case R.id.actionbar_item_delete:
                List<MessageEntity> messageList = adapter.getSelectedMessage();
                // Deletes the selected rows from the database first, then removes the same objects
                // from the field list, so the list and the database stay in step.
                messageDao.delete(adapter.getSelectedMessage());

                for (MessageEntity message : messageList) {
                    if (messages.contains(message)) {
                        messages.remove(message);
                    }
                }

                // The broadcast tells other screens to refresh, and leaving select mode afterwards
                // brings back the normal menu.
                adapter.updateMessages(messages);
                activity.sendBroadcast(new Intent(AppBroadcastReceiver.ActionNames.updateMessageAction)
                        .putExtra("AllUpDateDelete", "AllUpDateDelete"));

                adapter.showSelector(MessageAdapter.OperaCode.NOTHING);
                break;
            case R.id.actionbar_item_cancel:
                adapter.showSelector(MessageAdapter.OperaCode.NOTHING);
                break;
            case R.id.actionbar_item_selectAll:
                // The first tap selects every row; the next tap clears every selection.
                if (allSelected) {
                    allSelected = false;
                    adapter.onUnSelectedAll();
                } else {
                    allSelected = true;
                    adapter.onSelectedAll();
                }
                break;
            case R.id.actionbar_item_readed:
                // This local list stays in scope for the later cases of the switch block.
                List<MessageEntity> messages = adapter.getSelectedMessage();
                messageDao.updateStates(messages, MessageModel.MessageState.READED);
                for (MessageEntity message : messages) {
                    if (message instanceof MessageEntity) {
                        message.readState = MessageModel.MessageState.READED;
                    }
                }

                activity.sendBroadcast(new Intent(AppBroadcastReceiver.ActionNames.updateMessageAction)
                        .putExtra("AllUpDateDelete", "AllUpDateDelete"));
                adapter.showSelector(MessageAdapter.OperaCode.NOTHING);
                break;
            // Marks every row read in one step: it selects all, collects the selection and saves
            // READED, then leaves select mode.
            case R.id.actionbar_menu_item_marker_readed:
                allSelected = true;
                adapter.onSelectedAll();
                // Assigns the local list declared in the previous case, not the messages field.
                messages = adapter.getSelectedMessage();
                messageDao.updateStates(messages, MessageModel.MessageState.READED);
                for (MessageEntity message : messages) {
                    if (message instanceof MessageEntity) {
                        message.readState = MessageModel.MessageState.READED;
                    }
                }

                activity.sendBroadcast(new Intent(AppBroadcastReceiver.ActionNames.updateMessageAction)
                            .putExtra("AllUpDateDelete", "AllUpDateDelete"));
                adapter.showSelector(MessageAdapter.OperaCode.NOTHING);
                break;
        }
        // Rebuilds the action bar after every command, so onCreateOptionsMenu picks the menu for
        // the new mode.
        getActivity().invalidateOptionsMenu();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page that onResume starts; the two calls must stay paired.
        MobclickAgent.onPageEnd("ScreenMessageFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list on every resume, so changes made on other screens show when the user
        // returns.
        messages = messageDao.queryByUserMessages(LoginEntity.getLoginResult().userid);
        messageListView.setAdapter(adapter);
        adapter.updateMessages(messages);
        chatGroupService.getChatGroupList("teacher.tag.network.TAG_CONTACTS_GROUPS");

        // 在消息Fragment获取焦点,监听Activity手机返回键
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back pressed in select mode only leaves select mode and consumes the key;
                // outside select mode it returns false, so the activity handles Back as usual.
                if (event.getAction() == KeyEvent.ACTION_UP &&
                        keyCode == KeyEvent.KEYCODE_BACK &&
                        adapter.getOperaCode() != MessageAdapter.OperaCode.NOTHING) {
                    adapter.showSelector(MessageAdapter.OperaCode.NOTHING);
                    getActivity().invalidateOptionsMenu();
                    return true;
                }
                return false;
            }
        });

        MobclickAgent.onPageStart("ScreenMessageFragment");
    }

    private SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
            // Deletes the swiped row from the database, the field list and the adapter at the same
            // position, then broadcasts the change to other screens.
            Object obj = adapter.getItem(position);
            if (obj instanceof MessageEntity) {
                MessageEntity message = (MessageEntity) obj;
                messageDao.delete(message.mPrimaryId);
                messages.remove(position);
                adapter.deleteMessage(position);
                activity.sendBroadcast(new Intent(AppBroadcastReceiver.ActionNames.updateMessageAction)
                        .putExtra("AllUpDateDelete", "AllUpDateDelete"));
            }

            return false;
        }
    };

    private class MessageUpdateReceiver extends AppBroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts carrying "AllUpDateDelete" come from changes this fragment has already
            // applied, so they are skipped here.
            if (action.equals(AppBroadcastReceiver.ActionNames.updateMessageAction)) {
                if (intent.hasExtra("AllUpDateDelete"))
                    return;
            }

            // For the delete action the parcel may be absent, so the id comes from the ID extra
            // instead.
            MessageEntity message = intent.getParcelableExtra(ToastUtils.Extras.MESSAGE_KEY);
            // The delete broadcast of the detail screens carries only the message id.
            String messageId = action.equals(AppBroadcastReceiver.ActionNames.updateDelMessageAction)
                    ? intent.getStringExtra(ToastUtils.Extras.ID) : message.id;

            // Scans every row and keeps the last match; -1 means the id is not in the list.
            int index = -1;
            for (MessageEntity msg : messages) {
                if (msg.id.equals(messageId)) {
                    index = messages.indexOf(msg);
                }
            }

            action = intent.getAction();
            if (action.equals(AppBroadcastReceiver.ActionNames.updateMessageAction)) {
                // A known id replaces its row and an unknown one is inserted at the top; with ids
                // [a, b, c], an update for b sets index 1, and one for d goes to index 0.
                if (index > -1) {
                    messages.set(index, message);
                } else {
                    messages.add(0, message);
                }
                // The index is passed even when it is -1, which tells the adapter that the message
                // is new.
                adapter.updateMessages(index, message);
            }

            if (action.equals(AppBroadcastReceiver.ActionNames.updateDelMessageAction)) {
                // The delete action comes with a "not found" toast, and the row and its stored
                // copy are then removed.
                ToastUtils.showToast(activity, R.string.message_data_notfound);
                if (index > -1)
                    messages.remove(index);
                adapter.deleteMessage(index);
                messageDao.delete(messageId);
            }
        }
    }

    // 群聊服务
    private final BaseService.ResponseListener<ChatGroupEntity> chatGroupListener = new BaseService.SimpleResponseListener<ChatGroupEntity>() {

        // Errors from the group list request are ignored; the adapter keeps whatever groups it
        // already has.
        @Override
        public void onResponseError(Object tag, VolleyError error) {

        }

        @Override
        public void onResponseResultArray(Object tag, ArrayList<ChatGroupEntity> results) {
            // The tag is not checked, because this listener serves only the group list request.
            adapter.setChatgroupEntityList(results);
        }
    };

    private class GroupChatReceiver extends AppBroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ChatReceiver.ChatActions.updateGroupNameAction)) {
                String conversationId = intent.getStringExtra(ChatGroupRoomActivity.ChatGroupAttrKeys.ID_KEY);
                // The new name is read from the chat client's conversation with the given id, not
                // from the intent.
                AVIMConversation conversation = BaseApplication.getAVIMClient().getConversation(conversationId);

                // The stored title is updated even when the conversation is not in the list; the
                // list row changes only when it is found.
                messageDao.updateMessageTitle(conversationId, conversation.getName());

                int index = -1;
                for (MessageEntity message : messages) {
                    // Keeps the index of the last row whose id equals the conversation id, or -1
                    // if none does.
                    index = message.id.equals(conversationId) ? messages.indexOf(message) : index;
                }
                if (index > -1) {
                    MessageEntity messageEntity = messages.get(index);
                    messageEntity.title = conversation.getName();
                    messages.set(index, messageEntity);
                    adapter.updateMessages(index, messageEntity);
                }

            }

            if (action.equals(ChatReceiver.ChatActions.exitGroupAction)) {
                String conversationId = intent.getStringExtra(ChatGroupRoomActivity.ChatGroupAttrKeys.ID_KEY);
                // The conversation's messages are deleted from the database before the row is
                // looked up for its title.
                messageDao.delete(conversationId);
                String nameString = "";
                int index = -1;
                for (MessageEntity message : messages) {
                    if (message.id.equals(conversationId)) {
                        nameString = message.title;
                        index = messages.indexOf(message);
                    }
                }

                // The row is removed from the adapter; the field list is reloaded from the
                // database on the next resume.
                adapter.deleteMessage(index);
                // Formats the left group's title into the notice text and shows it for 2000 ms; if
                // no row matched, the title is empty.
                alertMessageView.setText(String.format("您已退出群聊'%s'", nameString));
                new DisplayUtils(activity).setTimeShowAnimView(alertMessageView, 2000L);
            }
        }
    }
}
