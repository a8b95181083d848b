/*
 * Drives the home-screen widgets end to end: a configuration screen opens the style popup for a
 * list position, its save stores a WidgetUnit and draws the widget, and the providers, a data
 * update, a tap and a delete broadcast then redraw, refresh or remove it. Traffic comes from the
 * TrafficHistory shadows and the wallpaper from the shadow below. NATIVE graphics mode draws real
 * pixels, so comparing two bitmaps with sameAs shows whether anything changed. The colour test
 * works on the popup's preview alone.
 */
package com.elreNia.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.elreNia.R;
import com.elreNia.TrafficHistory;
import com.elreNia.base.DataContext;
import com.elreNia.beans.WidgetUnit;

import com.elreNia.database.StorageHandlerNewApi;
import com.elreNia.service.MasterDataActions;
import com.elreNia.util.DateUtils;
import com.elreNia.util.FileUtil;
import com.elreNia.util.Preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {TrafficHistory.ShadowManager.class, TrafficHistory.ShadowStats.class, WidgetTest.Wallpaper.class})
public class WidgetTest {
    /**
     * The home screen's wallpaper. Robolectric 4.18.1's own WallpaperManager shadow does not load on
     * SDK 35 (it names a class of SDK 36), so this one takes its place.
     */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
        /**
         * Read by getDrawable; setUp replaces it before each test.
         */
        static Bitmap bitmap;

