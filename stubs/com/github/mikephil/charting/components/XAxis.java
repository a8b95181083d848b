/*
 * Stand-in for the chart library (MPAndroidChart), not the library: the x axis, whose formatter
 * gives the labels the chart draws.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class XAxis extends AxisBase {

    protected boolean drawGridLines = true;
    private IAxisValueFormatter valueFormatter;

    public void setDrawGridLines(boolean draw) {
        this.drawGridLines = draw;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    /**
     * Null until set, unlike the library, which gives a default formatter.
     */
    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
