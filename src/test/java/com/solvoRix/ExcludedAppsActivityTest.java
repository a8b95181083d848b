/*
 * Installs three packages into Robolectric's package manager, opens ExcludedAppsActivity, ticks
 * two of its rows and presses yes, then reads back what the activity stored. AsyncTask bodies run
 * inline, so the app list is ready once setup returns. The list is then given a layout pass so its
 * rows exist as child views that can be clicked.
 */
package com.solvoRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.CheckBox;

import com.elreNia.util.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExcludedAppsActivityTest {

    @Test
    public void ticksTwoInstalledAppsAndStoresThemOnYes() {
        Context context = RuntimeEnvironment.getApplication();
        for (String name : new String[] {"com.example.alpha", "com.example.beta", "com.example.gamma"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            // substring(12) drops the 12-character "com.example." prefix, so the rows show alpha,
            // beta and gamma, the texts the loop below compares against.
            info.applicationInfo.nonLocalizedLabel = name.substring(12);
            shadowOf(context.getPackageManager()).installPackage(info);
        }
        // Runs each AsyncTask on the calling thread, so loading the installed apps finishes during
        // setup instead of on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        ExcludedAppsActivity activity = Robolectric.buildActivity(ExcludedAppsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A RecyclerView has no child rows until it is measured and laid out; 480x2000 px is tall
        // enough for all three rows.
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 480, 2000);

        List<String> labels = new ArrayList<>();
        for (int i = 0; i < activity.recyclerView.getChildCount(); i++) {
            CheckBox row = (CheckBox) activity.recyclerView.getChildAt(i);
            labels.add(row.getText().toString());
            if (row.getText().toString().equals("alpha") || row.getText().toString().equals("gamma")) {
                row.performClick();
            }
        }
        // containsAll rather than equality, so rows for any other installed package do not fail
        // the test.
        assertTrue(labels.containsAll(java.util.Arrays.asList("alpha", "beta", "gamma")));

        activity.findViewById(R.id.yes).performClick();

        // The stored list holds package names, not labels, and only the two ticked rows, so beta
        // is left out.
        List saved = (List) new Preference(context).readObject("KEXA", ArrayList.class);
        assertEquals(2, saved.size());
        assertTrue(saved.contains("com.example.alpha") && saved.contains("com.example.gamma"));
        assertTrue(activity.isFinishing());
    }
}
