/*
 * Drives the status-bar notifications through MasterDataActions updates against traffic history
 * shadowed by TrafficHistory, so every figure in the asserts follows from the buckets added in
 * setUp. Each update runs the master-data refresh with AsyncTasks inline and then idles the main
 * looper; the rendered notification is inflated from its RemoteViews and read by view id. Tests
 * switch the layout or alarms by writing preferences before an update, and some buy the pro
 * licence through BillingProcessor and License first, which tearDown undoes. The notification ids
 * used here are 1 for the status notification and 2, 3 and 5 for alarms.
 */
package com.elreNia.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.elreNia.R;
import com.elreNia.TrafficHistory;
import com.elreNia.base.DataContext;
import com.elreNia.database.Database;
import com.elreNia.license.License;
import com.elreNia.plan.PlanMobileConfigurationImpl;
import com.elreNia.service.BaseService;
import com.elreNia.service.MasterDataActions;
import com.elreNia.service.NetworkListener;
import com.elreNia.util.DateUtils;
import com.elreNia.util.MathUtils;
import com.elreNia.util.Preference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TrafficHistory.ShadowManager.class, TrafficHistory.ShadowStats.class})
public class MobileCounterNotificationTest {
    // HOUR is a long literal, so DAY and day offsets such as 40 * DAY are computed in long.
    private static final long MB = 1024 * 1024, HOUR = 3600000L, DAY = 24 * HOUR;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    private Preference pref;
    private long midnight;
    private String planEnd;

    @Before
    public void setUp() throws Exception {
        TrafficHistory.register();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Database.getSingletonInstance(context).getSession(); // first run: seeds KNBL 0, KIiN 1, a 1 GB plan
        pref = new Preference(context);
        // Every bucket and date below is an offset from this midnight value.
        midnight = DateUtils.createMidnightDateInMilisec(new Date());
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        planEnd = day.format(new Date(midnight + 9 * DAY));
        // The 1 GB plan started 10 days ago and ends in 9 days; the billing period started 10 days ago.
        new PlanMobileConfigurationImpl(context).setNewPlan(midnight - 10 * DAY);
        DataContext.getInstance(context).setMobileDateElapsedTransfer(planEnd);
        DataContext.getInstance(context).setMobileDateAccountPeriod(day.format(new Date(midnight - 10 * DAY)));
        // Hour buckets. Mobile: 300 MB 40 days ago, 100 MB 5 days ago, 150+50 MB today; Wi-Fi 64 MB today.
        TrafficHistory.add(ConnectivityManager.TYPE_MOBILE, midnight - 40 * DAY, midnight - 40 * DAY + HOUR, 300 * MB, 0);
        TrafficHistory.add(ConnectivityManager.TYPE_MOBILE, midnight - 5 * DAY, midnight - 5 * DAY + HOUR, 100 * MB, 0);
        TrafficHistory.add(ConnectivityManager.TYPE_MOBILE, midnight, midnight + HOUR, 150 * MB, 50 * MB);
        TrafficHistory.add(ConnectivityManager.TYPE_WIFI, midnight, midnight + HOUR, 64 * MB, 0);
        // The GSM layout shows the carrier name upper-cased, as " (ORANGE)".
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Orange");
    }

    @After
    public void tearDown() {
        BillingProcessor.setOwned("pro", false);
    }

