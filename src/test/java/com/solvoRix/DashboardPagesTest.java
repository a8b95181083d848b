/*
 * Hosts each dashboard fragment on its own and reads back what it shows. The shown views include
 * drawn texts, chart data sets, list rows and the intents that menu actions start. host runs a
 * master data update, idles, builds a fresh AppCompatActivity, commits the fragment at once and
 * idles again. It keeps that activity in a field, which the intent checks read from. drawn
 * collects the texts a view paints on the legacy canvas, weekOf lists a chart data set's values,
 * and row binds one list item into a fresh holder.
 */
package com.solvoRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.elreNia.TrafficHistory;
import com.elreNia.applications.AppHandler;
import com.elreNia.base.DataContext;
import com.elreNia.beans.Application;

import com.elreNia.service.MasterDataActions;
import com.elreNia.util.DateUtils;
import com.elreNia.util.Preference;
import com.elreNia.util.ResolutionUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The dashboard pages, each hosted on its own in an AppCompatActivity, over a made week of
 * traffic: mobile 1..7 MB and Wi-Fi 2..14 MB on the last seven days, and 100 MB mobile 40 days ago.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TrafficHistory.ShadowManager.class, TrafficHistory.ShadowStats.class})
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class DashboardPagesTest {
    static final long MB = 1024 * 1024, DAY = 86400000L;

    private final Context context = RuntimeEnvironment.getApplication();
    // Local midnight of today, the base for every timestamp in these tests.
    private long midnight;
    // The activity of the latest host call; any action whose intent is checked must be clicked
    // before host is called again.
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        TrafficHistory.register();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        midnight = DateUtils.createMidnightDateInMilisec(new Date());
        for (int day = 1; day <= 7; day++) {
            // Day 7 is today and day 1 six days ago; each record starts one minute past that day's
            // midnight, so it lies wholly inside the day.
            long start = midnight - (7 - day) * DAY + 60000;
            TrafficHistory.add(ConnectivityManager.TYPE_MOBILE, start, start + 1000, day * MB, 0);
            TrafficHistory.add(ConnectivityManager.TYPE_WIFI, start, start + 1000, 2 * day * MB, 0);
        }
        // Forty days back lies outside both the week and the 30-day month, so none of the figures
        // asserted below includes these 100 MB.
        TrafficHistory.add(ConnectivityManager.TYPE_MOBILE, midnight - 40 * DAY, midnight - 40 * DAY + 1000, 100 * MB, 0);
        new Preference(context).writeInt("KSTT", 0); // the month figure is the last 30 days
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Fragment> T host(T page) {
        // The update runs before the fragment is created, so the page reads fresh figures when it
        // first loads.
        MasterDataActions.get(context).updateMasterDataInThread(context, true, () -> { });
        idle();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so getView is non-null once host returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        idle();
        return page;
    }

    /** The texts a view draws, frame after frame until its animation has ended. */
    static String drawn(View view) {
        String text = "";
        // Draws 100 frames and keeps only the texts of the last one, so that animated numbers have
        // reached their final values; a new canvas each frame keeps earlier frames' texts out.
        for (int frame = 0; frame < 100; frame++) {
            Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
            view.draw(canvas);
            // The class runs in LEGACY graphics mode, in which the canvas's shadow is a
            // ShadowLegacyCanvas that records drawn text.
            ShadowLegacyCanvas shadow = Shadow.extract(canvas);
            StringBuilder texts = new StringBuilder();
            for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
                ShadowCanvas.TextHistoryEvent event = shadow.getDrawnTextEvent(i);
                // Each text is followed by '|', which gives strings such as "GSM|7.0|MB|today|".
                texts.append(event.text).append('|');
            }
            text = texts.toString();
        }
        return text;
    }

    private static String weekOf(IDataSet set) {
        StringBuilder values = new StringBuilder("values in MB:");
        // Appends each entry's y value in entry order, one per day from oldest to today.
        for (int i = 0; i < set.getEntryCount(); i++) values.append(' ').append(set.getEntryForIndex(i).getY());
        return values.toString();
    }

    @Test
    public void gsmAndWifiPagesShowTodayTheMonthAndTheWeek() {
        View gsm = host(new GsmFragment()).getView();
        // Today holds day 7's 7 MB, and the month is 1 + 2 + ... + 7 = 28 MB, because the
        // 40-day-old record is left out.
        assertEquals("GSM|7.0|MB|today|", drawn(gsm.findViewById(R.id.gsn_today_view)));
        assertEquals("GSM|28.0|MB|Month|", drawn(gsm.findViewById(R.id.gsn_month_view)));
        assertEquals("values in MB: 1.0 2.0 3.0 4.0 5.0 6.0 7.0", weekOf(((LineChart) gsm.findViewById(R.id.chart)).getLineData().getDataSetByIndex(0)));

        View wifi = host(new WifiFragment()).getView();
        // Wi-Fi is twice the mobile figures: 14 MB today and 56 MB over the month.
        assertEquals("WIFI|14.0|MB|today|", drawn(wifi.findViewById(R.id.wifi_today_view)));
        assertEquals("WIFI|56.0|MB|Month|", drawn(wifi.findViewById(R.id.wifi_month_view)));
        assertEquals("values in MB: 2.0 4.0 6.0 8.0 10.0 12.0 14.0", weekOf(((LineChart) wifi.findViewById(R.id.chart)).getLineData().getDataSetByIndex(0)));
    }

    @Test
    public void planPagesShowTheShareAndTheAmountLeft() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Preference pref = new Preference(context);
        // A 100 MB mobile and a 200 MB Wi-Fi plan, started ten days ago, ending in 20 days.
        pref.writeLong("MEO", 100 * 1024);
        pref.writeLong("PSD", midnight - 10 * DAY);
        pref.writeString("MEDAO", day.format(new Date(midnight - 10 * DAY)));
        pref.writeString("MEDA", day.format(new Date(midnight + 20 * DAY)));
        pref.writeLong("MEODFI", 200 * 1024);
        pref.writeLong("PSDFI", midnight - 10 * DAY);
        pref.writeString("MEDOFI", day.format(new Date(midnight - 10 * DAY)));
        pref.writeString("MEDAFI", day.format(new Date(midnight + 20 * DAY)));

        View plan = host(new PlanFragment()).getView();
        // All seven seeded days lie inside the ten-day-old plan, so 28 MB are used: 100 - 28 = 72
        // MB left, which is 72%.
        assertTrue(drawn(plan.findViewById(R.id.plan_percent_view)).startsWith("72%|"));
        assertEquals("Remaining|MB|72.0|", drawn(plan.findViewById(R.id.plan_elapsed_view)));
        // The plan ends twenty days after today's midnight.
        assertTrue(drawn(plan.findViewById(R.id.plan_days_view)).startsWith("20|"));

        View planWifi = host(new PlanWifiFragment()).getView();
        assertTrue(drawn(planWifi.findViewById(R.id.plan_percent_view)).startsWith("72%|"));
        // 200 - 56 = 144 MB of Wi-Fi left, again 72% of the plan.
        assertEquals("Remaining|MB|144.0|", drawn(planWifi.findViewById(R.id.plan_elapsed_view)));
    }

    @Test
    @Config(qualifiers = "w320dp-h480dp-ldpi")
    public void lowDensityPhoneIsNoExtraLargeScreenForThePlanDial() {
        // 240x360 px at 120 dpi are 320x480 dp, a phone screen.
        assertFalse(ResolutionUtils.isXLargeScreen(context));
    }

    private static String row(RecyclerView list, int position) {
        // Creates and binds a new holder directly, so a row can be read whether or not the list
        // has laid it out.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        View item = holder.itemView;
        return ((TextView) item.findViewById(R.id.appname)).getText() + ", " + ((TextView) item.findViewById(R.id.app_mobile)).getText()
                + ", " + ((TextView) item.findViewById(R.id.app_wifi)).getText();
    }

    @Test
    public void appsPageListsNamedAppsInTheChosenSortAndOpensTheWeekChart() {
        TrafficHistory.installApp("com.example.maps", 10001);
        TrafficHistory.installApp("com.example.video", 10002);
        // Both byte counts add to the app's mobile figure, so maps shows 3 + 1 = 4 MB.
        TrafficHistory.add(ConnectivityManager.TYPE_MOBILE, 10001, midnight + 60000, midnight + 61000, 3 * MB, MB, false);
        TrafficHistory.add(ConnectivityManager.TYPE_WIFI, 10001, midnight + 60000, midnight + 61000, MB, 0, false);
        TrafficHistory.add(ConnectivityManager.TYPE_WIFI, 10002, midnight + 60000, midnight + 61000, 10 * MB, 0, false);
        TrafficHistory.add(ConnectivityManager.TYPE_MOBILE, 10003, midnight + 60000, midnight + 61000, 50 * MB, 0, false); // no package

        View page = host(new AppFragment()).getView();
        RecyclerView list = page.findViewById(R.id.my_app_recycler_view);
        // uid 10003 has no package: AppHandler leaves it unnamed, and it gets no row.
        assertTrue(DataContext.getInstance(context).getAllAppsForPeriod().stream().anyMatch(app -> app.getUid() == 10003 && app.getName().isEmpty()));
        // Only maps and video have rows.
        assertEquals(2, list.getAdapter().getItemCount());

        ((Spinner) page.findViewById(R.id.apps_spinner_sort_criteria)).setSelection(2); // Wi-Fi
        // Lets the re-sort triggered by the selection run before the rows are read.
        idle();
        // Video, with 10 MB of Wi-Fi, comes before maps with 1 MB; no mobile use shows as "0.0
        // KB".
        assertEquals("com.example.video, Mobile: 0.0 KB, Wi-Fi: 10.0 MB", row(list, 0));
        assertEquals("com.example.maps, Mobile: 4.0 MB, Wi-Fi: 1.0 MB", row(list, 1));

        ((Spinner) page.findViewById(R.id.apps_spinner_sort_criteria)).setSelection(1); // mobile
        idle();
        assertEquals("com.example.maps, Mobile: 4.0 MB, Wi-Fi: 1.0 MB", row(list, 0));

        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 0);
        // Clicking a row starts the week screen through the hosting activity.
        holder.itemView.performClick();
        Intent week = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeekAppStatsActivity.class.getName(), context.getPackageManager().resolveActivity(week, 0).activityInfo.name);

        // The week chart of maps' mobile use (the sort chosen last): 4 MB today, nothing before.
        WeekAppStatsActivity stats = Robolectric.buildActivity(WeekAppStatsActivity.class, week).setup().get();
        assertEquals("com.example.maps", ((TextView) stats.findViewById(R.id.appname)).getText());
        // The chart's data is read from its private data field by reflection.
        IDataSet set = ((ChartData<?>) ReflectionHelpers.getField(stats.findViewById(R.id.weekappchart), "data")).getDataSetByIndex(0);
        assertEquals("values in MB: 0.0 0.0 0.0 0.0 0.0 0.0 4.0", weekOf(set));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void appsPageNamesTheSystemEntryAndDrawsIconsThatAreNoBitmaps() {
        TrafficHistory.installApp("com.example.notes", 10004);
        GradientDrawable red = new GradientDrawable();
        red.setColor(Color.RED);
        // The gradient is given a size of 48 px.
        red.setSize(48, 48);
        shadowOf(context.getPackageManager()).setApplicationIcon("com.example.notes", red);
        TrafficHistory.installApp("com.example.clock", 10005);
        shadowOf(context.getPackageManager()).setApplicationIcon("com.example.clock", new ColorDrawable(Color.BLUE)); // no size of its own
        // Traffic on AppHandler.SYSTEM_ID is listed under the name "System".
        TrafficHistory.add(ConnectivityManager.TYPE_MOBILE, AppHandler.SYSTEM_ID, midnight + 60000, midnight + 61000, 5 * MB, 0, false);
        TrafficHistory.add(ConnectivityManager.TYPE_MOBILE, 10004, midnight + 60000, midnight + 61000, 3 * MB, 0, false);
        TrafficHistory.add(ConnectivityManager.TYPE_MOBILE, 10005, midnight + 60000, midnight + 61000, 2 * MB, 0, false);

        RecyclerView list = host(new AppFragment()).getView().findViewById(R.id.my_app_recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        // Rows come in descending mobile use: 5, 3 and then 2 MB.
        assertEquals("System, Mobile: 5.0 MB, Wi-Fi: 0.0 KB", row(list, 0));
        assertEquals("com.example.notes, Mobile: 3.0 MB, Wi-Fi: 0.0 KB", row(list, 1));
        assertEquals("com.example.clock, Mobile: 2.0 MB, Wi-Fi: 0.0 KB", row(list, 2));
        for (Application app : DataContext.getInstance(context).getAllAppsForPeriod()) {
            // Pixel (20, 20) of each stored icon has its drawable's colour, including the
            // ColorDrawable that has no size.
            if (app.getUid() == 10004) assertEquals(Color.RED, app.getIcon().getPixel(20, 20));
            if (app.getUid() == 10005) assertEquals(Color.BLUE, app.getIcon().getPixel(20, 20));
        }
    }

    @Test
    public void appsPageShowsTheStoredPeriodAndLoadsOnAfterLeavingItsActivity() {
        TrafficHistory.installApp("com.example.maps", 10001);
        TrafficHistory.add(ConnectivityManager.TYPE_MOBILE, 10001, midnight + 60000, midnight + 61000, 3 * MB, MB, false);
        host(new AppFragment()); // the first visit stores today as the period and loads it

        // A second fragment in a new activity, which reads the period stored by the first.
        AppFragment page = host(new AppFragment());
        RecyclerView list = page.getView().findViewById(R.id.my_app_recycler_view);
        assertEquals("com.example.maps, Mobile: 4.0 MB, Wi-Fi: 0.0 KB", row(list, 0));

        // The week is chosen, and the page leaves its activity before the load for it ends.
        Spinner period = page.getView().findViewById(R.id.apps_spinner_periods);
        // Calls the listener directly with position 1, which starts the load for that period.
        period.getOnItemSelectedListener().onItemSelected(period, null, 1, 1);
        // The fragment is removed before idle lets the load finish.
        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        // Emptying the list means that the single entry found afterwards can only come from the
        // load that finished after the page had left.
        DataContext.getInstance(context).setAllAppsForPeriod(new ArrayList<>());
        idle();
        // Exactly one entry for uid 10001: the list is filled once, with no duplicates.
        assertEquals(1, DataContext.getInstance(context).getAllAppsForPeriod().stream().filter(app -> app.getUid() == 10001).count());
    }

    @Test
    public void menuActionsStartTheirScreens() {
        // The data URIs of action_a, action_b and action_c in that order.
        String[] expected = {"logs_gsm://logs_gsm_info", "roaming://roaming_dialog", "tethering://tethering_dialog"};
        int[] actions = {R.id.action_a, R.id.action_b, R.id.action_c};
        View gsm = host(new GsmFragment()).getView();
        for (int i = 0; i < 3; i++) {
            gsm.findViewById(actions[i]).performClick();
            // Checked right after each click, because each call to getNextStartedActivity takes
            // the next started intent in order.
            assertPick(expected[i]);
        }
        // The Wi-Fi page checks only its first action.
        host(new WifiFragment()).getView().findViewById(R.id.action_a).performClick();
        assertPick("logs_wifi://logs_wifi_info");
        View plan = host(new PlanFragment()).getView();
        plan.findViewById(R.id.action_a).performClick();
        assertPick("settings_plan://settings_plan");
        plan.findViewById(R.id.action_b).performClick();
        assertPick("alarm_plan://alarm_plan");
        View planWifi = host(new PlanWifiFragment()).getView();
        planWifi.findViewById(R.id.action_a).performClick();
        assertPick("settings_plan_wifi://settings_plan_wifi");
        planWifi.findViewById(R.id.action_b).performClick();
        assertPick("alarm_plan_wifi://alarm_plan_wifi");
    }

    private void assertPick(String uri) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, intent.getAction());
        assertEquals(uri, intent.getDataString());
        // Some activity must resolve each PICK intent; the URI is the failure message.
        assertTrue(uri, context.getPackageManager().resolveActivity(intent, 0) != null);
    }
}
