/*
 * Stand-in, not the library: the service base of a complication data provider, of
 * android.support.wearable.complications (the wearable support library is not served here).
 * Nothing binds to it; the watch face's calls are the three callbacks.
 */
package android.support.wearable.complications;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class ComplicationProviderService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Always null; the library binds update requests here.
        return null;
    }

    public void onComplicationActivated(int complicationId, int type, ComplicationManager manager) {
    }

    public void onComplicationDeactivated(int complicationId) {
    }

    public abstract void onComplicationUpdate(int complicationId, int type, ComplicationManager manager);
}
