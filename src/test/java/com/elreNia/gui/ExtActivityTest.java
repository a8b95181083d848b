/*
 * Covers the purchase screen reached through the mainbilling intent. Without a premium flag it
 * shows three buy buttons; with one, it replaces them with an activated label. The first test
 * holds AsyncTasks on a paused executor and releases them with runAll before idling the main
 * looper, so the buttons are checked only after the background work and its posted results have
 * run.
 */
package com.elreNia.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elreNia.R;
import com.elreNia.util.Preference;
import com.elreNia.util.WeryfikacjaPlatnosci;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ExtActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Intent billing = new Intent(Intent.ACTION_PICK, Uri.parse("mainbilling://mainbilling"));

    @Test
    public void buyScreenOpensByIntentAndPurchaseLeavesAppUnpaid() {
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        assertEquals(ExtActivity.class.getName(),
                context.getPackageManager().resolveActivity(billing, 0).activityInfo.name);

        ExtActivity activity = Robolectric.buildActivity(ExtActivity.class, billing).setup().get();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[] {R.id.bp, R.id.bpr, R.id.ra}) {
            Button button = (Button) activity.findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            // Clicking each button without a completed purchase leaves both payment checks false
            // after the back press.
            assertTrue(button.performClick());
        }
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        // Backing out without buying gives RESULT_CANCELED as the result code.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        WeryfikacjaPlatnosci platnosc = new WeryfikacjaPlatnosci(context);
        assertFalse(platnosc.jestRozszerzona());
        assertFalse(platnosc.jestBezReklam());
    }

    @Test
    public void paidPremiumShowsActivatedInsteadOfButtons() {
        // KSAP set to Y is the state that LicenseTest shows after an owned premium purchase is
        // restored.
        new Preference(context).writeString("KSAP", "Y");

        ExtActivity activity = Robolectric.buildActivity(ExtActivity.class, billing).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.bp).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bpr).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ra).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.m_title).getVisibility());
        // Child 4 of mlinear is the view added for the paid state, and its first child holds the
        // label.
        View added = ((android.view.ViewGroup) activity.findViewById(R.id.mlinear)).getChildAt(4);
        assertEquals("ACTIVATED \nPREMIUM", ((TextView) ((android.view.ViewGroup) added).getChildAt(0)).getText().toString());
    }
}
