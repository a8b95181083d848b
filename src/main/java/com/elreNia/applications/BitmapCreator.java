/*
 * Turns an application icon of any drawable kind into a Bitmap. Each kind is handled by its own
 * branch. Adaptive icons go to the O-only helper, state lists are unwrapped to the drawable of
 * their current state, and bitmap drawables give their own bitmap. Anything else is drawn onto a
 * new canvas.
 */
package com.elreNia.applications;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;

import com.elreNia.base.VersionCheck;

import org.jetbrains.annotations.Contract;

public class BitmapCreator {

  private Drawable iconDrawable;

  private BitmapCreator(Drawable iconDrawable) {
    this.iconDrawable = iconDrawable;
  }

  /**
   * Each call wraps the drawable in a new creator, which is used once.
   */
  @NonNull
  public static BitmapCreator get(Drawable iconDrawable) {
    return new BitmapCreator(iconDrawable);
  }

  @Contract(pure = true)
  private boolean isAdaptiveIconDrawable() {
    return iconDrawable instanceof AdaptiveIconDrawable;
  }

  @Contract(pure = true)
  private boolean isStateListDrawable() {
    return iconDrawable instanceof StateListDrawable;
  }

  @Contract(pure = true)
  private boolean isBitmapDrawable() {
    return iconDrawable instanceof BitmapDrawable;
  }


  public Bitmap createBitmap() {
    // Adaptive icons are handed to the helper only when VersionCheck.isOredoVersion() holds, since
    // that class exists only from O on.
    if (VersionCheck.isOredoVersion() && isAdaptiveIconDrawable()) {
      return AppIconHelperV26.get().getAppIcon(iconDrawable);
    } else if (isStateListDrawable()) {
      // The drawable of the current state is converted as an icon of its own.
      return get(iconDrawable.getCurrent()).createBitmap();
    } else if (isBitmapDrawable()) {
      // The bitmap returned is the drawable's own, not a copy made here.
      return ((BitmapDrawable) iconDrawable.getCurrent()).getBitmap();
    } else {
      // Fallback draws the icon into a bitmap of its intrinsic size, or of 1 pixel where it has
      // none.
      Bitmap bitmap = Bitmap.createBitmap(
          Math.max(1, iconDrawable.getIntrinsicWidth()),
          Math.max(1, iconDrawable.getIntrinsicHeight()),
          Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      // The bounds must be set before drawing, or the drawable draws into an empty area.
      iconDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
      iconDrawable.draw(canvas);
      return bitmap;
    }
  }
}
