/*
 * Shows chat groups in a paged RecyclerView list, each row a round cover image and a group name.
 * The constructor reads the intrinsic size of the small default avatar drawable once. Every bind
 * then asks Glide for the cover at that size, using the same drawable as placeholder and error
 * image. Rows are inflated through the base class's inflateItemView and filled by the holder's
 * bindGroup.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.entity.ChatGroupEntity;
import com.dorrevex.dc.teacher.service.BaseService;

import cc.solart.turbo.BaseViewHolder;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 群组列表适配器
 */
public class ChatGroupAdapter extends LoadMoreAdapter<ChatGroupEntity, ChatGroupAdapter.ChatGroupHolder> {
    /**
     * Width at index 0 and height at index 1 of the placeholder, in pixels. They are set once in
     * the constructor and reused by every row, so each cover is decoded at avatar size.
     */
    private int imageSize[] = new int[2];

    public ChatGroupAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
        Drawable placeholderDrawable = context.getResources().getDrawable(R.drawable.widget_default_avatar_small);
        imageSize[0] = placeholderDrawable.getIntrinsicWidth();
        imageSize[1] = placeholderDrawable.getIntrinsicHeight();
    }

    @Override
    protected ChatGroupHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ChatGroupHolder(inflateItemView(R.layout.fragment_contacts_group_item, parent));
    }

    @Override
    protected void onBindViewHolder(ChatGroupHolder viewHolder, ChatGroupEntity data) {
        viewHolder.bindGroup(data);
    }

    class ChatGroupHolder extends BaseViewHolder {
        private CircleImageView coverView;
        private TextView nameView;

        public ChatGroupHolder(View itemView) {
            super(itemView);
            coverView = (CircleImageView) findViewById(R.id.group_item_cover);
            nameView = (TextView) findViewById(R.id.group_item_name);
        }

        private void bindGroup(ChatGroupEntity chatGroupEntity) {
            // The cover field is treated as a path relative to the service base URL. cover must be
            // non-null, because String.concat throws a NullPointerException on null. While
            // loading, or if loading fails, the default avatar shows.
            Glide.with(mContext).load(BaseService.getBaseRequestUrl().concat(chatGroupEntity.cover))
                    .asBitmap().placeholder(R.drawable.widget_default_avatar_small)
                    .error(R.drawable.widget_default_avatar_small)
                    .centerCrop().fitCenter()
                    .override(imageSize[0], imageSize[1]).into(coverView);

            nameView.setText(chatGroupEntity.name);

        }
    }
}
