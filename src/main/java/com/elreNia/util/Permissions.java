/*
 * Checks and requests phone state and external storage permissions and usage access through one
 * lazily created instance. Each request method checks first and asks only when the check fails.
 * Phone state uses request code 1 and storage uses 0, so the activity's result callback can tell
 * them apart. Usage access is not a runtime permission, so it goes through AppOpsManager and the
 * settings screen, with the active watcher kept in a field.
 */
package com.elreNia.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.elreNia.MobileCounter;

public class Permissions
{
    /**
     * Created on the first getInstance call and reused after that, so the watcher field is shared
     * by all callers.
     */
    static Permissions permissions;
    /**
     * Listener registered for the usage stats op, or null when none is active; it is kept so a
     * later call or the listener itself can unregister it.
     */
    private AppOpsManager.OnOpChangedListener usageAccessWatcher;

    public static Permissions getInstance()
    {
        if( permissions == null )
            permissions = new Permissions();

        return permissions;
    }

    public void addPermissionToReadPhoneState( Context context, Activity activity )
    {
        if ( !hasPermissionToReadPhoneStats( context ) )
            ActivityCompat.requestPermissions( activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 1 );
    }

    /**
     * When usage access is missing, this watches for the op to change and opens the usage access
     * settings screen. Once access is granted, the watcher stops itself and restarts the main
     * activity with the current extras. A watcher of an earlier call is stopped first, so only one
     * is kept.
     */
    public void addPermissionsToReadNetworkHistory( final Context context, final Activity activity )
    {
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermissionToReadNetworkHistory( context ) )
        {
            final AppOpsManager appOps = ( AppOpsManager )context.getSystemService( Context.APP_OPS_SERVICE );
            if( usageAccessWatcher != null )
                appOps.stopWatchingMode( usageAccessWatcher );
            // Assigning inside the argument stores the listener in the field as it is registered,
            // so it can be stopped later.
            appOps.startWatchingMode( AppOpsManager.OPSTR_GET_USAGE_STATS, context.getPackageName(), usageAccessWatcher = new AppOpsManager.OnOpChangedListener()
            {
                @TargetApi( value = Build.VERSION_CODES.M )
                @Override
                public void onOpChanged( String opstr, String pkgName )
                {
                    // The op can change without being granted, so any mode other than MODE_ALLOWED
                    // is ignored and watching continues.
                    if( appOps.checkOpNoThrow( AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), context.getPackageName() ) != AppOpsManager.MODE_ALLOWED )
                        return;

                    // APMN is written as -1 only when phone state access is also already granted.
                    if( hasPermissionToReadPhoneStats( context ) )
                        new Preference( context ).writeInt( "APMN", -1 );

                    appOps.stopWatchingMode( this );
                    usageAccessWatcher = null;
                    // The target class comes from the running MobileCounter instance, and the
                    // starting activity's extras are carried over when present.
                    Intent i = new Intent( context, MobileCounter.getInstance().getClass() );
                    if( activity.getIntent().getExtras() != null )
                        i.putExtras( activity.getIntent().getExtras() );

                    // NEW_TASK is needed because context may not be an activity; CLEAR_TASK drops
                    // the existing task so the activity starts fresh.
                    i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
                    context.startActivity( i );
                }
            }
            );

            // The settings screen opens after the watcher is registered, so a grant made there
            // reaches onOpChanged.
            Intent intent = new Intent( Settings.ACTION_USAGE_ACCESS_SETTINGS );
            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            context.startActivity( intent );
        }
    }

    public void addExternalStoragePermission( Context context, Activity activity )
    {
        if( !hasExternalStoragePermission( context ) )
            ActivityCompat.requestPermissions( activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0 );
    }

    public boolean hasExternalStoragePermission( Context context )
    {
        // Any result other than PERMISSION_DENIED counts as granted.
        return ActivityCompat.checkSelfPermission( context, Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_DENIED;
    }

    public boolean hasPermissionToReadPhoneStats( Context context )
    {
        return ActivityCompat.checkSelfPermission( context, Manifest.permission.READ_PHONE_STATE ) != PackageManager.PERMISSION_DENIED;
    }

    public boolean hasPermissionToReadNetworkHistory( Context context )
    {
        AppOpsManager appOps = ( AppOpsManager )context.getSystemService( Context.APP_OPS_SERVICE );
        // checkOpNoThrow returns a mode instead of throwing; MODE_DEFAULT, MODE_IGNORED and
        // MODE_ERRORED all count as not granted.
        int mode = appOps.checkOpNoThrow( AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), context.getPackageName() );

        return mode == AppOpsManager.MODE_ALLOWED;
    }

}
