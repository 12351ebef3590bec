/*
 * Binds the inform editing screen: seven formatting image buttons, the RichEditor, two EditTexts
 * for title and name, and the commit button. Each clickable view gets a debouncing listener. The
 * seven image buttons all forward to onViewClicked(View), so the activity picks the action from
 * the view's id, while commit calls the no-argument onViewClicked(). The holder stores the eight
 * clickable views so unbind can remove their listeners before nulling the matching fields; the
 * editor and the text fields are only nulled. unbind must follow bind, which fills those view
 * fields, and runs once.
 */
package com.dorrevex.dc.teacher.action;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dorrevex.dc.teacher.R;

import jp.wasabeef.richeditor.RichEditor;

public class DZClassInformEditActivity$$ViewBinder<T extends DZClassInformEditActivity> implements ViewBinder<T> {

	/** Factory method to create Unbinder-implementing inner class. */
	protected InformEditHolder<T> createHolder(T target) {
		return new InformEditHolder<>(target);
	}

	@Override
	public Unbinder bind(final Finder finder, final T target, Object source) {

		InformEditHolder<T> holder = createHolder(target);

		// findRequiredView throws when the id is absent, quoting this description, and castView
		// throws when the view is not an ImageView, so the layout and the field types must stay in
		// step.
		View btnBold = finder.findRequiredView(source, R.id.btn_bold, "field 'btnBold' and method 'onViewClicked'");
		target.btnBold = finder.<ImageView>castView(btnBold, R.id.btn_bold, "field 'btnBold'");
		holder.boldView = btnBold;
		// Each listener holds target, so removing it in releaseViews is what stops the view from
		// calling into the activity after unbind.
		btnBold.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		View btnXieti = finder.findRequiredView(source, R.id.btn_xieti, "field 'btnXieti' and method 'onViewClicked'");
		target.btnXieti = finder.<ImageView>castView(btnXieti, R.id.btn_xieti, "field 'btnXieti'");
		holder.xietiView = btnXieti;
		btnXieti.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		View btnDelLine = finder.findRequiredView(source, R.id.btn_del_line, "field 'btnDelLine' and method 'onViewClicked'");
		target.btnDelLine = finder.<ImageView>castView(btnDelLine, R.id.btn_del_line, "field 'btnDelLine'");
		holder.delLineView = btnDelLine;
		btnDelLine.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		View btnBlowLine = finder.findRequiredView(source, R.id.btn_blow_line, "field 'btnBlowLine' and method 'onViewClicked'");
		target.btnBlowLine = finder.<ImageView>castView(btnBlowLine, R.id.btn_blow_line, "field 'btnBlowLine'");
		holder.blowLineView = btnBlowLine;
		btnBlowLine.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		// These three views take no click handler, so the holder stores nothing for them and
		// unbind only nulls the fields.
		target.richEditor = finder.<RichEditor>castView(finder.<View>findRequiredView(source, R.id.rich_editor, "field 'richEditor'"), R.id.rich_editor, "field 'richEditor'");
		target.informTitle = finder.<EditText>castView(finder.<View>findRequiredView(source, R.id.inform_title, "field 'informTitle'"), R.id.inform_title, "field 'informTitle'");
		target.informName = finder.<EditText>castView(finder.<View>findRequiredView(source, R.id.inform_name, "field 'informName'"), R.id.inform_name, "field 'informName'");
		View infomCommit = finder.findRequiredView(source, R.id.infom_commit, "field 'infomCommit' and method 'onViewClicked'");
		target.infomCommit = finder.<Button>castView(infomCommit, R.id.infom_commit, "field 'infomCommit'");
		holder.commitView = infomCommit;
		// Unlike the other buttons, commit calls the no-argument onViewClicked(), which keeps it
		// apart from the formatting handler even though both share the name.
		infomCommit.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onViewClicked();
			}
		});
		View btnTextLeft = finder.findRequiredView(source, R.id.btn_text_left, "field 'btnTextLeft' and method 'onViewClicked'");
		target.btnTextLeft = finder.<ImageView>castView(btnTextLeft, R.id.btn_text_left, "field 'btnTextLeft'");
		holder.textLeftView = btnTextLeft;
		btnTextLeft.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		View btnTextMiddle = finder.findRequiredView(source, R.id.btn_text_middle, "field 'btnTextMiddle' and method 'onViewClicked'");
		target.btnTextMiddle = finder.<ImageView>castView(btnTextMiddle, R.id.btn_text_middle, "field 'btnTextMiddle'");
		holder.textMiddleView = btnTextMiddle;
		btnTextMiddle.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		View btnTextRight = finder.findRequiredView(source, R.id.btn_text_right, "field 'btnTextRight' and method 'onViewClicked'");
		target.btnTextRight = finder.<ImageView>castView(btnTextRight, R.id.btn_text_right, "field 'btnTextRight'");
		holder.textRightView = btnTextRight;
		btnTextRight.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onViewClicked(v);
			}
		});

		return holder;
	}

	/** Simple unbinder to clear bound fields and events. */
	protected static class InformEditHolder<T extends DZClassInformEditActivity> implements Unbinder {
		/**
		 * Non-null from creation until unbind; the null state is what makes a second unbind throw.
		 */
		private T target;
		
		/**
		 * Raw views kept from bind for listener removal; they stay null on a holder that bind did
		 * not fill.
		 */
		View boldView;
		View xietiView;
		View delLineView;
		View blowLineView;
		View commitView;
		View textLeftView;
		View textMiddleView;
		View textRightView;

		protected InformEditHolder(T target) {
			this.target = target;
		}

		protected void releaseViews(T target) {
			// Listeners are detached through the views the holder kept, not through the activity
			// fields, so this still works if the activity has reassigned those fields.
			boldView.setOnClickListener(null);
			target.btnBold = null;
			
			xietiView.setOnClickListener(null);
			target.btnXieti = null;
			
			delLineView.setOnClickListener(null);
			target.btnDelLine = null;
			
			blowLineView.setOnClickListener(null);
			target.btnBlowLine = null;
			target.richEditor = null;
			target.informTitle = null;
			target.informName = null;
			
			commitView.setOnClickListener(null);
			target.infomCommit = null;
			
			textLeftView.setOnClickListener(null);
			target.btnTextLeft = null;
			
			textMiddleView.setOnClickListener(null);
			target.btnTextMiddle = null;
			
			textRightView.setOnClickListener(null);
			target.btnTextRight = null;
		}

		@Override
		public final void unbind() {
			if (target == null) throw new IllegalStateException("Bindings already cleared.");

			this.releaseViews(target);
			this.target = null;
		}
	}
}
