/*
 * ButterKnife view binder for DZClassBrandHomeActivity. bind finds the gridview in the source and
 * stores it in the activity's myGridView field. unbind on the returned Binding clears that field
 * again, and it may run only once.
 */
package com.dorrevex.dc.teacher.action;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorrevex.dc.teacher.R;

public class DZClassBrandHomeActivity$$ViewBinder<T extends DZClassBrandHomeActivity>
        implements ViewBinder<T> {
    /** Creates a new instance of the binding class for {@code target}. */
    protected Binding<T> createBinding(T target) {
        return new Binding<>(target);
    }

    @Override public Unbinder bind(final Finder finder, T target,
                                   Object source) {
        Binding<T> binding = createBinding(target);

        // findRequiredView and castView throw if the layout has no gridview or if that view can't
        // be cast to myGridView's type; the error message includes the quoted field description.
        target.myGridView = finder.castView(finder.<View>findRequiredView(
                source, R.id.gridview, "field 'myGridView'"), R.id.gridview, "field 'myGridView'");

        return binding;
    }

    /** The binding class that holds the view findings. */
    protected static class Binding<T extends DZClassBrandHomeActivity> implements Unbinder {
        private T target;

        protected Binding(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            // target is null only after an earlier unbind, so a second call fails here.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            clearFields(target);
            this.target = null;
        }

        protected void clearFields(T target) {
            target.myGridView = null;
        }
    }
}
