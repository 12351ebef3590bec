// Stand-in for AndroidSweetSheet's CustomDelegate (com.mingle.sweetpick; library not served): holds
// the app's own view and layout params for a SweetSheet, and how the sheet comes in.
package com.mingle.sweetpick;

import android.view.View;
import android.widget.RelativeLayout;

public class CustomDelegate {

    public enum AnimationType {
        /** The sheet slides up from the bottom of the parent. */
        DuangLayoutAnimation
    }

    final AnimationType animationType;
    View customView;
    RelativeLayout.LayoutParams layoutParams;

    /**
     * @param isDragEnable whether the library let the user drag the sheet down; this stand-in
     *                     does not support dragging, so the value is not used
     */
    public CustomDelegate(boolean isDragEnable, AnimationType animationType) {
        this.animationType = animationType;
    }

    public CustomDelegate setCustomView(View view, RelativeLayout.LayoutParams params) {
        customView = view;
        layoutParams = params;
        return this;
    }
}
