/*
 * Flattens a launcher icon into a Bitmap on Android O and later. A bitmap icon gives its own
 * bitmap back. Any other icon is handled as adaptive: its background and foreground are drawn, in
 * that order, into a new ARGB bitmap.
 */
package com.elreNia.applications;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;

public class AppIconHelperV26 {

  public static AppIconHelperV26 get(){
    return new AppIconHelperV26();
  }

  @RequiresApi(api = Build.VERSION_CODES.O)
  public Bitmap getAppIcon(Drawable drawable){
    // A drawable that is not a BitmapDrawable is cast to AdaptiveIconDrawable, so only those two
    // kinds may be passed.
    if (drawable instanceof BitmapDrawable) {
      return createBitmap((BitmapDrawable) drawable);
    } else {
      return createBitmap((AdaptiveIconDrawable) drawable);
    }
  }

  private Bitmap createBitmap(BitmapDrawable bitmapDrawable) {
    return bitmapDrawable.getBitmap();
  }

  @RequiresApi(api = Build.VERSION_CODES.O)
  private Bitmap createBitmap(AdaptiveIconDrawable adaptiveIconDrawable) {
    Drawable[] layers = new Drawable[2];
    layers[0] = adaptiveIconDrawable.getBackground();
    layers[1] = adaptiveIconDrawable.getForeground();

    // LayerDrawable draws its layers in index order, so the foreground lands on top of the
    // background.
    LayerDrawable layerDrawable = new LayerDrawable(layers);

    // The bitmap takes the intrinsic size of the layer stack, and the stack is stretched to fill
    // it.
    int width = layerDrawable.getIntrinsicWidth();
    int height = layerDrawable.getIntrinsicHeight();
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);

    layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    layerDrawable.draw(canvas);

    return bitmap;
  }


}
