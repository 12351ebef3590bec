/*
 * Chart axis formatter that labels the first four x positions, 0 to 3, with the four strings given
 * at construction. Every other position gets an empty label.
 */
package com.dorrevex.dc.teacher.util;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class MonthAxisFormatter implements IAxisValueFormatter {

    private com.github.mikephil.charting.charts.BarLineChartBase<?> chart;
    String firstLabel = "";
    String secondLabel = "";
    String thirdLabel = "";
    String fourthLabel = "";

    protected String[] monthNames = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    public MonthAxisFormatter(com.github.mikephil.charting.charts.BarLineChartBase<?> chart,String firstLabel, String secondLabel, String thirdLabel, String fourthLabel) {
        this.chart = chart;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
        this.fourthLabel = fourthLabel;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {

        // The cast truncates toward zero, so 0.0 to 0.99 and also -0.5 map to the first label.
        // Values of 4 and above, or -1 and below, return an empty string.
        int days = (int) value;

        if (days == 0){
            return firstLabel;
        }else if (days == 1){
            return secondLabel;
        }else if (days == 2){
            return thirdLabel;
        }else if (days == 3){
            return fourthLabel;
        }
        else{
            return "";
        }
    }
}
