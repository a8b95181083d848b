/*
 * Checks the detail screens. These are the hourly mobile and Wi-Fi logs, under a default time zone
 * forced to a known local hour, and the text sizes the screens take from dimens at xhdpi. They
 * also include the operator names on the info screen and the roaming and tethering figures over a
 * billing period. Tests that change the default zone rely on tearDown to restore the zone saved
 * when the test instance was built. cell reads one text from the log rows, and shown reads a data
 * view's private figure and unit.
 */
package com.solvoRix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.NetworkStats;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elreNia.TrafficHistory;
import com.elreNia.base.DataContext;

import com.elreNia.service.MasterDataActions;
import com.elreNia.util.DateUtils;
import com.elreNia.util.MathUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TrafficHistory.ShadowManager.class, TrafficHistory.ShadowStats.class})
public class DetailScreensTest {
    static final long MB = 1024 * 1024;
    static final long DAY = 86400000L;

    private final Context context = RuntimeEnvironment.getApplication();
    // Saved before any test changes it; JUnit builds a new instance per test, so this holds the
    // zone each test started with.
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        TrafficHistory.register();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private String cell(LinearLayout rows, int row, int cell) {
        // Each row is a LinearLayout child of the rows layout, and each of its cells is a
        // TextView.
        return ((TextView) ((LinearLayout) rows.getChildAt(row)).getChildAt(cell)).getText().toString();
    }

    @Test
    public void logsShowTodaysHoursOnceEach() {
        // A zone in which it is now 5:30, whatever the hour where the test runs.
        long offset = Math.floorMod(5 * 3600000L + 1800000L - System.currentTimeMillis(), DAY);
        // An offset over half a day is made negative so that it lies within -12 to +12 hours, for
        // example 16.5 h becomes -7.5 h; SimpleTimeZone takes the offset as an int of
        // milliseconds.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > DAY / 2 ? offset - DAY : offset), "UTC+x"));
        Calendar hour = Calendar.getInstance();
        hour.set(Calendar.MINUTE, 0);
        hour.set(Calendar.SECOND, 0);
        hour.set(Calendar.MILLISECOND, 0);
        // The start of the current local hour, 5:00.
        long now = hour.getTimeInMillis();
        // h is 5, since it is 5:30 in this zone.
        int h = hour.get(Calendar.HOUR_OF_DAY);
        // 2 MB in this hour and 3 MB in the hour before; 1 MB of Wi-Fi in this hour.
        TrafficHistory.add(ConnectivityManager.TYPE_MOBILE, now, now + 1, 2 * MB, 0);
        // 3 MB at the start of the previous hour, 4:00.
        TrafficHistory.add(ConnectivityManager.TYPE_MOBILE, now - 3600000, now - 3599999, 3 * MB, 0);
        TrafficHistory.add(ConnectivityManager.TYPE_WIFI, now, now + 1, MB, 0);

        String[][] expected = {{"GSM", "2.0 MB"}, {"WiFi", "1.0 MB"}};
        Class<?>[] screens = {LogsGsmActivity.class, LogsWifiActivity.class};
        for (int i = 0; i < 2; i++) {
            ActivityController<?> controller = Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class)).setup();
            shadowOf(Looper.getMainLooper()).idle();
            LinearLayout rows = controller.get().findViewById(R.id.app_item_details_apps);
            int count = rows.getChildCount();

            // Row 0 is the current hour, so the list starts with the newest hour, for example
            // "5:00 - 5:59".
            assertEquals(h + ":00 - " + h + ":59", cell(rows, 0, 0));
            assertEquals(expected[i][0], cell(rows, 0, 1));
            assertEquals(expected[i][1], cell(rows, 0, 2));
            // Row 1 is the hour before: 3 MB on GSM, while Wi-Fi had none and shows "0.0 KB".
            assertEquals(i == 0 ? "3.0 MB" : "0.0 KB", cell(rows, 1, 2));
            // One row per hour from 0:00 up to h: 5 + 1 = 6 rows.
            assertEquals(h + 1, count);

