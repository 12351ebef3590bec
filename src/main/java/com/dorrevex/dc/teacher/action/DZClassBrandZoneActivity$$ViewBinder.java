/*
 * ButterKnife view binder for DZClassBrandZoneActivity. bind stores seven views in the activity
 * and puts debouncing click listeners on four views (run text, motto, mien and honor). Every
 * listener calls the activity's onViewClicked with the tapped view. Mien and honor are bound only
 * for clicks and have no field in the activity. The Binding keeps each clickable view so unbind
 * can remove its listener and then null the seven fields.
 */
package com.dorrevex.dc.teacher.action;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorrevex.dc.teacher.R;

public class DZClassBrandZoneActivity$$ViewBinder<T extends DZClassBrandZoneActivity>
        implements ViewBinder<T> {
    /** Creates a new instance of the binding class for {@code target}. */
    protected Binding<T> createBinding(T target) {
        return new Binding<>(target);
    }

    @Override public Unbinder bind(final Finder finder, final T target,
                                   Object source) {
        Binding<T> binding = createBinding(target);

        target.ivIcon = finder.castView(finder.<View>findRequiredView(
                source, R.id.iv_icon, "field 'ivIcon'"), R.id.iv_icon, "field 'ivIcon'");
        target.tvClassName = finder.castView(finder.<View>findRequiredView(
                source, R.id.tv_class_name, "field 'tvClassName'"), R.id.tv_class_name, "field 'tvClassName'");
        target.tvTeacher = finder.castView(finder.<View>findRequiredView(
                source, R.id.tv_teacher, "field 'tvTeacher'"), R.id.tv_teacher, "field 'tvTeacher'");

        // View and its bindings.
        View view;
        // One findRequiredView result serves both the field and the listener, and its description
        // names both uses, so a missing id reports both.
        view = finder.findRequiredView(source, R.id.tv_run_text, "field 'tvRunText' and method 'onViewClicked'");
        target.tvRunText = finder.castView(view, R.id.tv_run_text, "field 'tvRunText'");
        // Kept in the Binding because clearFields detaches the listener through this reference.
        binding.runTextView = view;
        // target is declared final in bind so this anonymous listener can capture it.
        // DebouncingOnClickListener turns rapid repeated taps into a single doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = finder.findRequiredView(source, R.id.tv_motto, "field 'tvMotto' and method 'onViewClicked'");
        target.tvMotto = finder.castView(view, R.id.tv_motto, "field 'tvMotto'");
        binding.mottoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.gvMien = finder.castView(finder.<View>findRequiredView(
                source, R.id.gv_mien, "field 'gvMien'"), R.id.gv_mien, "field 'gvMien'");
        target.gvHonor = finder.castView(finder.<View>findRequiredView(
                source, R.id.gv_honor, "field 'gvHonor'"), R.id.gv_honor, "field 'gvHonor'");

        // Click-only binding: no activity field receives tv_mien, so binding.mienView is the only
        // reference used to remove its listener later.
        view = finder.findRequiredView(source, R.id.tv_mien, "method 'onViewClicked'");
        binding.mienView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_honor, "method 'onViewClicked'");
        binding.honorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        return binding;
    }

    /** The binding class that holds the view findings. */
    protected static class Binding<T extends DZClassBrandZoneActivity> implements Unbinder {
        private T target;

        View runTextView;
        View mottoView;
        View mienView;
        View honorView;

        protected Binding(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            // Throws on a second call, because unbind nulls target after clearing.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            clearFields(target);
            this.target = null;
        }

        /**
         * Removes all four listeners and nulls the seven fields. mienView and honorView have no
         * field to clear.
         */
        protected void clearFields(T target) {
            target.ivIcon = null;
            target.tvClassName = null;
            target.tvTeacher = null;

            runTextView.setOnClickListener(null);
            target.tvRunText = null;

            mottoView.setOnClickListener(null);
            target.tvMotto = null;
            target.gvMien = null;
            target.gvHonor = null;

            mienView.setOnClickListener(null);
            honorView.setOnClickListener(null);
        }
    }
}
