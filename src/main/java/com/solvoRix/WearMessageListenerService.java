/*
 * Receives Wearable Data Layer messages and stores a five-field payload, split on '#', in the
 * shared MasterDataContext. For messages on the complication path it also asks three complication
 * provider services to refresh all their complications. onCreate fetches the singleton that
 * onMessageReceived writes to, so it must run before any message is handled.
 */
package com.solvoRix;

import android.content.ComponentName;
import android.support.wearable.complications.ProviderUpdateRequester;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.List;

public class WearMessageListenerService extends WearableListenerService {
    private static final String START_ACTIVITY = "/start_activity";
    private static final String WEAR_MESSAGE_COMPLICATION_FACES = "/complication";

    public MasterDataContext data;

    @Override
    public void onCreate() {
        super.onCreate();

        data = MasterDataContext.getInstance();
    }

    @Override
    public void onConnectedNodes(List<Node> nodes) {
        super.onConnectedNodes(nodes);

    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        // Payload bytes are decoded with the platform default charset.
        String stringData = new String(messageEvent.getData());
        String[] stringList = null;
        if (stringData != null) {
            stringList = stringData.split("#");
        }

        // Only a payload with exactly five fields is stored; any other count keeps the previous
        // values. The text fields 4, 3 and 2 are set before fields 1 and 0 are parsed. A
        // non-numeric count therefore throws NumberFormatException after the text fields have
        // already been updated.
        if ((stringList != null) && (stringList.length == 5)) {
            data.setMonthGsm(stringList[4]);
            data.setTodayGsm(stringList[3]);
            data.setRemainingPlan(stringList[2]);
            data.setPercentActual(Long.valueOf(stringList[1]));
            data.setPercentTotal(Long.valueOf(stringList[0]));
        }


        // The payload is stored whatever the path, and the path match ignores case. Any other path
        // goes to the default handling of WearableListenerService.
        if (messageEvent.getPath().equalsIgnoreCase(WEAR_MESSAGE_COMPLICATION_FACES)) {
            ComponentName componentName = new ComponentName(getApplicationContext(), ComplicationWatchFaceProviderServicePlans.class);
            ProviderUpdateRequester requester = new ProviderUpdateRequester(getApplicationContext(), componentName);
            requester.requestUpdateAll();

            ComponentName componentName1 = new ComponentName(getApplicationContext(), ComplicationWatchFaceProviderService.class);
            ProviderUpdateRequester requester1 = new ProviderUpdateRequester(getApplicationContext(), componentName1);
            requester1.requestUpdateAll();

            ComponentName componentName2 = new ComponentName(getApplicationContext(), ComplicationWatchFaceProviderServicePeriod.class);
            ProviderUpdateRequester requester2 = new ProviderUpdateRequester(getApplicationContext(), componentName2);
            requester2.requestUpdateAll();


        } else {
            super.onMessageReceived(messageEvent);
        }
    }

}
