/*
 * Tests the mobile (SettingsPlan) and Wi-Fi (SettingsPlanWifi) plan editors. Each test fills the
 * fields, picks dates through the editor's popup, saves, then checks the values in DataContext and
 * Preference and the texts the plan pages draw. setUp seeds shadowed traffic around a plan window
 * that starts 10 days ago and ends 20 days ahead. It also runs AsyncTasks inline, so a save
 * finishes before the next assertion. Both editors share the same helpers for date picking, page
 * drawing and the expected reset preview.
 */
package com.solvoRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.elreNia.TrafficHistory;
import com.elreNia.base.DataContext;

import com.elreNia.plan.PlanMobileConfigurationImpl;
import com.elreNia.plan.PlanWirelessConfigurationImpl;
import com.elreNia.util.DateUtils;
import com.elreNia.util.Preference;
import com.zentevia.single.library.DatePickerNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TrafficHistory.ShadowManager.class, TrafficHistory.ShadowStats.class})
public class PlanEditorTest {
    // One MB in bytes, and one day in milliseconds.
    static final long MB = 1024 * 1024;
    static final long DAY = 86400000L;

    private final Context context = RuntimeEnvironment.getApplication();
    private final SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
    private final Preference pref = new Preference(context);
    // start is today minus 10 days and end is today plus 20, rebuilt before every test.
    private Calendar start, end;

