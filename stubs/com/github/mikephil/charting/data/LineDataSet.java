/*
 * Stand-in for the chart library (MPAndroidChart), not the library: a set of points drawn as one
 * line; the setters only keep their value.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet implements ILineDataSet {

    public enum Mode {
        CUBIC_BEZIER
    }

    private float lineWidth = 1f;
    private float circleRadius;
    private float circleHoleRadius;
    private int circleColor;
    private int circleHoleColor;
    private Mode mode;
    private float cubicIntensity;
    private boolean drawCircles = true;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public void setCircleRadius(float radius) {
        this.circleRadius = radius;
    }

    public void setCircleHoleRadius(float radius) {
        this.circleHoleRadius = radius;
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    public void setCircleHoleColor(int color) {
        this.circleHoleColor = color;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * Keeps any value as given, unlike the library, which clamps the intensity to between 0.05 and
     * 1.
     */
    public void setCubicIntensity(float intensity) {
        this.cubicIntensity = intensity;
    }

    public void setDrawCircles(boolean draw) {
        this.drawCircles = draw;
    }
}
