/*
 * Reads how much data the phone has moved over mobile and Wi-Fi, either as live counters or as
 * history from NetworkStatsManager. The live readers ask DeviceBase for the interface name, read
 * its counters through SysClassNet, add TrafficStats for mobile, take the largest value and
 * convert bytes to KB with MathUtils. The history readers need the network-history permission, map
 * "M" or "W" to a ConnectivityManager type and hand the work to NetworkStatsHelper. The stored
 * string "KCSD" decides whether sent traffic is reported as zero.
 */
package com.elreNia.util;

import android.annotation.TargetApi;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Build;
import android.util.SparseArray;

import com.elreNia.beans.Application;
import com.elreNia.interfaces.IDevice;

import java.io.IOException;

public class Device extends DeviceBase implements IDevice {

    /**
     * Single shared instance; getInstance builds it on the first call with the context given then,
     * and later contexts are ignored.
     */
    private static Device device;
    private Context context;
    private Preference pref;
    /**
     * Set once in the constructor, so a change to "KCSD" after the instance exists does not reach
     * readUidData.
     */
    private boolean dontCalculateSent = false;

    Device(Context context){
        this.context=context;

        pref = new Preference(context);
        String calculateSent = pref.readString("KCSD");
        // Uses contains("Y") here, while readMobileSentData tests equals("Y") on each call.
        if (calculateSent.contains("Y")) dontCalculateSent = true;
    }

    public static IDevice getInstance (Context context){
        if (device == null) device = new Device(context);
        return device;
    }

    @Override
    public long readMobileReceivedData(){
        long sysBytes = 0;
        long procBytes = 0;
        long statsBytes = 0;

        try {

            // May be null when no mobile interface is known; then the two file-based counts stay 0
            // and only TrafficStats counts.
            String gsmInt = getMobileInterface(context);

            sysBytes = (gsmInt!=null)?SysClassNet.getRxBytes(gsmInt):0;
            procBytes = (gsmInt!=null)?SysClassNet.getProcRxBytes(gsmInt):0;
            statsBytes = TrafficStats.getMobileRxBytes();
            // TrafficStats returns -1 when the counter is unsupported; treating it as 0 lets the
            // max below fall back to the file-based counts.
            if (statsBytes == -1) statsBytes = 0;

            // The three sources can disagree and the largest wins. Example: sys 4096, proc 3000,
            // TrafficStats -1 gives 4096 bytes passed to roundBToKB.
            statsBytes = Math.max (statsBytes, sysBytes);
            statsBytes = Math.max (statsBytes, procBytes);
            return MathUtils.roundBToKB(statsBytes);
        } catch (IOException exc) {
            if (context != null) {
                Logs.getLogs(context).saveExceptionToFile(exc);
            }

        }
        return 0;
    }

    @Override
    public long readMobileSentData(){
        long sysBytes = 0;
        long procBytes = 0;
        long statsBytes = 0;

        try {
            Preference pref = new Preference(context);

            String gsmInt = getMobileInterface(context);

            sysBytes = (gsmInt!=null)?SysClassNet.getTxBytes(gsmInt):0;
            procBytes = (gsmInt!=null)?SysClassNet.getProcTxBytes(gsmInt):0;
            statsBytes = TrafficStats.getMobileTxBytes();
            if (statsBytes == -1) statsBytes = 0;

            String savedOption = pref.readString("KCSD");
            // Checked after the counters are read, so a read failure still ends in the catch; only
            // when the value is exactly "Y" is sent traffic reported as 0.
            if (savedOption.equals("Y")) {
                return 0;
            }

            statsBytes = Math.max (statsBytes, sysBytes);
            statsBytes = Math.max (statsBytes, procBytes);

            return MathUtils.roundBToKB(statsBytes);

        } catch (IOException exc) {
            if (context != null) {
                Logs.getLogs(context).saveExceptionToFile(exc);
            }

        }
        return 0;
    }

    @Override
    public long readWirelessReceivedData(){
        long sysBytes = 0;
        long procBytes = 0;
        String wifi=null;

        try {
                wifi = getWifiInterface(context);
                // Wi-Fi has no TrafficStats fallback, so with no known interface the result is 0.
                if (wifi == null) return 0;

            sysBytes = SysClassNet.getRxBytes(wifi);
            procBytes = SysClassNet.getProcRxBytes(wifi);
            // Largest of the two file counts, as in the mobile readers.
            procBytes = Math.max (procBytes, sysBytes);

            return MathUtils.roundBToKB(procBytes);
        } catch (IOException exc) {
            Logs.getLogs(context).saveExceptionToFile(exc);
        }
        return 0;
    }

