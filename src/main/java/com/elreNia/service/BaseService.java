package com.elreNia.service;

import android.content.Context;

import com.elreNia.gui.MobileCounterNotification;
import com.elreNia.gui.NotificationBarAccountFactory;
import com.elreNia.gui.NotificationBarCalendarFactory;
import com.elreNia.gui.NotificationBarElapsedFactory;
import com.elreNia.gui.NotificationBarElapsedProgressFactory;
import com.elreNia.gui.NotificationBarElapsedTodayProgressFactory;
import com.elreNia.gui.NotificationBarGSMFactory;
import com.elreNia.gui.NotificationBarSpeedTest;
import com.elreNia.gui.SpeedTestThread;
import com.elreNia.util.Preference;

/**
 * One per process: holds the speed test thread and the status notification.
 */
public class BaseService {

    /**
     * Holds only the application context, so the single instance keeps no Activity alive.
     */
    private static BaseService baseService;

    private Context context;
    private SpeedTestThread speedTestThread;
    private MobileCounterNotification notificationService;
    /**
     * The layout the current notification was made with. It is compared with KNBL on every call.
     */
    private int notificationLayout;

    private BaseService(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized, so two threads calling first at the same time get the same instance.
     */
    public static synchronized BaseService get(Context context) {
        if (baseService == null) {
            // Made from the first caller's context. Contexts passed on later calls are not used.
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
     * The status notification in the layout chosen by preference KNBL. It is made on first use and
     * made anew when KNBL has changed since (settings write KNBL, then start an update that asks
     * here). Not made in the constructor: a new notification runs update() at once, which for
     * layout 6 asks get() again.
     */
    public synchronized MobileCounterNotification getNotificationService() {
        int layout = new Preference(context).readInt("KNBL");
        if (notificationService == null || layout != notificationLayout) {
            notificationLayout = layout;
            notificationService = createNotification(layout);
        }
        return notificationService;
    }

    /**
     * In the order of R.array.notification_layout_array; any other value gets layout 0.
     */
    private MobileCounterNotification createNotification(int layout) {
        switch (layout) {
            case 1: return new NotificationBarGSMFactory(context);
            case 2: return new NotificationBarAccountFactory(context);
            case 3: return new NotificationBarCalendarFactory(context);
            case 4: return new NotificationBarElapsedProgressFactory(context);
            case 5: return new NotificationBarElapsedTodayProgressFactory(context);
            case 6: return new NotificationBarSpeedTest(context);
            default: return new NotificationBarElapsedFactory(context);
        }
    }
}
