/*
 * A broadcast receiver that, for any intent it receives, starts a background master-data update
 * through MasterDataActions.
 */
package com.elreNia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MobileCounterReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new MasterDataActions(context).updateMasterDataInThread();
    }
}
