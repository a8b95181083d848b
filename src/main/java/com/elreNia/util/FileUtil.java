/*
 * Keeps widget settings as lines in widgets.txt. Each save or removal reads the whole file into a
 * list, edits the list and rewrites the file. The public methods all synchronize on the class, so
 * one read-modify-write cycle in this process is never interleaved with another. A file that does
 * not exist reads as null.
 */
package com.elreNia.util;

import android.content.Context;

import com.elreNia.beans.WidgetUnit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * The saved home-screen widgets, one WidgetUnit record a line in a file in the app's files dir.
 */
public class FileUtil
{
    private static final String WIDGET_FILE_NAME = "widgets.txt";

    /**
     * Stores the unit, in place of an earlier record with the same widget id.
     */
    public static synchronized void saveWidgetConfiguration( WidgetUnit widgetUnit, Context context )
    {
        // Before the first save this gives null, and an empty list then starts the file.
        ArrayList<WidgetUnit> list = readWidgetConfiguration( context );
        if( list == null )
            list = new ArrayList<WidgetUnit>();
        // Matching on the widget id keeps one record per widget, so reconfiguring a widget
        // replaces its line instead of adding a second one.
        int i = indexOf( list, widgetUnit.getWidgetId() );
        if( i >= 0 )
            list.set( i, widgetUnit );
        else
            list.add( widgetUnit );
        write( list, context );
    }

    /**
     * The saved widgets, or null when none was ever saved.
     */
    public static synchronized ArrayList<WidgetUnit> readWidgetConfiguration( Context context )
    {
        File file = widgetFile( context );
        // Null, not an empty list, shows that the file was never written. After removals the file
        // still exists and reads as an empty list.
        if( !file.exists() )
            return null;
        ArrayList<WidgetUnit> list = new ArrayList<WidgetUnit>();
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader( new FileReader( file ) );
            String line;
            // Empty lines are skipped, so a trailing newline adds no record.
            while( ( line = reader.readLine() ) != null )
                if( line.length() > 0 )
                    list.add( parse( line ) );
        }
        catch( IOException e )
        {
            // On a read error the records read so far are returned, and the reader is still closed
            // in finally.
            Logs.getLogs( context ).saveExceptionToFile( e );
        }
        finally
        {
            close( reader );
        }
        return list;
    }

    public static synchronized void removeWidget( int widgetId, Context context )
    {
        ArrayList<WidgetUnit> list = readWidgetConfiguration( context );
        if( list == null )
            return;
        int i;
        // The loop runs until no match is left, so every record with this id is removed,
        // duplicates included.
        while( ( i = indexOf( list, widgetId ) ) >= 0 )
            list.remove( i );
        write( list, context );
    }

    /**
     * Reads back the form WidgetUnit.toString writes: name#id#main#accent#std#bg#transp#font#.
     */
    private static WidgetUnit parse( String line )
    {
        // A line splits into eight fields: index 0 is the name, index 7 (font) is parsed as a
        // float, and the fields between are parsed as ints.
        String[] fields = line.split( "#" );
        return new WidgetUnit( fields[0], Integer.parseInt( fields[1] ), Integer.parseInt( fields[2] ), Integer.parseInt( fields[3] ),
                Integer.parseInt( fields[4] ), Integer.parseInt( fields[5] ), Integer.parseInt( fields[6] ), Float.parseFloat( fields[7] ) );
    }

    private static int indexOf( ArrayList<WidgetUnit> list, int widgetId )
    {
        for( int i = 0; i < list.size(); i++ )
            if( list.get( i ).getWidgetId() == widgetId )
                return i;
        return -1;
    }

    private static void write( ArrayList<WidgetUnit> list, Context context )
    {
        try
        {
            // With append false the file is truncated, so the list written becomes the file's
            // whole content.
            PrintWriter writer = new PrintWriter( new FileWriter( widgetFile( context ), false ) );
            for( WidgetUnit unit : list )
                writer.println( unit.toString() );
            writer.close();
        }
        catch( IOException e )
        {
            Logs.getLogs( context ).saveExceptionToFile( e );
        }
    }

    private static File widgetFile( Context context )
    {
        return new File( context.getFilesDir(), WIDGET_FILE_NAME );
    }

    /**
     * A failure on close is ignored because the lines have already been read by then.
     */
    private static void close( BufferedReader reader )
    {
        if( reader == null )
            return;
        try
        {
            reader.close();
        }
        catch( IOException e )
        {
        }
    }
}
