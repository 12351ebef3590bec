package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.model.MessageModel;
import com.dorrevex.library.chat.utils.ChatMessageUtils;

import java.util.List;

/**
 * Message rows of the message search (MessageModel): type icon, title, time, content, source and
 * the unread dot, in the message list's row layout without its check box.
 */
public class MessageListAdapter extends BaseListAdapter2<MessageModel> {

    public MessageListAdapter(Context context, List<MessageModel> datas) {
        super(context, datas, R.layout.message_item_layout);
    }

    @Override
    public void getViewByVH(ViewHolder holder, MessageModel model, int position) {
        // Chat rows (type 0 or less) and unknown types take the plain message icon.
        int iconRes = ToastUtils.messageTypeIcons.get(model.type, 0);
        holder.setImageResource(R.id.message_item_typeicon, iconRes != 0 ? iconRes : R.drawable.icon_message);

        holder.setText(R.id.message_item_title, model.title);
        holder.setText(R.id.message_item_publishdate,
                ChatMessageUtils.parseTimestampToText(getContext(), model.publishdate));
        holder.setText(R.id.message_item_content,
                ChatMessageUtils.parseSmileyContent(getContext(), model.content == null ? "" : model.content));
        holder.setText(R.id.message_item_source, model.source);

        ImageView state = (ImageView) holder.getView(R.id.message_item_state);
        state.setImageResource(model.readState == MessageModel.MessageState.READED
                ? R.drawable.transparent : R.drawable.shapecount_red);

        holder.getView(R.id.message_select).setVisibility(View.GONE);
    }
}
