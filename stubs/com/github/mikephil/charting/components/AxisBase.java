/*
 * Stand-in for the chart library (MPAndroidChart), not the library: the settings both axis kinds
 * share; the setters only keep their value.
 */
package com.github.mikephil.charting.components;

/**
 * Holds axis line, label, grid, granularity and range settings; Chart reads only the labels flag,
 * to decide whether to draw x-axis labels.
 */
public abstract class AxisBase extends ComponentBase {

    protected boolean drawAxisLine = true;
    protected boolean drawLabels = true;
    protected int axisLineColor;
    protected int gridColor;
    protected float gridLineWidth = 1f;
    protected float granularity = 1f;
    protected float axisMinimum;
    protected float axisMaximum;

    public void setDrawAxisLine(boolean draw) {
        this.drawAxisLine = draw;
    }

    public void setDrawLabels(boolean draw) {
        this.drawLabels = draw;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setAxisLineColor(int color) {
        this.axisLineColor = color;
    }

    public void setGridColor(int color) {
        this.gridColor = color;
    }

    public void setGridLineWidth(float width) {
        this.gridLineWidth = width;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setAxisMinimum(float min) {
        this.axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        this.axisMaximum = max;
    }
}