    @Override
    public long readWirelessSentData(){
        long sysBytes = 0;
        long procBytes = 0;
        String wifi=null;

        try {
            wifi = getWifiInterface(context);
            if (wifi == null) return 0;

            sysBytes = SysClassNet.getTxBytes(wifi);
            procBytes = SysClassNet.getProcTxBytes(wifi);
            procBytes = Math.max (procBytes, sysBytes);

            return MathUtils.roundBToKB(procBytes);
        } catch (IOException exc) {
            Logs.getLogs(context).saveExceptionToFile(exc);
        }
        return 0;
    }

    @Override
    public long readMobileData() {
        // Each half is converted to KB separately before the two are added.
        return readMobileReceivedData() + readMobileSentData();
    }

    @Override
    public long readWirelessData() {
        return readWirelessReceivedData() + readWirelessSentData();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void readUidData(Application traffic, String netType, long startTime, long endTime) {
        // Without the permission the Application is left untouched.
        if (Permissions.getInstance().hasPermissionToReadNetworkHistory(context)) {
            NetworkStatsManager networkStatsManager = context.getSystemService(NetworkStatsManager.class);
            NetworkStatsHelper networkStatsHelper = new NetworkStatsHelper(networkStatsManager, context);
            try {
                // An unknown netType throws from getConnectionManagerType before the helper runs
                // and is caught below, so the fill is skipped.
                networkStatsHelper.getPackageBytes(traffic, startTime, endTime, getConnectionManagerType(netType));
                // Sent figures are zeroed after the helper fills them, so only received traffic
                // remains when the flag is set.
                if (dontCalculateSent) {
                    traffic.getApplicationData().setMobileSentTransfer(0L);
                    traffic.getApplicationData().setWirelessSentTransfer(0L);
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }



    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public SparseArray readApplicationData(SparseArray applicationSparseArray, String netType, long stratTime) {
        if (Permissions.getInstance().hasPermissionToReadNetworkHistory(context)) {
            NetworkStatsManager networkStatsManager = context.getSystemService(NetworkStatsManager.class);
            NetworkStatsHelper networkStatsHelper = new NetworkStatsHelper(networkStatsManager, context);
            try {

                networkStatsHelper.getPackageBytes(applicationSparseArray, stratTime, getConnectionManagerType(netType));
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
        return applicationSparseArray;

    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public long readData(String netType, long startTime){
        // Stays 0 when the permission is missing or the helper fails, so callers cannot tell no
        // traffic from an error.
        long mTraffic = 0L;
        if (Permissions.getInstance().hasPermissionToReadNetworkHistory(context)) {
            NetworkStatsManager networkStatsManager = context.getSystemService(NetworkStatsManager.class);
            NetworkStatsHelper networkStatsHelper = new NetworkStatsHelper(networkStatsManager, context);

            try {
                mTraffic = networkStatsHelper.getAllBytes(context, getConnectionManagerType(netType), startTime);
            } catch (Exception exc) {
                exc.printStackTrace();
            }

        }
        // The helper result is in bytes and is converted to KB like the live readers.
        return MathUtils.roundBToKB(mTraffic);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public long readData(String netType, long startTime, int mode) {
        long mTraffic = 0L;
        if (Permissions.getInstance().hasPermissionToReadNetworkHistory(context)) {
            NetworkStatsManager networkStatsManager = context.getSystemService(NetworkStatsManager.class);
            NetworkStatsHelper networkStatsHelper = new NetworkStatsHelper(networkStatsManager, context);
            try {
                mTraffic = networkStatsHelper.getAllBytes(context, getConnectionManagerType(netType), startTime, mode);
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
        return MathUtils.roundBToKB(mTraffic);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public long readData(String netType, long startTime, long endTime){
        long mTraffic = 0L;
        if (Permissions.getInstance().hasPermissionToReadNetworkHistory(context)) {
            NetworkStatsManager networkStatsManager = context.getSystemService(NetworkStatsManager.class);
            NetworkStatsHelper networkStatsHelper = new NetworkStatsHelper(networkStatsManager, context);

            try {
                mTraffic = networkStatsHelper.getAllBytes(context, getConnectionManagerType(netType), startTime, endTime);
            } catch (Exception exc) {
                exc.printStackTrace();
            }

        }
        return MathUtils.roundBToKB(mTraffic);
    }

    /**
     * Maps "M" to TYPE_MOBILE and "W" to TYPE_WIFI; any other value throws, and a null netType
     * throws NullPointerException, both caught by the callers' catch of Exception.
     */
    private int getConnectionManagerType (String netType) throws Exception {
        if (netType.equals("M") || netType.equals("W"))
            return (netType.equals("M")) ? ConnectivityManager.TYPE_MOBILE :
                    ConnectivityManager.TYPE_WIFI;
        else
            throw new Exception("Wrong ConnectivityManager type");
    }

}
