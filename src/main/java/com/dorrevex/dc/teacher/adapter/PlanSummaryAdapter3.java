/*
 * Lists plan summaries in a load-more RecyclerView list, where an item whose type field is 1017
 * becomes a search row and every other item becomes a plan row with a title, an author-and-time
 * line and a department line. getItemType hands the entity's type to onCreateItemViewHolder to
 * pick the layout, and onBindViewHolder fills plan rows only. The listener given to
 * setOnClickListener is attached to the search field when a SearchViewHolder is built, so it must
 * be set before that row is first created.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.entity.PlanSummaryEntity;

import cc.solart.turbo.BaseViewHolder;

public class PlanSummaryAdapter3 extends LoadMoreAdapter<PlanSummaryEntity, BaseViewHolder> {

	private final Resources resources;

	/**
	 * Read only in the SearchViewHolder constructor, so a listener set after the search row exists
	 * does not reach it.
	 */
	private View.OnClickListener clickListener;

	public PlanSummaryAdapter3(Context context, RecyclerView recyclerView) {
		super(context, recyclerView);
		this.resources = context.getResources();
	}

	// View type of the item: 1017 is the search header
	@Override
	protected int getItemType(int position) {
		return getItem(position).type;
	}

	// Creates the view holder for a view type
	@Override
	protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		BaseViewHolder holder;
		switch (viewType) {
			case 1017:
				holder = new SearchViewHolder(inflateItemView(R.layout.fragment_plan_item_search, parent));
				break;

			default:
				holder = new PlanViewHolder(inflateItemView(R.layout.fragment_unitplan_item, parent));
				break;
		}
		return holder;
	}

	// Binds an item to its view holder
	@Override
	protected void onBindViewHolder(BaseViewHolder holder, PlanSummaryEntity item) {
		// The search row carries no item data, so it is left as built.
		if (holder instanceof PlanViewHolder) {
			((PlanViewHolder) holder).bind(item);
		}
	}

	class PlanViewHolder extends BaseViewHolder {

		private TextView titleText, addInfoText, planText;

		public PlanViewHolder(View itemView) {
			super(itemView);

			titleText = (TextView) itemView.findViewById(R.id.unitplan_item_title);
			addInfoText = (TextView) itemView.findViewById(R.id.unitplan_item_addinfo);
			planText = (TextView) itemView.findViewById(R.id.unitplan_item_plan);
		}

		private void bind(PlanSummaryEntity entity) {
			titleText.setText(entity.title);

			// Both lines come from format string resources: the add line takes the author and add
			// time, and the plan line takes the adding unit's name.
			String addinfo = resources.getString(R.string.format_addinfo,
					entity.addUser, entity.addTime);
			addInfoText.setText(addinfo);

			String department = resources.getString(R.string.format_department_plan,
					entity.addUnitName);
			planText.setText(department);
		}
	}

	class SearchViewHolder extends BaseViewHolder {

		private TextView searchView;

		public SearchViewHolder(View itemView) {
			super(itemView);

			searchView = (TextView) itemView.findViewById(R.id.plan_item_search);
			searchView.setOnClickListener(clickListener);
		}
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}
}
