/*
 * Binds a contact picker list in a RecyclerView that mixes contact rows with first-letter section
 * headers, chosen by each entity's type field. Contact rows show an avatar scaled to the default
 * avatar's size, a display name and a checkbox. Ids passed through setSelectedUserIds mark
 * matching contacts as checked and lock their boxes. getLetterPosition lets a caller find the
 * first row for a given sort letter, for example to jump to a section.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cc.solart.turbo.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.entity.ContactsFriendsEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ContactsAdapter extends LoadMoreAdapter<ContactsFriendsEntity, BaseViewHolder> {

    /**
     * Width and height of the default small avatar, read once in the constructor and used as the
     * fixed load size for every portrait.
     */
    private int[] avatarSize = new int[2];
    /**
     * Grows through setSelectedUserIds and is checked on every contact bind; nothing in this class
     * removes entries.
     */
    private ArrayList<String> selectedUserIds = new ArrayList<String>();

    public ContactsAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
        Drawable sizer = context.getResources().getDrawable(R.drawable.widget_default_avatar_small);
        avatarSize[0] = sizer.getIntrinsicWidth();
        avatarSize[1] = sizer.getIntrinsicHeight();
    }

    @Override
    protected int getItemType(int position) {
        // The entity's type is used directly as the view type: 0 builds a contact row and any
        // other value builds a letter header.
        return getItem(position).type;
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return viewType == 0 ? new ContactViewHolder(inflateItemView(R.layout.activity_group_selector_peoples_item, parent))
                : new LetterViewHolder(inflateItemView(R.layout.activity_people_pinned_header, parent));
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder, ContactsFriendsEntity item) {
        if (holder instanceof ContactViewHolder) {
            ((ContactViewHolder) holder).bind(item);
        }
        if (holder instanceof LetterViewHolder) {
            ((LetterViewHolder) holder).bind(item);
        }
    }

    private class ContactViewHolder extends BaseViewHolder {

        private CircleImageView portraitView;
        private TextView nameView;
        private CheckBox selectView;

        ContactViewHolder(View itemView) {
            super(itemView);
            portraitView = (CircleImageView) findViewById(R.id.group_people_item_portrait);
            nameView = (TextView) findViewById(R.id.group_people_item_name);
            selectView = (CheckBox) findViewById(R.id.group_people_item_select);
        }

        private void bind(ContactsFriendsEntity item) {
            String portraitUrl = item.portraitUrl;
            // A null URL is replaced by an empty string before loading; both the placeholder and
            // the error image are the default avatar.
            if (portraitUrl == null) {
                portraitUrl = "";
            }
            Glide.with(mContext).load(portraitUrl).asBitmap()
                    .placeholder(R.drawable.widget_default_avatar_small)
                    .error(R.drawable.widget_default_avatar_small)
                    .centerCrop().fitCenter()
                    .override(avatarSize[0], avatarSize[1])
                    .into(portraitView);
            // Shows the true name when it is non-empty, otherwise the screen name; a null true
            // name also falls back to the screen name.
            if (item.trueName != null) {
                nameView.setText(item.trueName.isEmpty() ? item.screenName : item.trueName);
            } else {
                nameView.setText(item.screenName);
            }
            String userId = item.userid;
            // Preselected contacts get isChecked set on the entity itself, so the mark stays on
            // the item after this bind.
            if (selectedUserIds.contains(userId)) {
                item.isChecked = 1;
            }
            boolean isChecked = item.isChecked == 1 ? true : false;
            selectView.setChecked(isChecked);
            // Checked boxes are disabled, so a contact already selected cannot be unchecked from
            // this row.
            selectView.setEnabled(!isChecked);
        }
    }

    private class LetterViewHolder extends BaseViewHolder {

        private AppCompatTextView letterView;

        LetterViewHolder(View itemView) {
            super(itemView);
            letterView = (AppCompatTextView) itemView.findViewById(R.id.textview);
        }

        private void bind(ContactsFriendsEntity item) {
            // The header shows the first character of the full pinyin, so header items need a
            // non-empty quanpin.
            String letter = item.quanpin.substring(0, 1);
            letterView.setText(letter);
        }
    }

    public void setSelectedUserIds(List<String> userIds) {
        // Ids are appended rather than replaced, so repeated calls add up.
        selectedUserIds.addAll(userIds);
    }

    /**
     * 获取指定首字母在列表中第一次出现的位置，没有则返回-1
     */
    public int getLetterPosition(String anchor) {
        // Scans from the start and skips rows whose sort letters are null. For example, anchor "B"
        // returns the index in getData of the first item sorted under B.
        if (getData() != null && getData().size() > 0) {
            for (int i = 0; i < getData().size(); i++) {
                if (getData().get(i).getSortLetters() != null && getData().get(i).getSortLetters().equals(anchor)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
