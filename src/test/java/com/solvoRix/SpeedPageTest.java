package com.solvoRix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.elreNia.TrafficHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The speed page samples the counters on its own background task every two seconds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TrafficHistory.ShadowManager.class, TrafficHistory.ShadowStats.class})
public class SpeedPageTest {

    /** Runs the main looper until the speed text changes from the one given, for at most 10 s. */
    private static String nextSpeed(TextView speed, String last) throws InterruptedException {
        // Real sleeps, since sampling runs on its own background thread; 200 rounds of 50 ms give
        // the 10 s cap, after which the unchanged text is returned for the assert to fail on.
        for (int i = 0; i < 200 && speed.getText().toString().equals(last); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return speed.getText().toString();
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void speedIsTheCounterRiseBetweenTwoTicks() throws InterruptedException {
        TrafficHistory.register();
        // Set before the page starts, so the first reading has no rise and shows 0.
        ShadowTrafficStats.setMobileRxBytes(1024 * 1024);

        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        SpeedFragment page = new SpeedFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        TextView speed = page.getView().findViewById(R.id.speed_speed);
        // 12sp at density 3: 36 px, not scaled a second time.
        assertEquals(36f, speed.getTextSize(), 0.5f);

        assertEquals(" Speed: 0 Kb/s", nextSpeed(speed, ""));
        // 400 kB more before the next tick, two seconds later: 200 kB/s, 1600 Kb/s.
        ShadowTrafficStats.setMobileRxBytes(1024 * 1024 + 400 * 1024);
        // 1600 Kb/s over 1024 gives 1.5625, shown as 1.56 Mb/s.
        assertEquals(" Speed: 1.56 Mb/s", nextSpeed(speed, " Speed: 0 Kb/s"));

        // Swiped away and back in the pager: sampling goes on and shows the counter standing still.
        page.setUserVisibleHint(false);
        page.setUserVisibleHint(true);
        assertEquals(" Speed: 0 Kb/s", nextSpeed(speed, " Speed: 1.56 Mb/s"));

        host.pause().stop().destroy();
        // The serial executor runs this only once the page's sampling task has left its loop.
        CountDownLatch ended = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(ended::countDown);
        // The wait keeps the page's task from running on into the next test.
        ended.await(10, TimeUnit.SECONDS);
    }
}
