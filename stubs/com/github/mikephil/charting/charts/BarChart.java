/*
 * Stand-in for the chart library (MPAndroidChart), not the library: a View that draws each bar as
 * a rectangle from the bottom up to its value, in its set's colour.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends Chart<BarData> {

    private boolean fitBars;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unused here; the library pads the x range.
     */
    public void setFitBars(boolean enabled) {
        this.fitBars = enabled;
    }

    @Override
    protected void drawSet(Canvas canvas, Paint paint, float[] xs, float[] ys, float bottom, float slotWidth) {
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < xs.length; i++) {
            canvas.drawRect(xs[i] - slotWidth * 0.4f, Math.min(ys[i], bottom), xs[i] + slotWidth * 0.4f,
                    Math.max(ys[i], bottom), paint);
        }
    }
}
