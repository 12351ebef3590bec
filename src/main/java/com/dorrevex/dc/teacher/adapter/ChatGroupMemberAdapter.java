/*
 * Shows chat group members in a RecyclerView through the turbo base adapter, each row holding an
 * avatar and a name. The constructor measures the default small avatar once, and that width and
 * height size every remote avatar Glide loads. updateDatas replaces the whole list, while addDatas
 * inserts new members ahead of the current last entry.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.library.chat.entitys.ChatGroupUserEntity;

import java.util.List;

import cc.solart.turbo.BaseTurboAdapter;
import cc.solart.turbo.BaseViewHolder;

public class ChatGroupMemberAdapter extends BaseTurboAdapter<ChatGroupUserEntity, ChatGroupMemberAdapter.ChatGroupMemberHolder> {
    /**
     * Index 0 holds the width and index 1 the height, both taken from the default avatar drawable.
     */
    private final int[] imageSize = new int[2];

    public ChatGroupMemberAdapter(Context context) {
        super(context);
        Drawable drawable = context.getResources().getDrawable(R.drawable.widget_default_avatar_small);
        imageSize[0] = drawable.getIntrinsicWidth();
        imageSize[1] = drawable.getIntrinsicHeight();
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ChatGroupMemberHolder(inflateItemView(R.layout.activity_chatgroup_show_item, parent));
    }

    @Override
    protected void onBindViewHolder(ChatGroupMemberHolder holder, ChatGroupUserEntity data) {
        holder.bind(data);
    }

    public void addDatas(List<ChatGroupUserEntity> chatGroupUserEntities) {
        // New members go before the last element, which stays at the end. E.g. with 5 items foot
        // is 4, so two new users take positions 4 and 5 and the old last item moves to 6. The list
        // must already hold at least one item, otherwise foot is -1.
        int foot = mData.size() - 1;
        mData.addAll(foot, chatGroupUserEntities);
        notifyItemRangeInserted(foot, chatGroupUserEntities.size());
    }

    public void updateDatas(List<ChatGroupUserEntity> users) {
        mData.clear();
        mData.addAll(users);
        notifyDataSetChanged();
    }

    class ChatGroupMemberHolder extends BaseViewHolder {
        private ImageView avatarView;
        private TextView nameView;

        ChatGroupMemberHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) findViewById(R.id.chatagroup_item_avatar);
            nameView = (TextView) findViewById(R.id.chatagroup_item_uname);
        }

        private void bind(ChatGroupUserEntity entity) {
            // Entries of type 928 carry a local drawable resource id in icon instead of a portrait
            // URL.
            if (entity.type == 928) {
                avatarView.setImageResource(entity.icon);
            }else {
                // A null portrait becomes an empty string, so Glide shows the error drawable,
                // which is the same default avatar as the placeholder.
                Glide.with(ChatGroupMemberAdapter.this.mContext)
                        .load(entity.portrait == null ? "" : entity.portrait)
                        .asBitmap()
                        .placeholder(R.drawable.widget_default_avatar_small)
                        .error(R.drawable.widget_default_avatar_small)
                        .centerCrop()
                        .fitCenter()
                        .override(imageSize[0], imageSize[1])
                        .into(avatarView);
            }
            nameView.setText(entity.name);
        }
    }
}
