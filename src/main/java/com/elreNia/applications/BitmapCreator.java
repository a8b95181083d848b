package com.elreNia.applications;

import android.graphics.Bitmap;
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
    // Adaptive icons are handled only on the version VersionCheck tests; on older systems they
    // reach the fallback branch.
    if (VersionCheck.isOredoVersion() && isAdaptiveIconDrawable()) {
      return AppIconHelperV26.get().getAppIcon(iconDrawable);
    } else if (isStateListDrawable()) {
      // Assumes the current state is a BitmapDrawable; otherwise the cast throws.
      return ((BitmapDrawable) iconDrawable.getCurrent()).getBitmap();
    } else if (isBitmapDrawable()) {
      return ((BitmapDrawable) iconDrawable.getCurrent()).getBitmap();
    } else {
      // Fallback returns a blank bitmap of the icon's intrinsic size; the drawable is not drawn
      // into it, and a size of 0 or less throws.
      return Bitmap.createBitmap(
          iconDrawable.getIntrinsicWidth(),
          iconDrawable.getIntrinsicHeight(),
          Bitmap.Config.ARGB_8888);
    }
  }
}
