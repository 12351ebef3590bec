// Stand-in for FancyButtons' FancyButton (mehdi.sakout.fancybuttons; library not served): a
// clickable LinearLayout holding one centred TextView. Its text comes from setText or from the
// android:text attribute that the app's layouts set on it.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FancyButton extends LinearLayout {

    private final TextView textView;

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        try {
            CharSequence text = a.getText(0);
            if (text != null) {
                textView.setText(text);
            }
        } finally {
            a.recycle();
        }
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
