/*
 * Reads display size, density and screen layout to convert between dp, px and sp and to sort
 * screens by their smaller side in dp. Each method asks the WindowManager or resources again on
 * every call, so nothing is cached and the results follow the current configuration.
 */
package com.elreNia.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

public class ResolutionUtils
{
    public static int SIZE_TITLE = 11;

    public static int getMetricHeight( Context context )
    {
        Display dis = (( WindowManager ) context.getSystemService( Context.WINDOW_SERVICE )).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        dis.getMetrics( metrics );

        return metrics.heightPixels;
    }

    public static int getMetricWidth( Context context )
    {
        Display dis = (( WindowManager ) context.getSystemService( Context.WINDOW_SERVICE )).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        dis.getMetrics( metrics );
        return metrics.widthPixels;
    }

    public static int convertDipToPixels( float dips, Context context )
    {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 11dp at
        // density 1.5 is 16.5, plus 0.5 gives 17.
        return ( int )( dips * context.getResources().getDisplayMetrics().density + 0.5f );
    }

    public static int convertPixelsToDip( float pixels, Context context )
    {
        // Same rounding in reverse: 100px at density 3 is 33.3, plus 0.5 gives 33.
        return ( int )( pixels / context.getResources().getDisplayMetrics().density + 0.5f );
    }

    public static int convertFontSizeToSp( float pixels, Context context )
    {
        // On tablets the size is scaled by 1.5 before conversion, so 12 becomes 18.
        if( isTablet( context ) )
            pixels = pixels * 1.5f;

        // applyDimension already applies the user's font scale; the cast then truncates the
        // result.
        return ( int )TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_SP, pixels ,context.getResources().getDisplayMetrics() );
    }

    public static boolean isTablet( Context context )
    {
        // The masked size constants are ordered, so both large and xlarge layouts count as
        // tablets.
        return ( context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK ) >= Configuration.SCREENLAYOUT_SIZE_LARGE ;
    }

    public static boolean isLargeScreen( Context context )
    {
        WindowManager wm = (WindowManager) context.getSystemService( Context.WINDOW_SERVICE );
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics( metrics );

        // densityDpi/160f is the density factor, e.g. 1.5 at 240dpi, so the result is a dp width,
        // not inches.
        float density = metrics.densityDpi/160f;
        float height = metrics.heightPixels/density;
        float width = metrics.widthPixels/density;
        float smallerSide = Math.min( height, width );

        // A 1080x1920 screen at 480dpi has factor 3 and a smaller side of 360dp, so it qualifies.
        // At 420dpi the same width is about 411dp and qualifies too.
        return ( 360 <= smallerSide && smallerSide < 600 )  && metrics.densityDpi >= 320;
    }

    public static boolean isXLargeScreen( Context context )
    {
        WindowManager wm = (WindowManager) context.getSystemService( Context.WINDOW_SERVICE );
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics( metrics );

        float density = metrics.densityDpi/160f;
        float height = metrics.heightPixels/density;
        float width = metrics.widthPixels/density;
        float smallerSide = Math.min( height, width );

        // The 600 cut-off meets isLargeScreen's upper bound with no gap, but a screen under 600dp
        // below 320dpi matches neither method.
        return smallerSide >= 600;
    }

}
