// Stand-in for MPAndroidChart 3.0.x's BarLineChartBase (com.github.mikephil.charting.charts; library
// not served): the base of the bar and line chart views. The app uses it only as a field and
// parameter type (MonthAxisFormatter), so it has no chart behaviour.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public abstract class BarLineChartBase<T> extends ViewGroup {

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
