package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.entity.ChatGroupEntity;
import com.dorrevex.dc.teacher.entity.MessageEntity;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.util.BadgeUtils;
import com.dorrevex.dc.teacher.view.XCRoundRectImageView;
import com.dorrevex.library.chat.utils.ChatMessageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps the message list sorted newest first. Every change goes through notifyDatas, which
 * re-sorts the list, refreshes the launcher badge and redraws the list.
 */
public class MessageAdapter extends ImageLoadAdapter<MessageEntity> {

    private ArrayList<MessageEntity> selectedMessages = new ArrayList<>();
    private int[] avatarSize = new int[2];
    private View.OnClickListener itemClickListener;
    private OperaCode operaCode = OperaCode.NOTHING;
    private SharedPreferences preferences;
    List<ChatGroupEntity> chatGroups = new ArrayList<>();

    public MessageAdapter(Context context, List<MessageEntity> datas) {
        super(context, datas, R.layout.message_item_layout);
        Drawable sizer = context.getResources().getDrawable(R.drawable.widget_default_avatar_small);
        avatarSize[0] = sizer.getIntrinsicWidth();
        avatarSize[1] = sizer.getIntrinsicHeight();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    protected ImageSize createImageSize() {
        Drawable sizer = resources.getDrawable(R.drawable.chat_default_avatar_large);
        ImageSize imageSize = new ImageSize(sizer.getIntrinsicWidth(), sizer.getIntrinsicHeight());
        return imageSize;
    }

    /**
     * A position above -1 replaces that slot, and any negative position inserts at the head. The
     * list is then re-sorted by publishdate, so the new entry stays first only if it is the
     * newest.
     */
    public void updateMessages(int position, MessageEntity messageEntity) {
        if (position > -1) {
            getObjs().set(position, messageEntity);
        } else {
            getObjs().add(0, messageEntity);
        }
        notifyDatas();

    }

    public void updateMessages(List<MessageEntity> entityList) {
        getObjs().clear();
        getObjs().addAll(entityList);
        notifyDatas();
    }

    /**
     * A negative position does nothing at all, not even a refresh.
     */
    public void deleteMessage(int position) {
        if (position > -1) {
            if (getObjs().size() > 0) {
                getObjs().remove(position);
            }
            notifyDatas();
        }
    }

    public void setChatgroupEntityList(List<ChatGroupEntity> entityList){
        chatGroups=entityList;
        notifyDatas();
    }

    public enum OperaCode {
        NOTHING, READED, DELETE
    }

    /**
     * Switching mode always clears every check mark, so a new selection starts empty.
     */
    public void showSelector(OperaCode operaCode) {
        this.operaCode = operaCode;
        onUnSelectedAll();
    }

    public void onSelectedAll() {
        for (MessageEntity entity : getObjs()) {
            entity.isChecked = true;
        }
        notifyDatas();
    }

    public void onUnSelectedAll() {
        for (MessageEntity entity : getObjs()) {
            entity.isChecked = false;
        }
        notifyDatas();
    }

    /**
     * Matches with contains, not equals. It returns the first group whose id contains groupid, or
     * null if none does.
     */
    public ChatGroupEntity getChatGroupEntityBuyId(String groupid){
        ChatGroupEntity chatGroupEntity=null;
        for (ChatGroupEntity entity:chatGroups) {
            if(entity.id!=null&&entity.id.contains(groupid)){
                chatGroupEntity=entity;
                break;
            }
        }
        return chatGroupEntity;
    }
    /**
     * Exact-id check. A null groupid is false, so rows without an id are never treated as groups.
     */
    public boolean isChatgroup(String groupid){
        if(groupid!=null) {
            for (ChatGroupEntity entity : chatGroups) {
                if (entity.id != null && entity.id.equals(groupid)) {
                    return true;
                }
            }
        }
        return false;
    }

    public OperaCode getOperaCode() {
        return operaCode;
    }

    /**
     * Brings the adapter's own selectedMessages list into line with the isChecked flags and
     * returns that same instance on every call.
     */
    public ArrayList<MessageEntity> getSelectedMessage() {
        for (MessageEntity entity : getObjs()) {
            if (entity.isChecked) {
                if (!selectedMessages.contains(entity)) {
                    selectedMessages.add(entity);
                }
            } else {
                if (selectedMessages.contains(entity)) {
                    selectedMessages.remove(entity);
                }
            }
        }
        return selectedMessages;
    }

    @Override
    public void getViewByVH(ViewHolder holder, final MessageEntity entity, final int position) {
        final AppCompatCheckBox select = (AppCompatCheckBox) holder.getView(R.id.message_select);
        XCRoundRectImageView typeicon = (XCRoundRectImageView) holder.getView(R.id.message_item_typeicon);
        ImageView state = (ImageView) holder.getView(R.id.message_item_state);
        TextView title = (TextView) holder.getView(R.id.message_item_title);
        TextView publishdate = (TextView) holder.getView(R.id.message_item_publishdate);
        TextView content = (TextView) holder.getView(R.id.message_item_content);
        TextView source = (TextView) holder.getView(R.id.message_item_source);

        // A type of 0 or more is a notice with a fixed icon, and 0 from the table means use the
        // default icon. A negative type is a chat row whose avatar is clickable and tagged with
        // its entity.
        if (entity.type > -1) {
            // Rows are recycled, so a click listener from an earlier chat row must be dropped.
            typeicon.setOnClickListener(null);
            int iconRes = 0;
            iconRes = ToastUtils.messageTypeIcons.get(entity.type, iconRes);
            if (iconRes == 0) {
                iconRes = R.drawable.icon_message;
            }
            typeicon.setImageResource(iconRes);
        } else {
            typeicon.setTag(R.id.adapter_item_tag_key, entity);
            typeicon.setOnClickListener(itemClickListener);
            // The avatar falls back from cover to the sender's avatar, then to an empty string,
            // which shows the placeholder.
            String uri = entity.cover;
            if (uri == null) {
                uri = entity.chatUser.incomingAvatar;
            }
            if (uri == null) {
                uri = "";
            }
            loadImage(uri, R.drawable.chat_default_avatar_large, typeicon);
        }

        // For a group chat, the group's own name and its cover (prefixed with the base URL)
        // replace the title and avatar set above.
        if (isChatgroup(entity.id)) {
            if(getChatGroupEntityBuyId(entity.id)!=null) {
                title.setText(getChatGroupEntityBuyId(entity.id).name);
                loadImage(BaseService.getBaseRequestUrl().concat(getChatGroupEntityBuyId(entity.id).cover), R.drawable.chat_default_avatar_large, typeicon);
            }
        }else {
            title.setText(entity.title);
        }
        publishdate.setText(ChatMessageUtils.parseTimestampToText(getContext(), entity.publishdate));
        content.setText(ChatMessageUtils.parseSmileyContent(getContext(), entity.content));
        source.setText(entity.source);

        // The unread-dot setting defaults to on and hides the dot only when off.
        if(!preferences.getBoolean("SETTINGS_UnRead_Message", true)) {
            state.setVisibility(View.GONE);
        }

        boolean isRead = entity.readState == 1 ? true : false;    //该通知是否已读
        state.setImageResource(isRead ? R.drawable.transparent : R.drawable.shapecount_red);

        //显示复选框(多选删除模式)
        boolean showSelector = operaCode == OperaCode.NOTHING ? false : true;
        // Clears the old listener first so the setChecked below cannot fire the listener from a
        // previous binding. The new listener snaps the box back to entity.isChecked, so taps never
        // change it; selection changes only through the entity flag.
        select.setOnCheckedChangeListener(null);
        select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                select.setChecked(entity.isChecked);
            }
        });
        select.setVisibility(showSelector ? View.VISIBLE : View.GONE);
        select.setChecked(entity.isChecked);
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    /**
     * Sorts newest first, so a message at 200 comes before one at 100. Messages with readState 0
     * count as unread, and the badge is forced to 0 when the unread setting is off.
     */
    public void notifyDatas() {
        Collections.sort(getObjs(), new Comparator<MessageEntity>() {
            @Override
            public int compare(MessageEntity lhs, MessageEntity rhs) {
                return Long.valueOf(rhs.publishdate).compareTo(Long.valueOf(lhs.publishdate)); //根据时间降序
            }
        });

        int unReadCount = 0;
        for (MessageEntity messageEntity : getObjs()) {
            if (messageEntity.readState == 0) {
                unReadCount++;
            }
        }
        if (preferences.getBoolean("SETTINGS_UnRead_Message", true)) {
            BadgeUtils.setBadgerNum(context, unReadCount);
        } else {
            BadgeUtils.setBadgerNum(context, 0);
        }
        notifyDataSetChanged();
    }
}
