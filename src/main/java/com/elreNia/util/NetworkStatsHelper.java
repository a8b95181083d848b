/*
 * Reads per-app and whole-device traffic totals from NetworkStatsManager for a mobile or Wi-Fi
 * network type over a time window. The per-app methods open a summary query into the networkStats
 * field inherited from NetworkStatsHelperOld. They walk its buckets and add each bucket's received
 * and sent counts into the matching Application's data, then close and null that field in finally.
 * The device-wide getAllBytes overloads use querySummaryForDevice instead and report received
 * bytes only when the stored KCSD preference contains Y. Every per-app query goes through the one
 * shared networkStats field, so a second call started before the first ends would replace and
 * close the same object.
 */
package com.elreNia.util;

import android.annotation.TargetApi;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.RemoteException;
import android.util.SparseArray;

import com.elreNia.beans.Application;

/**
 * Lint treats the class as API 23 code, where NetworkStatsManager exists; callers must check the
 * SDK level before building it.
 */
@TargetApi(Build.VERSION_CODES.M)
public class NetworkStatsHelper extends NetworkStatsHelperOld
{
    private Preference pref;
    /**
     * Read once in the constructor, so later changes to KCSD are not seen by an existing instance.
     */
    private boolean dontCalculateSent = false;

    public NetworkStatsHelper( NetworkStatsManager networkStatsManager, Context context )
    {
        // The base constructor sets nothing, so the two inherited fields below must be filled here
        // before any query can run.
        super();
        this.networkStatsManager = networkStatsManager;
        this.context = context;

        pref = new Preference( this.context );
        // Any stored value containing Y, such as "YES", sets the flag; a missing key leaves it
        // false.
        dontCalculateSent = pref.readString( "KCSD" ).contains( "Y" );
    }

    /**
     * Values are added to what each entry already holds, so one call for TYPE_MOBILE and one for
     * TYPE_WIFI fill both columns of the same map. Repeating a type over the same window adds its
     * traffic twice.
     */
    public void getPackageBytes( SparseArray<Application> packageMap, long initTime, int type )
    {
        try
        {
            // Only TYPE_MOBILE passes a real subscriber id from the base class; the window runs
            // from initTime up to the moment of the call.
            networkStats = networkStatsManager.querySummary( type, getSubscriberId( context, type ), initTime, System.currentTimeMillis() );
            // hasNextBucket is checked first, so an empty result creates no entry.
            while( networkStats.hasNextBucket() )
            {
                // getNextBucket fills the given Bucket in place, so a fresh one is made on each
                // pass.
                NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                networkStats.getNextBucket( bucket );

                // Several buckets can share a uid, so the lookup merges them all into one
                // Application instead of overwriting.
                Application app = packageMap.get( bucket.getUid() );
                if( app == null )
                {
                    app = new Application( bucket.getUid() );
                    packageMap.put( bucket.getUid(), app );
                }

                // Any other type still creates map entries for the uids it sees but adds no
                // traffic to them.
                if( type == ConnectivityManager.TYPE_MOBILE )
                {
                    // Received and sent byte counts are each passed through MathUtils.roundBToKB
                    // before being added, so the stored totals are in that method's units, not raw
                    // bytes.
                    app.getApplicationData().setMobileReceivedTransfer( app.getApplicationData().getMobileReceivedTransfer() + MathUtils.roundBToKB( bucket.getRxBytes() ) );
                    app.getApplicationData().setMobileSentTransfer( app.getApplicationData().getMobileSentTransfer() + MathUtils.roundBToKB( bucket.getTxBytes() ) );
                }
                else if( type == ConnectivityManager.TYPE_WIFI )
                {
                    app.getApplicationData().setWirelessReceivedTransfer( app.getApplicationData().getWirelessReceivedTransfer() + MathUtils.roundBToKB( bucket.getRxBytes() ) );
                    app.getApplicationData().setWirelessSentTransfer( app.getApplicationData().getWirelessSentTransfer() + MathUtils.roundBToKB( bucket.getTxBytes() ) );
                }
            }
        }
        catch( RemoteException e )
        {
            // RemoteException is logged with true as the second argument and other exceptions with
            // false; buckets added before the failure stay in the map.
            Logs.getLogs( context ).saveLogToFile( e.getMessage(), true );
        }
        catch( Exception e )
        {
            Logs.getLogs( context ).saveLogToFile( e.getMessage(), false );
        }
        finally
        {
            try
            {
                // Null if querySummary threw before assigning, so there is nothing to close.
                if( networkStats != null )
                {
                    networkStats.close();
                    // Clearing the shared field lets the next query on this instance start from a
                    // clean state.
                    networkStats = null;
                }
            }
            catch( Exception e )
            {
                Logs.getLogs( context ).saveLogToFile( "Error NetworkStats closed", true );
            }
        }
    }

