/*
 * Feeds fixed traffic records through the TrafficHistory shadows and checks that every path here
 * that starts a data update fills the mobile and Wi-Fi entities of DataContext: a direct threaded
 * update, AsyncTaskUpdateMasterData, a Wi-Fi connectivity change, the boot broadcast and the
 * scheduled job. The figures are read back in KB, so 2 MB becomes 2048. Every test shares the
 * three records added in setUp. An update's results only become visible after the main looper is
 * idled. A last test checks per-application totals from DataService for two installed uids.
 */
package com.elreNia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.elreNia.TrafficHistory;
import com.elreNia.base.DataContext;
import com.elreNia.beans.Application;

import com.elreNia.interfaces.IEntity;
import com.elreNia.util.DateUtils;
import com.elreNia.util.Preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TrafficHistory.ShadowManager.class, TrafficHistory.ShadowStats.class})
public class TrafficUpdateTest {
    // Bytes in a megabyte; records are added in bytes while the entities report KB.
    static final long MB = 1024 * 1024;

    private final Context context = RuntimeEnvironment.getApplication();
    private long midnight;

    @Before
    public void setUp() {
        TrafficHistory.register();
        // AsyncTask background work now runs at once on the calling thread, so only the steps
        // posted to the main looper still wait.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        midnight = DateUtils.createMidnightDateInMilisec(new Date());
        // 5 MB mobile 40 days ago, 2 MB mobile and 1 MB Wi-Fi today.
        TrafficHistory.add(ConnectivityManager.TYPE_MOBILE, midnight - 40L * 86400000, midnight - 40L * 86400000 + 1, 5 * MB, 0);
        TrafficHistory.add(ConnectivityManager.TYPE_MOBILE, midnight, midnight + 1, 2 * MB, 0);
        // The Wi-Fi record runs from midnight until now, so it lies wholly inside today.
        TrafficHistory.add(ConnectivityManager.TYPE_WIFI, midnight, System.currentTimeMillis(), MB, 0);
    }

    // Runs everything queued on the main looper, such as post-execute steps and callbacks;
    // assertions made before this would see the old entity values.
    private void finishBackgroundWork() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void updateFillsBothEntitiesAndFollowsNewTraffic() {
        final boolean[] performed = {false};
        // The callback only sets the flag, so the check below shows that the update reached its
        // end.
        MasterDataActions.get(context).updateMasterDataInThread(context, true, () -> performed[0] = true);
        finishBackgroundWork();

        IEntity mobile = DataContext.getInstance(context).getMobileEntity();
        IEntity wifi = DataContext.getInstance(context).getWirelessEntity();
        assertTrue(performed[0]);
        assertEquals(2048, mobile.getDayTraffic());
        // The 5 MB record is 40 days old, which always falls before the first of this month, so
        // the month and account figures hold only today's 2 MB.
        assertEquals(2048, mobile.getCalendarMonthTransfer());
        assertEquals(2048, mobile.getAccountPeriodMonth());
        // 5 MB plus 2 MB is 7 MB, or 7168 KB.
        assertEquals(7168, mobile.getTotal());
        assertEquals(1024, wifi.getDayTraffic());
        assertEquals(1024, wifi.getTotal());

        // One more megabyte of mobile traffic today: the day figure should rise to 3 MB (3072) and
        // the total to 8 MB (8192).
        TrafficHistory.add(ConnectivityManager.TYPE_MOBILE, midnight, midnight + 1, MB, 0);
        new AsyncTaskUpdateMasterData(context).execute();
        finishBackgroundWork();

        assertEquals(3072, DataContext.getInstance(context).getMobileEntity().getDayTraffic());
        assertEquals(8192, DataContext.getInstance(context).getMobileEntity().getTotal());
    }

    @Test
    public void wifiDisconnectStoresTheWifiEntityAndStartsAnUpdate() {
        // The listener must be registered before the broadcasts, or they are not seen.
        new NetworkListener(context).addListener();

        context.sendBroadcast(connectivity(NetworkInfo.State.CONNECTED));
        finishBackgroundWork();
        // After a connect the "WS" preference holds "C"; the disconnect below turns it to "D" and
        // starts the update whose figures are checked next.
        assertEquals("C", new Preference(context).readString("WS"));

        context.sendBroadcast(connectivity(NetworkInfo.State.DISCONNECTED));
        finishBackgroundWork();

        assertEquals("D", new Preference(context).readString("WS"));
        assertEquals(1024, DataContext.getInstance(context).getWirelessEntity().getDayTraffic());
        assertEquals(2048, DataContext.getInstance(context).getMobileEntity().getDayTraffic());
    }

    private Intent connectivity(NetworkInfo.State state) {
        // A Wi-Fi NetworkInfo in the given state; this extra is what a connectivity receiver reads
        // to tell a connect from a disconnect.
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state);
        return new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info);
    }

    @Test
    public void bootCompletedStartsAnUpdate() {
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        finishBackgroundWork();

        assertEquals(2048, DataContext.getInstance(context).getMobileEntity().getDayTraffic());
    }

    @Test
    public void scheduledJobRunsTheUpdate() {
        JobSchedulerTask.scheduleJob(context);

        // Only one job is scheduled here, so the first pending one is it; it must repeat and
        // persist across reboots.
        JobInfo job = ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        assertTrue(job.isPeriodic());
        assertTrue(job.isPersisted());

        // The job body is called directly with null parameters, and the update it starts must
        // still run.
        Robolectric.buildService(JobSchedulerTask.class).create().get().onStartJob(null);
        finishBackgroundWork();

        assertEquals(2048, DataContext.getInstance(context).getMobileEntity().getDayTraffic());
    }

    @Test
    public void applicationsGetTheirOwnTotals() {
        TrafficHistory.installApp("com.example.maps", 10001);
        TrafficHistory.installApp("com.example.video", 10002);
        // uid 10001 gets 3 MB received and 1 MB sent on mobile plus 1 MB on Wi-Fi: 5 MB in all
        // (5120 KB), of which 4 MB (4096) is mobile; uid 10002 gets 10 MB on Wi-Fi.
        TrafficHistory.add(ConnectivityManager.TYPE_MOBILE, 10001, midnight, midnight + 1, 3 * MB, MB, false);
        TrafficHistory.add(ConnectivityManager.TYPE_WIFI, 10001, midnight, midnight + 1, MB, 0, false);
        TrafficHistory.add(ConnectivityManager.TYPE_WIFI, 10002, midnight, midnight + 1, 10 * MB, 0, false);

        // Called without idling the looper, so requestApplications has to hand back its result
        // synchronously.
        List<Application> apps = DataService.get().requestApplications(context, new Date()).getApplications();

        assertEquals(5120, byUid(apps, 10001).getApplicationData().getTotal());
        assertEquals(4096, byUid(apps, 10001).getApplicationData().getMobileTotal());
        assertEquals(10240, byUid(apps, 10002).getApplicationData().getTotal());
        assertEquals("com.example.video", byUid(apps, 10002).getName());
    }

    // Linear search by uid; throwing AssertionError makes a missing app fail the test with its uid
    // rather than with a null pointer.
    private Application byUid(List<Application> apps, int uid) {
        for (Application app : apps) {
            if (app.getUid() == uid) return app;
        }
        throw new AssertionError("no uid " + uid);
    }
}
