/*
 * Checks the data left on a mobile plan and a Wi-Fi plan, computed from shadowed traffic history
 * from the plan start onward, with plan sizes and results in kB. The plan start and size live
 * outside the PlanConfiguration objects, since a fresh instance and the first one read the same
 * plan.
 */
package com.elreNia.plan;

import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elreNia.TrafficHistory;
import com.elreNia.base.DataContext;
import com.elreNia.beans.Entity;
import com.elreNia.database.StorageHandlerNewApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TrafficHistory.ShadowManager.class, TrafficHistory.ShadowStats.class})
public class PlanConfigurationTest {
    private static final long MB = 1024 * 1024, HOUR = 3600 * 1000;

    private final Context context = RuntimeEnvironment.getApplication();
    // This is captured once per test, so every bucket and plan start is placed relative to the
    // same instant.
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() {
        TrafficHistory.register();
    }

    @Test
    public void mobilePlanLeftIsItsSizeLessTheMobileUseSinceItsStart() {
        PlanConfiguration plan = new PlanMobileConfigurationImpl(context);
        assertFalse(plan.readStartDatePlan() > 0);
        DataContext.getInstance(context).setMobileOriginalElapsedTransfer(1024 * 1024); // 1 GB in kB
        plan.setNewPlan(now - 48 * HOUR);
        TrafficHistory.add(TYPE_MOBILE, now - 60 * HOUR, now - 50 * HOUR, 100 * MB, 0); // before the start
        TrafficHistory.add(TYPE_MOBILE, now - 30 * HOUR, now - 29 * HOUR, 150 * MB, 50 * MB);
        TrafficHistory.add(TYPE_WIFI, now - 30 * HOUR, now - 29 * HOUR, 300 * MB, 0);

        assertTrue(plan.isPlanSet());
        // Only mobile buckets after the start count: 150 + 50 = 200 MB, so 1048576 - 204800 =
        // 843776 kB are left. The earlier 100 MB and the 300 MB of Wi-Fi are left out.
        assertEquals(1024 * 1024 - 200 * 1024, new PlanMobileConfigurationImpl(context).calculateLeftTransfer());
        // Started with 300 MB already used, as the setup wizard does; a new start forgets them.
        new PlanMobileConfigurationImpl(context).setNewPlan(now - 48 * HOUR, 300 * 1024);
        // The first instance sees the start made by another one, now with 300 MB already used:
        // 1048576 - 512000 = 536576.
        assertEquals(1024 * 1024 - 500 * 1024, plan.calculateLeftTransfer());
        plan.setNewPlan(now - 48 * HOUR);
        assertEquals(1024 * 1024 - 200 * 1024, plan.calculateLeftTransfer());
        // A refreshed mobile entity is the one read back.
        new StorageHandlerNewApi(context).mobileHandler(false, new Entity("M"), context);
        assertEquals(1024 * 1024 - 200 * 1024, DataContext.getInstance(context).getMobileEntity().getElapsedTransfer());

        TrafficHistory.add(TYPE_MOBILE, now - 2 * HOUR, now - HOUR, 900 * MB, 0);
        // 900 MB more brings use to 1100 MB, past the 1024 MB plan, and the result stops at 0
        // rather than going negative.
        assertEquals(0, plan.calculateLeftTransfer());
    }

    @Test
    public void wifiPlanLeftReachesTheWirelessEntity() {
        DataContext.getInstance(context).setWifiOriginalElapsedTransfer(500 * 1024);
        new PlanWirelessConfigurationImpl(context).setNewPlan(now - 10 * HOUR);
        TrafficHistory.add(TYPE_WIFI, now - 5 * HOUR, now - 4 * HOUR, 120 * MB, 8 * MB);
        TrafficHistory.add(TYPE_MOBILE, now - 5 * HOUR, now - 4 * HOUR, 70 * MB, 0);

        Entity wifi = new Entity("W");
        new StorageHandlerNewApi(context).wirelessHandler(false, wifi, context);

        // 120 + 8 = 128 MB of Wi-Fi since the start leaves 500 - 128 = 372 MB, and the 70 MB of
        // mobile is not counted.
        assertEquals(500 * 1024 - 128 * 1024, wifi.getElapsedTransfer());
        assertEquals(128 * 1024, wifi.getTotal());
    }
}
