package com.elreNia.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Spinner adapter over a string array whose item layout is a single TextView; the chosen item and
 * the drop-down rows are shown in the app's font.
 */
public class MyArrayAdapter extends ArrayAdapter<String>
{
    public MyArrayAdapter( Context context, int layout, String[] items )
    {
        super( context, layout, items );
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        // The font is set again on recycled views too, so a reused row never keeps a different
        // typeface.
        return withFont( super.getView( position, convertView, parent ) );
    }

    @Override
    public View getDropDownView( int position, View convertView, ViewGroup parent )
    {
        return withFont( super.getDropDownView( position, convertView, parent ) );
    }

    /**
     * The cast is unchecked: a layout whose root is not a TextView throws ClassCastException here.
     */
    private View withFont( View view )
    {
        ( (TextView) view ).setTypeface( FontUtils.getFontInstance( getContext(), "Sansation-Light.ttf" ) );
        return view;
    }
}
