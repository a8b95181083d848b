/*
 * Lets the user configure an app widget's colours, background transparency and font size, with a
 * live preview, then saves the configuration and pushes the first update to the home screen. Each
 * control handler calls loadWidgetLayout, which builds a WidgetUnit from the current control
 * values and a style object for the chosen position, and keeps the style's rendered Bitmap and
 * class name in widgetLayout and widgetClassName. The preview panel then redraws that bitmap. The
 * save handler renders again for the spinner position, persists a WidgetUnit through FileUtil,
 * sets the widget's RemoteViews with the bitmap and a click action, and returns RESULT_OK with the
 * widget id. Because widgetLayout and widgetClassName are shared fields, loadWidgetLayout must run
 * before either is read.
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
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;

import com.elreNia.R;
import com.elreNia.beans.WidgetUnit;
import com.elreNia.util.FileUtil;
import com.elreNia.util.FontUtils;
import com.elreNia.util.Preference;

public class WidgetConfigurationBase extends Activity {

	public ColorPanelView getStandardColor() {
		return standardColor;
	}

	public ColorPanelView getMainAccentuateColor() {
		return mainAccentuateColor;
	}

	public ColorPanelView getAccentuateColor() {
		return accentuateColor;
	}

	public ColorPanelView getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Written by loadWidgetLayout from the style object's getClassName and stored in the saved
	 * WidgetUnit; it stays empty until a layout has been loaded.
	 */
	private String widgetClassName = "";

	private ColorPanelView backgroundColor;
	private ColorPanelView mainAccentuateColor;
	private ColorPanelView accentuateColor;
	private ColorPanelView standardColor;

	private SeekBar fontSize;
	private SeekBar transparency;
	protected Button save, cancel;
	protected Button colorBackgroundBtn, colorMainAccentuatedBtn,
			colorAccentuatedBtn, colorStandardBtn;

	/**
	 * Chooses which switch in loadWidgetLayout runs; onCreate sets it to "WidgetConfiguration".
	 */
	private String widgetType = "";
	/**
	 * Bitmap from the last loadWidgetLayout call; the preview panel and the widget's RemoteViews
	 * both show it.
	 */
	private Bitmap widgetLayout;

	/**
	 * Not assigned in this class; the save handler reads its selected position, so it has to be
	 * set before save is clicked.
	 */
	protected Spinner widgetStyleSpinner;

	private TextView seekBarTextView;

	public SeekBar getTransparency() {
		return transparency;
	}

	private WidgetPreviewPanel widgetPreviewPanel;

	/**
	 * Id of the widget being configured, read from the launching intent; it goes into every
	 * WidgetUnit, the widget update and the activity result.
	 */
	int mAppWidgetId = 0;

	/**
	 * Style position that the preview handlers pass to loadWidgetLayout.
	 */
	private int actualWidgetItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.widgetType = "WidgetConfiguration";

		// Window features must be requested before setContentView, otherwise Android throws, so
		// this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.widget_conf);

		Typeface font = FontUtils.getFontInstance(getApplicationContext(),
				"Sansation-Light.ttf");

		save = (Button) findViewById(R.id.save);
		save.setTypeface(font);

		cancel = (Button) findViewById(R.id.cancel);
		cancel.setTypeface(font);

		widgetPreviewPanel = (WidgetPreviewPanel) findViewById(R.id.widget_preview);

		Bundle extras = getIntent().getExtras();
		// Without extras the id stays 0, which equals INVALID_APPWIDGET_ID, so the check below
		// ends the activity.
		if (extras != null) {
			mAppWidgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// If they gave us an intent without the widget id, just bail.
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			// finish() only schedules the close; onCreate still runs the rest of the setup, so the
			// views below are still looked up.
			finish();
		}

		this.colorBackgroundBtn = (Button) findViewById(R.id.widget_conf_btn_color_background);
		colorBackgroundBtn.setTypeface(font);

		this.backgroundColor = (ColorPanelView) findViewById(R.id.widget_conf_color_background_view);

		this.transparency = (SeekBar) findViewById(R.id.widget_conf_seekbar_background);
		// The listener is attached only later, so this setProgress does not update the label; the
		// label is set by hand to 0 below, which matches 100 - 100.
		this.transparency.setProgress(100);

		this.seekBarTextView = (TextView) findViewById(R.id.widget_conf_textview_background);
		this.seekBarTextView.setText(getApplicationContext().getString(
				R.string.widget_conf_textview_background)
				+ " " + String.valueOf(0));

		this.fontSize = (SeekBar) findViewById(R.id.widget_conf_seekbar_fontsize);
		// Gives 14 steps, 0..13, one for each scale in getFontSize; the start value 6 maps to a
		// scale of 1.0.
		this.fontSize.setMax(13);

		this.fontSize.setProgress(6);

		this.colorAccentuatedBtn = (Button) findViewById(R.id.widget_conf_btn_color_accentuated);
		colorAccentuatedBtn.setTypeface(font);

		this.accentuateColor = (ColorPanelView) findViewById(R.id.widget_conf_color_accentuated_view);
		// The three text colours start as white; the background panel is not set here and keeps
		// its own initial colour.
		this.accentuateColor.setColor(Color.WHITE);

		this.colorMainAccentuatedBtn = (Button) findViewById(R.id.widget_conf_btn_color_standard_bold);
		colorMainAccentuatedBtn.setTypeface(font);

		this.mainAccentuateColor = (ColorPanelView) findViewById(R.id.widget_conf_color_standardbold_view);
		this.mainAccentuateColor.setColor(Color.WHITE);

		this.colorStandardBtn = (Button) findViewById(R.id.widget_conf_btn_color_standard);
		colorStandardBtn.setTypeface(font);

		this.standardColor = (ColorPanelView) findViewById(R.id.widget_conf_color_standard_view);
		this.standardColor.setColor(Color.WHITE);

		// The label shows the inverse of the slider: progress 30 displays 70. Each change redraws
		// the preview, because loadWidgetLayout reads the current progress.
		this.transparency
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						seekBarTextView
								.setText(getApplicationContext().getString(
										R.string.widget_conf_textview_background)
										+ " " + String.valueOf(100 - progress));

						loadWidgetLayout(actualWidgetItem);
						widgetPreviewPanel.refreshWidget(widgetLayout);

					}
				});

		// A change of font size only redraws the preview; getFontSize converts the new progress
		// when the WidgetUnit is built.
		this.fontSize
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						loadWidgetLayout(actualWidgetItem);
						widgetPreviewPanel.refreshWidget(widgetLayout);

					}
				});

		// COLORS
		this.colorBackgroundBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// All four colour buttons share the "dialog" key, so each picker opens on the last
				// colour confirmed from any button, or opaque white 0xFFFFFFFF the first time.
				final SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(WidgetConfigurationBase.this);

				final ColorPickerDialog colorPicker = new ColorPickerDialog(v
						.getContext(), prefs.getInt("dialog", 0xFFFFFFFF));
				// With the alpha slider the chosen colour can carry its own transparency, on top
				// of the transparency slider.
				colorPicker.setAlphaSliderVisible(true);

				colorPicker.setButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The colour is stored as the next picker's start value before the panel
						// is updated; commit writes it synchronously.
						Editor edit = prefs.edit();
						edit.putInt("dialog", colorPicker.getColor());
						edit.commit();
						// The panel is set before the reload, so the new WidgetUnit and the
						// preview use the new colour.
						backgroundColor.setColor(colorPicker.getColor());

						loadWidgetLayout(actualWidgetItem);
						widgetPreviewPanel.refreshWidget(widgetLayout);
					}
				});

				// Cancel leaves both the panel and the stored start colour unchanged.
				colorPicker.setButton2("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

				colorPicker.show();

			}
		});

		// Same flow as the background button, but the result goes to the standard text colour
		// panel.
		this.colorStandardBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(WidgetConfigurationBase.this);

				final ColorPickerDialog colorPicker = new ColorPickerDialog(v
						.getContext(), prefs.getInt("dialog", 0xFFFFFFFF));
				colorPicker.setAlphaSliderVisible(true);

				colorPicker.setButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Editor edit = prefs.edit();
						edit.putInt("dialog", colorPicker.getColor());
						edit.commit();
						standardColor.setColor(colorPicker.getColor());

						loadWidgetLayout(actualWidgetItem);
						widgetPreviewPanel.refreshWidget(widgetLayout);
					}
				});

				colorPicker.setButton2("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

				colorPicker.show();

			}
		});

		// Same flow again, writing to the main accentuated colour panel.
		this.colorMainAccentuatedBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(WidgetConfigurationBase.this);

				final ColorPickerDialog colorPicker = new ColorPickerDialog(v
						.getContext(), prefs.getInt("dialog", 0xFFFFFFFF));
				colorPicker.setAlphaSliderVisible(true);

				colorPicker.setButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Editor edit = prefs.edit();
						edit.putInt("dialog", colorPicker.getColor());
						edit.commit();

						mainAccentuateColor.setColor(colorPicker.getColor());

						loadWidgetLayout(actualWidgetItem);
						widgetPreviewPanel.refreshWidget(widgetLayout);
					}
				});

				colorPicker.setButton2("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

				colorPicker.show();

			}
		});

		// Same flow again, writing to the accentuated colour panel.
		this.colorAccentuatedBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(WidgetConfigurationBase.this);

				final ColorPickerDialog colorPicker = new ColorPickerDialog(v
						.getContext(), prefs.getInt("dialog", 0xFFFFFFFF));
				colorPicker.setAlphaSliderVisible(true);

				colorPicker.setButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Editor edit = prefs.edit();
						edit.putInt("dialog", colorPicker.getColor());
						edit.commit();
						accentuateColor.setColor(colorPicker.getColor());

						loadWidgetLayout(actualWidgetItem);
						widgetPreviewPanel.refreshWidget(widgetLayout);
					}
				});

				colorPicker.setButton2("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

				colorPicker.show();

			}

		});

		// SAVE
		this.save.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				Context context = WidgetConfigurationBase.this;
				
				Preference pref = new Preference(WidgetConfigurationBase.this);

				// The "TWTO" preference picks the click action below; only the exact value "Y"
				// makes a tap open the app.
				String fillInApp = pref.readString("TWTO");

				// STANDARD FILLIN APP
				RemoteViews views = new RemoteViews(context.getPackageName(),
						R.layout.widget_standard);

				// SAVE WIDGET
				int position = widgetStyleSpinner.getSelectedItemPosition();

				// Rendering for the spinner's position here keeps widgetClassName and widgetLayout
				// in line with the chosen style before both are used.
				loadWidgetLayout(position);

				// widgetClassName comes from the loadWidgetLayout call just above. Transparency is
				// stored as the raw slider progress, and font size as the scale factor from
				// getFontSize.
				WidgetUnit widgetItem = new WidgetUnit(
						widgetClassName,
						mAppWidgetId,
						getMainAccentuateColor().getColor(),
						getAccentuateColor().getColor(),
						getStandardColor().getColor(),
						getBackgroundColor().getColor(),
						getTransparency().getProgress(),
						getFontSize());

				// The configuration is persisted before the widget is updated.
				FileUtil.saveWidgetConfiguration(widgetItem, context);

				AppWidgetManager appWidgetManager = AppWidgetManager
						.getInstance(context);

				// A click either opens the app or refreshes the widget
				if (fillInApp != null && fillInApp.compareTo("Y") == 0) {
					Intent intent = new Intent(Intent.ACTION_MAIN, null);
					intent.setAction(MobileCounterWidgetBase.ACTION_WIDGET_OPEN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					// Points at the MobileCounter activity in this app's own package, so the
					// PendingIntent starts that activity.
					final ComponentName cn = new ComponentName(context
							.getApplicationContext().getPackageName(), context
							.getApplicationContext().getPackageName()
							+ ".MobileCounter");
					intent.setComponent(cn);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					// Request code 0 and flags 0.
					PendingIntent pending = PendingIntent.getActivity(
							context.getApplicationContext(), 0, intent, 0);

					// A tap anywhere on the widget root, R.id.widget, fires the PendingIntent.
					views.setOnClickPendingIntent(R.id.widget, pending);

					views.setImageViewBitmap(R.id.ImageView01, widgetLayout);

					if (mAppWidgetId >= 0) {
						appWidgetManager.updateAppWidget(mAppWidgetId, views);
					}
				} else {

					// An explicit broadcast to MobileCounterWidget with the refresh action, so a
					// tap asks the provider to redraw instead of opening the app.
					Intent updateWidget = new Intent(WidgetConfigurationBase.this,
							MobileCounterWidget.class);
					updateWidget.setAction(MobileCounterWidgetBase.ACTION_WIDGET_REFRESH);
					PendingIntent pendingUpdate = PendingIntent.getBroadcast(
							context.getApplicationContext(), 0, updateWidget, 0);

					views.setOnClickPendingIntent(R.id.widget, pendingUpdate);

					views.setImageViewBitmap(R.id.ImageView01, widgetLayout);

					if (mAppWidgetId >= 0) {
						appWidgetManager.updateAppWidget(mAppWidgetId, views);
					}
				}

				// ACTIVITY RESULT
				Intent resultValue = new Intent();
				// The widget host needs RESULT_OK with EXTRA_APPWIDGET_ID to keep the new widget.
				// Cancel ends without a result, so the host gets RESULT_CANCELED.
				resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
						mAppWidgetId);
				setResult(RESULT_OK, resultValue);
				finish();

			}

		});

		// CANCEL
		this.cancel.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}

		});
	}

	/**
	 * Maps slider progress 0..13 to a text scale from 0.8 to 1.25, for example 6 gives 1.0 and 13
	 * gives 1.25. Any other progress falls back to 1.0.
	 */
	public float getFontSize() {

		if (this.fontSize.getProgress() == 0) {
			return 0.8f;
		} else if (this.fontSize.getProgress() == 1) {
			return 0.85f;
		} else if (this.fontSize.getProgress() == 2) {
			return 0.9f;
		} else if (this.fontSize.getProgress() == 3) {
			return 0.92f;
		} else if (this.fontSize.getProgress() == 4) {
			return 0.95f;
		} else if (this.fontSize.getProgress() == 5) {
			return 0.97f;
		} else if (this.fontSize.getProgress() == 6) {
			return 1f;
		} else if (this.fontSize.getProgress() == 7) {
			return 1.02f;
		} else if (this.fontSize.getProgress() == 8) {
			return 1.05f;
		} else if (this.fontSize.getProgress() == 9) {
			return 1.07f;
		} else if (this.fontSize.getProgress() == 10) {
			return 1.1f;
		} else if (this.fontSize.getProgress() == 11) {
			return 1.15f;
		} else if (this.fontSize.getProgress() == 12) {
			return 1.2f;
		} else if (this.fontSize.getProgress() == 13) {
			return 1.25f;
		}

		return 1f;
	}

	/**
	 * Each branch builds a WidgetUnit from the current control values under the style's name,
	 * constructs the matching style object with it, and keeps that style's bitmap and class name
	 * in the shared fields.
	 */
	private void loadWidgetLayout(int position) {

		if (this.widgetType.equals("WidgetConfiguration")) {
			switch (position) {
			case 0:
				WidgetUnit item0 = new WidgetUnit(
						"StyleDayMonthGSM12",
						mAppWidgetId,
						getMainAccentuateColor().getColor(),
						getAccentuateColor().getColor(),
						getStandardColor().getColor(),
						getBackgroundColor().getColor(),
						getTransparency().getProgress(),
						getFontSize());

				StyleDayMonthGSM12 gsm = new StyleDayMonthGSM12(this, item0);
				widgetLayout = gsm.getWidgetLayout();
				widgetClassName = gsm.getClassName();
				break;

			case 1:
				WidgetUnit item1 = new WidgetUnit(
						"StyleElapsed12",
						mAppWidgetId,
						getMainAccentuateColor().getColor(),
						getAccentuateColor().getColor(),
						getStandardColor().getColor(),
						getBackgroundColor().getColor(),
						getTransparency().getProgress(),
						getFontSize());

				StyleElapsed12 elapsed = new StyleElapsed12(this, item1);
				widgetLayout = elapsed.getWidgetLayout();
				widgetClassName = elapsed.getClassName();
				break;
			// Positions 2 and 8 build nothing, so widgetLayout and widgetClassName keep what the
			// previous call left.
			case 2:
			case 8:
				break;
			case 3:
				WidgetUnit item3 = new WidgetUnit(
						"StyleDayMonthWIFI12",
						mAppWidgetId,
						getMainAccentuateColor().getColor(),
						getAccentuateColor().getColor(),
						getStandardColor().getColor(),
						getBackgroundColor().getColor(),
						getTransparency().getProgress(),
						getFontSize());

				StyleDayMonthWIFI12 wifi12 = new StyleDayMonthWIFI12(this,
						item3);
				widgetLayout = wifi12.getWidgetLayout();
				widgetClassName = wifi12.getClassName();
				break;
			case 4:
				WidgetUnit item4 = new WidgetUnit(
						"StyleDayMonthGSMWIFI12",
						mAppWidgetId,
						getMainAccentuateColor().getColor(),
						getAccentuateColor().getColor(),
						getStandardColor().getColor(),
						getBackgroundColor().getColor(),
						getTransparency().getProgress(),
						getFontSize());

				StyleDayMonthGSMWIFI12 gsmWifi = new StyleDayMonthGSMWIFI12(
						this, item4);
				widgetLayout = gsmWifi.getWidgetLayout();
				widgetClassName = gsmWifi.getClassName();
				break;
			case 5:
				WidgetUnit item5 = new WidgetUnit(
						"StyleAccountGSMPeriod12",
						mAppWidgetId,
						getMainAccentuateColor().getColor(),
						getAccentuateColor().getColor(),
						getStandardColor().getColor(),
						getBackgroundColor().getColor(),
						getTransparency().getProgress(),
						getFontSize());

				StyleAccountGSMPeriod12 accountWidget = new StyleAccountGSMPeriod12(
						this, item5);
				widgetLayout = accountWidget.getWidgetLayout();
				widgetClassName = accountWidget.getClassName();
				break;
			case 6:
				WidgetUnit item6 = new WidgetUnit(
						"ICSStyleDayMonthGSM12",
						mAppWidgetId,
						getMainAccentuateColor().getColor(),
						getAccentuateColor().getColor(),
						getStandardColor().getColor(),
						getBackgroundColor().getColor(),
						getTransparency().getProgress(),
						getFontSize());

				ICSStyleDayMonthGSM12 icsGsm = new ICSStyleDayMonthGSM12(this,
						item6);
				widgetLayout = icsGsm.getWidgetLayout();
				widgetClassName = icsGsm.getClassName();
				break;
			case 7:
				WidgetUnit item7 = new WidgetUnit(
						"ICSStyleDayMonthWIFI12",
						mAppWidgetId,
						getMainAccentuateColor().getColor(),
						getAccentuateColor().getColor(),
						getStandardColor().getColor(),
						getBackgroundColor().getColor(),
						getTransparency().getProgress(),
						getFontSize());

				ICSStyleDayMonthWIFI12 icsWifi = new ICSStyleDayMonthWIFI12(
						this, item7);
				widgetLayout = icsWifi.getWidgetLayout();
				widgetClassName = icsWifi.getClassName();
				break;
			// Any other position renders the same style as position 0.
			default:
				WidgetUnit item8 = new WidgetUnit(
						"StyleDayMonthGSM12",
						mAppWidgetId,
						getMainAccentuateColor().getColor(),
						getAccentuateColor().getColor(),
						getStandardColor().getColor(),
						getBackgroundColor().getColor(),
						getTransparency().getProgress(),
						getFontSize());

				StyleDayMonthGSM12 defaultGsm = new StyleDayMonthGSM12(
						this, item8);
				widgetLayout = defaultGsm.getWidgetLayout();
				widgetClassName = defaultGsm.getClassName();
				break;
			}
		} else if (this.widgetType.equals("WidgetConfigurationSmall")) {
			switch (position) {
			case 0:

				WidgetUnit item0 = new WidgetUnit(
						"StyleDayMonthGSM11",
						mAppWidgetId,
						getMainAccentuateColor().getColor(),
						getAccentuateColor().getColor(),
						getStandardColor().getColor(),
						getBackgroundColor().getColor(),
						getTransparency().getProgress(),
						getFontSize());

				StyleDayMonthGSM11 gsm = new StyleDayMonthGSM11(this, item0);
				widgetLayout = gsm.getWidgetLayout();
				widgetClassName = gsm.getClassName();

				break;
			case 1:

				WidgetUnit item1 = new WidgetUnit(
						"StyleDayMonthWIFI11",
						mAppWidgetId,
						getMainAccentuateColor().getColor(),
						getAccentuateColor().getColor(),
						getStandardColor().getColor(),
						getBackgroundColor().getColor(),
						getTransparency().getProgress(),
						getFontSize());

				StyleDayMonthWIFI11 wifi = new StyleDayMonthWIFI11(this, item1);
				widgetLayout = wifi.getWidgetLayout();
				widgetClassName = wifi.getClassName();

				break;
			case 2:

				WidgetUnit item2 = new WidgetUnit(
						"StyleElapsedGSM11",
						mAppWidgetId,
						getMainAccentuateColor().getColor(),
						getAccentuateColor().getColor(),
						getStandardColor().getColor(),
						getBackgroundColor().getColor(),
						getTransparency().getProgress(),
						getFontSize());

				StyleElapsedGSM11 elapsedGsm = new StyleElapsedGSM11(this, item2);
				widgetLayout = elapsedGsm.getWidgetLayout();
				widgetClassName = elapsedGsm.getClassName();

				break;
			case 3:

				WidgetUnit item3 = new WidgetUnit(
						"StyleAccountGSM11",
						mAppWidgetId,
						getMainAccentuateColor().getColor(),
						getAccentuateColor().getColor(),
						getStandardColor().getColor(),
						getBackgroundColor().getColor(),
						getTransparency().getProgress(),
						getFontSize());

				StyleAccountGSM11 accountGSM = new StyleAccountGSM11(this,
						item3);
				widgetLayout = accountGSM.getWidgetLayout();
				widgetClassName = accountGSM.getClassName();

				break;
			default:
				WidgetUnit item4 = new WidgetUnit(
						"StyleDayMonthGSM11",
						mAppWidgetId,
						getMainAccentuateColor().getColor(),
						getAccentuateColor().getColor(),
						getStandardColor().getColor(),
						getBackgroundColor().getColor(),
						getTransparency().getProgress(),
						getFontSize());

				StyleDayMonthGSM11 defaultGSM11 = new StyleDayMonthGSM11(this,
						item4);
				widgetLayout = defaultGSM11.getWidgetLayout();
				widgetClassName = defaultGSM11.getClassName();
				break;
			}
		}

	}

}
