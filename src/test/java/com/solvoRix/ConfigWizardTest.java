/*
 * Walks the first-run setup wizard through both of its screens, and checks that an empty limit
 * stops the plan screen from saving. The setup dialog starts ConfigWizardActivity. The test fills
 * in a spinner, a date popup and the repeat field, accepts, and follows the started intent to
 * ConfigWizardPlan, where the limit, the amount used and the end day are entered. The stored
 * preferences and the plan page's drawn texts are then checked, before and after a later traffic
 * update. The open helper makes sure each intent resolves to the expected screen before building
 * it.
 */
package com.solvoRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.elreNia.TrafficHistory;
import com.elreNia.base.Dialogs;
import com.elreNia.database.Database;
import com.elreNia.service.MasterDataActions;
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
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TrafficHistory.ShadowManager.class, TrafficHistory.ShadowStats.class})
public class ConfigWizardTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TrafficHistory.register();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Opens the database before each test so that its first-run work is done before any screen
        // reads from it.
        Database.getSingletonInstance(context).getSession();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T open(Intent intent, Class<T> screen) {
        // Resolves the intent through the package manager first, so a wrong action or data in the
        // intent fails here and the screen is not simply built by its class.
        assertEquals(screen.getName(), context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private void select(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        // A Spinner reports a new selection to its listener during layout, so the decor view is
        // measured and laid out at 480 x 4000 px, and idle then runs whatever that posts.
        View root = screen.getWindow().getDecorView();
        root.measure(0, 0);
        root.layout(0, 0, 480, 4000);
        idle();
    }

    private void pickDate(Activity screen, int field, int picker, int ok, Calendar date) {
        screen.findViewById(field).performClick();
        // Clicking the date field opens a popup window; the most recent popup holds the picker and
        // its confirm button.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((DatePickerNew) popup.findViewById(picker)).setCalendar(date);
        popup.findViewById(ok).performClick();
    }

    @Test
    public void firstRunWizardStoresBillingPeriodAndFirstPlan() {
        new Dialogs().showSetupWizardDialog(context);
        // The dialog starts the wizard by intent, taken here from the application's list of
        // started activities.
        ConfigWizardActivity wizard = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), ConfigWizardActivity.class);
        // Position 2 is what comes back below as KSTT 2.
        select(wizard, R.id.showMobileTransferSpinner, 2);
        Calendar start = Calendar.getInstance();
        start.set(2024, Calendar.MARCH, 15);
        // The chosen start day is read back below from APD in yyyy-MM-dd form.
        pickDate(wizard, R.id.period_account_date, R.id.datePickerAccount, R.id.ok, start);
        ((EditText) wizard.findViewById(R.id.repeating_period)).setText("1");
        wizard.findViewById(R.id.accept_button).performClick();
        idle();
        // Accepting closes the first screen and starts the plan screen, whose intent is read from
        // the wizard.
        assertTrue(wizard.isFinishing());

        ConfigWizardPlan plan = open(shadowOf(wizard).getNextStartedActivity(), ConfigWizardPlan.class);
        ((EditText) plan.findViewById(R.id.plan_input)).setText("1.5");
        select(plan, R.id.select_limit_unit, 1);
        select(plan, R.id.select_used_unit, 1);
        ((EditText) plan.findViewById(R.id.plan_input_used)).setText("0.5");
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 20);
        // Twenty days from today, stored as MEDA in the yyyy-MM-dd form asserted below.
        pickDate(plan, R.id.date_picker_discharge_to, R.id.config_datepicker_to, R.id.yes_button, end);
        plan.findViewById(R.id.save_wizard_plan_button).performClick();
        idle();

        Preference pref = new Preference(context);
        assertEquals(2, pref.readInt("KSTT"));
        assertEquals("2024-03-15", pref.readString("APD"));
        assertEquals(1, pref.readInt("KLRPB"));
        assertEquals(0, pref.readInt("KLRPUB"));
        assertEquals(1536L * 1024, pref.readLong("MEO"));
        assertEquals(1536L * 1024, pref.readLong("KMCOD"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()), pref.readString("MEDA"));
        assertTrue(plan.isFinishing());
        // 1.5 GB less the 0.5 GB already used (the gauge truncates 66.7%), then 40 MB more after an update.
        assertTrue(PlanEditorTest.drawn(new PlanFragment(), R.id.plan_percent_view).startsWith("66%|"));
        assertEquals("Remaining|GB|1.0|", PlanEditorTest.drawn(new PlanFragment(), R.id.plan_elapsed_view));
        ConfigWizardPlan again = Robolectric.buildActivity(ConfigWizardPlan.class).setup().get();
        // On reopening, the 0.5 used is shown as 512.0, that is 0.5 * 1024.
        assertEquals("512.0", ((EditText) again.findViewById(R.id.plan_input_used)).getText().toString());
        long started = pref.readLong("PSD");
        // 40 MB recorded in the first millisecond of the plan period read back from PSD.
        TrafficHistory.add(ConnectivityManager.TYPE_MOBILE, started, started + 1, 40 * 1024 * 1024, 0);
        MasterDataActions.get(context).updateMasterDataInThread(context, true, () -> { });
        idle();
        // 1.0 GB less 40 MB leaves 1024 - 40 = 984, and the figure is now shown in MB rather than
        // GB.
        assertEquals("Remaining|MB|984.0|", PlanEditorTest.drawn(new PlanFragment(), R.id.plan_elapsed_view));
    }

    @Test
    public void emptyLimitKeepsTheWizardOpen() {
        ConfigWizardPlan plan = Robolectric.buildActivity(ConfigWizardPlan.class).setup().get();
        ((EditText) plan.findViewById(R.id.plan_input)).setText("");
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 20);
        // A valid end day is set, so the empty limit is the only thing that can stop the save.
        pickDate(plan, R.id.date_picker_discharge_to, R.id.config_datepicker_to, R.id.yes_button, end);
        plan.findViewById(R.id.save_wizard_plan_button).performClick();
        idle();

        // The save is refused and the screen stays open.
        assertFalse(plan.isFinishing());
    }
}