        @Implementation
        protected Drawable getDrawable() {
            return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap);
        }
    }

    static final long MB = 1024 * 1024;
    // Style names in the order of the large configuration screen's list, so index i here is the
    // position clicked there.
    static final String[] LARGE = {"StyleDayMonthGSM12", "StyleElapsed12", "StyleDayMonthWIFI12", "StyleDayMonthGSMWIFI12",
            "StyleAccountGSMPeriod12", "ICSStyleDayMonthGSM12", "ICSStyleDayMonthWIFI12"};
    // The same for the small configuration screen.
    static final String[] SMALL = {"StyleDayMonthGSM11", "StyleDayMonthWIFI11", "StyleElapsedGSM11", "StyleAccountGSM11"};

    private final Context context = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(context);
    private long midnight;

    @Before
    public void setUp() {
        TrafficHistory.register();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A solid 480 by 800 colour for getDrawable to wrap.
        Wallpaper.bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Wallpaper.bitmap.eraseColor(Color.rgb(30, 90, 60));
        midnight = DateUtils.createMidnightDateInMilisec(new Date());
        // Every test starts with 2 MB mobile and 1 MB Wi-Fi today, already carried through an
        // update.
        addTraffic(2 * MB, MB);
    }

    private void addTraffic(long mobile, long wifi) {
        TrafficHistory.add(ConnectivityManager.TYPE_MOBILE, midnight, midnight + 1, mobile, 0);
        TrafficHistory.add(ConnectivityManager.TYPE_WIFI, midnight, System.currentTimeMillis(), wifi, 0);
        MasterDataActions.get(context).updateMasterDataInThread(context, false, () -> { });
        // The idle lets the update's main-looper steps run, including the widget redraws that
        // later checks compare against.
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Places a widget and opens its setup screen on the style at position; returns the popup's view. */
    private View openStyle(Class<? extends WidgetListBase> screen, int widgetId, int position) {
        // The configure intent carries the widget id the screen will save the style for.
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        // Scrolling first makes the RecyclerView bind a holder for the position;
        // findViewHolderForAdapterPosition returns null for an item that is not laid out.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The click opens the style in a popup window, taken as the latest one the application
        // shows.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private int placeAndSave(Class<? extends AppWidgetProvider> provider, Class<? extends WidgetListBase> screen, int position) {
        // The widget exists in the manager before its screen opens, so saving can draw into its
        // views.
        int id = shadowOf(manager).createWidget(provider, R.layout.widget_standard_high);
        openStyle(screen, id, position).findViewById(R.id.save).performClick();
        return id;
    }

    private Bitmap shown(int widgetId) {
        ImageView image = shadowOf(manager).getViewFor(widgetId).findViewById(R.id.ImageView01);
        // null when nothing is drawn yet; otherwise the bitmap behind the image view.
        return image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private WidgetUnit saved(int widgetId) {
        // Returns null both when no configuration is stored and when no record has the id.
        ArrayList<WidgetUnit> units = FileUtil.readWidgetConfiguration(context);
        if (units != null) {
            for (WidgetUnit unit : units) {
                if (unit.getWidgetId() == widgetId) return unit;
            }
        }
        return null;
    }

    @Test
    public void eachStyleIsSavedAndDrawnByTheProviders() {
        int[] ids = new int[LARGE.length + SMALL.length];
        for (int i = 0; i < ids.length; i++) {
            // Large styles use the large provider and screen; small ones the small pair, at their
            // own positions from 0.
            ids[i] = i < LARGE.length ? placeAndSave(MobileCounterWidget.class, WidgetConfiguration.class, i)
                    : placeAndSave(MobileCounterWidgetSmall.class, WidgetConfigurationSmall.class, i - LARGE.length);
            String name = i < LARGE.length ? LARGE[i] : SMALL[i - LARGE.length];
            assertEquals(name, saved(ids[i]).getWidgetName());
            // The provider's update draws it anew: clear what the save put there first.
            ((ImageView) shadowOf(manager).getViewFor(ids[i]).findViewById(R.id.ImageView01)).setImageBitmap(null);
            // The large provider's onUpdate is called for every id, the small widgets too, and
            // must still draw each one.
            new MobileCounterWidget().onUpdate(context, manager, new int[]{ids[i]});
            assertNotNull(name, shown(ids[i]));
        }
        Bitmap[] before = new Bitmap[ids.length];
        // Snapshots of the provider-drawn images, to compare once more traffic is counted.
        for (int i = 0; i < ids.length; i++) before[i] = shown(ids[i]);

        // A data update with more traffic today redraws every widget through the providers.
        addTraffic(300 * MB, 40 * MB);
        for (int i = 0; i < ids.length; i++) {
            String name = saved(ids[i]).getWidgetName();
            // Only styles with day and month figures are checked, since 300 MB more today must
            // change what they draw.
            if (name.contains("DayMonth")) assertFalse(name, before[i].sameAs(shown(ids[i])));
        }
    }

    @Test
    public void tapRefreshesAndDeleteRemovesTheRecord() {
        int id = placeAndSave(MobileCounterWidget.class, WidgetConfiguration.class, 0);
        int other = placeAndSave(MobileCounterWidgetSmall.class, WidgetConfigurationSmall.class, 0);
        Bitmap before = shown(id);

        // New traffic counted without the data update's redraw; the tap on the widget redraws it.
        TrafficHistory.add(ConnectivityManager.TYPE_MOBILE, midnight, midnight + 1, 500 * MB, 0);
        // Stores the new mobile figures straight into the entity; the widget still shows the old
        // bitmap, as the check below confirms.
        new StorageHandlerNewApi(context).mobileHandler(false, DataContext.getInstance(context).getMobileEntity(), context);
        assertTrue(before.sameAs(shown(id)));
        // Tapping the widget's root view and idling redraws it with the new figures.
        shadowOf(manager).getViewFor(id).findViewById(R.id.widget).performClick();
        idle();
        assertFalse(before.sameAs(shown(id)));

        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setClass(context, MobileCounterWidget.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        idle();
        assertEquals(null, saved(id));
        assertNotNull(saved(other));
    }

    @Test
    public void tapOpensTheAppWhenSetSo() {
        // With "TWTO" set to "Y" the tap starts the main activity, which is checked below.
        new Preference(context).writeString("TWTO", "Y");
        int id = placeAndSave(MobileCounterWidget.class, WidgetConfiguration.class, 0);
        shadowOf(manager).getViewFor(id).findViewById(R.id.widget).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.solvoRix.MainActivity", started.getComponent().getClassName());
    }

    @Test
    public void colourFromTheDialogChangesThePreview() {
        // Id 7 is never created in the manager; the popup's preview works without a placed widget.
        View popup = openStyle(WidgetConfiguration.class, 7, 0);
        WidgetPreviewPanel preview = popup.findViewById(R.id.widget_preview);
        Bitmap before = draw(preview);

        popup.findViewById(R.id.widget_conf_btn_color_background).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ArrayList<SeekBar> sliders = new ArrayList<>();
        // The dialog's sliders are collected in view order, and the first four are set as alpha,
        // red, green and blue.
        findSliders(dialog.getWindow().getDecorView(), sliders);
        int[] argb = {255, 200, 0, 0};
        for (int i = 0; i < 4; i++) sliders.get(i).setProgress(argb[i]);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // Alpha 255 makes the colour opaque, so it equals Color.rgb(200, 0, 0).
        assertEquals(Color.rgb(200, 0, 0), ((ColorPanelView) popup.findViewById(R.id.widget_conf_color_background_view)).getColor());
        assertFalse(before.sameAs(draw(preview)));
    }

    // Depth-first walk that visits children in layout order, which fixes the slider order used
    // above.
    private static void findSliders(View view, ArrayList<SeekBar> found) {
        if (view instanceof SeekBar) found.add((SeekBar) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) findSliders(((ViewGroup) view).getChildAt(i), found);
        }
    }

    private static Bitmap draw(View view) {
        // Measuring and laying out at a fixed 320 by 120 gives both snapshots the same size, so
        // sameAs compares pixels and not dimensions.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 120);
        Bitmap bitmap = Bitmap.createBitmap(320, 120, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
