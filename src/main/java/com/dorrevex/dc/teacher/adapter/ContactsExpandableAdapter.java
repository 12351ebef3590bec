/*
 * Backs an expandable contacts list of friend groups. Group 0 is a header row holding a search
 * entry, and every later group shows a name, an expand arrow and a friend count. Children are
 * friend rows with a portrait, a display name and a mobile number. All group and child lookups go
 * through the groups list given at construction. The adapter is itself the click listener for the
 * header's search entry and forwards those clicks to an optional OnContactsSearchListener.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.entity.ContactsFriendsEntity;
import com.dorrevex.dc.teacher.entity.ContactsGroupEntity;
import com.dorrevex.dc.teacher.util.AppUtils;

import java.util.ArrayList;

/**
 * 通讯录适配器
 */
@NBSInstrumented
public class ContactsExpandableAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    /**
     * Used for inflating rows and for image loading.
     */
    private final Context context;
    private final ArrayList<ContactsGroupEntity> groups;

    private Resources resources;

    public ContactsExpandableAdapter(Context context, ArrayList<? extends Parcelable> groups) {
        this.context = context;
        // This is an unchecked cast: callers must pass a list whose elements are
        // ContactsGroupEntity, or a ClassCastException occurs when an element is read as one. The
        // list is kept by reference, so the caller's later changes show after
        // notifyDataSetChanged.
        this.groups = (ArrayList<ContactsGroupEntity>) groups;
        resources = context.getResources();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        ContactsGroupEntity groupEntity = groups.get(groupPosition);
        // A null group yields a null child instead of throwing, but an out-of-range position still
        // throws.
        return (groupEntity != null ? groupEntity.getListFriends().get(childPosition) : null);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is just the position within the group, so the same id repeats across groups.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        FriendViewHolder viewHolder;

        // Rows are recycled. A new view is inflated with its subviews cached in a FriendViewHolder
        // tag, and a reused view gets its holder back from that tag.
        if (convertView == null) {
            viewHolder = new FriendViewHolder();
            // The view is inflated with a null parent, so the layout root's layout parameters are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_contacts_friends_item, null);
            viewHolder.portraitView = (ImageView) convertView.findViewById(R.id.contacts_friends_item_portrait);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.contacts_friends_item_name);
            viewHolder.signatureView = (TextView) convertView.findViewById(R.id.contacts_friends_item_signature);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (FriendViewHolder) convertView.getTag();
        }
        ContactsGroupEntity groupEntity = groups.get(groupPosition);
        ArrayList<ContactsFriendsEntity> friendList = groupEntity.getListFriends();
        // The row's fields are filled only when the group has friends.
        if (!friendList.isEmpty()) {
            ContactsFriendsEntity friendEntity = friendList.get(childPosition);
            if(friendEntity.trueName != null){
                // The display name is trueName when it is non-null and non-empty, otherwise
                // screenName. For example, trueName "" with screenName "abc" shows "abc".
                viewHolder.nameView.setText(friendEntity.trueName.isEmpty()?friendEntity.screenName:friendEntity.trueName);
            }else{
                viewHolder.nameView.setText(friendEntity.screenName);
            }
            // The second line, in the view named signature, shows the mobile number.
            viewHolder.signatureView.setText(friendEntity.mobile);
            String portraitUrl = friendEntity.portraitUrl;
            AppUtils.Glide(context, portraitUrl, viewHolder.portraitView, R.drawable.widget_default_avatar_small);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ContactsGroupEntity groupEntity = groups.get(groupPosition);
        // A null group counts as having no children.
        return (groupEntity != null ? groupEntity.getListFriends().size() : 0);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // There are two group view types: 1 for the header at position 0 and 0 for all others,
        // matching getGroupTypeCount. This keeps a recycled header view from being handed to a
        // normal group, or the reverse.
        return (groupPosition == 0) ? 1 : 0;
    }

    @Override
    public int getGroupTypeCount() {
        return 2;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new GroupViewHolder();
            // The layout is chosen only when inflating; recycling by view type keeps the header
            // and item layouts apart.
            boolean isHeader = groupPosition == 0;
            int layoutId = isHeader ? R.layout.fragment_contacts_header_layout : R.layout.fragment_contacts_item;
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
            viewHolder.searchView = (TextView) convertView.findViewById(R.id.contacts_group_item_header_search);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.contacts_group_item_name);
            viewHolder.countView = (TextView) convertView.findViewById(R.id.contacts_group_item_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        // Only positions above 0 are bound as groups; position 0 only wires the search click.
        if (groupPosition > 0) {
            ContactsGroupEntity groupEntity = groups.get(groupPosition);
            // Every exception is swallowed. For a null group the name and the count are cleared.
            try {
                if (groupEntity != null && groupEntity.groupName != null) {
                    viewHolder.nameView.setText(groupEntity.groupName);
                } else {
                    viewHolder.nameView.setText("");
                }
                // The arrow points down when the group is expanded and right when it is collapsed,
                // and it sits left of the name.
                int icon = isExpanded ? R.drawable.icon_down : R.drawable.icon_right;
                viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
                viewHolder.countView.setText(groupEntity != null ? String.valueOf(groupEntity.getListFriends().size()) : "");
            } catch (Exception e) {
            }
        } else {
            // The adapter itself handles the click and passes it on through onClick.
            viewHolder.searchView.setOnClickListener(this);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onClick(View v) {

        NBSEventTraceEngine.onClickEventEnter(v, this);

        // Without a registered listener the click does nothing beyond the trace calls.
        if (searchListener != null) searchListener.onSearchInputClick(v);

        NBSEventTraceEngine.onClickEventExit();
    }

    private final class FriendViewHolder {
        private ImageView portraitView;
        private TextView nameView;
        private TextView signatureView;
    }

    private final class GroupViewHolder {
        private TextView searchView;
        private TextView nameView;
        private TextView countView;
    }

    public interface OnContactsSearchListener {
        void onSearchInputClick(View clickedView);
    }

    /**
     * Optional; it stays null until setOnContactsSearchListener is called.
     */
    private OnContactsSearchListener searchListener;

    public void setOnContactsSearchListener(OnContactsSearchListener onContactsSearchListener) {
        this.searchListener = onContactsSearchListener;
    }
}
