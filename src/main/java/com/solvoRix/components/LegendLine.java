/*
 * Draws one horizontal line, 5 px thick, across the full width at half the view's height. Its
 * colour comes from the `colorNormal` XML attribute and falls back to the `transparent_white`
 * colour resource.
 */
package com.solvoRix.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.view.View;

import com.solvoRix.R;

public class LegendLine extends View {

    int mColorNormal;

    public LegendLine(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.LegendLine, 0, 0);
        // If the layout does not set `colorNormal`, the `transparent_white` resource colour is
        // used.
        mColorNormal = styledAttributes.getColor(R.styleable.LegendLine_colorNormal, getColor(R.color.transparent_white));
        // The typed array must be recycled once the colour has been read.
        styledAttributes.recycle();
    }

    int getColor(@ColorRes int color) {
        return getResources().getColor(color);
    }

    protected void onDraw(Canvas canvas) {

        Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(false);
        mPaint.setDither(false);
        mPaint.setStrokeWidth(5);
        mPaint.setColor(mColorNormal);

        // Start and end share the same `y`, so the line is flat and vertically centred.
        canvas.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2, mPaint);
    }

}
