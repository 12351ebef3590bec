// Stand-in for AndroidSweetSheet's CustomDelegate (com.mingle.sweetpick; library not served): holds
// the app's own view and layout params for a SweetSheet.
package com.mingle.sweetpick;

import android.view.View;
import android.widget.RelativeLayout;

public class CustomDelegate {

    public enum AnimationType {
        /** The sheet slides up from the bottom of the parent. */
        DuangLayoutAnimation
    }

    View customView;
    RelativeLayout.LayoutParams layoutParams;

    /**
     * @param isDragEnable whether the library let the user drag the sheet down; this stand-in
     *                     does not support dragging, so the value is not used
     * @param animationType the only type, DuangLayoutAnimation, is the slide-up SweetSheet does
     */
    public CustomDelegate(boolean isDragEnable, AnimationType animationType) {
    }

    public CustomDelegate setCustomView(View view, RelativeLayout.LayoutParams params) {
        customView = view;
        layoutParams = params;
        return this;
    }
}
