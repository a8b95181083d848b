/*
 * Supplies a ranged-value complication that shows plan usage as a whole percentage from 0 to 100.
 * It is computed from the actual and total figures held in MasterDataContext. Only
 * TYPE_RANGED_VALUE requests get data, and other types receive no update. The same percent fills
 * both the gauge value and the short text, such as "25%". The minimum and maximum are fixed at 0
 * and 100.
 */
package com.solvoRix;

import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationManager;
import android.support.wearable.complications.ComplicationProviderService;
import android.support.wearable.complications.ComplicationText;
import android.util.Log;

public class ComplicationWatchFaceProviderServicePlans extends ComplicationProviderService {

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

        ComplicationData complicationData = null;

        if (dataType == ComplicationData.TYPE_RANGED_VALUE) {

            MasterDataContext data = MasterDataContext.getInstance();

            int percent = 0;

            long percentTotal = data.getPercentTotal();
            long actualPercent = data.getPercentActual();

            // usage above the plan is shown as 100%
            if (actualPercent > percentTotal){
                percentTotal = actualPercent;
            }
            // When the total is still 0 after the raise above, percent stays 0 and the division is
            // skipped.
            if (percentTotal>0){
                // Multiplying before dividing keeps precision under integer truncation. 125 of 500
                // gives 25, and 1 of 3 gives 33. Usage of 700 on a plan of 500 already had the
                // total raised to 700, giving 100.
                percent = (int) ((actualPercent * 100) / percentTotal);
            }

            complicationData =
                    new ComplicationData.Builder(ComplicationData.TYPE_RANGED_VALUE)
                            .setValue(percent)
                            .setMinValue(0)
                            .setMaxValue(100)
                            .setShortText(ComplicationText.plainText(percent+"%"))
                            .build();
        }

        if (complicationData != null) {
            complicationManager.updateComplicationData(complicationId, complicationData);

        }
    }

}
