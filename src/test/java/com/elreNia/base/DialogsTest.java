/*
 * Checks the popups and the setup-wizard launch that Dialogs offers, driving Robolectric shadows
 * of a plain Activity and the application. The popup tests fetch the latest PopupWindow from the
 * application shadow, click its R.id.yes view, then read what the activity started and whether the
 * popup is still showing.
 */
package com.elreNia.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elreNia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The activity is built through its full lifecycle so that its decor view can anchor a popup.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void buyPopupYesOpensBuyScreen() {
        Dialogs.buyDialog(activity, activity.getWindow().getDecorView());
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        popup.getContentView().findViewById(R.id.yes).performClick();

        // The yes button routes through an ACTION_PICK intent with a custom scheme URI, the same
        // one that ExtActivityTest resolves to ExtActivity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, started.getAction());
        assertEquals("mainbilling://mainbilling", started.getDataString());
        assertFalse(popup.isShowing());
    }

    @Test
    public void helpPopupShowsSwipeHintUntilClosed() {
        Dialogs.getHelpDialog(activity, activity.getWindow().getDecorView());
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();

        assertEquals("Swipe your finger from right to left to see other screens",
                ((TextView) popup.getContentView().findViewById(R.id.swipe_finger)).getText().toString());
        popup.getContentView().findViewById(R.id.yes).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void setupWizardStartsOnFirstRunOnly() {
        new Dialogs().showSetupWizardDialog(app);
        assertEquals("confwizard://confwizard", shadowOf(app).getNextStartedActivity().getDataString());

        // A second Dialogs instance starts nothing, so the first-run mark is kept outside the
        // Dialogs object.
        new Dialogs().showSetupWizardDialog(app);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
