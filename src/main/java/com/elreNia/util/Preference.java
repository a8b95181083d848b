/*
 * Wraps one SharedPreferences file for typed reads and writes, with objects stored as Gson JSON
 * strings. Writes use apply, so they show up in memory at once and reach disk in the background. A
 * missing key reads as an empty string, 0 for longs and -1 for ints; callers such as the cached
 * screen size code test for that -1.
 */
package com.elreNia.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class Preference
{
    private SharedPreferences sharedPreferences;

    /**
     * The first name given selects the file and any others are ignored; with no name the file is
     * appsettings.
     */
    public Preference( Context context, String... shareName )
    {
        if( shareName != null && shareName.length > 0 )
            sharedPreferences = context.getSharedPreferences( shareName[0], Activity.MODE_PRIVATE );
        else
            sharedPreferences = context.getSharedPreferences( "appsettings", Activity.MODE_PRIVATE );
    }

    public void writeString( String key, String value )
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString( key, value );
        editor.apply();
    }

    public void writeLong( String key, long value )
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong( key, value );
        editor.apply();
    }

    public String readString( String key )
    {
        return sharedPreferences.getString( key, "" );
    }

    public long readLong( String key )
    {
        return sharedPreferences.getLong( key, 0 );
    }

    public int readInt( String key )
    {
        return sharedPreferences.getInt( key, -1 );
    }

    public void writeInt( String key, int value )
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt( key, value );
        editor.apply();
    }

    public void writeObject( String key, Object obj )
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson( obj );
        editor.putString( key, json );
        editor.apply();
    }

    public Object readObject( String key, Class c )
    {
        Gson gson = new Gson();
        String json = sharedPreferences.getString( key, "" );
        // A null class returns null without parsing; otherwise the stored JSON string is parsed
        // into an instance of c.
        return json == null || c == null ? null : gson.fromJson( json, c );
    }
}
