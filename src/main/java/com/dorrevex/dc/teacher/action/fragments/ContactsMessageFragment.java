/*
 * Shows the logged-in teacher's stored chat messages in a swipe-menu list and opens each one in
 * the matching screen. Messages are read from MessageDao on resume and again whenever one of the
 * two update broadcasts arrives, then handed to MessageAdapter. A TeacherService request for class
 * groups is sent on create and on each resume, and its reply fills the adapter's group list.
 * onItemClick uses that list to choose between the group chat room and the intent AppUtils2
 * builds. Tapping a row marks the message read, a swipe-menu click deletes it, and the receiver
 * registered in onCreate is released in onDestroy.
 */
package com.dorrevex.dc.teacher.action.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.action.AttachMenuCreator;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.action.ContactUserShowActivity;
import com.dorrevex.dc.teacher.adapter.MessageAdapter;
import com.dorrevex.dc.teacher.contacts.MessageDao;
import com.dorrevex.dc.teacher.entity.ChatGroupEntity;
import com.dorrevex.dc.teacher.entity.LoginEntity;
import com.dorrevex.dc.teacher.entity.MessageEntity;
import com.dorrevex.dc.teacher.service.AppBroadcastReceiver;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.TeacherService;
import com.dorrevex.dc.teacher.util.AppUtils2;
import com.dorrevex.dc.teacher.view.SwipeMenuListView;
import com.dorrevex.dc.teacher.view.swipe.menu.SwipeMenu;
import com.dorrevex.library.chat.actions.ChatGroupRoomActivity;
import com.dorrevex.library.chat.entitys.ChatUserEntity;

import java.util.ArrayList;

/**
 * 我的消息
 */
@NBSInstrumented
public class ContactsMessageFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, SwipeMenuListView.OnMenuItemClickListener {

    private SwipeMenuListView listView;
    private MessageAdapter adapter;// 消息列表适配器

    /**
     * Backing list for the adapter. onResume and the receiver replace it with a fresh DAO query,
     * so the reference changes on every reload.
     */
    private ArrayList<MessageEntity> messages = new ArrayList<>();
    /**
     * Shared DAO for swipe deletes and list reloads. It is created in onCreate, so it is null
     * before then.
     */
    private MessageDao chatMessageDao;// 消息数据库

    private MessageUpdateReceiver messageReceiver;// 更新消息

