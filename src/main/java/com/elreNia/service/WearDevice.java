/*
 * Turns the mobile traffic figures held by DataContext into one '#'-separated text and sends it as
 * a Wearable message to each connected wearable node. As an IObserver, update builds the text,
 * then initGoogleApiClient builds a Wearable client and starts connecting. When the connection
 * comes up, onConnected sends the text under the path given to the constructor. The text field is
 * the only state passed from update to the send, so the send carries whatever update last stored.
 */
package com.elreNia.service;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.elreNia.base.DataContext;
import com.elreNia.beans.CalculatedEntity;
import com.elreNia.interfaces.IObserver;
import com.elreNia.util.MathUtils;
import com.elreNia.util.Preference;

public class WearDevice implements
        GoogleApiClient.ConnectionCallbacks, IObserver {
    /**
     * Payload for the nodes; update overwrites it before any client exists, so the constructor
     * value is replaced before anything is sent.
     */
    private String text = "";
    /**
     * Message path used for every send, fixed at construction.
     */
    private String path = "";
    /**
     * Stays null until the first update and is replaced by a freshly built client on each later
     * update, so callers of getmApiClient must check for null.
     */
    private GoogleApiClient mApiClient;

    public WearDevice(String text, Context context, String path) {
        this.text = text;
        this.path = path;
    }

    public GoogleApiClient getmApiClient() {
        return mApiClient;
    }

    /**
     * Registers this object for connection callbacks so a successful connect leads to onConnected
     * and the send; failures reach an empty listener and nothing is sent.
     */
    private void initGoogleApiClient(Context context) {
        mApiClient = new GoogleApiClient.Builder(context)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

                    }
                })
                .build();
        // connect is asynchronous; the send happens later in onConnected, not here.
        if( mApiClient != null && !( mApiClient.isConnected() || mApiClient.isConnecting() ) )
            mApiClient.connect();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnected(Bundle bundle) {

        // Sends the current text to every connected wearable node off the main thread
        new Thread( new Runnable() {
            @Override public void run() {
                // await blocks until the result arrives, which is why this runs on a worker thread
                // instead of the thread that delivered onConnected.
                NodeApi.GetConnectedNodesResult nodes =
                        Wearable.NodeApi.getConnectedNodes( mApiClient ).await();
                for( Node node : nodes.getNodes() ) {
                    // Each send waits for its result before the next node is tried; the result is
                    // not checked, so a failed send to one node does not stop the others. getBytes
                    // uses the platform default charset.
                    MessageApi.SendMessageResult result = Wearable.MessageApi.sendMessage(
                            mApiClient, node.getId(), path, text.getBytes() ).await();
                }
            }
        }).start();

    }

    @Override
    public void update(Context context) {

        // The first two fields of the message are these raw long values; the later three are
        // rounded values, each followed by a space and a unit name.
        long transfer = DataContext.getInstance(context).getMobileOriginalElapsedTransfer();
        long elapsed = DataContext.getInstance(context).getMobileEntity().getElapsedTransfer();
        CalculatedEntity elapsedTransferCalc = MathUtils.roundedCalculatedEntityToOne(DataContext.getInstance(context).getMobileEntity().getElapsedTransfer());
        String dayRounded = MathUtils.roundedCalculatedEntity(DataContext.getInstance(context).getMobileEntity().getDayTraffic()).getValue();
                String dayUnit = MathUtils.roundedCalculatedEntity(DataContext.getInstance(context).getMobileEntity().getDayTraffic()).getUnit().getName();
        String monthRounded = "", monthUnit = "";
        Preference pref = new Preference(context);
        // The stored int "KSTT" picks the month figure: 1 uses the calendar month, 2 the account
        // period, and 0 or any other value the general month traffic.
        switch (pref.readInt("KSTT")) {
            case 0: {
                monthRounded = MathUtils.roundedCalculatedEntity(DataContext.getInstance(context).getMobileEntity().getMonthTraffic()).getValue();
                monthUnit = MathUtils.roundedCalculatedEntity(DataContext.getInstance(context).getMobileEntity().getMonthTraffic()).getUnit().getName();
                break;
            }
            case 1: {
                monthRounded = MathUtils.roundedCalculatedEntity(DataContext.getInstance(context).getMobileEntity().getCalendarMonthTransfer()).getValue();
                monthUnit = MathUtils.roundedCalculatedEntity(DataContext.getInstance(context).getMobileEntity().getCalendarMonthTransfer()).getUnit().getName();
                break;
            }
            case 2: {
                monthRounded = MathUtils.roundedCalculatedEntity(DataContext.getInstance(context).getMobileEntity().getAccountPeriodMonth()).getValue();
                monthUnit = MathUtils.roundedCalculatedEntity(DataContext.getInstance(context).getMobileEntity().getAccountPeriodMonth()).getUnit().getName();
                break;
            }
            default: {
                monthRounded = MathUtils.roundedCalculatedEntity(DataContext.getInstance(context).getMobileEntity().getMonthTraffic()).getValue();
                monthUnit = MathUtils.roundedCalculatedEntity(DataContext.getInstance(context).getMobileEntity().getMonthTraffic()).getUnit().getName();
                break;
            }
        }

        StringBuffer sbInfo = new StringBuffer();
        // Example: transfer 500 and elapsed 300 give a text starting "500#300#", followed by the
        // rounded elapsed, day and month figures, five fields in all.
        sbInfo.append(transfer).append("#").append(elapsed)
                .append("#").append(elapsedTransferCalc.getValue()).append(" ").append(elapsedTransferCalc.getUnit().getName())
                .append("#").append(dayRounded).append(" ").append(dayUnit)
                .append("#").append(monthRounded).append(" ").append(monthUnit);
        text = sbInfo.toString();
                // Called last so the text is complete before connecting can lead to a send.
                initGoogleApiClient(context);
    }
}
