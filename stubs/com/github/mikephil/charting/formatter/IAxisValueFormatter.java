/*
 * Stand-in for the chart library (MPAndroidChart), not the library: turns an x axis position into
 * its label.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