    /**
     * Sends the class-group list request under the tag used in onCreate and onResume; replies go
     * to chatGroupListener.
     */
    private TeacherService chatGroupService;// 班级群的服务
    /**
     * 查询是否是班级群的网络服务回调
     */
    private final BaseService.SimpleResponseListener chatGroupListener = new BaseService.SimpleResponseListener<ChatGroupEntity>() {

        // Errors are dropped, so the adapter keeps whatever group list it already had, or none.
        @Override
        public void onResponseError(Object identification, VolleyError error) {

        }

        @Override
        public void onResponseResultArray(Object identification, ArrayList<ChatGroupEntity> resultArray) {
            // This list is what adapter.isChatgroup checks in onItemClick. Until it arrives, every
            // message opens through AppUtils2.createTargetIntent.
            adapter.setChatgroupEntityList(resultArray);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void initViews(View location) {
        listView = (SwipeMenuListView) location.findViewById(R.id.contacts_messages);
        listView.setOnItemClickListener(this);
        // Each row offers the swipe menu that AttachMenuCreator builds, and clicks on that menu
        // come back to onMenuItemClick.
        listView.setMenuCreator(new AttachMenuCreator(context, getActivity()));
        listView.setOnMenuItemClickListener(this);
        // The empty view is looked up through getView() rather than location, so the fragment's
        // view must already be set when this runs. The text view is shown while the list has no
        // rows.
        TextView emptyView = (TextView) getView().findViewById(R.id.textview);
        listView.setEmptyView(emptyView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built here over the current messages list, so listView must already be
        // assigned by initViews. The fragment is also the adapter's click listener, which routes
        // type-icon taps to onClick.
        adapter = new MessageAdapter(context, messages);
        adapter.setOnClickListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.message_item_typeicon:
                // The row's MessageEntity is read from the view tag under this key. Any other tag
                // value is ignored and nothing opens.
                Object tag = v.getTag(R.id.adapter_item_tag_key);
                if (tag instanceof MessageEntity) {
                    MessageEntity msg = (MessageEntity) tag;
                    Intent intent = new Intent(context, ContactUserShowActivity.class);
                    // The profile screen receives the sender's id, taken from the message's chat
                    // user.
                    intent.putExtra(ToastUtils.Extras.dataKey, msg.chatUser.incomingUserid);
                    com.dorrevex.library.hybrid.slidingback.IntentUtils.getInstance().startActivity(getActivity(), intent);
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both actions lead to the same reload in MessageUpdateReceiver. Because it is registered
        // on context, onDestroy must unregister it on the same context.
        messageReceiver = new MessageUpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppBroadcastReceiver.ActionNames.updateMessageAction);
        filter.addAction(AppBroadcastReceiver.ActionNames.updateDelMessageAction);
        context.registerReceiver(messageReceiver, filter);

        chatMessageDao = new MessageDao(context);

        chatGroupService = new TeacherService(context);
        chatGroupService.setOnResponseResultListener(chatGroupListener);
        // First group-list request. onResume sends it again, so the group list is refreshed each
        // time the fragment comes back.
        chatGroupService.getChatGroupList("teacher.tag.network.TAG_CONTACTS_GROUPS");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup location, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contacts_message_layout, location, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(messageReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        /**
         * 班级群启动“班级群组”， 其他的直接展现
         */
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        Object item = parent.getItemAtPosition(position);
        if (item instanceof MessageEntity) {
            MessageEntity msg = (MessageEntity) item;

            // Marks the message read in the database and in the in-memory entity, then broadcasts
            // the change within this package. updateMessageAction is one of the actions this
            // fragment's receiver listens to, so this broadcast also triggers a full reload of the
            // list.
            MessageDao messageDao = new MessageDao(context);
            messageDao.updateState(msg.mPrimaryId, 1);
            msg.readState = 1;
            Intent intent = new Intent(AppBroadcastReceiver.ActionNames.updateMessageAction);
            intent.setPackage(context.getPackageName());
            intent.putExtra(ToastUtils.Extras.MESSAGE_KEY, msg);
            context.sendBroadcast(intent);

            // Whether a message counts as a class group depends on the group list from
            // chatGroupListener, matched by msg.id.
            if (adapter.isChatgroup(msg.id)) {
                ChatGroupEntity entity = adapter.getChatGroupEntityBuyId(msg.id);
                Intent chatgroup = new Intent(getActivity(), ChatGroupRoomActivity.class);
                chatgroup.putExtra(ChatGroupRoomActivity.Extras.groupIdKey, entity.id);
                chatgroup.putExtra(ChatGroupRoomActivity.Extras.flagKey, false);
                chatgroup.putExtra(ChatGroupRoomActivity.Extras.groupNameKey, entity.name);
                // The chat room is given the logged-in user as the outgoing side. A null avatar
                // becomes an empty string, while the name and id pass through unchanged.
                ChatUserEntity user = new ChatUserEntity();
                LoginEntity loginEntity = LoginEntity.getLoginResult();
                user.outgoingAvatar = loginEntity.avatar == null ? "" : loginEntity.avatar;
                user.outgoingName = loginEntity.screenname;
                user.outgoingUserid = loginEntity.userid;
                chatgroup.putExtra(com.dorrevex.library.chat.actions.ChatRoomActivity.Extras.chatUserKey, user);
                com.dorrevex.library.hybrid.slidingback.IntentUtils.getInstance().startActivity(getActivity(), chatgroup);
            } else {
                Intent intent1 = AppUtils2.createTargetIntent(context, msg);
                com.dorrevex.library.hybrid.slidingback.IntentUtils.getInstance().startActivity(getActivity(), intent1);
            }
        }
        NBSEventTraceEngine.onItemClickExit();
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // The entity is read by position from the fragment's own list and removed there. It is
        // then deleted from the database by its primary id and removed from the adapter at the
        // same position.
        MessageEntity msgEntity = messages.get(position);
        if (messages.contains(msgEntity)) {
            messages.remove(msgEntity);
        }
        chatMessageDao.delete(msgEntity.mPrimaryId);

        adapter.deleteMessage(position);
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every message for the current login from the database, so the list reflects
        // reads and deletes made while the fragment was away.
        messages = chatMessageDao.queryByUserChatMessages(LoginEntity.getLoginResult().userid);
        adapter.updateMessages(messages);
        chatGroupService.getChatGroupList("teacher.tag.network.TAG_CONTACTS_GROUPS");
    }

    /**
     * 收到消息更新广播时刷新消息列表
     */
    private class MessageUpdateReceiver extends AppBroadcastReceiver {

        /**
         * The intent's action and extras are ignored; both registered actions cause the same full
         * requery for the logged-in user.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            messages = chatMessageDao.queryByUserChatMessages(LoginEntity.getLoginResult().userid);
            adapter.updateMessages(messages);
        }
    }
}
