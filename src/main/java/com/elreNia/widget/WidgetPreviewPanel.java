/*
 * A custom view that draws one widget bitmap over the wallpaper. refreshWidget stores the bitmap
 * and invalidates the view, which triggers onDraw.
 */
package com.elreNia.widget;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.elreNia.util.ResolutionUtils;
import com.elreNia.util.ResolutionUtilsOld;

public class WidgetPreviewPanel extends View {

    private Bitmap widgetBitmap;
    private Context context;

    public WidgetPreviewPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void refreshWidget(Bitmap bitmap) {
        widgetBitmap=bitmap;
        invalidate();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This grey fill is all that shows until refreshWidget supplies a non-null bitmap.
        canvas.drawColor(Color.rgb(160, 160, 160));

        if (widgetBitmap != null) {
            Paint paint = new Paint();
            int w = widgetBitmap.getWidth();
            int h = widgetBitmap.getHeight();
            // Width comes from ResolutionUtilsOld. For a 1080px screen and a 400px bitmap, x =
            // 340, and if 120dp converts to 360px with h = 200, y = 80. A bitmap wider than the
            // screen gets a negative x.
            int screenW =  ResolutionUtilsOld.getWidth(context);

            WallpaperManager wm = WallpaperManager.getInstance(context);
            Bitmap wallpaper=((BitmapDrawable) wm.getDrawable()).getBitmap();
            // The wallpaper is drawn at the top-left corner at its own size, under the widget.
            canvas.drawBitmap(wallpaper, 0,0, paint);

            // Center the widget horizontally and within a 120dp tall area
            canvas.drawBitmap(widgetBitmap, (screenW - w) / 2, (ResolutionUtils.convertDipToPixels(120,context)  - h) / 2, paint);
        }
    }
}
