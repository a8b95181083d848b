/*
 * Lists widget style previews in a RecyclerView and, when a row is tapped, opens a popup where the
 * user tunes colors, background transparency and font scale for that style while a live preview is
 * rebuilt. widgetType picks which set of labels and which style renderers apply, and the position
 * of the tapped row picks the style. The popup's controls are stored in fields. Each change calls
 * loadWidgetLayout, which reads those controls through the getters, renders a bitmap into
 * widgetLayout, records widgetClassName and hands the bitmap to the preview panel. Saving stores a
 * WidgetUnit through FileUtil, pushes the bitmap to the home-screen widget with a tap action
 * chosen by the TWTO preference, returns the widget id as the activity result and finishes the
 * activity.
 */
package com.elreNia.widget;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.elreNia.R;
import com.elreNia.beans.WidgetUnit;
import com.elreNia.util.FileUtil;
import com.elreNia.util.FontUtils;
import com.elreNia.util.Preference;

import java.util.ArrayList;

/**
 * Adapter whose rows only show a preview bitmap and a label; all configuration state lives in the
 * fields below and belongs to whichever popup was opened last.
 */
public class MyWidgetListAdapter
        extends RecyclerView.Adapter<MyWidgetListAdapter.ViewHolder> {

    /**
     * Preview view inside the current popup; every listener refreshes it with widgetLayout right
     * after loadWidgetLayout has rebuilt that bitmap.
     */
    private WidgetPreviewPanel widgetPreviewPanel;

    private Activity activity;
    /**
     * Bitmap last rendered by loadWidgetLayout; it is shown in the preview and, on save, pushed
     * into the RemoteViews of the home-screen widget.
     */
    private Bitmap widgetLayout;


    /**
     * The color panels hold the user's current choices; loadWidgetLayout and the save handler read
     * them only through the getters, so they must be assigned before the first rebuild.
     */
    private ColorPanelView accentuateColor;
    private ColorPanelView mainAccentuateColor;

    private ColorPanelView standardColor;


    /**
     * Popup buttons, looked up again from the freshly inflated popup every time a row is tapped.
     */
    protected Button save;
    protected Button cancel;
    protected Button colorAccentuatedBtn;
    protected Button colorMainAccentuatedBtn;
    protected Button colorStandardBtn;
    protected Button colorBackgroundBtn;


    /**
     * Starts as black on every popup; its color, alpha included, goes into WidgetUnit as the
     * background.
     */
    private ColorPanelView backgroundColor;

    /**
     * transparency's raw progress (0 to 100, default 20) is stored in WidgetUnit as is; fontSize's
     * progress (0 to 13) is turned into a scale by getFontSize.
     */
    private SeekBar transparency;
    private SeekBar fontSize;

    /**
     * Label next to the transparency bar, rewritten on every progress change.
     */
    private TextView seekBarTextView;

    /**
     * One preview bitmap per row; its size is the item count, so rows past the label and style
     * tables for widgetType get no label and the default style.
     */
    private ArrayList<Bitmap> list;
    /**
     * Set by loadWidgetLayout from the rendered style and stored in WidgetUnit on save, so it
     * always names the style of the last rebuild.
     */
    private String widgetClassName = "";
    /**
     * Either "WidgetConfiguration" (seven styles) or "WidgetConfigurationSmall" (four styles) in
     * loadWidgetLayout; any other value renders nothing and keeps the previous bitmap.
     */
    private String widgetType = "";

    /**
     * Stays 0 until a row is tapped and the launching intent supplies an id;
     * AppWidgetManager.INVALID_APPWIDGET_ID is 0, so with no extra the tap handler closes the
     * activity.
     */
    int mAppWidgetId = 0;

    /**
     * posizione dello stile di widget attualmente mostrato nell'anteprima
     */
    private int actualWidgetItem;

    /**
     * Holds the inflated row so onBindViewHolder can find its preview image and label.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public ViewHolder(View v) {
            super(v);
            mView = v;

        }
    }

    /**
     * These getters return null until a row has been tapped, because the panels and bars are only
     * found inside the popup.
     */
    public ColorPanelView getStandardColor() { return standardColor; }

    public ColorPanelView getMainAccentuateColor() { return mainAccentuateColor; }

    public ColorPanelView getAccentuateColor() { return accentuateColor; }

    public ColorPanelView getBackgroundColor() { return backgroundColor; }

    public SeekBar getTransparency() { return transparency; }

     /**
      * Maps the font bar's 14 steps to a text scale: progress 6, the default, gives 1.0; 0 gives
      * 0.80 and 13 gives 1.25, with uneven steps between them such as 3 giving 0.92.
      */
     public float getFontSize(){

        float fontsize = 1.0f;

        // Each branch compares the live progress, so the result always matches the bar's current
        // position; any value outside 0..13 keeps the 1.0 set above.
        if (fontSize.getProgress() == 0){
            fontsize = 0.80f;
        } else if (fontSize.getProgress() == 1) {
            fontsize = 0.85f;
        } else if (fontSize.getProgress() == 2) {
            fontsize = 0.90f;
        } else if (fontSize.getProgress() == 3) {
            fontsize = 0.92f;
        } else if (fontSize.getProgress() == 4) {
            fontsize = 0.95f;
        } else if (fontSize.getProgress() == 5) {
            fontsize = 0.97f;
        }  else if (fontSize.getProgress() == 6) {
            fontsize = 1.0f;
        } else if (fontSize.getProgress() == 7) {
            fontsize = 1.02f;
        } else if (fontSize.getProgress() == 8) {
            fontsize = 1.05f;
        } else if (fontSize.getProgress() == 9) {
            fontsize = 1.07f;
        } else if (fontSize.getProgress() == 10) {
            fontsize = 1.1f;
        } else if (fontSize.getProgress() == 11) {
            fontsize = 1.15f;
        } else if (fontSize.getProgress() == 12) {
            fontsize = 1.2f;
        } else if (fontSize.getProgress() == 13) {
            fontsize = 1.25f;
        }

        return fontsize;
    }

    // Provide a suitable constructor
    public MyWidgetListAdapter(Activity activity, ArrayList list, String widgetType) {
        // The list is kept by reference, not copied, and its order must match the position tables
        // in onBindViewHolder and loadWidgetLayout.
        this.activity = activity;
        this.widgetType = widgetType;
        Preference preference = new Preference(activity);
        this.list = list;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public MyWidgetListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {

        // create a new view
        View v =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.widgetl_list_item, parent, false);

        // The row was inflated with attachToRoot false because RecyclerView attaches the view
        // itself when it places the holder.
        return new ViewHolder(v);
    }


    private int lastPosition = -1;

    // Replace the content of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Holders are recycled, so the image, label and click listener are all set again for every
        // bind.
        View listItem = holder.mView;

        // Position indexes the bitmap list directly; it is the same index that picks the label
        // and, later, the style.
        Bitmap bitmap = list.get(position);

        ImageView preview = (ImageView) listItem.findViewById(R.id.preview_bitmap);
        preview.setImageBitmap(bitmap);

        TextView previewDesc = (TextView) listItem.findViewById(R.id.preview_desc);
        // FontUtils supplies the typeface for the asset name; the same font is applied to the
        // popup buttons.
        Typeface typeface = FontUtils.getFontInstance(this.activity.getApplicationContext(), "Sansation-Light.ttf");
        previewDesc.setTypeface(typeface);

        // Only this exact type gets the seven large-style labels; every other type falls to the
        // four-label table below.
        if (widgetType.equals("WidgetConfiguration")) {

            if (position == 0) {
                previewDesc.setText("GSM DAY MONTH");
            } else if (position == 1) {
                previewDesc.setText("ELAPSED GSM");
            } else if (position == 2) {
                previewDesc.setText("WIFI DAY MONTH");
            } else if (position == 3) {
                previewDesc.setText("GSM/WIFI");
            } else if (position == 4) {
                previewDesc.setText("PERIOD");
            } else if (position == 5) {
                previewDesc.setText("GSM");
            } else if (position == 6) {
                previewDesc.setText("WIFI");
            }

        } else {

            // The four labels line up with positions 0..3 of the "WidgetConfigurationSmall" branch
            // of loadWidgetLayout.
            if (position == 0) {
                previewDesc.setText("GSM");
            } else if (position == 1) {
                previewDesc.setText("WIFI");
            } else if (position == 2) {
                previewDesc.setText("PLAN");
            } else if (position == 3) {
                previewDesc.setText("BILLING");
            }
        }

        //in questa posizione ho il listener relativo
        listItem.setOnClickListener(new View.OnClickListener() {

            // Each tap builds a new popup and reassigns every control field, so the listeners and
            // getters act on the newest popup; position is captured for the save handler.
            @Override
            public void onClick(View arg0) {

                // detta prassi viene utilizzata per la gestione dei popups e relativi
                // listeners
                LayoutInflater mInflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent because the view becomes the root of the
                // PopupWindow, not of a view hierarchy.
                View customView = mInflater.inflate(R.layout.widget_conf, null);
                // Width wraps the content while height fills the screen.
                final PopupWindow pw = new PopupWindow(customView,
                        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                // Focusable lets the popup take touches and key input and close on back.
                pw.setFocusable(true);
                pw.update();
                // The clicked row only supplies a window token; Gravity.CENTER with zero offsets
                // centers the popup on screen.
                pw.showAtLocation(arg0, Gravity.CENTER, 0, 0);

                // mi prendo il font da utilizzare
                Typeface typeface = FontUtils.getFontInstance(activity, "Sansation-Light.ttf");

                // The buttons get the same light font used for the row labels.
                save = (Button) customView.findViewById(R.id.save);
                save.setTypeface(typeface);

                cancel = (Button) customView.findViewById(R.id.cancel);
                cancel.setTypeface(typeface);

                // Found before any rebuild because every listener refreshes it.
                widgetPreviewPanel = (WidgetPreviewPanel) customView.findViewById(R.id.widget_preview);

                // The host activity's launch intent carries the id of the widget being configured;
                // it is read again on each tap.
                Intent intent = activity.getIntent();
                Bundle extras = intent.getExtras();

                if (extras != null) {
                    // If the extra is absent, getInt yields INVALID_APPWIDGET_ID, which the check
                    // below treats as nothing to configure.
                    mAppWidgetId = extras.getInt(
                            AppWidgetManager.EXTRA_APPWIDGET_ID,
                            AppWidgetManager.INVALID_APPWIDGET_ID);
                }

                // With no widget id from the launching intent there is nothing to configure, so
                // the popup is closed with the host activity.
                if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                    pw.dismiss();
                    activity.finish();
                    return;
                }

                //colore di background
                colorBackgroundBtn = (Button) customView.findViewById(R.id.widget_conf_btn_color_background);
                colorBackgroundBtn.setTypeface(typeface);

                backgroundColor = (ColorPanelView) customView.findViewById(R.id.widget_conf_color_background_view);
                // Defaults are reset on every popup: black background, white accent and standard
                // colors, yellow main accent.
                backgroundColor.setColor(Color.BLACK);

                transparency = (SeekBar) customView.findViewById(R.id.widget_conf_seekbar_background);

                // Set before the listener is attached further down, so this default triggers no
                // preview rebuild.
                transparency.setProgress(20);

                seekBarTextView = (TextView) customView.findViewById(R.id.widget_conf_textview_background);
                // The label shows the inverted value, as the listener below does: 20 reads as 80.
                seekBarTextView.setText(activity.getApplicationContext().getString(R.string.widget_conf_textview_background) + " " + String.valueOf(100 - transparency.getProgress()));

                //font size
                fontSize = (SeekBar) customView.findViewById(R.id.widget_conf_seekbar_fontsize);
                // A maximum of 13 gives exactly the 14 steps that getFontSize maps; progress 6
                // yields scale 1.0.
                fontSize.setMax(13);
                fontSize.setProgress(6);

                //colore accentuato
                colorAccentuatedBtn = (Button) customView.findViewById(R.id.widget_conf_btn_color_accentuated);
                colorAccentuatedBtn.setTypeface(typeface);

                accentuateColor = (ColorPanelView) customView.findViewById(R.id.widget_conf_color_accentuated_view);
                accentuateColor.setColor(Color.parseColor("#FFFFFF"));

                //colore principale accentuato
                colorMainAccentuatedBtn = (Button) customView.findViewById(R.id.widget_conf_btn_color_standard_bold);
                colorMainAccentuatedBtn.setTypeface(typeface);

                mainAccentuateColor = (ColorPanelView) customView.findViewById(R.id.widget_conf_color_standardbold_view);
                mainAccentuateColor.setColor(Color.YELLOW);


                //colore standard
                colorStandardBtn = (Button) customView.findViewById(R.id.widget_conf_btn_color_standard);
                colorStandardBtn.setTypeface(typeface);


                standardColor = (ColorPanelView) customView.findViewById(R.id.widget_conf_color_standard_view);
                standardColor.setColor(Color.parseColor("#FFFFFF"));


                // The bar listeners are attached only after every panel has been found, since
                // their callbacks call loadWidgetLayout, which reads all panels and bars.
                transparency.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {

                        // Progress counts transparency while the label shows opacity: progress 35
                        // reads as 65.
                        seekBarTextView.setText(activity.getApplicationContext().getString(R.string.widget_conf_textview_background) + " " + String.valueOf(100 - progress));

                        // actualWidgetItem, set at the end of the tap handler, tells the rebuild
                        // which style the popup is editing.
                        loadWidgetLayout(actualWidgetItem);

                        widgetPreviewPanel.refreshWidget(widgetLayout);
                    }
                });

                fontSize.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {

                        // Font changes only rebuild the preview; getFontSize turns the new
                        // progress into a scale during the rebuild.
                        loadWidgetLayout(actualWidgetItem);

                        widgetPreviewPanel.refreshWidget(widgetLayout);
                    }
                });

                colorBackgroundBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All four color buttons read and write the same "dialog" key, so each
                        // picker opens at the color last confirmed by any of them, or white if
                        // none was.
                        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

                        final ColorPickerDialog diag = new ColorPickerDialog(activity, prefs.getInt("dialog", Color.WHITE));
                        // With the alpha slider shown, a picked color can carry its own alpha in
                        // addition to the transparency bar.
                        diag.setAlphaSliderVisible(true);
                        diag.setButton("Ok", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putInt("dialog", diag.getColor());
                                // commit writes synchronously, so the key is already stored before
                                // the panel and preview change.
                                editor.commit();
                                // The panel is updated first because loadWidgetLayout reads colors
                                // from the panels, not from the dialog.
                                backgroundColor.setColor(diag.getColor());

                                loadWidgetLayout(actualWidgetItem);

                                widgetPreviewPanel.refreshWidget(widgetLayout);
                            }

                        });
                        // The negative button leaves the panel, the preference and the preview
                        // unchanged.
                        diag.setButton2("Cancel", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                            }

                        });
                        diag.show();

                    }
                });


                // Same picker flow as the background button, applied to the standard color panel.
                colorStandardBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

                        final ColorPickerDialog diag = new ColorPickerDialog(activity, prefs.getInt("dialog", Color.WHITE));
                        diag.setAlphaSliderVisible(true);
                        diag.setButton("Ok", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putInt("dialog", diag.getColor());
                                editor.commit();
                                standardColor.setColor(diag.getColor());
                                loadWidgetLayout(actualWidgetItem);

                                widgetPreviewPanel.refreshWidget(widgetLayout);

                            }

                        });
                        diag.setButton2("Cancel", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                            }

                        });
                        diag.show();

                    }
                });

                // Same picker flow, applied to the main accent panel, which defaults to yellow.
                colorMainAccentuatedBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

                        final ColorPickerDialog diag = new ColorPickerDialog(activity, prefs.getInt("dialog", Color.WHITE));
                        diag.setAlphaSliderVisible(true);
                        diag.setButton("Ok", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putInt("dialog", diag.getColor());
                                editor.commit();
                                mainAccentuateColor.setColor(diag.getColor());
                                loadWidgetLayout(actualWidgetItem);

                                widgetPreviewPanel.refreshWidget(widgetLayout);

                            }

                        });
                        diag.setButton2("Cancel", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                            }

                        });
                        diag.show();

                    }
                });

                // Same picker flow, applied to the accent panel, which defaults to white.
                colorAccentuatedBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

                        final ColorPickerDialog diag = new ColorPickerDialog(activity, prefs.getInt("dialog", Color.WHITE));
                        diag.setAlphaSliderVisible(true);
                        diag.setButton("Ok", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putInt("dialog", diag.getColor());
                                editor.commit();
                                accentuateColor.setColor(diag.getColor());

                                loadWidgetLayout(actualWidgetItem);

                                widgetPreviewPanel.refreshWidget(widgetLayout);

                            }

                        });
                        diag.setButton2("Cancel", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                            }

                        });
                        diag.show();

                    }
                });


                // Saving renders the final bitmap, stores the configuration, updates the
                // home-screen widget, then returns the id to the widget host.
                save.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                            // "TWTO" == "Y": il tocco sul widget apre l'app, altrimenti lo aggiorna
                            Preference pref  = new Preference(activity);
                            // readString may give null; the null check below treats that like any
                            // value other than "Y".
                            String touchWidgetToOpen = pref.readString("TWTO");

                            // The widget is drawn as a single bitmap inside the widget_standard
                            // layout, plus a tap action on its root.
                            RemoteViews remoteViews = new RemoteViews(activity.getPackageName(), R.layout.widget_standard);

                            // Rebuilding with the captured position refreshes widgetLayout and
                            // widgetClassName from the current controls just before they are
                            // stored.
                            loadWidgetLayout(position);

                            // The argument order is class name, widget id, main accent, accent,
                            // standard, background, raw transparency progress, then font scale.
                            WidgetUnit widgetUnit = new WidgetUnit(widgetClassName, mAppWidgetId, getMainAccentuateColor().getColor(), getAccentuateColor().getColor(), getStandardColor().getColor(), getBackgroundColor().getColor(), getTransparency().getProgress(), getFontSize());

                            // The configuration is stored before the widget update, so a later
                            // refresh of the widget can find it.
                            FileUtil.saveWidgetConfiguration(widgetUnit, activity);

                            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(activity);

                            // compareTo returning 0 means the string is exactly "Y"; only then
                            // does a tap open the app.
                            if ((touchWidgetToOpen != null) && (touchWidgetToOpen.compareTo("Y") == 0)) {

                                Intent launchIntent = new Intent(Intent.ACTION_MAIN, null);
                                launchIntent.setAction(MobileCounterWidgetBase.ACTION_WIDGET_OPEN);
                                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                // Targets MainActivity by name inside this package.
                                ComponentName cn = new ComponentName(activity.getApplicationContext().getPackageName(), activity.getApplicationContext().getPackageName() + ".MainActivity");
                                launchIntent.setComponent(cn);
                                // The launch is fired from the widget host, outside any activity
                                // of this app, so it needs a new task.
                                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                // Request code 0 with no flags; the same request code is used for
                                // the refresh broadcast in the other branch.
                                PendingIntent pendingIntent = PendingIntent.getActivity(activity.getApplicationContext(), 0, launchIntent, 0);
                                remoteViews.setOnClickPendingIntent(R.id.widget, pendingIntent);
                                remoteViews.setImageViewBitmap(R.id.ImageView01, widgetLayout);
                                // mAppWidgetId is at least 1 here, since 0 made the tap handler
                                // finish, so this guard passes whenever save is reachable.
                                if (mAppWidgetId >= 0) {
                                    appWidgetManager.updateAppWidget(mAppWidgetId, remoteViews);
                                }

                            } else {

                                // Explicit broadcast to the widget provider with the refresh
                                // action, so a tap updates the widget in place.
                                Intent intent = new Intent(activity, MobileCounterWidget.class);
                                intent.setAction(MobileCounterWidgetBase.ACTION_WIDGET_REFRESH);
                                PendingIntent pendingIntent = PendingIntent.getBroadcast(activity.getApplicationContext(), 0, intent, 0);
                                remoteViews.setOnClickPendingIntent(R.id.widget, pendingIntent);
                                remoteViews.setImageViewBitmap(R.id.ImageView01, widgetLayout);
                                if (mAppWidgetId >= 0) {
                                    appWidgetManager.updateAppWidget(mAppWidgetId, remoteViews);
                                }
                            }


                            // The widget host expects the id back with RESULT_OK; without it the
                            // new widget is not kept.
                            Intent resultValue = new Intent();
                            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                            activity.setResult(activity.RESULT_OK, resultValue);
                            pw.dismiss();
                            // Finishing closes the configuration activity together with the popup.
                            activity.finish();

                        }
                });

                // Cancel only closes the popup; the activity stays open so another style can be
                // chosen, and nothing is saved.
                cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pw.dismiss();
                    }
                });

                // First rebuild for the tapped style, run after all controls and listeners are in
                // place.
                loadWidgetLayout(position);

                widgetPreviewPanel.refreshWidget(widgetLayout);

                // Set after the first render; from then on every control change rebuilds this
                // style.
                actualWidgetItem = position;

            }
        });
    }

    /**
     * Renders the style chosen by widgetType and position into widgetLayout and records its class
     * name in widgetClassName, reading all current colors, transparency and font scale through the
     * getters.
     */
    private void loadWidgetLayout(int position) {

        // Positions 0..6 match the seven labels in onBindViewHolder; each branch builds a
        // WidgetUnit named after its style and lets that style draw the bitmap.
        if (widgetType.equals("WidgetConfiguration")) {

            if (position == 0) {
                WidgetUnit widgetUnit = new WidgetUnit("StyleDayMonthGSM12", mAppWidgetId, getMainAccentuateColor().getColor(), getAccentuateColor().getColor(), getStandardColor().getColor(), getBackgroundColor().getColor(), getTransparency().getProgress(), getFontSize());
                StyleDayMonthGSM12 widgetStyle = new StyleDayMonthGSM12(activity, widgetUnit);
                widgetLayout = widgetStyle.getWidgetLayout();
                widgetClassName = widgetStyle.getClassName();
            } else if (position == 1) {
                WidgetUnit widgetUnit = new WidgetUnit("StyleElapsed12", mAppWidgetId, getMainAccentuateColor().getColor(), getAccentuateColor().getColor(), getStandardColor().getColor(), getBackgroundColor().getColor(), getTransparency().getProgress(), getFontSize());
                StyleElapsed12 widgetStyle = new StyleElapsed12(activity, widgetUnit);
                widgetLayout = widgetStyle.getWidgetLayout();
                widgetClassName = widgetStyle.getClassName();
            } else if (position == 2) {
                WidgetUnit widgetUnit = new WidgetUnit("StyleDayMonthWIFI12", mAppWidgetId, getMainAccentuateColor().getColor(), getAccentuateColor().getColor(), getStandardColor().getColor(), getBackgroundColor().getColor(), getTransparency().getProgress(), getFontSize());
                StyleDayMonthWIFI12 widgetStyle = new StyleDayMonthWIFI12(activity, widgetUnit);
                widgetLayout = widgetStyle.getWidgetLayout();
                widgetClassName = widgetStyle.getClassName();
            } else if (position == 3) {
                WidgetUnit widgetUnit = new WidgetUnit("StyleDayMonthGSMWIFI12", mAppWidgetId, getMainAccentuateColor().getColor(), getAccentuateColor().getColor(), getStandardColor().getColor(), getBackgroundColor().getColor(), getTransparency().getProgress(), getFontSize());
                StyleDayMonthGSMWIFI12 widgetStyle = new StyleDayMonthGSMWIFI12(activity, widgetUnit);
                widgetLayout = widgetStyle.getWidgetLayout();
                widgetClassName = widgetStyle.getClassName();
            } else if (position == 4) {
                WidgetUnit widgetUnit = new WidgetUnit("StyleAccountGSMPeriod12", mAppWidgetId, getMainAccentuateColor().getColor(), getAccentuateColor().getColor(), getStandardColor().getColor(), getBackgroundColor().getColor(), getTransparency().getProgress(), getFontSize());
                StyleAccountGSMPeriod12 widgetStyle = new StyleAccountGSMPeriod12(activity, widgetUnit);
                widgetLayout = widgetStyle.getWidgetLayout();
                widgetClassName = widgetStyle.getClassName();
            } else if (position == 5) {
                WidgetUnit widgetUnit = new WidgetUnit("ICSStyleDayMonthGSM12", mAppWidgetId, getMainAccentuateColor().getColor(), getAccentuateColor().getColor(), getStandardColor().getColor(), getBackgroundColor().getColor(), getTransparency().getProgress(), getFontSize());
                ICSStyleDayMonthGSM12 widgetStyle = new ICSStyleDayMonthGSM12(activity, widgetUnit);
                widgetLayout = widgetStyle.getWidgetLayout();
                widgetClassName = widgetStyle.getClassName();
            } else if (position == 6) {
                WidgetUnit widgetUnit = new WidgetUnit("ICSStyleDayMonthWIFI12", mAppWidgetId, getMainAccentuateColor().getColor(), getAccentuateColor().getColor(), getStandardColor().getColor(), getBackgroundColor().getColor(), getTransparency().getProgress(), getFontSize());
                ICSStyleDayMonthWIFI12 widgetStyle = new ICSStyleDayMonthWIFI12(activity, widgetUnit);
                widgetLayout = widgetStyle.getWidgetLayout();
                widgetClassName = widgetStyle.getClassName();
            }  else {
                // Any position outside 0..6 falls back to the first large style.
                WidgetUnit widgetUnit = new WidgetUnit("StyleDayMonthGSM12", mAppWidgetId, getMainAccentuateColor().getColor(), getAccentuateColor().getColor(), getStandardColor().getColor(), getBackgroundColor().getColor(), getTransparency().getProgress(), getFontSize());
                StyleDayMonthGSM12 widgetStyle = new StyleDayMonthGSM12(activity, widgetUnit);
                widgetLayout = widgetStyle.getWidgetLayout();
                widgetClassName = widgetStyle.getClassName();
            }

        } else if (widgetType.equals("WidgetConfigurationSmall")) {

            // Small widgets use four styles, positions 0..3, matching the small labels; any other
            // widgetType matches neither branch and leaves both fields unchanged.
            if (position == 0) {

                WidgetUnit widgetUnit = new WidgetUnit("StyleDayMonthGSM11", mAppWidgetId, getMainAccentuateColor().getColor(), getAccentuateColor().getColor(), getStandardColor().getColor(), getBackgroundColor().getColor(), getTransparency().getProgress(), getFontSize());
                StyleDayMonthGSM11 widgetStyle = new StyleDayMonthGSM11(activity, widgetUnit);
                widgetLayout = widgetStyle.getWidgetLayout();
                widgetClassName = widgetStyle.getClassName();

            } else if (position == 1) {
                WidgetUnit widgetUnit = new WidgetUnit("StyleDayMonthWIFI11", mAppWidgetId, getMainAccentuateColor().getColor(), getAccentuateColor().getColor(), getStandardColor().getColor(), getBackgroundColor().getColor(), getTransparency().getProgress(), getFontSize());
                StyleDayMonthWIFI11 widgetStyle = new StyleDayMonthWIFI11(activity, widgetUnit);
                widgetLayout = widgetStyle.getWidgetLayout();
                widgetClassName = widgetStyle.getClassName();
            } else if (position == 2) {
                WidgetUnit widgetUnit = new WidgetUnit("StyleElapsedGSM11", mAppWidgetId, getMainAccentuateColor().getColor(), getAccentuateColor().getColor(), getStandardColor().getColor(), getBackgroundColor().getColor(), getTransparency().getProgress(), getFontSize());
                StyleElapsedGSM11 widgetStyle = new StyleElapsedGSM11(activity, widgetUnit);
                widgetLayout = widgetStyle.getWidgetLayout();
                widgetClassName = widgetStyle.getClassName();
            } else if (position == 3) {
                WidgetUnit widgetUnit = new WidgetUnit("StyleAccountGSM11", mAppWidgetId, getMainAccentuateColor().getColor(), getAccentuateColor().getColor(), getStandardColor().getColor(), getBackgroundColor().getColor(), getTransparency().getProgress(), getFontSize());
                StyleAccountGSM11 widgetStyle = new StyleAccountGSM11(activity, widgetUnit);
                widgetLayout = widgetStyle.getWidgetLayout();
                widgetClassName = widgetStyle.getClassName();
            } else {
                // Any position outside 0..3 falls back to the first small style.
                WidgetUnit widgetUnit = new WidgetUnit("StyleDayMonthGSM11", mAppWidgetId, getMainAccentuateColor().getColor(), getAccentuateColor().getColor(), getStandardColor().getColor(), getBackgroundColor().getColor(), getTransparency().getProgress(), getFontSize());
                StyleDayMonthGSM11 widgetStyle = new StyleDayMonthGSM11(activity, widgetUnit);
                widgetLayout = widgetStyle.getWidgetLayout();
                widgetClassName = widgetStyle.getClassName();
            }
        }
    }

    // Return the size of your data set (invoked by the layout manager)
    // Returns the size of the list
    @Override
    public int getItemCount() {
        // Counts the preview bitmaps passed to the constructor; the list is not copied, so changes
        // to it show up in the count.
        return list.size();
    }
}
