/*
 * Checks how License.licenseCheck turns BillingProcessor purchases into the KSAP, KSAPA, KSAPR,
 * KVL and KVLT preferences that WeryfikacjaPlatnosci reads. AsyncTasks are parked on a paused
 * executor, so restore runs them with runAll and then idles the main looper before the preferences
 * are read.
 */
package com.elreNia.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.elreNia.util.Preference;
import com.elreNia.util.WeryfikacjaPlatnosci;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LicenseTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void tearDown() {
        // Ownership is set on the class, so it is cleared after each test.
        BillingProcessor.setOwned("premium", false);
    }

    private Preference restore() {
        new License().licenseCheck(context);
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        return new Preference(context);
    }

    @Test
    public void noKeyAndNoPurchaseMeansUnpaid() {
        WeryfikacjaPlatnosci platnosc = new WeryfikacjaPlatnosci(context);

        // With no check run yet, there is no key and both payment checks are false.
        assertNull(platnosc.getKey());
        assertFalse(platnosc.jestBezReklam());
        assertFalse(platnosc.jestRozszerzona());
    }

    @Test
    public void restoreWritesUnpaidFlags() {
        Preference pref = restore();

        assertEquals("N", pref.readString("KSAP"));
        assertEquals("N", pref.readString("KSAPA"));
        assertEquals("N", pref.readString("KSAPR"));
        // KVL at Y with a recent KVLT is the state that recentCheckIsNotRepeated uses to skip a
        // later check.
        assertEquals("Y", pref.readString("KVL"));
    }

    @Test
    public void ownedPremiumIsRestored() {
        BillingProcessor.setOwned("premium", true);

        Preference pref = restore();

        assertEquals("Y", pref.readString("KSAP"));
        // Premium alone sets only KSAP, yet both the extended and the ad-free checks report true.
        assertEquals("N", pref.readString("KSAPA"));
        assertEquals("N", pref.readString("KSAPR"));
        WeryfikacjaPlatnosci platnosc = new WeryfikacjaPlatnosci(context);
        assertTrue(platnosc.jestRozszerzona());
        assertTrue(platnosc.jestBezReklam());
    }

    @Test
    public void recentCheckIsNotRepeated() {
        Preference pref = new Preference(context);
        pref.writeString("KVL", "Y");
        // A check stamped now counts as recent, so the owned premium is not restored and KSAP
        // stays at the empty string that readString returns for an unset key.
        pref.writeLong("KVLT", new Date().getTime());
        BillingProcessor.setOwned("premium", true);

        restore();

        assertEquals("", pref.readString("KSAP"));
    }
}
