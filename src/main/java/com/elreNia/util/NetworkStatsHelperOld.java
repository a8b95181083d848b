/*
 * Holds the manager, context and open query that its subclass shares, and derives the subscriber
 * id that NetworkStatsManager queries need.
 */
package com.elreNia.util;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

public class NetworkStatsHelperOld
{
    protected NetworkStatsManager networkStatsManager;
    protected Context context;
    protected NetworkStats networkStats;

    public NetworkStatsHelperOld()
    {

    }

    /**
     * Only TYPE_MOBILE asks TelephonyManager, which needs READ_PHONE_STATE; any other type returns
     * an empty string.
     */
    protected String getSubscriberId( Context context, int networkType )
    {
        if( networkType == ConnectivityManager.TYPE_MOBILE )
        {
            TelephonyManager tm = ((TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE ));
            return tm.getSubscriberId();
        }

        return "";
    }
}
