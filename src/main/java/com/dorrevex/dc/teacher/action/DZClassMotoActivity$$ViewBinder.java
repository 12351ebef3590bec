/*
 * Binds DZClassMotoActivity's EditText and commit button from source, and wires commit through a
 * debouncing listener to the activity's no-argument onViewClicked(). The returned holder keeps the
 * commit view so unbind can detach that listener before nulling both fields. unbind is valid once,
 * after bind.
 */
package com.dorrevex.dc.teacher.action;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorrevex.dc.teacher.R;

public class DZClassMotoActivity$$ViewBinder<T extends DZClassMotoActivity> implements ViewBinder<T> {

	/** Factory method to create Unbinder-implementing inner class. */
	protected MotoHolder<T> createHolder(T target) {
		return new MotoHolder<>(target);
	}

	@Override
	public Unbinder bind(final Finder finder, final T target, Object source) {

		MotoHolder<T> holder = createHolder(target);

		target.edittext = finder.<EditText>castView(finder.<View>findRequiredView(source, R.id.edittext, "field 'edittext'"), R.id.edittext, "field 'edittext'");
		View commit = finder.findRequiredView(source, R.id.commit, "field 'commit' and method 'onViewClicked'");
		target.commit = finder.<Button>castView(commit, R.id.commit, "field 'commit'");
		holder.commitView = commit;
		// The debouncing wrapper lets a fast double tap through only once, so one tap yields one
		// onViewClicked call.
		commit.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onViewClicked();
			}
		});

		return holder;
	}

	/** Simple unbinder to clear bound fields and events. */
	protected static class MotoHolder<T extends DZClassMotoActivity> implements Unbinder {
		private T target;
		
		View commitView;

		protected MotoHolder(T target) {
			this.target = target;
		}

		protected void releaseViews(T target) {
			target.edittext = null;
			
			// Uses the view stored at bind time, so the listener is removed even if the activity's
			// commit field has been reassigned.
			commitView.setOnClickListener(null);
			target.commit = null;
		}

		@Override
		public final void unbind() {
			if (target == null) throw new IllegalStateException("Bindings already cleared.");

			this.releaseViews(target);
			this.target = null;
		}
	}
}
