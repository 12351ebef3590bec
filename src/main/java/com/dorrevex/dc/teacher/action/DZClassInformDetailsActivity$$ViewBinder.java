/*
 * Binds the inform details screen. R.id.title and R.id.time become TextViews and R.id.content
 * becomes the WebView field. Each lookup throws if the id is missing from source or the view has a
 * different type. The returned holder's unbind nulls the three fields once and throws on any later
 * call.
 */
package com.dorrevex.dc.teacher.action;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorrevex.dc.teacher.R;

public class DZClassInformDetailsActivity$$ViewBinder<T extends DZClassInformDetailsActivity> implements ViewBinder<T> {

	/** Factory method to create Unbinder-implementing inner class. */
	protected InformDetailsHolder<T> createHolder(T target) {
		return new InformDetailsHolder<>(target);
	}

	@Override
	public Unbinder bind(final Finder finder, final T target, Object source) {

		InformDetailsHolder<T> holder = createHolder(target);

		target.mTitle = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.title, "field 'mTitle'"), R.id.title, "field 'mTitle'");
		// R.id.content must be a WebView in this layout. Other screens bind the same id to a
		// different field, which works because each lookup is made in its own source.
		target.webView = finder.<WebView>castView(finder.<View>findRequiredView(source, R.id.content, "field 'webView'"), R.id.content, "field 'webView'");
		target.mTime = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.time, "field 'mTime'"), R.id.time, "field 'mTime'");

		return holder;
	}

	/** Simple unbinder to clear bound fields and events. */
	protected static class InformDetailsHolder<T extends DZClassInformDetailsActivity> implements Unbinder {
		private T target;

		protected InformDetailsHolder(T target) {
			this.target = target;
		}

		protected void releaseViews(T target) {
			target.mTitle = null;
			target.webView = null;
			target.mTime = null;
		}

		@Override
		public final void unbind() {
			if (target == null) throw new IllegalStateException("Bindings already cleared.");

			this.releaseViews(target);
			this.target = null;
		}
	}
}
