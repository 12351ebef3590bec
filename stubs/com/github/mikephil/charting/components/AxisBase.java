// Stand-in for MPAndroidChart 3.0.x's AxisBase (com.github.mikephil.charting.components; library
// not served): the axis being labelled. The app uses it only as a parameter type.
package com.github.mikephil.charting.components;

public abstract class AxisBase {
}
