/*
 * A card view that takes every touch event for itself, so its child views never receive touches.
 */
package com.solvoRix.components;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MyCardView extends CardView {

    public MyCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Each event is passed to the card's own `onTouchEvent`. Returning true keeps the stream
        // from reaching the children.
        onTouchEvent(ev);
        return true;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
    }

}
