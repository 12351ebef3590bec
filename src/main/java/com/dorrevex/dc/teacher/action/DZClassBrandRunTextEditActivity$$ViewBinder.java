/*
 * ButterKnife view binder for DZClassBrandRunTextEditActivity. bind stores the title and content
 * edit fields and the begin and end time views in the activity. Both time views get a debouncing
 * click listener that calls the activity's onViewClicked with the tapped view. The Binding
 * remembers the two clickable views so unbind can detach their listeners and null all four fields,
 * and a second unbind throws.
 */
package com.dorrevex.dc.teacher.action;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorrevex.dc.teacher.R;

public class DZClassBrandRunTextEditActivity$$ViewBinder<T extends DZClassBrandRunTextEditActivity>
        implements ViewBinder<T> {
    /** Creates a new instance of the binding class for {@code target}. */
    protected Binding<T> createBinding(T target) {
        return new Binding<>(target);
    }

    @Override public Unbinder bind(final Finder finder, final T target,
                                   Object source) {
        Binding<T> binding = createBinding(target);

        // Every lookup here is required: a missing id or a view of the wrong type throws while
        // binding, and the error names the quoted field.
        target.etEditTitle = finder.castView(finder.<View>findRequiredView(
                source, R.id.et_edit_title, "field 'etEditTitle'"), R.id.et_edit_title, "field 'etEditTitle'");

        // View and its bindings.
        View view;
        view = finder.findRequiredView(source, R.id.tv_begintime, "field 'tvBegintime' and method 'onViewClicked'");
        target.tvBegintime = finder.castView(view, R.id.tv_begintime, "field 'tvBegintime'");
        // The same view as tvBegintime, kept separately so clearFields can still reach it to
        // detach the listener.
        binding.beginTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = finder.findRequiredView(source, R.id.tv_endtime, "field 'tvEndtime' and method 'onViewClicked'");
        target.tvEndtime = finder.castView(view, R.id.tv_endtime, "field 'tvEndtime'");
        binding.endTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // A plain field with no listener, so clearFields only needs to null it.
        target.etContent = finder.castView(finder.<View>findRequiredView(
                source, R.id.et_content, "field 'etContent'"), R.id.et_content, "field 'etContent'");

        return binding;
    }

    /** The binding class that holds the view findings. */
    protected static class Binding<T extends DZClassBrandRunTextEditActivity> implements Unbinder {
        private T target;

        View beginTimeView;
        View endTimeView;

        protected Binding(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            // target is null only after an earlier unbind.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            clearFields(target);
            this.target = null;
        }

        protected void clearFields(T target) {
            target.etEditTitle = null;

            beginTimeView.setOnClickListener(null);
            target.tvBegintime = null;

            endTimeView.setOnClickListener(null);
            target.tvEndtime = null;
            target.etContent = null;
        }
    }
}
