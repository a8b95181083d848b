/*
 * Checks both sides of the phone-to-watch exchange. On the phone, updateMadeFigures sets a 1 GB
 * plan, a billing start and three mobile records, then runs the app's update;
 * WearMessageListenerService answers a "/plan" request from a connected node, and an update with a
 * node connected sends "/complication". On the watch, the com.solvoRix listener parses the payload
 * into the MasterDataContext singleton and asks the three complication providers to refresh. The
 * sent-message and request lists are static, so setUp clears them and resets the singleton before
 * each test.
 */
package com.elreNia.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationManager;
import android.support.wearable.complications.ProviderUpdateRequester;

import com.elreNia.TrafficHistory;
import com.elreNia.base.DataContext;

import com.elreNia.plan.PlanMobileConfigurationImpl;
import com.elreNia.util.DateUtils;
import com.elreNia.util.Preference;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.solvoRix.ComplicationWatchFaceProviderService;
import com.solvoRix.ComplicationWatchFaceProviderServicePeriod;
import com.solvoRix.ComplicationWatchFaceProviderServicePlans;
import com.solvoRix.MasterDataContext;

import org.junit.After;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The phone answers the watch's "/plan" with total#left#left unit#today unit#month unit; the watch
 * keeps those five fields and shows them in its three complications.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TrafficHistory.ShadowManager.class, TrafficHistory.ShadowStats.class})
public class WearExchangeTest {
    // Bytes in a megabyte and milliseconds in a day.
    static final long MB = 1024 * 1024, DAY = 86400000L;
    // 1 GB plan, 300 MB used since its start, 12 MB today, 32 MB in the billing period (KSTT 2).
    static final String PAYLOAD = "1048576#741376#724.0 MB#12.0 MB#32.0 MB";

    private final Context context = RuntimeEnvironment.getApplication();
    // The connected node; its id must match the sender id in the received message, since the reply
    // goes back to it.
    private final Node watch = new Node("watch-1", true);

    @Before
    public void setUp() {
        TrafficHistory.register();
        // Clearing the static singleton makes the watch data start empty, so one test's delivered
        // payload cannot satisfy another test's assertions.
        ReflectionHelpers.setStaticField(MasterDataContext.class, "masterDataContext", null);
        Wearable.MessageApi.getSentMessages().clear();
        ProviderUpdateRequester.getRequests().clear();
    }

    @After
    public void tearDown() {
        // Some tests add the node; removing it here keeps it from receiving messages in the next
        // test.
        Wearable.NodeApi.removeConnectedNode(watch);
    }

    /** Makes the figures of PAYLOAD and runs the app's own update over them. */
    private void updateMadeFigures() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        long midnight = DateUtils.createMidnightDateInMilisec(new Date());
        // 1 GB expressed in KB, the first payload field.
        DataContext.getInstance(context).setMobileOriginalElapsedTransfer(1024 * 1024);
        // The plan starts five days back, so all three records below count toward its 300 MB used:
        // 268 + 20 + 12. 1048576 minus 307200 KB leaves 741376 KB, which is 724.0 MB.
        new PlanMobileConfigurationImpl(context).setNewPlan(midnight - 5 * DAY);
        DataContext.getInstance(context).setMobileDateAccountPeriod(
                new SimpleDateFormat("yyyy-MM-dd").format(new Date(midnight - 2 * DAY + 3600000)));
        new Preference(context).writeInt("KSTT", 2);
        TrafficHistory.add(ConnectivityManager.TYPE_MOBILE, midnight - 3 * DAY + 3600000, midnight - 3 * DAY + 7200000, 268 * MB, 0);
        TrafficHistory.add(ConnectivityManager.TYPE_MOBILE, midnight - DAY / 2, midnight - DAY / 2 + 1, 20 * MB, 0);
        TrafficHistory.add(ConnectivityManager.TYPE_MOBILE, midnight, midnight + 1, 12 * MB, 0);
        MasterDataActions.get(context).updateMasterDataInThread(context, true, () -> { });
        // The update's results reach DataContext, and any message is sent, only once the main
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages sent on path, once the sending threads have had their time. */
    private List<MessageEvent> sentOn(String path) throws InterruptedException {
        // The sending threads are not joined, so this fixed pause is what lets their messages land
        // in the static list.
        Thread.sleep(500); // each is sent from its own thread
        List<MessageEvent> sent = new ArrayList<>();
        for (MessageEvent message : Wearable.MessageApi.getSentMessages()) {
            // Filtering by path keeps a "/complication" message sent by an update out of a "/plan"
            // check, and the reverse.
            if (message.getPath().equals(path)) sent.add(message);
        }
        return sent;
    }

