/*
 * RecyclerView subclass adding nothing; both constructors pass straight to the superclass, so it
 * behaves as a plain RecyclerView.
 */
package com.elreNia.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MyRecycleView extends RecyclerView {
    public MyRecycleView(Context context){
        super(context);
    }
    public MyRecycleView(Context context, AttributeSet attrs){
        super(context,attrs);
    }
}
