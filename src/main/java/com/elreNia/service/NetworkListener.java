/*
 * Tracks connectivity changes in preferences and saves traffic data when a connection ends. The
 * constructor only builds the receiver, and addListener registers it for CONNECTIVITY_ACTION. Each
 * broadcast is classified as wireless (Wi-Fi, WiMAX, VPN) or mobile. On connect the handler
 * records a start time and sets "WS" or "MS" to "C". On disconnect saveWirelessData or
 * saveMobileData stores the entity through StorageHandlerNewApi, sets the flag to "D" and starts a
 * master-data update. When "KNBL" reads 6, the speed-test thread held by BaseService is started on
 * connect and stopped on save.
 */
package com.elreNia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.elreNia.base.DataContext;
import com.elreNia.base.MasterDataContext;
import com.elreNia.database.StorageHandlerNewApi;
import com.elreNia.gui.SpeedTestThread;
import com.elreNia.util.Preference;

import java.util.ArrayList;
import java.util.Date;

public class NetworkListener {


    private Context context;
    /**
     * Created once in the constructor and shared by the receiver and both save methods.
     */
    private MasterDataContext masterDataContext;
    private Preference preference;
    private BroadcastReceiver mReceiver;
    public NetworkListener(Context context) {
        this.context = context;
        masterDataContext = DataContext.getInstance(context);
        preference = new Preference(context);

        // Built here but active only after addListener registers it.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // The broadcast's extra is tried first, and if it is absent the active network is
                // queried. If both are null, neither branch below runs.
                NetworkInfo ni = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

                if (ni == null){
                    ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    ni = cm.getActiveNetworkInfo();
                }

                // The type lists are rebuilt on each broadcast. VPN is grouped with wireless, so a
                // VPN change drives the "WS" state.
                ArrayList<Integer> subMobileState = new ArrayList<>();
                subMobileState.add(ConnectivityManager.TYPE_MOBILE); //MOBILE
                subMobileState.add(ConnectivityManager.TYPE_MOBILE_HIPRI);
                subMobileState.add(ConnectivityManager.TYPE_MOBILE_DUN);
                subMobileState.add(ConnectivityManager.TYPE_MOBILE_SUPL);
                ArrayList<Integer> subWirelessState = new ArrayList<>();
                subWirelessState.add(ConnectivityManager.TYPE_WIFI);//WIFI
                subWirelessState.add(ConnectivityManager.TYPE_WIMAX);
                subWirelessState.add(ConnectivityManager.TYPE_VPN);//VPN
                if (ni != null && subWirelessState.contains(ni.getType())) {
                    // CONNECTING counts as connected, so the start time is written as soon as a
                    // connection begins.
                    if (ni.getState() == NetworkInfo.State.CONNECTED || ni.getState() == NetworkInfo.State.CONNECTING) {
                        String wirelessState = preference.readString("WS");
                        preference.writeLong("KWPST", new Date().getTime());
                        // If mobile is still marked "C" and "ISKE" is "Y", "ISK" becomes "Y".
                        // saveMobileData then skips saving until a mobile connect sets "ISK" back
                        // to "N".
                        if (preference.readString("MS").compareTo("C") == 0 && preference.readString("ISKE").equals("Y")) {
                            preference.writeString("ISK", "Y");
                        }
                        preference.writeInt("KTSE", 0);
                        // The preference timestamp above is rewritten on every such broadcast.
                        // Only a change from empty or "D" starts a new session, so repeated
                        // CONNECTED broadcasts do not reset DataContext's start time or restart
                        // the speed test.
                        if (wirelessState.compareTo("") == 0 || wirelessState.compareTo("D") == 0) {
                            preference.writeString("WS", "C");
                            DataContext.getInstance(context).setWirelessNetworkStartTime(new Date().getTime());
                            // Used only when "KNBL" is 6. An idle thread is restarted and a
                            // running one left alone; if none exists, a new one is stored in
                            // BaseService and then started.
                            if (preference.readInt("KNBL") == 6) {
                                if (BaseService.get(context.getApplicationContext()).getSpeedTestThread() != null) {
                                    if (!BaseService.get(context.getApplicationContext()).getSpeedTestThread().isRun()) {
                                        BaseService.get(context.getApplicationContext()).getSpeedTestThread().startRepeatingTask();
                                    }
                                } else {
                                    BaseService.get(context.getApplicationContext()).setSpeedTestThread(new SpeedTestThread(context));
                                    BaseService.get(context.getApplicationContext()).getSpeedTestThread().startRepeatingTask();
                                }
                            }
                        }


                    } else if (ni.getState() == NetworkInfo.State.DISCONNECTING || ni.getState() == NetworkInfo.State.DISCONNECTED) {
                        // saveWirelessData acts only while "WS" is empty or "C", so a second
                        // disconnect broadcast stores nothing.
                        saveWirelessData(context.getApplicationContext());
                    }
                } else if (ni != null && subMobileState.contains(ni.getType())) {
                    // UNKNOWN is handled as a mobile connect here.
                    if (ni.getState() == NetworkInfo.State.CONNECTED || ni.getState() == NetworkInfo.State.CONNECTING || ni.getState() == NetworkInfo.State.UNKNOWN) {
                        String state = preference.readString("MS");
                        preference.writeInt("KTSE", 0);
                        String isKeyguardEntered = preference.readString("ISK");
                        preference.writeLong("KMPST", new Date().getTime());
                        // Clearing "ISK" on a mobile connect allows saveMobileData to store data
                        // again.
                        if(isKeyguardEntered.equals("Y")){
                            preference.writeString("ISK","N");
                        }
                        if (state.compareTo("") == 0 || state.compareTo("D") == 0) {
                            // Roaming is recorded only when a new mobile session starts, and
                            // saveMobileData resets "KISR" to "N".
                            if (ni.isRoaming()) {
                                preference.writeString("KISR", "Y");
                            }
                            preference.writeString("MS", "C");
                            if (preference.readInt("KNBL") == 6) {
                                if (BaseService.get(context.getApplicationContext()).getSpeedTestThread() != null) {
                                    if (!BaseService.get(context.getApplicationContext()).getSpeedTestThread().isRun()) {
                                        BaseService.get(context.getApplicationContext()).getSpeedTestThread().startRepeatingTask();
                                    }
                                } else {
                                    BaseService.get(context.getApplicationContext()).setSpeedTestThread(new SpeedTestThread(context));
                                    BaseService.get(context.getApplicationContext()).getSpeedTestThread().startRepeatingTask();
                                }
                            }
                        }
                    } else if (ni.getState() == NetworkInfo.State.UNKNOWN || ni.getState() == NetworkInfo.State.DISCONNECTING || ni.getState() == NetworkInfo.State.DISCONNECTED) {
                        saveMobileData(ni, context.getApplicationContext());
                    }
                }
            }
        };
    }

    /**
     * Stores mobile data only when "MS" is "C" and "ISK" is not "Y". It then sets "MS" to "D",
     * sets "KISR" and "KITH" to "N", stops the speed test if "KNBL" is 6, zeroes "KMPST" and
     * starts a master-data update.
     */
    public void saveMobileData(NetworkInfo networkInfo, Context context) {
        if (networkInfo == null) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.getPhoneType();
        } else {
            networkInfo.getSubtypeName().toUpperCase();
        }
        String isExitedKeyguard = preference.readString("ISK");
        if(preference.readString("MS").compareTo("C")==0 && !isExitedKeyguard.equals("Y")) {
            new StorageHandlerNewApi(context).mobileHandler(true, this.masterDataContext.getMobileEntity(), context);
            preference.writeString("MS", "D");
            preference.writeString("KISR", "N");
            preference.writeString("KITH", "N");
            if (preference.readInt("KNBL") == 6) {
                if (BaseService.get(context.getApplicationContext()).getSpeedTestThread() != null) {
                    BaseService.get(context.getApplicationContext()).getSpeedTestThread().stopRepeatingTask();
                }
            }
            preference.writeLong("KMPST", 0);
            new AsyncTaskUpdateMasterData(context).execute();
        }
    }

    /**
     * Runs when "WS" is empty or "C"; an empty state therefore counts both as a new session on
     * connect and as savable here. After the store, start times in preferences and DataContext are
     * zeroed, "WS" becomes "D", and an update is started.
     */
    public void saveWirelessData(Context context) {
        String wirelessState = preference.readString("WS");
        if (wirelessState.compareTo("") == 0 || wirelessState.compareTo("C") == 0) {
            boolean success = new StorageHandlerNewApi(context).wirelessHandler(true, masterDataContext.getWirelessEntity(), context);
            // "KHON" is cleared only if the store succeeded and session data exceeds the start
            // transfer value. For example, 5,000 minus 3,000 gives 2,000 > 0, so it is cleared;
            // equal values leave it unchanged.
            if (success && DataContext.getInstance(context).getWirelessSessionData() - DataContext.getInstance(context).getWirelessStartTransfer() > 0) {
                preference.writeString("KHON", "");
            }
            preference.writeLong("KWPST", 0);
            preference.writeString("WS", "D");
            preference.writeLong("KMAS", 0);
            DataContext.getInstance(context).setWirelessNetworkStartTime(0);
            if (preference.readInt("KNBL") == 6) {
                if (BaseService.get(context.getApplicationContext()).getSpeedTestThread() != null) {
                    BaseService.get(context.getApplicationContext()).getSpeedTestThread().stopRepeatingTask();
                }
            }
            new AsyncTaskUpdateMasterData(context).execute();
        }
    }

    /**
     * Registers the receiver on the context given to the constructor; until this is called, no
     * connectivity broadcasts reach it.
     */
    public synchronized void addListener() {
        IntentFilter mIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(mReceiver, mIntentFilter);
    }

}