    @Before
    public void setUp() {
        TrafficHistory.register();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -10);
        end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 20);
        long startMidnight = DateUtils.createMidnightDateInMilisec(start.getTime());
        // 50 MB before the plan's start, 100 MB after it, on each network.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            // Each sample spans 1 ms, so it falls wholly on one side of the plan start. The two
            // byte amounts are added per network.
            TrafficHistory.add(type, startMidnight - 5 * DAY, startMidnight - 5 * DAY + 1, 50 * MB, 0);
            // 60 MB + 40 MB = 100 MB one day after the start; this is what the plan subtracts.
            TrafficHistory.add(type, startMidnight + DAY, startMidnight + DAY + 1, 60 * MB, 40 * MB);
        }
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a date popup from its field, sets the picker and confirms. */
    private void pick(Activity activity, int field, int picker, int ok, Calendar date) {
        activity.findViewById(field).performClick();
        // pick expects the field click to open the popup at once and store it in the activity's
        // popupWindow field, read here by reflection.
        View popup = ((PopupWindow) ReflectionHelpers.getField(activity, "popupWindow")).getContentView();
        ((DatePickerNew) popup.findViewById(picker)).setCalendar(date);
        popup.findViewById(ok).performClick();
    }

    /** The texts a page's view draws once its animation has ended. */
    static String drawn(Fragment page, int id) {
        // Hosts the page in a bare AppCompatActivity; commitNow attaches it synchronously and idle
        // runs its pending posts before the texts are read.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return DashboardPagesTest.drawn(page.getView().findViewById(id));
    }

    private String resetPreview() {
        // The expected next reset is end plus one month, formatted with the app's date format and
        // followed by " 23:59)". For example, an end 20 days ahead gives a reset one calendar
        // month after that day.
        Calendar reset = (Calendar) end.clone();
        reset.add(Calendar.MONTH, 1);
        return new SimpleDateFormat(DateUtils.reloadFormatDate(context)).format(reset.getTime()) + " 23:59)";
    }

    @Test
    public void mobilePlanIsStoredAndCounted() {
        Activity activity = Robolectric.buildActivity(SettingsPlan.class).setup().get();
        ((EditText) activity.findViewById(R.id.m_plan_first_counter_value)).setText("1.5");
        ((Spinner) activity.findViewById(R.id.m_plan_unit)).setSelection(1);
        pick(activity, R.id.m_start_day_tranfer, R.id.planTransferDatePicker, R.id.m_ok_button, start);
        pick(activity, R.id.m_tranfer_to_day, R.id.planTransferDatePicker, R.id.m_ok_button, end);
        ((CheckBox) activity.findViewById(R.id.m_transfer_auto_reset)).setChecked(true);
        ((Spinner) activity.findViewById(R.id.m_plan_reset_unit)).setSelection(1);
        idle();
        // Position 1 of the reset unit is months (MathUtils.getResetDate).
        assertTrue(((TextView) activity.findViewById(R.id.m_reset_period_text)).getText().toString().endsWith(resetPreview()));

        activity.findViewById(R.id.m_save_button).performClick();
        idle();

        // 1.5 GB is kept in KB: 1.5 * 1024 * 1024 = 1572864.
        assertEquals(1572864L, DataContext.getInstance(context).getMobileOriginalElapsedTransfer());
        assertEquals(1572864L, pref.readLong("KMCOD"));
        assertEquals("GB", pref.readString("KLUN"));
        assertEquals(ymd.format(end.getTime()), pref.readString("MEDA"));
        // Only the yyyy-MM-dd parts are compared, so the time of day in the stored start does not
        // matter.
        assertEquals(ymd.format(start.getTime()), ymd.format(new PlanMobileConfigurationImpl(context).readStartDatePlan()));
        assertEquals("Y", pref.readString("ASP"));
        assertEquals(1, pref.readInt("KLRP"));
        assertEquals(1, pref.readInt("KLRPU"));
        assertTrue(activity.isFinishing());
        // 1.5 GB less the 100 MB used since the start.
        assertEquals(1572864L - 102400L, new PlanMobileConfigurationImpl(context).calculateLeftTransfer());
        assertEquals(1572864L - 102400L, DataContext.getInstance(context).getMobileEntity().getElapsedTransfer());
        // The plan page shows what is left and the days to the chosen end.
        assertEquals("Remaining|GB|1.4|", drawn(new PlanFragment(), R.id.plan_elapsed_view));
        // 20 days remain from today to end.
        assertTrue(drawn(new PlanFragment(), R.id.plan_days_view).startsWith("20|"));
    }

    @Test
    public void wifiPlanIsStoredAndCounted() {
        // Same flow as the mobile editor, with other view ids and keys ending in FI. The popup's
        // confirm button is saveButton, which is separate from the activity's save button.
        Activity activity = Robolectric.buildActivity(SettingsPlanWifi.class).setup().get();
        ((EditText) activity.findViewById(R.id.editOriginalCountView)).setText("1.5");
        ((Spinner) activity.findViewById(R.id.limitUnitSpinner)).setSelection(1);
        pick(activity, R.id.startDatePickerView, R.id.calendar_view, R.id.saveButton, start);
        pick(activity, R.id.datePickerView, R.id.calendar_view, R.id.saveButton, end);
        ((CheckBox) activity.findViewById(R.id.autoResetCheckBox)).setChecked(true);
        ((Spinner) activity.findViewById(R.id.limitTimeUnit)).setSelection(1);
        idle();
        assertTrue(((TextView) activity.findViewById(R.id.resetSelectTextView)).getText().toString().endsWith(resetPreview()));

        activity.findViewById(R.id.save).performClick();
        idle();

        assertEquals(1572864L, DataContext.getInstance(context).getWifiOriginalElapsedTransfer());
        assertEquals(1572864L, pref.readLong("KMCODFI"));
        assertEquals("GB", pref.readString("KLUNFI"));
        assertEquals(ymd.format(end.getTime()), pref.readString("MEDAFI"));
        assertEquals(ymd.format(start.getTime()), ymd.format(new PlanWirelessConfigurationImpl(context).readStartDatePlan()));
        assertEquals("Y", pref.readString("ASPFI"));
        assertEquals(1, pref.readInt("KLRPFI"));
        assertEquals(1, pref.readInt("KLRPUBFI"));
        assertTrue(activity.isFinishing());
        assertEquals(1572864L - 102400L, new PlanWirelessConfigurationImpl(context).calculateLeftTransfer());
        assertEquals(1572864L - 102400L, DataContext.getInstance(context).getWirelessEntity().getElapsedTransfer());
        assertEquals("Remaining|GB|1.4|", drawn(new PlanWifiFragment(), R.id.plan_elapsed_view));
    }

    @Test
    public void emptyPlanSizeIsRefused() {
        // An existing 1 MB plan, so an unchanged value shows that nothing was overwritten.
        DataContext.getInstance(context).setMobileOriginalElapsedTransfer(MB);
        pref.writeLong("KMCOD", MB);
        Activity activity = Robolectric.buildActivity(SettingsPlan.class).setup().get();
        ((EditText) activity.findViewById(R.id.m_plan_first_counter_value)).setText("");
        // Only the end is picked, which leaves the empty size as the one bad input.
        pick(activity, R.id.m_tranfer_to_day, R.id.planTransferDatePicker, R.id.m_ok_button, end);

        activity.findViewById(R.id.m_save_button).performClick();
        idle();

        // save() stops at the unparsable size: the old plan stays and nothing after it is written.
        assertEquals(MB, DataContext.getInstance(context).getMobileOriginalElapsedTransfer());
        assertEquals(MB, pref.readLong("KMCOD"));
        assertEquals("", pref.readString("MN"));
        assertEquals(-1, pref.readInt("KLRP"));
        // The screen stays open, on each network.
        assertFalse(activity.isFinishing());
        Activity wifi = Robolectric.buildActivity(SettingsPlanWifi.class).setup().get();
        ((EditText) wifi.findViewById(R.id.editOriginalCountView)).setText("");
        pick(wifi, R.id.datePickerView, R.id.calendar_view, R.id.saveButton, end);
        wifi.findViewById(R.id.save).performClick();
        idle();
        assertFalse(wifi.isFinishing());
    }

    @Test
    public void startAfterEndIsStoredOnlyOnConfirm() {
        DataContext.getInstance(context).setMobileOriginalElapsedTransfer(MB);
        DataContext.getInstance(context).setWifiOriginalElapsedTransfer(MB);
        // late is end plus 5 days; a start after the end makes save ask for confirmation instead
        // of storing.
        Calendar late = (Calendar) end.clone();
        late.add(Calendar.DAY_OF_MONTH, 5);
        Activity mobile = Robolectric.buildActivity(SettingsPlan.class).setup().get();
        ((EditText) mobile.findViewById(R.id.m_plan_first_counter_value)).setText("1");
        pick(mobile, R.id.m_start_day_tranfer, R.id.planTransferDatePicker, R.id.m_ok_button, late);
        pick(mobile, R.id.m_tranfer_to_day, R.id.planTransferDatePicker, R.id.m_ok_button, end);
        mobile.findViewById(R.id.m_save_button).performClick();
        idle();
        ((PopupWindow) ReflectionHelpers.getField(mobile, "popupWindow")).getContentView().findViewById(R.id.m_cancel_button).performClick();
        Activity wifi = Robolectric.buildActivity(SettingsPlanWifi.class).setup().get();
        ((EditText) wifi.findViewById(R.id.editOriginalCountView)).setText("1");
        pick(wifi, R.id.startDatePickerView, R.id.calendar_view, R.id.saveButton, late);
        pick(wifi, R.id.datePickerView, R.id.calendar_view, R.id.saveButton, end);
        wifi.findViewById(R.id.save).performClick();
        idle();
        ((PopupWindow) ReflectionHelpers.getField(wifi, "popupWindow")).getContentView().findViewById(R.id.dismissButton).performClick();

        // Cancelling the confirmation leaves each plan as it was.
        assertEquals(MB, DataContext.getInstance(context).getMobileOriginalElapsedTransfer());
        assertEquals(MB, DataContext.getInstance(context).getWifiOriginalElapsedTransfer());
    }

    @Test
    public void pickingAStartDateKeepsThePlanEnd() {
        // Stores end as the mobile plan end, as yyyy-MM-dd, before the editor opens.
        DataContext.getInstance(context).setMobileDateElapsedTransfer(ymd.format(end.getTime()));
        Activity activity = Robolectric.buildActivity(SettingsPlan.class).setup().get();
        pick(activity, R.id.m_start_day_tranfer, R.id.planTransferDatePicker, R.id.m_ok_button, start);

        // m_dismiss_button leaves the editor without saving the plan.
        activity.findViewById(R.id.m_dismiss_button).performClick();
        idle();

        assertEquals(ymd.format(end.getTime()), ymd.format(DataContext.getInstance(context).getMobileParsedDateElapsedTransfer()));
        // The plan page still counts 20 days, to the stored end.
        assertTrue(drawn(new PlanFragment(), R.id.plan_days_view).startsWith("20|"));
    }
}
