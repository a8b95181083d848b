package com.elreNia.service;

import android.content.Context;

import com.elreNia.gui.MobileCounterNotification;
import com.elreNia.gui.SpeedTestThread;

/**
 * One per process: holds the speed test thread and the status notification.
 */
public class BaseService {

    private static BaseService baseService;

    private Context context;
    private SpeedTestThread speedTestThread;
    private MobileCounterNotification notificationService;

    private BaseService(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BaseService get(Context context) {
        if (baseService == null) {
            baseService = new BaseService(context);
        }
        return baseService;
    }

    public SpeedTestThread getSpeedTestThread() {
        return speedTestThread;
    }

    public void setSpeedTestThread(SpeedTestThread speedTestThread) {
        this.speedTestThread = speedTestThread;
    }

    /**
     * The status notification in the layout chosen by preference KNBL, or null.
     */
    public MobileCounterNotification getNotificationService() {
        return notificationService;
    }
}
