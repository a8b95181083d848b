/*
 * Stand-in for the chart library (MPAndroidChart), not the library: what LineChart and BarChart
 * share. A View that draws its data plainly: each whole x position from the smallest to the
 * largest x gets one slot, y runs from 0 (or the lowest y) at the bottom to the largest y, and the
 * x axis formatter labels each slot. The settings only keep their value; animateX and animateY
 * only redraw.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class Chart<T extends ChartData<? extends IDataSet>> extends View {

    protected T data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private Description description = new Description();
    private boolean drawGridBackground;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    /** Keeps the data; it shows on the next redraw. */
    public void setData(T data) {
        this.data = data;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    /**
     * Stored only: no touch is handled, where the library drags and zooms.
     */
    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    /**
     * One redraw, duration ignored; the library animates over the duration.
     */
    public void animateX(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws nothing here; given null data the library draws its no-data text.
        if (data == null || data.getEntryCount() == 0) {
            return;
        }
        float xMin = Float.MAX_VALUE;
        float xMax = -Float.MAX_VALUE;
        float yMin = 0f;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
            }
        }
        float first = (float) Math.floor(xMin);
        float slots = (float) Math.floor(xMax) - first + 1f;
        float yRange = data.getYMax() > yMin ? data.getYMax() - yMin : 1f;
        paint.setTextSize(xAxis.getTextSize());
        paint.setTypeface(xAxis.getTypeface());
        float bottom = getHeight() - paint.getTextSize() * 1.5f;
        float slotWidth = getWidth() / slots;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IDataSet set = data.getDataSetByIndex(s);
            paint.setColor(set.getColor());
            float[] xs = new float[set.getEntryCount()];
            float[] ys = new float[set.getEntryCount()];
            for (int i = 0; i < xs.length; i++) {
                Entry e = set.getEntryForIndex(i);
                xs[i] = (e.getX() - first + 0.5f) * slotWidth;
                ys[i] = bottom - (e.getY() - yMin) / yRange * bottom;
            }
            drawSet(canvas, paint, xs, ys, bottom, slotWidth);
        }
        // Legend, description and y axes are never drawn, unlike the library.
        IAxisValueFormatter formatter = xAxis.getValueFormatter();
        if (formatter != null && xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < slots; i++) {
                canvas.drawText(formatter.getFormattedValue(first + i, xAxis), (i + 0.5f) * slotWidth,
                        getHeight() - paint.getTextSize() * 0.25f, paint);
            }
        }
    }

    /**
     * Draws one set whose points are at xs, ys in view pixels; bottom is the pixel row of y 0
     * (or of the lowest y).
     */
    protected abstract void drawSet(Canvas canvas, Paint paint, float[] xs, float[] ys, float bottom,
            float slotWidth);
}
