// Stand-in for AndroidSweetSheet's SweetSheet (com.mingle.sweetpick; library not served): a bottom
// sheet shown inside a given RelativeLayout. show() adds the background effect and the delegate's
// custom view to that layout and slides the view up; dismiss(), or a tap on the background, slides
// it down and removes both again.
package com.mingle.sweetpick;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class SweetSheet {

    private static final long ANIMATION_MS = 300;

    private final RelativeLayout parent;
    private CustomDelegate delegate;
    private BlurEffect backgroundEffect;
    private boolean showing;
    private View backgroundView;
    private View contentView;

    public SweetSheet(RelativeLayout parent) {
        this.parent = parent;
    }

    public void setDelegate(CustomDelegate delegate) {
        this.delegate = delegate;
    }

    public void setBackgroundEffect(BlurEffect effect) {
        backgroundEffect = effect;
    }

    public boolean isShow() {
        return showing;
    }

    public void show() {
        if (showing) {
            return;
        }
        removeViews(); // views still sliding out from an earlier dismiss
        showing = true;

        backgroundView = new View(parent.getContext());
        backgroundView.setBackground(backgroundEffect.createBackground(parent));
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        parent.addView(backgroundView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        contentView = delegate.customView;
        parent.addView(contentView, delegate.layoutParams);
        contentView.animate().cancel();
        contentView.setTranslationY(parent.getHeight());
        contentView.animate().translationY(0).setDuration(ANIMATION_MS).setListener(null).start();
        backgroundView.setAlpha(0f);
        backgroundView.animate().alpha(1f).setDuration(ANIMATION_MS).start();
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        final View content = contentView;
        final View background = backgroundView;
        background.setOnClickListener(null);
        background.setClickable(true); // still swallows taps while it fades out
        background.animate().alpha(0f).setDuration(ANIMATION_MS).start();
        content.animate().translationY(parent.getHeight()).setDuration(ANIMATION_MS)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!showing && contentView == content) {
                            removeViews();
                        }
                    }
                }).start();
    }

    private void removeViews() {
        if (contentView != null) {
            contentView.animate().setListener(null).cancel();
            parent.removeView(contentView);
            contentView = null;
        }
        if (backgroundView != null) {
            backgroundView.animate().cancel();
            parent.removeView(backgroundView);
            backgroundView = null;
        }
    }
}
