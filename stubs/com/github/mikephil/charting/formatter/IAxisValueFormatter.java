// Stand-in for MPAndroidChart 3.0.x's IAxisValueFormatter (com.github.mikephil.charting.formatter;
// library not served): turns an axis value into its label. It has exactly this one method.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
