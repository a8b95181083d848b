/*
 * A list view that passes each intercepted touch event to its own `onTouchEvent` while still
 * letting its children receive the event.
 */
package com.solvoRix.components;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyRecycleView extends RecyclerView {


    public MyRecycleView(Context context) {
        super(context);
    }

    public MyRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The superclass interception logic is not called. Returning false lets the event continue
        // down to the child views.
        onTouchEvent(ev);
        return false;
    }


}
