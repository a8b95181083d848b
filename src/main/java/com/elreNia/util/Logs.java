/*
 * Appends timestamped lines and exception stack traces to logs.txt in the app's files dir, opening
 * and closing the file on each call. Every getLogs call makes a new instance, and instances share
 * nothing but the file.
 */
package com.elreNia.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * The app's diagnostic log, appended to a file in the app's files dir.
 */
public class Logs
{
    private static final String FILE_NAME = "logs.txt";

    private final File file;

    private Logs( Context context )
    {
        file = new File( context.getFilesDir(), FILE_NAME );
    }

    public static Logs getLogs( Context context )
    {
        return new Logs( context );
    }

    public void saveExceptionToFile( Exception e )
    {
        // open returns null when the file cannot be opened, and the entry is then dropped without
        // a report.
        PrintWriter writer = open( true );
        if( writer == null )
            return;
        writer.println( new Date() + " " + e );
        // The stack trace follows the timestamped toString line, so one entry spans several lines.
        e.printStackTrace( writer );
        writer.close();
    }

    public void saveLogToFile( String log )
    {
        saveLogToFile( log, true );
    }

    /**
     * append false starts the file anew with this line.
     */
    public void saveLogToFile( String log, boolean append )
    {
        PrintWriter writer = open( append );
        if( writer == null )
            return;
        writer.println( new Date() + " " + log );
        writer.close();
    }

    private PrintWriter open( boolean append )
    {
        try
        {
            return new PrintWriter( new FileWriter( file, append ) );
        }
        catch( IOException e )
        {
            return null;
        }
    }
}
