/*
 * Drives MainActivity through Robolectric with shadowed traffic sources, seeded in setUp with 3 MB
 * of mobile traffic since today's midnight. Each test starts the activity from the launcher intent
 * and then calls settle(), which mixes looper idling with real sleeps so that work on background
 * threads can post results back. tearDown clears the owned "ads" purchase, destroys the activity
 * and waits for the serial AsyncTask executor to drain, so one test's tasks do not run into the
 * next. The tests cover the ad, the first-start preferences, the pager pages, the drawer intents,
 * the usage access prompt, purchase handling, recreation and page rebuilding.
 */
package com.solvoRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.anjlab.android.iab.v3.BillingProcessor;

import com.elreNia.RootControler;
import com.elreNia.TrafficHistory;

import com.elreNia.gui.FragmentFactory;
import com.elreNia.license.License;
import com.elreNia.util.DateUtils;
import com.elreNia.util.Preference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The main screen started from the launcher intent, over 3 MB of mobile traffic made today.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TrafficHistory.ShadowManager.class, TrafficHistory.ShadowStats.class})
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        TrafficHistory.register();
        long midnight = DateUtils.createMidnightDateInMilisec(new Date());
        // 3 * 1024 * 1024 bytes of mobile traffic from midnight to now, which the GSM page later
        // shows as 3.0 MB for today.
        TrafficHistory.add(ConnectivityManager.TYPE_MOBILE, midnight, System.currentTimeMillis(), 3 * 1024 * 1024, 0);
    }

    private MainActivity start() {
        // Starting from the launcher intent gives the activity the same intent the home screen
        // sends.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        settle();
        return controller.get();
    }

    /** Lets the background tasks run and the main thread handle what they post, for 2 s. */
    private void settle() {
        // 40 rounds of 50 ms: the looper clock moves 2 s and background threads get about 2 s of
        // real time to post their results.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @After
    public void tearDown() throws InterruptedException {
        BillingProcessor.setOwned("ads", false);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // The speed page's sampling task holds the serial executor until its page is destroyed.
        CountDownLatch ended = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs one task at a time, so this countDown runs only after every task
        // queued before it. await gives up after 10 s instead of hanging the suite.
        AsyncTask.SERIAL_EXECUTOR.execute(ended::countDown);
        ended.await(10, TimeUnit.SECONDS);
    }

    private ViewPager pager(Activity activity) {
        return (ViewPager) activity.findViewById(R.id.pager);
    }

    @Test
    public void startsUnpaidWithTheAdAndTheMadeFigures() {
        MainActivity activity = start();

        // Unpaid start: the ad view is in the layout and visible.
        assertTrue(activity.findViewById(R.id.adView).isShown());
        pager(activity).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // instantiateItem returns the fragment the adapter already holds for position 1, not a
        // fresh one, so its drawn view can be read.
        GsmFragment gsm = (GsmFragment) pager(activity).getAdapter().instantiateItem(pager(activity), 1);
        // The drawn texts are joined with "|": network label, 3.0 from the 3 MB seeded in setUp,
        // the unit, and the period.
        assertEquals("GSM|3.0|MB|today|", DashboardPagesTest.drawn(gsm.getView().findViewById(R.id.gsn_today_view)));
    }

    @Test
    public void firstStartWritesTheDefaultsAndShowsTheNotification() {
        start();

        Preference pref = new Preference(context);
        // These are the values a first start writes; SD holds today's date as yyyy-MM-dd, and a
        // notification with id 1 is posted.
        assertEquals(1, pref.readInt("KIiN"));
        assertEquals(0, pref.readInt("KNBL"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), pref.readString("SD"));
        assertNotNull(shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
    }

    @Test
    public void swipingShowsEachPage() {
        ViewPager pager = pager(start());
        // The default page order: six pages, one class per position.
        Class<?>[] pages = {PlanFragment.class, GsmFragment.class, PlanWifiFragment.class, WifiFragment.class, AppFragment.class, SpeedFragment.class};

        assertEquals(pages.length, pager.getAdapter().getCount());
        for (int i = 0; i < pages.length; i++) {
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            Object page = pager.getAdapter().instantiateItem(pager, i);
            assertEquals(pages[i], page.getClass());
            // isShown proves the fragment's view is attached and visible after switching to its
            // page.
            assertTrue(((android.support.v4.app.Fragment) page).getView().isShown());
        }
    }

    @Test
    public void drawerEntriesStartTheirScreens() {
        MainActivity activity = start();
        ListView drawer = (ListView) activity.findViewById(R.id.list_menu);
        assertEquals(5, drawer.getAdapter().getCount());

        // Position 0 opens settings for a result, so it is read with
        // getNextStartedActivityForResult. Positions 1, 3 and 4 use plain starts. expected is
        // indexed by drawer position, and its null slots are the positions not clicked here.
        drawer.performItemClick(null, 0, 0);
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("SettingsMainActivity://SettingsMainActivity", settings.getDataString());
        String[] expected = {null, "mainbilling://mainbilling", null, "backup://backup", "info://info"};
        for (int position : new int[] {1, 3, 4}) {
            drawer.performItemClick(null, position, position);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(expected[position], intent.getDataString());
        }
        for (String screen : new String[] {"SettingsMainActivity://SettingsMainActivity", "mainbilling://mainbilling", "backup://backup", "info://info"}) {
            // Each data URI has to resolve through ACTION_PICK to a declared activity; if it does
            // not, the drawer entry starts nothing.
            assertNotNull(screen, context.getPackageManager().resolveActivity(new Intent(Intent.ACTION_PICK, android.net.Uri.parse(screen)), 0));
        }
    }

    @Test
    public void withoutUsageAccessADataPageAsksForIt() {
        // MODE_IGNORED for the app's own uid makes usage stats access read as not granted.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_IGNORED);
        MainActivity activity = start();

        // Switching to the GSM page shows the popup, and its xmlButLetsGo button must open the
        // system usage access settings.
        pager(activity).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.xmlButLetsGo).performClick();

        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void aPurchaseRecordedBehindTheCheckRemovesTheAd() throws InterruptedException {
        // Marks "ads" as owned in the billing stub before the license check reads purchases.
        BillingProcessor.setOwned("ads", true);
        new License().licenseCheck(context);
        // The check's background thread hands the purchases to the main thread, which records them.
        for (int i = 0; i < 500 && !"Y".equals(new Preference(context).readString("KSAPA")); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // With the purchase recorded, the ad view is left out of the layout, so findViewById
        // returns null.
        assertNull(start().findViewById(R.id.adView));
    }

    @Test
    public void aRecreatedScreenTakesOverTheController() {
        start();
        // recreate builds a new MainActivity instance. After settling, the RootControler singleton
        // must hold the new instance's pager and handler, not those of the destroyed one.
        controller.recreate();
        settle();

        assertSame(pager(controller.get()), RootControler.getInstance().getPagerView());
        // handler is read by reflection on both objects and compared by identity.
        assertSame(ReflectionHelpers.getField(controller.get(), "handler"), ReflectionHelpers.getField(RootControler.getInstance(), "handler"));
    }

    @Test
    public void settingsThatChangedThePagesRebuildThem() {
        MainActivity activity = start();
        ((ListView) activity.findViewById(R.id.list_menu)).performItemClick(null, 0, 0);
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Replaces the stored page list with WifiFragment then SpeedFragment before the result
        // arrives.
        FragmentFactory.getInstance(context).clearAll();
        FragmentFactory.getInstance(context).add("WifiFragment").add("SpeedFragment").save();

        // The Views_changed "true" extra makes the activity rebuild the pager from the saved list:
        // two pages, with WifiFragment first.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, new Intent().putExtra("Views_changed", "true"));
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = pager(controller.get());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(WifiFragment.class, pager.getAdapter().instantiateItem(pager, 0).getClass());
    }
}