    @Test
    public void phoneAnswersPlanWithItsFigures() throws InterruptedException {
        updateMadeFigures();
        Wearable.NodeApi.addConnectedNode(watch);

        Robolectric.buildService(WearMessageListenerService.class).create().get()
                .onMessageReceived(new MessageEvent("watch-1", "/plan", new byte[0]));

        List<MessageEvent> sent = sentOn("/plan");
        assertEquals(1, sent.size());
        assertEquals("watch-1", sent.get(0).getNodeId());
        // The whole reply must equal PAYLOAD exactly, decimal points and unit text included.
        assertEquals(PAYLOAD, new String(sent.get(0).getData()));
    }

    @Test
    public void updateTellsTheWatch() throws InterruptedException {
        // Connecting before the update is what gives the update a node to send "/complication" to.
        Wearable.NodeApi.addConnectedNode(watch);
        updateMadeFigures();

        List<MessageEvent> sent = sentOn("/complication");
        assertEquals(1, sent.size());
        assertEquals(PAYLOAD, new String(sent.get(0).getData()));
        // Passing the sent bytes on to the watch listener closes the loop: the remaining-plan
        // figure must arrive unchanged and one refresh request go to each of the three providers.
        deliverToWatch(new String(sent.get(0).getData()));
        assertEquals("724.0 MB", MasterDataContext.getInstance().getRemainingPlan());
        assertEquals(3, ProviderUpdateRequester.getRequests().size());
    }

    // Builds the watch-side listener service, from the com.solvoRix package rather than this one,
    // and hands it a "/complication" message from a node named "phone".
    private void deliverToWatch(String payload) {
        Robolectric.buildService(com.solvoRix.WearMessageListenerService.class).create().get()
                .onMessageReceived(new MessageEvent("phone", "/complication", payload.getBytes()));
    }

    @Test
    public void watchShowsTheAnswerInItsComplications() {
        deliverToWatch(PAYLOAD);

        MasterDataContext data = MasterDataContext.getInstance();
        assertEquals(1048576, data.getPercentTotal());
        assertEquals(741376, data.getPercentActual());
        assertEquals("724.0 MB", data.getRemainingPlan());
        assertEquals("12.0 MB", data.getTodayGsm());
        assertEquals("32.0 MB", data.getMonthGsm());
        // Order matters because the lists are compared with equals: plans first, then the today
        // provider, then the period provider.
        assertEquals(Arrays.asList(new ComponentName(context, ComplicationWatchFaceProviderServicePlans.class),
                new ComponentName(context, ComplicationWatchFaceProviderService.class),
                new ComponentName(context, ComplicationWatchFaceProviderServicePeriod.class)),
                ProviderUpdateRequester.getRequests());

        ComplicationManager manager = new ComplicationManager();
        // Each provider reads MasterDataContext; the ids 1 to 3 only serve to fetch each result
        // back from the manager.
        new ComplicationWatchFaceProviderService().onComplicationUpdate(1, ComplicationData.TYPE_SHORT_TEXT, manager);
        new ComplicationWatchFaceProviderServicePeriod().onComplicationUpdate(2, ComplicationData.TYPE_SHORT_TEXT, manager);
        new ComplicationWatchFaceProviderServicePlans().onComplicationUpdate(3, ComplicationData.TYPE_RANGED_VALUE, manager);
        // A figure such as "12.0 MB" is shown as its number in the short text and its unit in the
        // short title.
        assertEquals("12.0", manager.getComplicationData(1).getShortText().getText());
        assertEquals("MB", manager.getComplicationData(1).getShortTitle().getText());
        assertEquals("32.0", manager.getComplicationData(2).getShortText().getText());
        assertEquals("MB", manager.getComplicationData(2).getShortTitle().getText());
        // 741376 of 1048576 KB left is about 70.7%, shown as the whole number 70 in both the value
        // and the text.
        assertEquals(70f, manager.getComplicationData(3).getValue(), 0f);
        assertEquals("70%", manager.getComplicationData(3).getShortText().getText());
    }

    @Test
    public void payloadWithoutFiveFieldsLeavesTheWatchData() {
        deliverToWatch(PAYLOAD);
        // Four fields instead of five: the message is ignored and every figure from the first
        // delivery stays.
        deliverToWatch("2048#1024#1.0 MB#5.0 MB");

        MasterDataContext data = MasterDataContext.getInstance();
        assertEquals(1048576, data.getPercentTotal());
        assertEquals(741376, data.getPercentActual());
        assertEquals("12.0 MB", data.getTodayGsm());
        assertEquals("32.0 MB", data.getMonthGsm());
    }
}
