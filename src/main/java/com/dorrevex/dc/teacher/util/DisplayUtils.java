package com.dorrevex.dc.teacher.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

import com.dorrevex.library.chat.utils.ChatMessageUtils;

/**
 * Showing and hiding views (optionally with a fade), and dp to px.
 */
public class DisplayUtils {
    private static final long FADE_DURATION_MS = 300;
    private static final Map<View, Object> SHOW_TOKENS = new WeakHashMap<View, Object>();

    public DisplayUtils(Context context) {
    }

    /**
     * Pixels of the given density-independent length, rounded (ChatMessageUtils.dip2px).
     */
    public static int dip2px(Context context, float dpValue) {
        return ChatMessageUtils.dip2px(context, dpValue);
    }

    public void showView(View view) {
        view.clearAnimation();
        view.setVisibility(View.VISIBLE);
    }

    /**
     * @param keepSpace true: INVISIBLE (keeps its space), false: GONE
     */
    public void hideView(View view, boolean keepSpace) {
        view.clearAnimation();
        view.setVisibility(keepSpace ? View.INVISIBLE : View.GONE);
    }

    /**
     * Fades the view in.
     */
    public void showAnimView(View view) {
        if (view.getVisibility() == View.VISIBLE && view.getAnimation() == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(FADE_DURATION_MS);
        view.startAnimation(fadeIn);
    }

    /**
     * Fades the view out, then hides it.
     *
     * @param keepSpace true: INVISIBLE afterwards, false: GONE
     */
    public void hideAnimView(final View view, final boolean keepSpace) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(keepSpace ? View.INVISIBLE : View.GONE);
            return;
        }
        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(FADE_DURATION_MS);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(keepSpace ? View.INVISIBLE : View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(fadeOut);
    }

    /**
     * Fades the view in, keeps it for the given time, then fades it out (GONE).
     */
    public void setTimeShowAnimView(final TextView view, long showMillis) {
        final Object token = new Object();
        SHOW_TOKENS.put(view, token);
        showAnimView(view);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (SHOW_TOKENS.get(view) != token) {
                    return;
                }
                SHOW_TOKENS.remove(view);
                hideAnimView(view, false);
            }
        }, showMillis);
    }
}
