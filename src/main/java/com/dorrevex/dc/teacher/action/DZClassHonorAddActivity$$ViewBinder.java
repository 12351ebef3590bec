/*
 * Binds DZClassHonorAddActivity's fields to the views in source, wires their clicks and returns a
 * holder that undoes both. bind looks up each id with findRequiredView and casts it to the field's
 * type. For time, type, imageview and commit it also sets a debouncing listener that forwards to
 * the single onViewClicked(View), so the activity tells the four apart by the view passed in. The
 * holder keeps those four raw views so unbind can detach their listeners and null the bound
 * fields. unbind must come after bind and may run only once.
 */
package com.dorrevex.dc.teacher.action;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorrevex.dc.teacher.R;

public class DZClassHonorAddActivity$$ViewBinder<T extends DZClassHonorAddActivity> implements ViewBinder<T> {

	/** Factory method to create Unbinder-implementing inner class. */
	protected HonorAddHolder<T> createHolder(T target) {
		return new HonorAddHolder<>(target);
	}

	@Override
	public Unbinder bind(final Finder finder, final T target, Object source) {

		HonorAddHolder<T> holder = createHolder(target);

		target.name = finder.castView(finder.<View>findRequiredView(source, R.id.name, "field 'name'"), R.id.name, "field 'name'");
		// A missing id makes findRequiredView throw, and the description string names the field
		// and the method in that error.
		View time = finder.findRequiredView(source, R.id.time, "field 'time' and method 'onViewClicked'");
		target.time = finder.castView(time, R.id.time, "field 'time'");
		holder.timeView = time;
		// The debouncing wrapper drops a click that arrives before the previous one has been
		// handled, so a fast double tap reaches onViewClicked once.
		time.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		View type = finder.findRequiredView(source, R.id.type, "field 'type' and method 'onViewClicked'");
		target.type = finder.castView(type, R.id.type, "field 'type'");
		holder.typeView = type;
		type.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.content = finder.castView(finder.<View>findRequiredView(source, R.id.content, "field 'content'"), R.id.content, "field 'content'");
		View imageview = finder.findRequiredView(source, R.id.imageview, "field 'imageview' and method 'onViewClicked'");
		target.imageview = finder.castView(imageview, R.id.imageview, "field 'imageview'");
		holder.imageView = imageview;
		imageview.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.toolbar = finder.castView(finder.<View>findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
		View commit = finder.findRequiredView(source, R.id.commit, "field 'commit' and method 'onViewClicked'");
		target.commit = finder.castView(commit, R.id.commit, "field 'commit'");
		holder.commitView = commit;
		commit.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onViewClicked(v);
			}
		});

		return holder;
	}

	/** Simple unbinder to clear bound fields and events. */
	protected static class HonorAddHolder<T extends DZClassHonorAddActivity> implements Unbinder {
		/**
		 * Cleared by unbind; a null target marks the bindings as already released.
		 */
		private T target;
		
		/**
		 * These are set only in bind, so unbind needs a holder that bind has returned.
		 */
		View timeView;
		View typeView;
		View imageView;
		View commitView;

		protected HonorAddHolder(T target) {
			this.target = target;
		}

		protected void releaseViews(T target) {
			target.name = null;
			
			timeView.setOnClickListener(null);
			target.time = null;
			
			typeView.setOnClickListener(null);
			target.type = null;
			target.content = null;
			
			imageView.setOnClickListener(null);
			target.imageview = null;
			target.toolbar = null;
			
			commitView.setOnClickListener(null);
			target.commit = null;
		}

		@Override
		public final void unbind() {
			// A second unbind throws instead of nulling the fields again.
			if (target == null) throw new IllegalStateException("Bindings already cleared.");

			this.releaseViews(target);
			this.target = null;
		}
	}
}
