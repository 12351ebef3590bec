/*
 * ButterKnife view binder for DZClassBrandRunTextListActivity. bind stores the empty-hint view,
 * the list view and the refresh layout in the activity, and unbind nulls them again. No click
 * listeners are attached.
 */
package com.dorrevex.dc.teacher.action;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorrevex.dc.teacher.R;

public class DZClassBrandRunTextListActivity$$ViewBinder<T extends DZClassBrandRunTextListActivity>
        implements ViewBinder<T> {
    /** Creates a new instance of the binding class for {@code target}. */
    protected Binding<T> createBinding(T target) {
        return new Binding<>(target);
    }

    @Override public Unbinder bind(final Finder finder, T target,
                                   Object source) {
        Binding<T> binding = createBinding(target);

        // Stored as a plain View without castView, so any view type under empty_hint is accepted;
        // only its presence is required.
        target.emtyHint = finder.findRequiredView(source, R.id.empty_hint, "field 'emtyHint'");
        // castView throws if the view under listview doesn't match the field's declared type.
        target.mListview = finder.castView(finder.<View>findRequiredView(
                source, R.id.listview, "field 'mListview'"), R.id.listview, "field 'mListview'");
        target.mRefreshLayout = finder.castView(finder.<View>findRequiredView(
                source, R.id.refreshLayout, "field 'mRefreshLayout'"), R.id.refreshLayout, "field 'mRefreshLayout'");

        return binding;
    }

    /** The binding class that holds the view findings. */
    protected static class Binding<T extends DZClassBrandRunTextListActivity> implements Unbinder {
        private T target;

        protected Binding(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            // A second unbind throws, because the first one sets target to null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            clearFields(target);
            this.target = null;
        }

        protected void clearFields(T target) {
            target.emtyHint = null;
            target.mListview = null;
            target.mRefreshLayout = null;
        }
    }
}
