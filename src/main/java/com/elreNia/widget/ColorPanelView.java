/*
 * A View that paints its whole canvas in one colour. The colour is held in a field that stays 0,
 * fully transparent, until setColor is called.
 */
package com.elreNia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * View that shows one colour, filling its whole area with it.
 */
public class ColorPanelView extends View {

    private int color;

    public ColorPanelView(Context context) {
        super(context);
    }

    public ColorPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
        // invalidate schedules onDraw, so the new colour shows.
        invalidate();
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(color);
    }
}
