package com.elreNia.service;

import android.content.Context;

/**
 * Entry points for starting a master data update from receivers and services.
 */
public class MasterDataActions {
    private Context context;

    public MasterDataActions(Context context) {
        this.context = context;
    }

    public void updateMasterDataInThread() {
        new AsyncTaskUpdateMasterData(context).execute();
    }
    /**
     * Runs the update in the background and then the task, as the two-argument form does; the
     * notification flag is not used.
     */
    public void updateMasterDataInThread(Context context, boolean isNotificationOn, IServiceTask finalServiceTask) {
        updateMasterDataInThread(context, finalServiceTask);
    }

    /**
     * Runs the update in the background and hands it finalServiceTask.
     */
    public void updateMasterDataInThread(Context context, IServiceTask finalServiceTask) {
        new AsyncTaskUpdateMasterData(context, finalServiceTask).execute();
    }

    public static MasterDataActions get(Context context){
        return new MasterDataActions(context);
    }
}
