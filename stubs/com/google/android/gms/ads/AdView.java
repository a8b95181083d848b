/*
 * Stand-in, not the library: the ad banner of com.google.android.gms.ads (ads are not served
 * here). A View that can be inflated from XML and shows a plain placeholder box; it loads no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdRequest request;
    private boolean paused;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The placeholder: a grey box of banner height.
        setBackgroundColor(Color.LTGRAY);
        setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    /** Keeps the request; no ad is fetched. */
    public void loadAd(AdRequest adRequest) {
        // An unset ad size or unit id does not throw, unlike the library.
        request = adRequest;
        invalidate();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        request = null;
    }
}
