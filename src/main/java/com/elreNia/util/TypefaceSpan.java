/*
 * Span that applies one Typeface to text, keeping loaded typefaces in a 12-entry cache shared by
 * every span.
 */
package com.elreNia.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class TypefaceSpan extends MetricAffectingSpan {
  private static LruCache<String, Typeface> sTypefaceCache =
      new LruCache<String, Typeface>(12);

  private Typeface mTypeface;

  /**
   * Whatever typefaceName is, the font loaded is the asset Roboto-Thin.ttf; the name only keys the
   * cache.
   */
  public TypefaceSpan(Context context, String typefaceName) {
    mTypeface = sTypefaceCache.get(typefaceName);
    if (mTypeface == null) {
      mTypeface = Typeface.createFromAsset(context.getAssets(),
          "Roboto-Thin.ttf");

      // Cache the loaded Typeface
      sTypefaceCache.put(typefaceName, mTypeface);
    }
  }

  /**
   * Measuring and drawing set the same typeface and subpixel flag, so measured widths match the
   * drawn text.
   */
  @Override
  public void updateMeasureState(TextPaint p) {
    p.setTypeface(mTypeface);

    p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
  }

  @Override
  public void updateDrawState(TextPaint tp) {
    tp.setTypeface(mTypeface);

    tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
  }
}
