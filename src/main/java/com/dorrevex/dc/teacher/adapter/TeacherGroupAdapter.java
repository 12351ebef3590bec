/*
 * Feeds an ExpandableListView of teacher groups. Each group row shows the unit name, an expand
 * indicator, the member and checked counts and a group checkbox, and each child row shows a
 * member's name, portrait and checkbox. Checked state lives in the isChecked fields of the
 * entities, which getChildView reads and getGroupView both reads and writes back for the group
 * from its members. Group checkbox clicks are only forwarded, as the group position, to the
 * listener given to setCheckBoxClickListener.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.entity.TeacherGroupEntity;
import com.dorrevex.dc.teacher.util.AppUtils;
import com.dorrevex.library.hybrid.entity.TeacherSelectorEntity;

import java.util.ArrayList;

public class TeacherGroupAdapter extends BaseExpandableListAdapter {

	private final Context context;

	private final ArrayList<TeacherGroupEntity> groups;

	private GroupCheckBoxListener checkBoxListener;

	private Resources resources;

	public TeacherGroupAdapter(Context context, ArrayList<? extends Parcelable> groups) {
		this.context = context;
		// The caller's list is cast, not copied, so changes to its entities show once the list is
		// redrawn.
		this.groups = (ArrayList<TeacherGroupEntity>) groups;
		resources = context.getResources();
	}

	@Override
	public int getGroupTypeCount() {
		return 2;
	}

	@Override
	public int getGroupType(int groupPosition) {
		// Group 0 reports a type of its own, so its recycled view is kept apart from those of the
		// other groups.
		return (groupPosition == 0) ? 1 : 0;
	}

	@Override
	public boolean hasStableIds() {
		// The IDs from getGroupId and getChildId are the positions themselves.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		TeacherGroupEntity chlid = groups.get(groupPosition);
		// A null group entry yields no child here, and zero children in getChildrenCount.
		if (chlid != null) {
			return chlid.userlist.get(childPosition);
		}
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
	                         View convertView, ViewGroup parent) {
		ChildViewHolder cvh;
		if (convertView == null) {
			cvh = new ChildViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_group_selector_peoples_item, null);
			cvh.portrait = (ImageView) convertView.
					findViewById(R.id.group_people_item_portrait);
			cvh.nameText = (TextView) convertView.
					findViewById(R.id.group_people_item_name);
			cvh.checkBox = (CheckBox) convertView.
					findViewById(R.id.group_people_item_select);
			convertView.setTag(cvh);
		} else {
			cvh = (ChildViewHolder) convertView.getTag();
		}

		ArrayList<TeacherSelectorEntity> peoples = groups.get(groupPosition).userlist;
		// An empty member list leaves the view as inflated or recycled, with no data bound.
		if (!peoples.isEmpty()) {
			TeacherSelectorEntity child = peoples.get(childPosition);
			if (child.userName != null) {
				cvh.nameText.setText(child.userName);
			} else {
				cvh.nameText.setText("");
			}

			String url = child.userZp;
			AppUtils.Glide(context, url,
					cvh.portrait,
					R.drawable.widget_default_avatar_small);

			// Only isChecked == 1 counts as checked, and any other value shows as unchecked.
			boolean ischeck = child.isChecked == 1;
			cvh.checkBox.setChecked(ischeck);
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		TeacherGroupEntity group = groups.get(groupPosition);
		if (group != null) {
			return group.userlist.size();
		} else {
			return 0;
		}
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
	public View getGroupView(final int groupPosition, boolean isExpanded,
	                         View convertView, ViewGroup parent) {
		GroupViewHolder gvh;
		if (convertView == null) {
			gvh = new GroupViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_contacts_item, null);
			gvh.nameText = (TextView) convertView.findViewById(R.id.contacts_group_item_name);
			gvh.countText = (TextView) convertView.findViewById(R.id.contacts_group_item_count);
			gvh.checkBox = (CheckBox) convertView.findViewById(R.id.contacts_group_item_check);
			convertView.setTag(gvh);
		} else {
			gvh = (GroupViewHolder) convertView.getTag();
		}
		// Visibility is reset on each bind because the row may be recycled.
		gvh.checkBox.setVisibility(View.VISIBLE);

		TeacherGroupEntity group = groups.get(groupPosition);
		try {
			if (null != group && group.unitMc != null) {
				gvh.nameText.setText(group.unitMc);
			} else {
				gvh.nameText.setText("");
			}

			int indicator = isExpanded ? R.drawable.icon_indicator_expanded : R.drawable.icon_indicator_unexpanded;
			gvh.nameText.setCompoundDrawablesWithIntrinsicBounds(indicator, 0, 0, 0);

			int checkCount = 0;
			// Counts members whose isChecked is 1; with 5 members of which 2 are checked, the
			// count line reads "5  已选2人".
			for (int i = 0; i < groups.get(groupPosition).userlist.size(); i++) {
				if (groups.get(groupPosition).userlist.get(i).isChecked == 1) {
					checkCount++;
				}
			}
			gvh.countText.setText(String.valueOf(group.userlist.size()) + "  已选" + checkCount + "人");

			// Writes the group's own isChecked, which ends at 0 as soon as a member has 0 and at 1
			// otherwise, so members [1, 1, 0] give 0 and [1, 1] give 1. An empty member list
			// leaves the group's previous value unchanged.
			for (TeacherSelectorEntity person : group.userlist) {
				if (person.isChecked == 0) {
					group.isChecked = 0;
					break;
				} else {
					group.isChecked = 1;
				}
			}
			boolean checked = group.isChecked == 1;
			gvh.checkBox.setChecked(checked);
			// A new listener is set on each bind and captures this row's groupPosition, so a
			// recycled checkbox reports the group it currently shows.
			gvh.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					if (checkBoxListener != null) {
						checkBoxListener.onGroupCheckBoxClick(groupPosition);
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		} catch (Exception e) {
			// If anything above throws, for example a null group reaching the member loops, the
			// row falls back to an empty count, an unchecked box and no click handler; a name set
			// before the failure stays.
			gvh.countText.setText("");
			gvh.checkBox.setChecked(false);
			gvh.checkBox.setOnClickListener(null);
		}

		return convertView;
	}

	public void setCheckBoxClickListener(GroupCheckBoxListener checkBoxListener) {
		this.checkBoxListener = checkBoxListener;
	}

	public interface GroupCheckBoxListener {
		public void onGroupCheckBoxClick(int groupPosition);
	}

	private final class GroupViewHolder {
		private TextView nameText, countText;
		private CheckBox checkBox;
	}

	private final class ChildViewHolder {
		private ImageView portrait;
		private TextView nameText;
		private CheckBox checkBox;
	}
}
