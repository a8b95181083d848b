/*
 * Stand-in for the chart library (MPAndroidChart), not the library: a View that draws each line
 * set as a polyline through its points, in the set's colour.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.LineData;

public class LineChart extends Chart<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineData getLineData() {
        return data;
    }

    @Override
    protected void drawSet(Canvas canvas, Paint paint, float[] xs, float[] ys, float bottom, float slotWidth) {
        // The set's line width and circles are ignored here.
        paint.setStrokeWidth(3f);
        for (int i = 1; i < xs.length; i++) {
            canvas.drawLine(xs[i - 1], ys[i - 1], xs[i], ys[i], paint);
        }
    }
}