    /**
     * Adds only buckets whose uid equals app's uid, over the fixed window from initTime to
     * finishTime, and updates app in place. Buckets of other uids are still read and dropped, so
     * the whole summary is walked.
     */
    public void getPackageBytes( Application app, long initTime, long finishTime, int type )
    {
        try
        {
            networkStats = networkStatsManager.querySummary( type, getSubscriberId( context, type ), initTime, finishTime );
            do
            {
                NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                networkStats.getNextBucket( bucket );
                if( app.getUid() == bucket.getUid() )
                {
                    if( type == ConnectivityManager.TYPE_MOBILE )
                    {
                        app.getApplicationData().setMobileReceivedTransfer( app.getApplicationData().getMobileReceivedTransfer() + MathUtils.roundBToKB( bucket.getRxBytes() ) );
                        app.getApplicationData().setMobileSentTransfer( app.getApplicationData().getMobileSentTransfer() + MathUtils.roundBToKB( bucket.getTxBytes() ) );
                    }
                    else if( type == ConnectivityManager.TYPE_WIFI )
                    {
                        app.getApplicationData().setWirelessReceivedTransfer( app.getApplicationData().getWirelessReceivedTransfer() + MathUtils.roundBToKB( bucket.getRxBytes() ) );
                        app.getApplicationData().setWirelessSentTransfer( app.getApplicationData().getWirelessSentTransfer() + MathUtils.roundBToKB( bucket.getTxBytes() ) );
                    }
                }
            }
            while( networkStats.hasNextBucket() );
        }
        catch( RemoteException e )
        {
            Logs.getLogs( context ).saveLogToFile( e.getMessage(), true );
        }
        catch( Exception e )
        {
            Logs.getLogs( context ).saveLogToFile( e.getMessage(), false );
        }
        finally
        {
            try
            {
                if( networkStats != null )
                {
                    networkStats.close();
                    networkStats = null;
                }
            }
            catch( Exception e )
            {
                Logs.getLogs( context ).saveLogToFile( "Error NetworkStats closed", true );
            }
        }
    }

    /**
     * Device-wide total for mNetworkType from startTime until now, in bytes. A RemoteException
     * returns 0, which looks the same as a window with no traffic. For example, rx 1000 and tx 300
     * return 1300, or 1000 when KCSD holds Y.
     */
    public long getAllBytes( Context context, int mNetworkType, long startTime )
    {
        NetworkStats.Bucket bucket;
        try
        {
            bucket = networkStatsManager.querySummaryForDevice( mNetworkType, getSubscriberId( context, mNetworkType ), startTime, System.currentTimeMillis() );
        }
        catch( RemoteException e )
        {
            return 0;
        }

        if( dontCalculateSent )
            return (bucket.getRxBytes()) ;

        return (bucket.getRxBytes() + bucket.getTxBytes());
    }


    /**
     * Sums received plus sent bytes, ignoring the KCSD flag, over the buckets selected by mode:
     * 1 for roaming buckets, 2 for uid -5, and 3 for foreground buckets. Any other value returns
     * 0.
     */
    public long getAllBytes( Context context, int mNetworkType, long startTime, int mode )
    {
        // Stays 0 when the query fails or no bucket matches the mode.
        long summaryBytes = 0;
        try
        {
            // The per-uid summary is used instead of the device summary because roaming, state and
            // uid are needed to filter the buckets.
            networkStats = networkStatsManager.querySummary( mNetworkType, getSubscriberId( context, mNetworkType ), startTime, System.currentTimeMillis() );
            do
            {
                NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                networkStats.getNextBucket( bucket );

                if( mode == 1 && Build.VERSION.SDK_INT  > Build.VERSION_CODES.M )  // roaming state is only reported from API 24
                {
                    // On API 23 a mode of 1 skips this branch and matches neither 3 nor 2, so it
                    // adds nothing and the method returns 0.
                    if( bucket.getRoaming() == NetworkStats.Bucket.ROAMING_YES )
                        summaryBytes += (bucket.getRxBytes() + bucket.getTxBytes()) ;
                }else if( mode == 3 ) // foreground traffic
                {
                    // Buckets in default or background state are skipped.
                    if( bucket.getState() == NetworkStats.Bucket.STATE_FOREGROUND )
                        summaryBytes += (bucket.getRxBytes() + bucket.getTxBytes());

                } else if( mode == 2 ) // tethering traffic
                {
                    if( bucket.getUid() == NetworkStats.Bucket.UID_TETHERING )
                        summaryBytes += (bucket.getRxBytes() + bucket.getTxBytes());
                }
            }
            while( networkStats.hasNextBucket() );
        }
        catch( RemoteException e )
        {
            Logs.getLogs( context ).saveLogToFile( e.getMessage(), true );
        }
        catch( Exception e )
        {
            Logs.getLogs( context ).saveLogToFile( e.getMessage(), false );
        }
        finally
        {
            try
            {
                if( networkStats != null )
                {
                    networkStats.close();
                    networkStats = null;
                }
            }
            catch( Exception e )
            {
                Logs.getLogs( context ).saveLogToFile( "Error NetworkStats closed", true );
            }
        }

        // If an exception stops the walk partway, the sum gathered so far is returned.
        return summaryBytes;
    }

    /**
     * Same as the open-ended overload but bounded by finishTime, so a past window gives a fixed
     * result.
     */
    public long getAllBytes( Context context, int mNetworkType, long startTime, long finishTime )
    {
        NetworkStats.Bucket bucket;
        try
        {
            bucket = networkStatsManager.querySummaryForDevice( mNetworkType, getSubscriberId( context, mNetworkType ), startTime, finishTime );
        }
        catch( RemoteException e )
        {
            return 0;
        }

        if( dontCalculateSent )
            return (bucket.getRxBytes()) ;

        return (bucket.getRxBytes() + bucket.getTxBytes());
    }
}
