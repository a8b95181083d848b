/*
 * Stand-in for the chart library (MPAndroidChart), not the library: a y axis; the setters only
 * keep their value.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    protected boolean drawZeroLine;
    protected float zeroLineWidth = 1f;
    protected int zeroLineColor;
    protected int labelCount = 6;
    protected float spaceTop;
    protected float spaceBottom;

    public void setDrawZeroLine(boolean draw) {
        this.drawZeroLine = draw;
    }

    public void setZeroLineWidth(float width) {
        this.zeroLineWidth = width;
    }

    public void setZeroLineColor(int color) {
        this.zeroLineColor = color;
    }

    /**
     * Kept as given; the library clamps the count to 2..25.
     */
    public void setLabelCount(int count) {
        this.labelCount = count;
    }

    public void setSpaceTop(float percent) {
        this.spaceTop = percent;
    }

    public void setSpaceBottom(float percent) {
        this.spaceBottom = percent;
    }
}
