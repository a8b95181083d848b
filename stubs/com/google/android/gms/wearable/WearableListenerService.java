/*
 * Stand-in, not the library: the service of com.google.android.gms.wearable that receives what
 * the watch link delivers (not served here). The subclasses override the two callbacks; nothing
 * binds to it.
 */
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;

public class WearableListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    public void onConnectedNodes(List<Node> connectedNodes) {
    }
}
