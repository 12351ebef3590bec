/*
 * Binds DZClassInformListActivity's ListView and RefreshLayout fields to R.id.listview and
 * R.id.refreshLayout in source. findRequiredView throws if either id is missing, and castView
 * throws if the type differs. The returned holder's unbind nulls both fields and, since no
 * listeners are attached here, keeps no views of its own.
 */
package com.dorrevex.dc.teacher.action;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.dorrevex.dc.teacher.R;

public class DZClassInformListActivity$$ViewBinder<T extends DZClassInformListActivity> implements ViewBinder<T> {

	/** Factory method to create Unbinder-implementing inner class. */
	protected InformListHolder<T> createHolder(T target) {
		return new InformListHolder<>(target);
	}

	@Override
	public Unbinder bind(final Finder finder, final T target, Object source) {

		InformListHolder<T> holder = createHolder(target);

		target.mListView = finder.<ListView>castView(finder.<View>findRequiredView(source, R.id.listview, "field 'mListView'"), R.id.listview, "field 'mListView'");
		target.refreshLayout = finder.<RefreshLayout>castView(finder.<View>findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'"), R.id.refreshLayout, "field 'refreshLayout'");

		return holder;
	}

	/** Simple unbinder to clear bound fields and events. */
	protected static class InformListHolder<T extends DZClassInformListActivity> implements Unbinder {
		private T target;

		protected InformListHolder(T target) {
			this.target = target;
		}

		protected void releaseViews(T target) {
			target.mListView = null;
			target.refreshLayout = null;
		}

		@Override
		public final void unbind() {
			// Only the first unbind proceeds; target is nulled afterward, so any later call throws
			// IllegalStateException.
			if (target == null) throw new IllegalStateException("Bindings already cleared.");

			this.releaseViews(target);
			this.target = null;
		}
	}
}
