// Stand-in for NumberPickerView (cn.carbswang.android.numberpickerview.library; library not served):
// a picker over a list of displayed strings, built on the platform NumberPicker that it holds.
// The value is the index of the picked string. OnValueChangeListener hears changes the user makes;
// changes made from code do not call it.
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

public class NumberPickerView extends FrameLayout {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    private final NumberPicker picker;
    private String[] displayedValues = new String[0];
    private OnValueChangeListener listener;

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        addView(picker, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                if (listener != null) {
                    listener.onValueChange(NumberPickerView.this, oldVal, newVal);
                }
            }
        });
        show(displayedValues, 0);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    public String[] getDisplayedValues() {
        return displayedValues;
    }

    /** The index of the picked string in getDisplayedValues(). */
    public int getValue() {
        return picker.getValue();
    }

    /** Shows new strings and keeps the picked index, or the last one if the list got shorter. */
    public void refreshByNewDisplayedValues(String[] display) {
        show(display, Math.min(picker.getValue(), display.length - 1));
    }

    /**
     * Shows new strings with the given index picked.
     *
     * @param needRefresh the library used it to choose whether to redraw; the platform picker
     *                    always redraws, so it is not used
     */
    public void setDisplayedValuesAndPickedIndex(String[] display, int pickedIndex, boolean needRefresh) {
        show(display, pickedIndex);
    }

    private void show(String[] display, int pickedIndex) {
        displayedValues = display;
        // The platform picker needs at least one entry; an empty list shows one blank entry.
        String[] shown = display.length > 0 ? display : new String[]{""};
        picker.setDisplayedValues(null); // must go before the range shrinks
        picker.setMinValue(0);
        picker.setMaxValue(shown.length - 1);
        picker.setDisplayedValues(shown);
        picker.setValue(Math.max(0, Math.min(pickedIndex, shown.length - 1)));
    }
}
