/*
 * Shows a scrolling list of widget preview bitmaps over the current home screen wallpaper.
 * onCreate reads a type string from the saved-state bundle, sets up the recycler view with a
 * vertical linear layout and a wallpaper background, and then chooses one of two builder methods.
 * Each builder makes a WidgetUnit for each style from the same appearance fields. It passes that
 * unit with this activity to the style class, and adds the returned bitmap to a list in call
 * order. The adapter then receives that list together with the type string.
 */
package com.elreNia.widget;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.elreNia.R;
import com.elreNia.beans.WidgetUnit;

import java.util.ArrayList;

public class WidgetListBase extends Activity {

    /**
     * Bundle key that onCreate uses to look up the widget type. It is static and not final, so
     * reassigning it changes the lookup for every instance.
     */
    protected static String WIDGET_NAME = "T";
    protected String widgetType;
    /**
     * Appearance values passed unchanged into every WidgetUnit built below. The two ARGB constants
     * are opaque white and opaque black, and nothing in this class assigns mAppWidgetId, so it
     * stays -1.
     */
    private int mainColor = Color.YELLOW, accentedColor = 0xFFFFFFFF,
            standard = -1, background = 0xFF000000, transparent = 80,
            mAppWidgetId = -1;
    private float fontSize = 0.95f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.widget_list);
        // savedInstanceState must be non-null and hold a string under WIDGET_NAME, because
        // widgetType.equals is called below without a null check.
        widgetType = savedInstanceState.getString(WIDGET_NAME);

        final MyRecycleView mRecyclerView = (MyRecycleView) findViewById(R.id.my_recycler_view);

        // Tells the RecyclerView that adapter changes never alter its own size, so it can skip a
        // full relayout.
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Use the current home screen wallpaper as the preview background
        WallpaperManager wm = WallpaperManager.getInstance(getApplicationContext());
        Drawable wallpaperDrawable = wm.getDrawable();
        // The cast requires the wallpaper drawable to be a BitmapDrawable. Its bitmap is wrapped
        // in a new drawable that uses this activity's resources.
        Bitmap wallpaper = ((BitmapDrawable) wallpaperDrawable).getBitmap();
        BitmapDrawable background = new BitmapDrawable(this.getResources(), wallpaper);
        mRecyclerView.setBackground(background);
        // Case-sensitive exact match: "WidgetConfiguration" gets the seven bitmaps from
        // createWidgetList, and any other value gets the four from createWidgetListSmall.
        if (widgetType.equals("WidgetConfiguration"))
            mRecyclerView.setAdapter(new MyWidgetListAdapter(this, createWidgetList(), widgetType));
        else
            mRecyclerView.setAdapter(new MyWidgetListAdapter(this, createWidgetListSmall(), widgetType));

        super.onCreate(savedInstanceState);
    }

    /**
     * Each style's first WidgetUnit argument matches its class name. The returned list follows
     * call order: GSM day/month, WIFI day/month, elapsed, account. Moving a block therefore moves
     * its bitmap in the list.
     */
    public ArrayList<Bitmap> createWidgetListSmall() {
        ArrayList<Bitmap> widgetList = new ArrayList<Bitmap>();
        Bitmap b;

        // A fresh unit is built from identical field values for every style, so changing a field
        // affects all previews alike.
        WidgetUnit unit = new WidgetUnit("StyleDayMonthGSM11", mAppWidgetId, mainColor, accentedColor, standard, background, transparent, fontSize);
        b = new StyleDayMonthGSM11(this, unit).getWidgetLayout();
        widgetList.add(b);

        unit = new WidgetUnit("StyleDayMonthWIFI11", mAppWidgetId, mainColor, accentedColor, standard, background, transparent, fontSize);
        b = new StyleDayMonthWIFI11(this, unit).getWidgetLayout();
        widgetList.add(b);

        unit = new WidgetUnit("StyleElapsedGSM11", mAppWidgetId, mainColor, accentedColor, standard, background, transparent, fontSize);
        b = new StyleElapsedGSM11(this, unit).getWidgetLayout();
        widgetList.add(b);

        unit = new WidgetUnit("StyleAccountGSM11", mAppWidgetId, mainColor, accentedColor, standard, background, transparent, fontSize);
        b = new StyleAccountGSM11(this, unit).getWidgetLayout();
        widgetList.add(b);

        return widgetList;
    }

    /**
     * Follows the same pattern as createWidgetListSmall but yields seven bitmaps, with the two
     * ICS-prefixed styles last.
     */
    public ArrayList<Bitmap> createWidgetList() {
        ArrayList<Bitmap> widgetList = new ArrayList<Bitmap>();
        Bitmap b;

        WidgetUnit unit = new WidgetUnit("StyleDayMonthGSM12", mAppWidgetId, mainColor, accentedColor, standard, background, transparent, fontSize);
        b = new StyleDayMonthGSM12(this, unit).getWidgetLayout();
        widgetList.add(b);

        unit = new WidgetUnit("StyleElapsed12", mAppWidgetId, mainColor, accentedColor, standard, background, transparent, fontSize);
        b = new StyleElapsed12(this, unit).getWidgetLayout();
        widgetList.add(b);

        unit = new WidgetUnit("StyleDayMonthWIFI12", mAppWidgetId, mainColor, accentedColor, standard, background, transparent, fontSize);
        b = new StyleDayMonthWIFI12(this, unit).getWidgetLayout();
        widgetList.add(b);

        unit = new WidgetUnit("StyleDayMonthGSMWIFI12", mAppWidgetId, mainColor, accentedColor, standard, background, transparent, fontSize);
        b = new StyleDayMonthGSMWIFI12(this, unit).getWidgetLayout();
        widgetList.add(b);

        unit = new WidgetUnit("StyleAccountGSMPeriod12", mAppWidgetId, mainColor, accentedColor, standard, background, transparent, fontSize);
        b = new StyleAccountGSMPeriod12(this, unit).getWidgetLayout();
        widgetList.add(b);

        unit = new WidgetUnit("ICSStyleDayMonthGSM12", mAppWidgetId, mainColor, accentedColor, standard, background, transparent, fontSize);
        b = new ICSStyleDayMonthGSM12(this, unit).getWidgetLayout();
        widgetList.add(b);

        unit = new WidgetUnit("ICSStyleDayMonthWIFI12", mAppWidgetId, mainColor, accentedColor, standard, background, transparent, fontSize);
        b = new ICSStyleDayMonthWIFI12(this, unit).getWidgetLayout();
        widgetList.add(b);

        return widgetList;
    }

}
