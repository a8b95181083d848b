/*
 * A pager title strip that sets the Sansation-Light typeface on each of its `TextView` children
 * every time it lays them out.
 */
package com.solvoRix.components;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerTitleStrip;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elreNia.util.FontUtils;

public class SettingsTitle extends PagerTitleStrip {

    Context context;

    public SettingsTitle(Context context) {
        super(context);
        this.context = context;
    }

    public SettingsTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        Typeface face = FontUtils.getFontInstance(context, "Sansation-Light.ttf");
        // This runs after the superclass layout on every layout pass, so any `TextView` child
        // present at that point gets the typeface. Other child types are left unchanged.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextView) {
                ((TextView) getChildAt(i)).setTypeface(face);
            }
        }
    }

}
