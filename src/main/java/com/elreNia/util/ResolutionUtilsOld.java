package com.elreNia.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Scales sizes against a 320x480 base, using screen width and height cached in preferences.
 */
public class ResolutionUtilsOld
{
    private static int width;
    private static int height;

    /**
        * Get width scaled against a base width of 320 pixels
        *
        * @param context context of application
        */
    public static float getScaledWidth( Context context )
    {
        return getWidth( context ) / 320f;
    }

    /**
        * Get font scale derived from height against a base height of 480 pixels
        *
        * @param context context of application
        */
    public static float getFontScaledHeight( Context context )
    {
        int device_height = getHeight( context );
        float scaled = device_height / 480f;
        // Above base height the growth is halved, e.g. 960px gives 2.0, which becomes 1.5; a ratio
        // between 0.5 and 0.7 gets 0.05 added.
        if( scaled > 1f )
            scaled = ( ( scaled - 1f) / 2f ) + 1f;
        else if ( scaled > .5f && scaled < .7f )
            scaled += 0.05f;

        return scaled;
    }

    /**
        * Get height scaled against a base height of 480 pixels
        *
        * @param context context of application
        */
    public static float getScaledHeight( Context context )
    {
        return getHeight( context ) / 480f;
    }

    /**
        * Get default display of the device
        *
        * @param context context of application
        */
    public static Display getScreenResolution( Context context )
    {
        return ( ( WindowManager ) context.getSystemService( Context.WINDOW_SERVICE ) ).getDefaultDisplay();
    }


    /**
        * Check whether device is phone or tablet
        *
        * @param context context of application
        */
    public static boolean isTablet( Context context )
    {
        Display display = getScreenResolution( context );
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics( metrics );

        // Each side in inches, e.g. a 1080x1920 screen at 480dpi gives 2.25 and 4, so the diagonal
        // is about 4.59.
        double widthInches = metrics.widthPixels / ( double ) metrics.densityDpi;
        double heightInches = metrics.heightPixels / ( double ) metrics.densityDpi;
        double screenDiagonal = Math.sqrt( ( widthInches * widthInches ) + ( heightInches * heightInches ) );

        return screenDiagonal >= 5;
    }

    public static boolean isHeightPhoneResolution( Context context )
    {
        Display display = getScreenResolution( context );
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics( metrics );

        double widthInches = metrics.widthPixels / ( double ) metrics.densityDpi;
        double heightInches = metrics.heightPixels / ( double ) metrics.densityDpi;
        double screenDiagonal = Math.sqrt( ( widthInches * widthInches ) + ( heightInches * heightInches ) );

        // The second check on screenDiagonal is always true here, so only the scaled width
        // matters.
        if( screenDiagonal >= 5 )
            return false;
        else
            return screenDiagonal < 5 && getScaledWidth( context.getApplicationContext() ) >= 1 ;
    }

    /**
        * Get width of device resolution
        *
        * @param context context of application
        */
    public static int getWidth( Context context )
    {
        Preference preference = new Preference( context );
        // The width is cached under "REW" once it is positive, so later rotations or display
        // changes are not seen. Zero is returned without being stored.
        width = preference.readInt( "REW" );

        if( width == -1 )
        {
            width = getScreenResolution( context ).getWidth();
            if( width > 0 )
                preference.writeInt( "REW", width );
        }

        return width;
    }

    public static int getHeight( Context context )
    {
        Preference preference = new Preference( context );
        // The height is cached under "REH" in the same way as the width.
        height = preference.readInt( "REH" );

        if( height == -1 )
        {
            height = getScreenResolution( context ).getHeight();
            if( height > 0 )
                preference.writeInt( "REH", height );
        }

        return height;
    }

     /**
        * Get calculated width based on the value defined for the base width.
        *
        * @param scaleToMultiply value defined for the base width
        * @param context context of application
        */
    public static int getCalculatedWidth( int scaleToMultiply, Context context )
    {
        return ( int )( scaleToMultiply * getScaledWidth( context ) );
    }

    /**
        * Get calculated font size based on the value defined for the base height.
        *
        * @param scaleToMultiply value defined for the base height
        * @param context context of application
        */
    public static int getCalculatedFontSize( int scaleToMultiply, Context context )
    {
        return ( int )( scaleToMultiply * getFontScaledHeight( context ) );
    }

    /**
       * Get calculated height based on the value defined for the base height.
       *
       * @param scaleToMultiply value defined for the base height
       * @param context context of application
       */
    public static int getCalculatedHeight( int scaleToMultiply, Context context )
    {
        return ( int )( scaleToMultiply * getScaledHeight( context ) );
    }

    /**
        * Convert screen sizes to pixels
        *
        * @param sizeInDips size in dips
        * @param context context of application
        * @return size in pixels
        */
    public static int convertDipToPixels( float sizeInDips, Context context )
    {
        return ( int )( sizeInDips * context.getResources().getDisplayMetrics().density + 0.5f );
    }

    /**
       * Get distance in pixels for the given number of 16dp units
       *
       * @param dps number of 16dp units
       * @param context context of application
       * @return distance in pixels
       */
    public static int getCalculatedPixelsDistance( float dps, Context context )
    {
        Display dis = (( WindowManager ) context.getSystemService( Context.WINDOW_SERVICE )).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        dis.getMetrics( metrics );
        float scale = metrics.density;

        // The rounding is applied to a single 16dp unit before multiplying, e.g. density 2 gives
        // 32.5 per unit, so 2 units give 65.
        return ( int )( ( scale * 16f + 0.5f ) * dps );
    }
 }