    private void update() {
        MasterDataActions.get(context).updateMasterDataInThread();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Notification 1 drawn from its RemoteViews; the layout id is checked first. */
    private View shown(int layout) {
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals(layout, notification.contentView.getLayoutId());
        // Applying the RemoteViews to a throwaway FrameLayout gives real TextViews whose text can
        // be read.
        return notification.contentView.apply(context, new FrameLayout(context));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void planLayoutsShowTheDataLeft() {
        update(); // KNBL 0 as seeded
        View view = shown(R.layout.notificationapp_new);
        assertEquals("Data left:", text(view, R.id.textdata));
        // Data left is the 1024 MB plan less mobile use since the plan start 10 days ago. The 100
        // MB from five days ago plus 150 + 50 MB today makes 300 MB, which leaves 724.0 MB; the
        // 300 MB from 40 days ago and the 64 MB of Wi-Fi are not counted.
        assertEquals(" 724.0 MB", text(view, R.id.valuedata));
        assertEquals(" " + planEnd + " (10 days)", text(view, R.id.valuedate));

        pref.writeInt("KNBL", 4);
        update();
        view = shown(R.layout.notificationelapsedprogress);
        ProgressBar bar = view.findViewById(R.id.progressBarElapsed);
        assertEquals(1024, bar.getMax());
        assertEquals(724, bar.getProgress());
        assertEquals(" 724.0/1024 MB", text(view, R.id.textdata));
        // 724 of 1024 is 70.7 percent, shown as 70%, so the fraction is cut rather than rounded.
        assertEquals(" 70%", text(view, R.id.valuepercent));
        assertEquals(" 10 days", text(view, R.id.days));

        pref.writeInt("KNBL", 5);
        update();
        view = shown(R.layout.notificationelapsedprogress);
        // Here the same views carry today's use, 150 + 50 = 200.0 MB, instead of the plan figures.
        assertEquals(" today", text(view, R.id.valuedata));
        assertEquals(" 200.0 MB", text(view, R.id.valuepercent));
        assertEquals(" 9 days", text(view, R.id.days));
    }

    @Test
    public void periodLayoutsShowMonthAndToday() {
        pref.writeInt("KNBL", 1);
        update();
        View view = shown(R.layout.notification_gsm);
        assertEquals(" (ORANGE)", text(view, R.id.carrier));
        // Month counts mobile use since the billing period start 10 days ago, 100 + 200 = 300 MB,
        // and today is the 150 + 50 MB bucket.
        assertEquals("Month: 300.0 MB, today: 200.0 MB", text(view, R.id.textdata) + text(view, R.id.valuedata)
                + text(view, R.id.valuepercent) + text(view, R.id.days));

        pref.writeInt("KNBL", 2);
        update();
        view = shown(R.layout.notification_account);
        String start = new SimpleDateFormat("dd MMM, yyyy", java.util.Locale.ENGLISH).format(new Date(midnight - 10 * DAY));
        assertEquals("since" + start, text(view, R.id.fromperiod) + text(view, R.id.textdatamain));
        assertEquals("Total: 300.0 MB, today: 200.0 MB", text(view, R.id.textdata) + text(view, R.id.valuedata)
                + text(view, R.id.valuepercent) + text(view, R.id.days));

        pref.writeInt("KNBL", 3);
        update();
        view = shown(R.layout.notificationappcal);
        // The month figure here follows the calendar month. The bucket from 5 days ago adds its
        // 100 MB only when it falls on or after the first day of this month, giving 300 or 200 MB.
        String month = midnight - 5 * DAY >= MathUtils.getFirstDayInMonth().getTime() ? "300.0" : "200.0";
        assertEquals(" GSM: 200.0 MB, WIFI: 64.0 MB", text(view, R.id.valueToday));
        assertEquals(" GSM: " + month + " MB, WIFI: 64.0 MB", text(view, R.id.valuedata));

        // As after a process restart: the notification is still shown, but this process built none.
        ReflectionHelpers.setStaticField(MobileCounterNotification.class, "applicationNotification", null);
        // After the static applicationNotification is cleared and KIiN is set to 0, the update
        // still cancels notification 1.
        pref.writeInt("KIiN", 0);
        update();
        assertNull(shadowOf(manager).getNotification(1));
    }

    @Test
    public void extendedSwitchOffRemovesTheNotificationOfAnEarlierProcess() {
        BillingProcessor.setOwned("pro", true);
        new License().licenseCheck(context);
        shadowOf(Looper.getMainLooper()).idle();
        update();
        assertNotNull(shadowOf(manager).getNotification(1));
        // This is the same reset as above, but with the pro licence bought first.
        ReflectionHelpers.setStaticField(MobileCounterNotification.class, "applicationNotification", null);
        pref.writeInt("KIiN", 0);
        update();
        assertNull(shadowOf(manager).getNotification(1));
    }

    @Test
    public void usedUpPlanPostsTheNoDataAlarmOnce() {
        pref.writeString("ASP", "N");
        pref.writeString("MN", "Y"); // as SettingsPlan leaves a new plan
        update();
        assertNull(shadowOf(manager).getNotification(2));

        // Another 800 MB today lifts use since the plan start to 1100 MB, which is over the 1024
        // MB plan and posts alarm 2.
        TrafficHistory.add(ConnectivityManager.TYPE_MOBILE, midnight, midnight + HOUR, 800 * MB, 0);
        update();
        View alarm = shadowOf(manager).getNotification(2).contentView.apply(context, new FrameLayout(context));
        assertEquals("No data left in your plan", text(alarm, R.id.desc));

        // Once dismissed, the alarm is not posted again by a later update while the plan stays
        // used up.
        manager.cancel(2);
        update();
        assertNull(shadowOf(manager).getNotification(2));
    }

    @Test
    public void wifiAlarmKeepsStillWhenAlarmsDoNotVibrate() {
        pref.writeString("AWNW", "Y");
        pref.writeString("KMNFI", "N");
        pref.writeString("KEV", "N");
        update();
        assertNotNull(shadowOf(manager).getNotification(5));
        // With KEV at N, the alarm is posted and the Vibrator shadow records no vibration.
        assertEquals(0, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void intervalAlarmRunsBehindThePurchaseCheck() {
        pref.writeString("KAWI", "Y");
        pref.writeInt("KIST", 100 * 1024);
        // Two updates without a pro licence post no alarm 3; with the licence, the first update
        // only arms it and the second posts it.
        update();
        update();
        assertNull(shadowOf(manager).getNotification(3));

        BillingProcessor.setOwned("pro", true);
        new License().licenseCheck(context);
        shadowOf(Looper.getMainLooper()).idle();
        update(); // arms the alarm
        assertNull(shadowOf(manager).getNotification(3));
        update();
        View alarm = shadowOf(manager).getNotification(3).contentView.apply(context, new FrameLayout(context));
        // Today's mobile use is 200 MB and the plan has 724 MB left, as in the layout test above.
        assertEquals("Used (today): 200.0 MB", text(alarm, R.id.title));
        assertEquals("Data left: 724.0 MB, 9 days", text(alarm, R.id.desc));
    }

    @Test
    public void speedTestStartedByWifiUpdatesTheSpeedNotification() throws IOException {
        // Wi-Fi counters are read from /sys/class/net/<WIFI_INT>/statistics; WIFI_INT leads to made ones.
        File statistics = folder.newFolder("wifi", "statistics");
        pref.writeInt("KAA", Build.VERSION.SDK_INT);
        // Prefixing the temporary folder with ../../.. climbs out of /sys/class/net, so
        // /sys/class/net/<WIFI_INT>/statistics resolves to the folder made above.
        pref.writeString("WIFI_INT", "../../.." + statistics.getParent());
        pref.writeInt("KNBL", 6);
        counters(statistics, 10000 * 1024, 2000 * 1024);

        // Registering the listener and broadcasting a connected Wi-Fi network starts the speed
        // test thread, whose first reading shows 0.0 Kb/s both ways.
        new NetworkListener(context).addListener();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Down: 0.0 Kb/s, Up: 0.0 Kb/s", speedText());

        counters(statistics, 10800 * 1024, 2200 * 1024); // 800 kB in, 200 kB out over two seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        BaseService.get(context).getSpeedTestThread().stopRepeatingTask();
        // Down is 800 kB in 2 s, which is 400 kB/s or 3200 Kb/s, shown as 3200 / 1024 = 3.125
        // rounded to 3.13 Mb/s. Up is 200 kB in 2 s, which is 100 kB/s, shown as 800.0 Kb/s.
        assertEquals("Down: 3.13 Mb/s, Up: 800.0 Kb/s", speedText());
    }

    private String speedText() {
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Internet Speed", notification.extras.getString(Notification.EXTRA_TITLE));
        // The speed notification carries its title and text in the extras, so they are read from
        // there rather than from RemoteViews.
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static void counters(File statistics, long rx, long tx) throws IOException {
        // Each file holds one decimal byte count followed by a newline.
        try (FileWriter out = new FileWriter(new File(statistics, "rx_bytes"))) {
            out.write(rx + "\n");
        }
        try (FileWriter out = new FileWriter(new File(statistics, "tx_bytes"))) {
            out.write(tx + "\n");
        }
    }

    @Test
    public void actionOneShowsThenRemovesTheStatusNotification() {
        // Clearing the AppState singleton starts the service from a fresh state.
        ReflectionHelpers.setStaticField(unnamed.AppState.class, "instance", null);
        NotificationActionService service = Robolectric.buildIntentService(NotificationActionService.class).create().get();

        service.onHandleIntent(new Intent("action_1"));
        assertNotNull(shadowOf(manager).getNotification(1));

        // A second action_1 toggles the notification off again.
        service.onHandleIntent(new Intent("action_1"));
        assertNull(shadowOf(manager).getNotification(1));
    }
}
