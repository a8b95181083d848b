/*
 * Supplies a watch-face complication with the month's mobile transfer, taken from getMonthGsm of
 * the shared MasterDataContext. Each update request of type TYPE_SHORT_TEXT splits the stored
 * string into an amount and a unit. The amount becomes the short text and the unit the short
 * title. Requests of other types leave complicationData null, so nothing is sent. Activation and
 * deactivation are only logged.
 */
package com.solvoRix;

import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationManager;
import android.support.wearable.complications.ComplicationProviderService;
import android.support.wearable.complications.ComplicationText;
import android.util.Log;

import java.util.Locale;

/**
 * Complication provider that shows the month's GSM transfer as a short text.
 */
public class ComplicationWatchFaceProviderServicePeriod extends ComplicationProviderService {

    private static final String TAG = "NET | Internet Monitor";

    @Override
    public void onComplicationActivated(
            int complicationId, int dataType, ComplicationManager complicationManager) {
        Log.d(TAG, "onComplicationActivated(): " + complicationId);
    }

    @Override
    public void onComplicationDeactivated(int complicationId) {
        Log.d(TAG, "onComplicationDeactivated(): " + complicationId);
    }

    @Override
    public void onComplicationUpdate(int complicationId, int dataType, ComplicationManager complicationManager) {

        int num = (int) Math.floor(Math.random() * 10);

        String numberText = String.format(Locale.getDefault(), "%d!", num);

        ComplicationData complicationData = null;

        if (dataType == ComplicationData.TYPE_SHORT_TEXT) {

            MasterDataContext data = MasterDataContext.getInstance();

            // value is "<amount> <unit>"
            String [] value = data.getMonthGsm().split(" ");

            // A space must separate amount and unit, or value[1] throws. Given "1.5 GB", the text
            // is 1.5 and the title GB.
            String TransferData = value[0];

            String transferUnit = value[1];

            complicationData =
                    new ComplicationData.Builder(ComplicationData.TYPE_SHORT_TEXT)
                            .setShortText(ComplicationText.plainText(TransferData))
                            .setShortTitle(ComplicationText.plainText(transferUnit))
                            .build();
        }

        // Null means the requested type is not served, and no update is pushed.
        if (complicationData != null) {
            complicationManager.updateComplicationData(complicationId, complicationData);

        }
    }

}
