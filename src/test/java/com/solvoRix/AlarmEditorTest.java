/*
 * Checks that enabling the no-data alarm on the AlarmPlan screen and saving raises notification 2
 * once the plan is used up. The premium purchase is granted and the licence checked. Preferences,
 * the plan size and traffic history are then seeded. A first master data update runs with the
 * alarm still off and must leave no notification. The check box is then ticked and save clicked,
 * and the looper is idled so the update started by the save runs and its effects can be asserted.
 */
package com.solvoRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CheckBox;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.elreNia.TrafficHistory;
import com.elreNia.base.DataContext;
import com.elreNia.database.Database;
import com.elreNia.license.License;

import com.elreNia.service.MasterDataActions;
import com.elreNia.util.Preference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The shadows make the platform's network statistics calls read the records that
 * TrafficHistory.add puts in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TrafficHistory.ShadowManager.class, TrafficHistory.ShadowStats.class})
public class AlarmEditorTest {
    // One megabyte in bytes, 1,048,576, the unit TrafficHistory.add takes.
    static final long MB = 1024 * 1024;

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TrafficHistory.register();
        // AsyncTask work runs on the calling thread, so each background update has finished by the
        // time the call that started it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // Undoes the purchase granted in the test, so the next test does not start out licensed.
        BillingProcessor.setOwned("premium", false);
    }

    private void idle() {
        // Runs everything queued on the paused main looper, including results the updates post
        // back.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noDataAlarmFiresOnceEnabled() {
        // The purchase is set before the licence check so that the check sees it as owned.
        BillingProcessor.setOwned("premium", true);
        new License().licenseCheck(context);
        Database.getSingletonInstance(context).getSession(); // first run seeds its own plan
        // A 100 MB plan started two days ago, 150 MB used since: nothing is left.
        long start = System.currentTimeMillis() - 2 * 86400000L;
        Preference pref = new Preference(context);
        pref.writeLong("PSD", start);
        // MN starts at "N" and the test ends by expecting "Y", so the change shows the alarm path
        // ran.
        pref.writeString("MN", "N");
        // The plan size is given in kilobytes, so 100 * 1024 is the 100 MB plan.
        DataContext.getInstance(context).setMobileOriginalElapsedTransfer(100 * 1024);
        // 150 MB within one second right after the start, 50 MB more than the plan allows.
        TrafficHistory.add(ConnectivityManager.TYPE_MOBILE, start + 1000, start + 2000, 150 * MB, 0);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        MasterDataActions.get(context).updateMasterDataInThread();
        idle();
        // With the alarm still off, the update must not post notification 2.
        assertNull(shadowOf(notifications).getNotification(2));

        Activity activity = Robolectric.buildActivity(AlarmPlan.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.alarmNotificationWhenNull)).setChecked(true);
        // Saving stores AWN, finishes the screen and starts the master data update that the idle
        // below runs.
        activity.findViewById(R.id.save).performClick();
        idle();

        assertEquals("Y", pref.readString("AWN"));
        assertTrue(activity.isFinishing());
        // The save's master data update raises the no-data alarm.
        assertEquals(0L, DataContext.getInstance(context).getMobileEntity().getElapsedTransfer());
        assertNotNull(shadowOf(notifications).getNotification(2));
        assertEquals("Y", pref.readString("MN"));
    }
}
