/*
 * Opens SettingsMainActivity with the ACTION_PICK data URI the main drawer uses, changes controls
 * on its GUI and advanced fragments, then presses save_settings. After saving, each test checks
 * the preferences, the locale, the FragmentFactory page list or the activity result. setUp gets
 * the database session and makes AsyncTasks run inline before the activity is created. page()
 * finds a fragment's view by type, and select() forces the layout pass that spinner selection
 * needs.
 */
package com.solvoRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.elreNia.TrafficHistory;
import com.elreNia.base.DataContext;
import com.elreNia.database.Database;
import com.elreNia.gui.FragmentFactory;
import com.elreNia.util.DateUtils;
import com.elreNia.util.MathUtils;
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

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TrafficHistory.ShadowManager.class, TrafficHistory.ShadowStats.class})
public class SettingsMainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private Preference pref;
    private SettingsMainActivity activity;

    @Before
    public void setUp() {
        TrafficHistory.register();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Database.getSingletonInstance(context).getSession();
        pref = new Preference(context);
        activity = Robolectric.buildActivity(SettingsMainActivity.class,
                new Intent(Intent.ACTION_PICK, Uri.parse("SettingsMainActivity://SettingsMainActivity"))).setup().get();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View page(Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        // Fails with the fragment's simple name when no attached page has that type.
        throw new AssertionError(type.getSimpleName());
    }

    private void select(View page, int spinner, int position) {
        ((Spinner) page.findViewById(spinner)).setSelection(position);
        // A Spinner reports a new selection during layout, so measuring, laying out at 480x4000 px
        // and idling make its listener run before the next assertion.
        page.measure(0, 0);
        page.layout(0, 0, 480, 4000);
        idle();
    }

    private void save() {
        activity.findViewById(R.id.save_settings).performClick();
        idle();
    }

    @Test
    public void saveStoresDateFormatLanguageAndLayout() {
        View gui = page(SettingsGUIFragment.class);
        // Date format position 3 is stored as KFFD 3. Language position 1 is Polski: it is saved
        // as "pl" and applied to both the default Locale and the resources configuration.
        select(gui, R.id.date_format, 3);
        select(gui, R.id.language, 1);
        assertEquals("Polski", ((Spinner) gui.findViewById(R.id.language)).getSelectedItem());
        select(gui, R.id.notification_spinner_layout_type, 1);
        save();

        assertEquals(3, pref.readInt("KFFD"));
        assertEquals("pl", pref.readString("KLA"));
        assertEquals(1, pref.readInt("KNBL"));
        assertEquals("pl", Locale.getDefault().getLanguage());
        assertEquals("pl", context.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chineseDeviceLanguageIsKeptOnSave() {
        // Locale.CHINESE has the language code "zh", yet saving without changes stores "cn" under
        // KLA. The activity is rebuilt without the data URI so that it starts under this locale.
        Locale.setDefault(Locale.CHINESE);
        activity = Robolectric.buildActivity(SettingsMainActivity.class).setup().get();
        idle();
        save();

        assertEquals("cn", pref.readString("KLA"));
    }

    @Test
    public void proLayoutWhileUnpaidRevertsAndOpensUpsell() {
        View gui = page(SettingsGUIFragment.class);
        // Choosing layout position 3 while unpaid sets the spinner back to 0 and shows an upsell
        // popup that has a yes button.
        select(gui, R.id.notification_spinner_layout_type, 3);

        assertEquals(0, ((Spinner) gui.findViewById(R.id.notification_spinner_layout_type)).getSelectedItemPosition());
        PopupWindow upsell = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(upsell.isShowing());
        assertTrue(upsell.getContentView().findViewById(com.elreNia.R.id.yes) != null);
    }
    @Test
    public void pageChoiceReturnsViewsChangedAndKeepsOneTicked() {
        View advanced = page(SettingsAdvancedFragment.class);
        int[] boxes = {R.id.gms_plan_view, R.id.gsm_mobile_view, R.id.wifi_plan_view, R.id.wifi_view, R.id.app_view, R.id.speed_view};
        // Unticking every box still leaves speed_view ticked: the page keeps at least one page
        // selected.
        for (int box : boxes) ((CheckBox) advanced.findViewById(box)).setChecked(false);
        assertTrue(((CheckBox) advanced.findViewById(R.id.speed_view)).isChecked());

        // All six are ticked, then wifi_view and speed_view are cleared. The four left are saved
        // in page order, under the names the factory uses.
        for (int box : boxes) ((CheckBox) advanced.findViewById(box)).setChecked(true);
        ((CheckBox) advanced.findViewById(R.id.wifi_view)).setChecked(false);
        ((CheckBox) advanced.findViewById(R.id.speed_view)).setChecked(false);
        save();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Views_changed "true" is the extra MainActivity reads to rebuild its pager.
        assertEquals("true", shadowOf(activity).getResultIntent().getStringExtra("Views_changed"));
        FragmentFactory factory = FragmentFactory.getInstance(context);
        assertEquals(Arrays.asList("PlanGsmFragment", "GsmFragment", "PlanWifiFragment", "AppFragment"),
                Arrays.asList(factory.get(0), factory.get(1), factory.get(2), factory.get(3)));
        assertEquals(4, factory.getFragmentCount());
    }

    @Test
    public void clearDataRestartsTheCountFromToday() {
        // Old start date, a MEO value of 5000 and nonzero day and total counters on both networks.
        pref.writeString("SD", "2020-01-01");
        pref.writeLong("MEO", 5000);
        DataContext.getInstance(context).getMobileEntity().setDayTraffic(700);
        DataContext.getInstance(context).getMobileEntity().setTotal(900);
        DataContext.getInstance(context).getWirelessEntity().setDayTraffic(300);
        DataContext.getInstance(context).getWirelessEntity().setTotal(400);

        page(SettingsAdvancedFragment.class).findViewById(R.id.clear_button).performClick();
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.ok).performClick();

        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), pref.readString("SD"));
        assertEquals(0, DataContext.getInstance(context).getMobileEntity().getDayTraffic());
        assertEquals(0, DataContext.getInstance(context).getMobileEntity().getTotal());
        // After clearing, the day and total counters drop to 0, SD becomes today, and the mobile
        // elapsed transfer takes the 5000 stored under MEO.
        assertEquals(5000, DataContext.getInstance(context).getMobileEntity().getElapsedTransfer());
        assertEquals(0, DataContext.getInstance(context).getWirelessEntity().getDayTraffic());
        assertEquals(0, DataContext.getInstance(context).getWirelessEntity().getTotal());
        assertFalse(confirm.isShowing());
    }

    @Test
    public void billingPeriodStoresStartAndRepeatAndShowsTheNextReset() {
        View gui = page(SettingsGUIFragment.class);
        // Transfer display position 2 reveals the billing start field.
        select(gui, R.id.show_type_transfer, 2);
        assertTrue(gui.findViewById(R.id.datePeriodAccount).isShown());
        gui.findViewById(R.id.datePeriodAccount).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Calendar start = Calendar.getInstance();
        // January 31 is picked, a month-end start.
        start.set(2024, Calendar.JANUARY, 31);
        ((DatePickerNew) picker.getContentView().findViewById(R.id.datePickerDialog)).setCalendar(start);
        picker.getContentView().findViewById(R.id.date_button_positive).performClick();
        select(gui, R.id.limit_repeat_period_unit, 1);
        assertEquals("days", ((Spinner) gui.findViewById(R.id.limit_repeat_period_unit)).getSelectedItem());
        ((EditText) gui.findViewById(R.id.limit_repeat_period_time)).setText("10");

        Calendar reset = Calendar.getInstance();
        reset.set(2024, Calendar.JANUARY, 31, 23, 59);
        // getResetDateForBilling changes reset in place with count 10 and unit 1 (days), so the
        // expected text follows the same calculation the screen uses.
        MathUtils.getResetDateForBilling(reset, 10, 1);
        String shown = new SimpleDateFormat(DateUtils.reloadFormatDate(context)).format(reset.getTime());
        assertEquals(context.getString(com.elreNia.R.string.statistics_billing_title) + " (" + shown + " 23:59)",
                ((TextView) gui.findViewById(R.id.reset_text)).getText().toString());
        save();

        // The saved start is 2024-01-31, the repeat count is 10 and the unit position is 1.
        assertEquals("2024-01-31", pref.readString("APD"));
        assertEquals(10, pref.readInt("KLRPB"));
        assertEquals(1, pref.readInt("KLRPUB"));
    }

    @Test
    public void emptyRepeatCountBecomesOne() {
        View gui = page(SettingsGUIFragment.class);
        EditText repeat = (EditText) gui.findViewById(R.id.limit_repeat_period_time);
        repeat.setText("3");
        // Emptying the field refills it with "1" at once, and save stores that 1 under KLRPB.
        repeat.setText("");
        assertEquals("1", repeat.getText().toString());
        save();

        assertEquals(1, pref.readInt("KLRPB"));
    }
}
