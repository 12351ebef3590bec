/*
 * ButterKnife view binder for DZClassBrandMienActivity. bind fills four view fields and gives
 * mien_select and mien_del a debouncing click listener; both listeners call the activity's single
 * onViewClicked with the tapped view. The Binding keeps those two views so that unbind can remove
 * their listeners before it nulls the fields, and a second unbind throws.
 */
package com.dorrevex.dc.teacher.action;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorrevex.dc.teacher.R;

public class DZClassBrandMienActivity$$ViewBinder<T extends DZClassBrandMienActivity>
        implements ViewBinder<T> {
    /** Creates a new instance of the binding class for {@code target}. */
    protected Binding<T> createBinding(T target) {
        return new Binding<>(target);
    }

    @Override public Unbinder bind(final Finder finder, final T target,
                                   Object source) {
        Binding<T> binding = createBinding(target);

        target.listview = finder.castView(finder.<View>findRequiredView(
                source, R.id.listview, "field 'listview'"), R.id.listview, "field 'listview'");
        target.refreshLayout = finder.castView(finder.<View>findRequiredView(
                source, R.id.refreshLayout, "field 'refreshLayout'"), R.id.refreshLayout, "field 'refreshLayout'");

        // View and its bindings.
        View view;
        view = finder.findRequiredView(source, R.id.mien_select, "field 'mienSelect' and method 'onViewClicked'");
        target.mienSelect = finder.castView(view, R.id.mien_select, "field 'mienSelect'");
        // Held by the Binding so that clearFields can later detach this view's listener.
        binding.selectView = view;
        // DebouncingOnClickListener folds rapid repeated taps into one doClick. target is final so
        // that this anonymous listener can capture it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = finder.findRequiredView(source, R.id.mien_del, "field 'mienDel' and method 'onViewClicked'");
        target.mienDel = finder.castView(view, R.id.mien_del, "field 'mienDel'");
        binding.delView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        return binding;
    }

    /** The binding class that holds the view findings. */
    protected static class Binding<T extends DZClassBrandMienActivity> implements Unbinder {
        private T target;

        View selectView;
        View delView;

        protected Binding(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            clearFields(target);
            // Setting target to null makes a second unbind fail the check above.
            this.target = null;
        }

        protected void clearFields(T target) {
            target.listview = null;
            target.refreshLayout = null;

            // The listener is removed so the view no longer refers back to the activity through
            // the anonymous listener.
            selectView.setOnClickListener(null);
            target.mienSelect = null;

            delView.setOnClickListener(null);
            target.mienDel = null;
        }
    }
}
