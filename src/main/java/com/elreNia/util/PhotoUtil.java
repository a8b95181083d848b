/*
 * Bitmap helpers that round a bitmap's corners or scale it to a given size.
 */
package com.elreNia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class PhotoUtil {

    /**
     * A copy with corners rounded by 8 dp; the corners are transparent.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, Context context) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The radius is 8 dp in pixels; at density 2.0 it is 16 px.
        float radius = 8 * context.getResources().getDisplayMetrics().density;
        // The rounded rectangle is drawn first as a mask. SRC_IN then keeps the source pixels only
        // where the mask is opaque, which leaves the corners transparent.
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    public static Bitmap resizeImage(Bitmap bitmap, int width, int height) {
        // Filtering is on, and the aspect ratio is not kept: width and height are used as given.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