            // Coming back to the screen lists each hour once.
            controller.pause().stop().restart().resume();
            shadowOf(Looper.getMainLooper()).idle();
            // Resuming must not add the hours again, so the count stays at 6.
            assertEquals(count, rows.getChildCount());
        }
    }

    @Test
    public void logsInTheMidnightHourShowOnlyThatHour() {
        // A zone in which it is now 0:30: 2 MB (1 MB of Wi-Fi) in this hour, 3 MB of each in yesterday's midnight hour.
        long offset = Math.floorMod(1800000L - System.currentTimeMillis(), DAY);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > DAY / 2 ? offset - DAY : offset), "UTC+x"));
        long midnight = DateUtils.createMidnightDateInMilisec(new Date());
        TrafficHistory.add(ConnectivityManager.TYPE_MOBILE, midnight, midnight + 1, 2 * MB, 0);
        TrafficHistory.add(ConnectivityManager.TYPE_WIFI, midnight, midnight + 1, MB, 0);
        // Yesterday's midnight-hour records must not add rows, since only today's hours are
        // listed.
        TrafficHistory.add(ConnectivityManager.TYPE_MOBILE, midnight - DAY, midnight - DAY + 1, 3 * MB, 0);
        TrafficHistory.add(ConnectivityManager.TYPE_WIFI, midnight - DAY, midnight - DAY + 1, 3 * MB, 0);

        String[] expected = {"2.0 MB", "1.0 MB"};
        Class<?>[] screens = {LogsGsmActivity.class, LogsWifiActivity.class};
        for (int i = 0; i < 2; i++) {
            android.app.Activity activity = Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            LinearLayout rows = activity.findViewById(R.id.app_item_details_apps);
            assertEquals(1, rows.getChildCount());
            assertEquals("0:00 - 0:59", cell(rows, 0, 0));
            assertEquals(expected[i], cell(rows, 0, 2));
        }
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void logsTetheringInfoAndRoamingTextsTakeTheirDimensOnce() {
        LogsGsmActivity logs = Robolectric.buildActivity(LogsGsmActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout rows = logs.findViewById(R.id.app_item_details_apps);
        // Text sizes are compared within 0.01 px.
        assertEquals(context.getResources().getDimension(R.dimen.app_item_details_app_label_text_size),
                ((TextView) logs.findViewById(R.id.app_item_details_icon_title)).getTextSize(), 0.01f);
        assertEquals(context.getResources().getDimension(R.dimen.app_item_details_list_text_size),
                ((TextView) ((LinearLayout) rows.getChildAt(0)).getChildAt(2)).getTextSize(), 0.01f);

        TetheringActivity tethering = Robolectric.buildActivity(TetheringActivity.class).setup().get();
        assertEquals(context.getResources().getDimension(R.dimen.extra_big_letter_size),
                ((TextView) tethering.findViewById(R.id.gsmhotspot_activity_title)).getTextSize(), 0.01f);

        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        assertEquals(context.getResources().getDimension(R.dimen.text_size16),
                ((TextView) info.findViewById(R.id.webview_title)).getTextSize(), 0.01f);
        RoamingActivity roaming = Robolectric.buildActivity(RoamingActivity.class).setup().get();
        assertEquals(context.getResources().getDimension(R.dimen.text_main_mod2),
                ((TextView) roaming.findViewById(R.id.window_title)).getTextSize(), 0.01f);
    }

    @Test
    public void infoShowsTheOperator() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkOperatorName("Orange");
        shadowOf(telephony).setSimOperatorName("Orange PL");

        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();

        // The network operator name appears upper-cased after "Carrier: ", while the SIM operator
        // name appears as set.
        assertEquals("Carrier: ORANGE", ((TextView) activity.findViewById(R.id.providerNameLabel)).getText().toString());
        assertEquals("SIM: Orange PL", ((TextView) activity.findViewById(R.id.simContryLabel)).getText().toString());
    }

    @Test
    public void roamingAndTetheringShowTheirFigures() {
        long midnight = DateUtils.createMidnightDateInMilisec(new Date());
        // The billing period starts five days before today, stored in yyyy-MM-dd form.
        DataContext.getInstance(context).setMobileDateAccountPeriod(new SimpleDateFormat("yyyy-MM-dd").format(new Date(midnight - 5 * DAY)));
        // Today 3 MB roaming and 4 MB tethered; two days ago 2 MB roaming and 1 MB tethered.
        TrafficHistory.add(ConnectivityManager.TYPE_MOBILE, NetworkStats.Bucket.UID_ALL, midnight, midnight + 1, 2 * MB, MB, true);
        TrafficHistory.add(ConnectivityManager.TYPE_MOBILE, NetworkStats.Bucket.UID_TETHERING, midnight, midnight + 1, 3 * MB, MB, false);
        TrafficHistory.add(ConnectivityManager.TYPE_MOBILE, NetworkStats.Bucket.UID_ALL, midnight - 2 * DAY, midnight - 2 * DAY + 1, 2 * MB, 0, true);
        TrafficHistory.add(ConnectivityManager.TYPE_MOBILE, NetworkStats.Bucket.UID_TETHERING, midnight - 2 * DAY, midnight - 2 * DAY + 1, MB, 0, false);
        // The screens show figures from this update, and the idle runs what it posts back.
        MasterDataActions.get(context).updateMasterDataInThread();
        shadowOf(Looper.getMainLooper()).idle();
        // Read after the update, so the header text is computed the same way the screens compute
        // it.
        String period = MathUtils.getBillingPeriodDescription(context);

        RoamingActivity roaming = Robolectric.buildActivity(RoamingActivity.class).setup().get();
        assertEquals(period, ((TextView) roaming.findViewById(R.id.data_header)).getText().toString());
        // 3.0 MB is today's 2 + 1 MB of roaming; 5.0 MB adds the 2 MB from two days ago, inside
        // the period that started five days ago.
        assertEquals("3.0 MB", shown(roaming.findViewById(R.id.data_mobile)));
        assertEquals("5.0 MB", shown(roaming.findViewById(R.id.data_wireless)));

        TetheringActivity tethering = Robolectric.buildActivity(TetheringActivity.class).setup().get();
        assertEquals(period, ((TextView) tethering.findViewById(R.id.period)).getText().toString());
        // 4.0 MB is today's 3 + 1 MB tethered; 5.0 MB adds the 1 MB from two days ago.
        assertEquals("4.0 MB", shown(tethering.findViewById(R.id.gsmhotspot_todays_porvided_stats)));
        assertEquals("5.0 MB", shown(tethering.findViewById(R.id.gsmhotspot_todays_consumed_stats)));
    }

    private static String shown(View dataView) {
        // Reads the private TransferData and transferUnit fields by reflection and joins them with
        // a space, giving for example "3.0 MB".
        return ReflectionHelpers.getField(dataView, "TransferData") + " " + ReflectionHelpers.getField(dataView, "transferUnit");
    }
}
