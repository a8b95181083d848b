package com.elreNia.util;

import android.content.Context;
import android.graphics.Paint;

import com.solvoRix.components.Utils;

/**
 * The app's fonts from assets: getFontInstance is Utils', cached per name.
 */
public class FontUtils extends Utils
{
    public static void reloadFont( Context context, Paint paint, String name )
    {
        // Changes the given paint in place. Text drawn with it afterwards uses this font.
        paint.setTypeface( getFontInstance( context, name ) );
    }
}
