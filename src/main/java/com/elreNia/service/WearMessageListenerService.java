package com.elreNia.service;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

/**
 * Answers a "/plan" request from a wearable by sending the current traffic summary back on the
 * same path.
 */
public class WearMessageListenerService extends WearableListenerService {

    WearDevice wear;

    @Override
    public void onMessageReceived( MessageEvent messageEvent ) {
        // The path check ignores case, so "/PLAN" also triggers a reply.
        if( messageEvent.getPath().equalsIgnoreCase( "/plan" ) ) {
            // The client of the previous request is released before a new one is made.
            if( wear != null && wear.getmApiClient() != null ) {
                wear.getmApiClient().disconnect();
                wear.getmApiClient().unregisterConnectionCallbacks(wear);
            }

            wear = new WearDevice("", getApplicationContext(), "/plan");

            wear.update(getApplicationContext());

        }
    }


    @Override
    public void onDestroy() {
        // Only the last WearDevice created is left to release here, each earlier one was released
        // by the next request; the client may still be null if update never ran.
        if (wear != null) {
            if( wear.getmApiClient() != null && wear.getmApiClient().isConnected() )
            {
                wear.getmApiClient().disconnect();
            }
            if( wear.getmApiClient() != null)
                wear.getmApiClient().unregisterConnectionCallbacks(wear);
        }

        super.onDestroy();
    }
}
