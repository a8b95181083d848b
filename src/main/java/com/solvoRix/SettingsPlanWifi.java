/*
 * Shows and edits a Wi-Fi data plan: the amount and its unit, the start and end dates of the
 * period, and an optional automatic reset period. onCreate applies the theme and layout and then
 * calls initialize, which looks up the views, fills them from Preference, DataContext and
 * PlanWirelessConfigurationImpl, and registers every listener. The six date fields are shared
 * state: the two date-picker popups write them, and the Save handler, save() and the reset-date
 * preview listeners rebuild Calendars from them. The Save handler checks the period and calls
 * save(), then hands MasterDataActions a task that runs the same check again and either closes the
 * screen or shows an error popup. The popupWindow field always points at the popup opened most
 * recently.
 */
package com.solvoRix;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.zentevia.single.library.DatePickerNew;
import com.elreNia.base.DataContext;
import com.elreNia.beans.Unit;
import com.elreNia.plan.PlanConfiguration;
import com.elreNia.plan.PlanWirelessConfigurationImpl;
import com.elreNia.service.IServiceTask;
import com.elreNia.service.MasterDataActions;
import com.elreNia.util.DateUtils;
import com.elreNia.util.FontUtils;
import com.elreNia.util.MathUtils;
import com.elreNia.util.MyArrayAdapter;
import com.elreNia.util.Preference;
import com.elreNia.util.ResolutionUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Every value is read and written through Preference keys and DataContext, so this screen keeps no
 * state of its own between launches.
 */
public class SettingsPlanWifi extends Activity {

	/**
	 * Position 0 of limitUnitSpinner means MB and position 1 means GB, both in save() and when the
	 * stored amount is restored at the end of initialize.
	 */
	private Spinner limitUnitSpinner, limitTimeUnit;
	private EditText planOriginalText, limitRepeatPeriod;
	private TextView datePickerView, startDatePickerView;
	TextView resetTextView;
	/**
	 * The end date is m_year, m_month and m_day, and the start date is start_year, start_month and
	 * start_day. Months are zero-based, as Calendar uses them. The picker Save buttons overwrite
	 * these values, and every later Calendar is rebuilt from them.
	 */
	private int m_year, m_month, m_day, start_year, start_month, start_day;
	/**
	 * Each new popup replaces this reference, so a dismiss handler closes whichever popup is
	 * current when it is clicked.
	 */
	private PopupWindow popupWindow;
	private CheckBox autoResetTransfer;
	private Preference pref;
	private Button save, dismiss;
	private Context context;
	/**
	 * When false, the auto-reset checkbox and its fields are disabled or hidden and the labels get
	 * a " (PRO VERSION)" suffix.
	 */
	boolean isActivated = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The theme has to be set before setContentView, because the layout is inflated with the
		// theme that is active at that point.
		this.setTheme(com.elreNia.R.style.Theme_AppCompat);
		setContentView(R.layout.settings_plan_wifi);

		if (Build.VERSION.SDK_INT >= 21) {
			MainActivity.setupExitWindowAnimations(getWindow());
		}

		// Keeps the keyboard from opening on its own when an EditText on this screen gets focus at
		// launch.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		context = this.getApplicationContext();
		pref = new Preference(context);
		// by default is active
		isActivated = true;
		// initialize needs the views from setContentView, so it runs last.
		initialize();
	}

	/**
	 * The order of the steps matters. The repeat-period watcher uses limitTimeUnit and
	 * resetTextView, which are assigned further down, but it first fires at the setText in the
	 * restore step, and by then both exist. The ASPFI block at the end decides which auto-reset
	 * views are finally visible.
	 */
	private void initialize() {
		TextView textTextView, planTextView, titleTextView, resetPeriodTextView;
		Typeface font = FontUtils.getFontInstance(
				context.getApplicationContext(), "Sansation-Light.ttf");

		titleTextView = (TextView) findViewById(R.id.title);
		textTextView = (TextView) findViewById(R.id.textConsumedView);
		resetPeriodTextView = (TextView) findViewById(R.id.subtitle);
		planTextView = (TextView) findViewById(R.id.startDateTextView);
		planTextView.setTypeface(font);
		textTextView.setTypeface(font);
		titleTextView.setTypeface(font);
		resetPeriodTextView.setTypeface(font);
		// On tablets the subtitle is scaled by 1.5. getTextSize returns pixels, so the new size is
		// set in pixels too.
		if (ResolutionUtils.isTablet(getApplicationContext())) {
			resetPeriodTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resetPeriodTextView.getTextSize()
					* (float) 1.5);
		}

		save = (Button) findViewById(R.id.save);
		save.setTypeface(font);

		dismiss = (Button) findViewById(R.id.dismiss);
		dismiss.setTypeface(font);
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// With five arguments, Calendar.set leaves the seconds and milliseconds of the
				// current time in place, so the end is 23:59 plus the current seconds. The start
				// gets its seconds set to zero explicitly.
				Calendar calendarEnd = Calendar.getInstance();
				calendarEnd.set(m_year, m_month, m_day, 23, 59);
				Calendar calendarStart = Calendar.getInstance();
				calendarStart.set(start_year, start_month, start_day, 0, 0, 0);
				// Writes here only when the period has not ended yet and does not start after its
				// end. The background task below repeats the full check, and if it fails it offers
				// a popup whose save button stores the plan anyway. A plan that could not be saved
				// keeps the screen open.
				if (calendarEnd.getTimeInMillis() > new Date().getTime()
						&& calendarStart.getTimeInMillis() <= calendarEnd.getTimeInMillis()) {
					// If save() fails, this returns before the master-data update starts, so the
					// screen stays open. If the period is invalid, save() is not called here at
					// all, and the task below shows the error popup.
					if (!save())
						return;
				}
				// The task given here builds the popup or closes the activity, whichever the
				// repeated date check selects.
				MasterDataActions.get(getApplicationContext())
						.updateMasterDataInThread(SettingsPlanWifi.this, true,
								new IServiceTask() {
									@Override
									public void perform() {
										Calendar calendarEnd = Calendar
												.getInstance();
										calendarEnd.set(m_year, m_month, m_day,
												23, 59);
										Calendar calendarStart = Calendar
												.getInstance();
										calendarStart.set(start_year,
												start_month, start_day, 0, 0, 0);
										// This is the inverse of the earlier test: the end is
										// already past, or the start comes after the end.
										if (calendarEnd.getTimeInMillis() < new Date()
												.getTime()
												|| calendarStart
														.getTimeInMillis() > calendarEnd
														.getTimeInMillis()) {
											LayoutInflater inflater = (LayoutInflater) getApplicationContext()
													.getSystemService(
															Context.LAYOUT_INFLATER_SERVICE);
											View layout = inflater
													.inflate(
															R.layout.error_after_save_on_popup_screen,
															null);
											TextView titleTextView = (TextView) layout
													.findViewById(R.id.subtitle);
											TextView messageTextView = (TextView) layout
													.findViewById(R.id.result_message);
											Button saveButton = (Button) layout
													.findViewById(R.id.saveButton);
											Button dismissButton = (Button) layout
													.findViewById(R.id.dismissButton);
											Typeface popupFont = FontUtils
													.getFontInstance(
															getApplicationContext(),
															"Sansation-Light.ttf");
											titleTextView.setTypeface(popupFont);
											messageTextView.setTypeface(popupFont);
											saveButton.setTypeface(popupFont);
											dismissButton.setTypeface(popupFont);
											popupWindow = new PopupWindow(
													layout,
													LayoutParams.WRAP_CONTENT,
													LayoutParams.WRAP_CONTENT);
											// Setting the popup focusable lets its buttons take
											// focus and input away from the activity behind it.
											popupWindow.setFocusable(true);
											popupWindow.update();
											saveButton
													.setOnClickListener(new View.OnClickListener() {
														public void onClick(
																View v) {
															// The result of save() is ignored here, and the
															// activity finishes either way. Because the period
															// is still invalid, save() writes yesterday's
															// midnight as the end date and stores a size of
															// zero.
															save();
															finish();
														}
													});
											dismissButton
													.setOnClickListener(new View.OnClickListener() {
														public void onClick(
																View v) {
															popupWindow
																	.dismiss();
														}
													});
											popupWindow
													.setAnimationStyle(R.style.PopupAnimation);
											// The popup is centred in the window that holds the
											// main Save button, which only serves as a token for
											// that window.
											popupWindow
													.showAtLocation(
															save,
															Gravity.CENTER, 0,
															0);
										} else {
											if (Build.VERSION.SDK_INT >= 21) {
												finishAfterTransition();
											} else {
												finish();
											}
										}
									}
								});
			}
		});

		// Runs the same master-data update as Save and then closes the screen without writing any
		// plan fields. A start date already stored by the start picker stays stored.
		dismiss.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				MasterDataActions.get(getApplicationContext())
						.updateMasterDataInThread(SettingsPlanWifi.this, true,
								new IServiceTask() {
									@Override
									public void perform() {
										if (Build.VERSION.SDK_INT >= 21) {
											finishAfterTransition();
										} else {
											finish();
										}
									}
								});
			}
		});

		startDatePickerView = (TextView) findViewById(R.id.startDatePickerView);
		startDatePickerView.setTypeface(font);
		startDatePickerView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// custom dialog

				LayoutInflater inflater = (LayoutInflater) getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.date_picker_dialog,
						null);
				Button saveButton = (Button) layout
						.findViewById(R.id.saveButton);
				Button dismissButton = (Button) layout
						.findViewById(R.id.dismissButton);
				final DatePickerNew picker = (DatePickerNew) layout
						.findViewById(R.id.calendar_view);
				Calendar inCalendar = Calendar.getInstance();
				// Calendar.set with three arguments keeps the current time of day, so the picker
				// starts with the stored start date at the present clock time.
				inCalendar.set(start_year, start_month, start_day);
				picker.setCalendar(inCalendar);

				Typeface popupFont = FontUtils.getFontInstance(
						getApplicationContext(), "Sansation-Light.ttf");
				saveButton.setTypeface(popupFont);
				dismissButton.setTypeface(popupFont);

				saveButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Only the fields are updated here. The start date is also saved at once
						// through setNewPlan below, without waiting for the main Save button.
						start_day = picker.getCalendar().get(Calendar.DATE);
						start_month = picker.getCalendar().get(Calendar.MONTH);
						start_year = picker.getCalendar().get(Calendar.YEAR);

						// showing time in TEXT VIEW correct format
						int hourNow = picker.getCalendar().get(
								Calendar.HOUR_OF_DAY);
						// The hour, minute and second come from the picker's calendar, which was
						// seeded with the current time of day. They become the time part of the
						// new plan start.
						int minNow = picker.getCalendar().get(Calendar.MINUTE);
						int secNow = picker.getCalendar().get(Calendar.SECOND);
						TextView transferTextView = (TextView) findViewById(R.id.startDateTextView);
						transferTextView.setTypeface(font);
						PlanConfiguration planConfig = new PlanWirelessConfigurationImpl(
								context);

						Calendar calendarTemp = Calendar.getInstance();
						Date dateTemp = calendarTemp.getTime();
						SimpleDateFormat formatTemp = new SimpleDateFormat(
								"yyyy-MM-dd");
						// This records today's date in yyyy-MM-dd form, not the date that was
						// picked.
						DataContext.getInstance(context).setWifiDateForPlan(formatTemp.format(dateTemp));
						
						Calendar start_calendar = Calendar.getInstance();
						start_calendar.set(start_year, start_month, start_day,
								hourNow, minNow, secNow);
						// setNewPlan receives the start in epoch milliseconds, the same form that
						// readStartDatePlan returns when the screen opens.
						planConfig.setNewPlan(start_calendar.getTime()
								.getTime());
						SimpleDateFormat sdf = new SimpleDateFormat(DateUtils
								.reloadFormatDate(context));
						String dateString = sdf.format(start_calendar.getTime());
						transferTextView
								.setText(context
										.getApplicationContext()
										.getString(com.elreNia.R.string.m_tranfer_from_date)
										+ " ("
										+ dateString
										+ " "
										+ hourNow
										+ ":" + minNow + ")");
						startDatePickerView.setText(dateString);
						popupWindow.dismiss();
					}
				});

				dismissButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});

				popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);

				popupWindow.setFocusable(true);
				popupWindow.update();
				popupWindow.setAnimationStyle(R.style.PopupAnimation);
				popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

			}
		});

		datePickerView = (TextView) findViewById(R.id.datePickerView);
		datePickerView.setTypeface(font);

		datePickerView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// custom dialog
				LayoutInflater inflater = (LayoutInflater) getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.date_picker_dialog,
						null);
				Button saveButton = (Button) layout
						.findViewById(R.id.saveButton);
				Button dismissButton = (Button) layout
						.findViewById(R.id.dismissButton);
				final DatePickerNew picker = (DatePickerNew) layout
						.findViewById(R.id.calendar_view);
				Calendar inCalendar = Calendar.getInstance();
				// The picker opens on the current end date. As with the start picker, the time of
				// day is left at the present clock time.
				inCalendar.set(m_year, m_month, m_day);
				picker.setCalendar(inCalendar);

				Typeface popupFont = FontUtils.getFontInstance(
						getApplicationContext(), "Sansation-Light.ttf");
				saveButton.setTypeface(popupFont);
				dismissButton.setTypeface(popupFont);

				saveButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The end date only changes these fields and the labels. It is stored
						// later, by save().
						m_day = picker.getCalendar().get(Calendar.DATE);
						m_month = picker.getCalendar().get(Calendar.MONTH);
						m_year = picker.getCalendar().get(Calendar.YEAR);
						TextView transferTextView = (TextView) findViewById(R.id.textConsumedView);
						transferTextView.setTypeface(font);

						Calendar calendarTemp = Calendar.getInstance();
						Date dateTemp = calendarTemp.getTime();
						SimpleDateFormat formatTemp = new SimpleDateFormat(
								"yyyy-MM-dd");
						DataContext.getInstance(context).setWifiDateForPlan(formatTemp.format(dateTemp));
						
						Calendar readCalendar = Calendar.getInstance();
						// Midnight plus 1439 minutes is 23:59 on the same day, for example 00:00 +
						// 1439 min = 23:59. Only the date is formatted, so " 23:59" is added to
						// the label as text.
						readCalendar.set(m_year, m_month, m_day, 00, 00);
						readCalendar.add(Calendar.MINUTE, 1439);
						SimpleDateFormat sdf = new SimpleDateFormat(DateUtils
								.reloadFormatDate(context));
						String dateString = sdf.format(readCalendar.getTime());
						transferTextView
								.setText(context
										.getApplicationContext()
										.getString(com.elreNia.R.string.m_tranfer_to_date)
										+ " (" + dateString + " 23:59)");
						datePickerView.setText(dateString);
						popupWindow.dismiss();
					}
				});

				dismissButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});

				popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);

				popupWindow.setFocusable(true);
				popupWindow.update();
				popupWindow.setAnimationStyle(R.style.PopupAnimation);
				popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
		});
		// read date period
		Calendar end = Calendar.getInstance();
		// The end-date fields are filled from the end date that DataContext holds, so the Save
		// handler works with the stored end until the user picks another one.
		end.setTime(DataContext.getInstance(context)
				.getWifiParsedDateElapsedTransfer());
		SimpleDateFormat sdf = new SimpleDateFormat(
				DateUtils.reloadFormatDate(context));
		String dateString = sdf.format(end.getTime());
		datePickerView.setText(dateString);
		m_day = end.get(Calendar.DAY_OF_MONTH);
		m_month = end.get(Calendar.MONTH);
		m_year = end.get(Calendar.YEAR);

		PlanConfiguration planConfig = new PlanWirelessConfigurationImpl(
				context);
		Calendar start = Calendar.getInstance();
		// The stored plan start is read as epoch milliseconds, and only its day, month and year go
		// into the start fields.
		start.setTimeInMillis(planConfig.readStartDatePlan());
		sdf = new SimpleDateFormat(DateUtils.reloadFormatDate(context));
		dateString = sdf.format(start.getTime());

		startDatePickerView.setText(dateString);

		start_day = start.get(Calendar.DAY_OF_MONTH);
		start_month = start.get(Calendar.MONTH);
		start_year = start.get(Calendar.YEAR);

		int resourceId = Resources.getSystem().getIdentifier(
				"btn_check_holo_light", "drawable", "android");

		pref.readString("KLIOTFI");

		// AUTO RESTART TRANSFER PART
		limitUnitSpinner = (Spinner) findViewById(R.id.limitUnitSpinner);
		// get the string array
		String[] units = getResources().getStringArray(R.array.units_array);
		// The order of units_array must match the positions save() uses: 0 for MB and 1 for GB.
		MyArrayAdapter unitsAdapter = new MyArrayAdapter(this,
				com.elreNia.R.layout.spinner_item, units);
		// set string array in spinner
		limitUnitSpinner.setAdapter(unitsAdapter);

		limitRepeatPeriod = (EditText) findViewById(R.id.limitPeriod);
		limitRepeatPeriod.setTypeface(font);
		limitRepeatPeriod.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// The setText call here starts this watcher again once. The text is then "1", so
				// the second pass goes straight to the preview.
				if (limitRepeatPeriod.getText().toString().equals("")) {
					limitRepeatPeriod.setText("1");
				}
				// The preview starts at 23:59 on the end date, and MathUtils.getResetDate is given
				// the repeat count and the selected time-unit position. The calendar is formatted
				// afterwards, so the date shown is whatever getResetDate leaves in that calendar.
				// Integer.valueOf throws if the text is not a whole number.
				Calendar calendar = Calendar.getInstance();
				calendar.set(m_year, m_month, m_day, 23, 59);
				int position = limitTimeUnit.getSelectedItemPosition();
				MathUtils.getResetDate(calendar, Integer
						.valueOf(limitRepeatPeriod.getText().toString()),
						position);

				SimpleDateFormat sdf = new SimpleDateFormat(
						DateUtils.reloadFormatDate(context));
				String dateString = sdf.format(calendar.getTime());
				if (!isActivated) {
					resetTextView.setText(getApplicationContext().getString(
							com.elreNia.R.string.m_limit_period)
							+ " (PRO VERSION)");
				} else {
					resetTextView.setText(getApplicationContext().getString(
							com.elreNia.R.string.m_limit_period)
							+ " (" + dateString + " 23:59)");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		// This view is assigned after the watcher above that uses it has been registered. The
		// watcher first fires at the restore step, after this point.
		resetTextView = (TextView) findViewById(R.id.resetSelectTextView);
		resetTextView.setTypeface(font);
		if (!isActivated) {
			resetTextView.setText(resetTextView.getText().toString()
					+ " (PRO VERSION)");
		}
		limitTimeUnit = (Spinner) findViewById(R.id.limitTimeUnit);

		// get the string array
		String[] timeUnits = getResources().getStringArray(R.array.timeUnits);
		MyArrayAdapter timeUnitAdapter = new MyArrayAdapter(this,
				com.elreNia.R.layout.spinner_item, timeUnits);
		// set string array in spinner
		limitTimeUnit.setAdapter(timeUnitAdapter);

		limitTimeUnit
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// This recomputes the same reset-date preview as the repeat-period watcher
						// whenever the time unit changes. That includes selections made in code
						// through setSelection.
						Calendar calendar = Calendar.getInstance();
						calendar.set(m_year, m_month, m_day, 23, 59);

						MathUtils.getResetDate(calendar, Integer
								.valueOf(limitRepeatPeriod.getText().toString()),
								position);
						SimpleDateFormat sdf = new SimpleDateFormat(
								DateUtils.reloadFormatDate(context));
						String dateString = sdf.format(calendar.getTime());
						if (!isActivated) {
							resetTextView
									.setText(getApplicationContext().getString(
											com.elreNia.R.string.m_limit_period)
											+ " (PRO VERSION)");
						} else {
							resetTextView.setText(getApplicationContext()
									.getString(com.elreNia.R.string.m_limit_period)
									+ " (" + dateString + " 23:59)");
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// A stored repeat count above zero is restored together with its unit position. Setting
		// the text fires the watcher, which refreshes the preview. If the count is zero or below,
		// unit 0 is selected and the field keeps the text from the layout.
		int limitRepeat = pref.readInt("KLRPFI");
		int limitTimeSelektPosition = pref
				.readInt("KLRPUBFI");
		if (limitRepeat > 0) {
			limitRepeatPeriod.setText(String.valueOf(limitRepeat));
			limitTimeUnit.setSelection(limitTimeSelektPosition);
		} else {
			limitTimeUnit.setSelection(0);
		}

		if (!isActivated) {
			limitRepeatPeriod.setEnabled(false);
			limitTimeUnit.setEnabled(false);
		}

		autoResetTransfer = (CheckBox) findViewById(R.id.autoResetCheckBox);
		autoResetTransfer.setTypeface(font);
		autoResetTransfer.setButtonDrawable(resourceId);

		autoResetTransfer
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Both conditions must hold before the repeat fields are enabled and
						// shown. When either one fails, they are disabled and removed from the
						// layout.
						if (isChecked && isActivated) {
							if (limitRepeatPeriod != null)
								limitRepeatPeriod.setEnabled(true);
							if (limitTimeUnit != null)
								limitTimeUnit.setEnabled(true);
							resetTextView.setVisibility(View.VISIBLE);
							limitRepeatPeriod.setVisibility(View.VISIBLE);
							limitTimeUnit.setVisibility(View.VISIBLE);
						} else {
							if (limitRepeatPeriod != null)
								limitRepeatPeriod.setEnabled(false);
							if (limitTimeUnit != null)
								limitTimeUnit.setEnabled(false);
							resetTextView.setVisibility(View.GONE);
							limitRepeatPeriod.setVisibility(View.GONE);
							limitTimeUnit.setVisibility(View.GONE);
						}
					}
				});
		// This brings the enabled state into line with the checkbox as the layout left it. The
		// ASPFI block at the end sets the final checked state.
		if (autoResetTransfer.isChecked()) {
			if (limitRepeatPeriod != null)
				limitRepeatPeriod.setEnabled(true);
			if (limitTimeUnit != null)
				limitTimeUnit.setEnabled(true);
		} else {
			if (limitRepeatPeriod != null)
				limitRepeatPeriod.setEnabled(false);
			if (limitTimeUnit != null)
				limitTimeUnit.setEnabled(false);
		}

		if (!isActivated) {
			autoResetTransfer.setEnabled(false);
			autoResetTransfer.setText(autoResetTransfer.getText()
					+ " (PRO VERSION)");
			resetTextView.setVisibility(View.GONE);
			limitRepeatPeriod.setVisibility(View.GONE);
			limitTimeUnit.setVisibility(View.GONE);
		} else {
			resetTextView.setVisibility(View.VISIBLE);
			limitRepeatPeriod.setVisibility(View.VISIBLE);
			limitTimeUnit.setVisibility(View.VISIBLE);
		}
		// END OF AUTO RESTART TRANSFER PART

		planOriginalText = (EditText) findViewById(R.id.editOriginalCountView);
		planOriginalText.setTypeface(font);

		datePickerView.setEnabled(true);
		if (!isActivated) {
			autoResetTransfer.setEnabled(false);
			resetTextView.setVisibility(View.GONE);
			limitRepeatPeriod.setVisibility(View.GONE);
			limitTimeUnit.setVisibility(View.GONE);
		} else {
			autoResetTransfer.setEnabled(true);
		}
		// These three calls make the views visible again regardless of the branch above. The ASPFI
		// block at the end then makes the final choice.
		resetTextView.setVisibility(View.VISIBLE);
		limitRepeatPeriod.setVisibility(View.VISIBLE);
		limitTimeUnit.setVisibility(View.VISIBLE);

		// the date and auto reset controls are disabled while the plan value is zero or empty
		planOriginalText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Only these four exact strings count as zero. "00", "0.00" or "0.5" enable the
				// controls again.
				if (planOriginalText.getText().toString().equals("0")
						|| planOriginalText.getText().toString().equals("0.0")
						|| planOriginalText.getText().toString().equals("")
						|| (planOriginalText.getText().toString().equals("0."))) {
					datePickerView.setEnabled(false);
					autoResetTransfer.setEnabled(false);
					resetTextView.setVisibility(View.GONE);
					limitRepeatPeriod.setVisibility(View.GONE);
					limitTimeUnit.setVisibility(View.GONE);
				} else {
					datePickerView.setEnabled(true);
					if (!isActivated) {
						autoResetTransfer.setEnabled(false);
						resetTextView.setVisibility(View.GONE);
						limitRepeatPeriod.setVisibility(View.GONE);
						limitTimeUnit.setVisibility(View.GONE);
					} else {
						autoResetTransfer.setEnabled(true);
						resetTextView.setVisibility(View.VISIBLE);
						limitRepeatPeriod.setVisibility(View.VISIBLE);
						limitTimeUnit.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		// An empty unit is treated as MB. KMCODFI holds MB times 1024, so dividing by 1024 gives
		// MB and dividing by 1024 twice gives GB. The long division drops any fraction: a stored
		// 1536 is shown as 1. The DataContext amount is used only when KMCODFI is zero. Any other
		// unit string leaves both the field and the spinner unchanged.
		String limitUnit = pref.readString("KLUNFI");
		if (limitUnit.equals(Unit.UNIT_MB.getName()) || limitUnit.equals("")) {
			if (pref.readLong("KMCODFI") > 0) {
				planOriginalText.setText(String.valueOf(pref
						.readLong("KMCODFI") / 1024));
			} else if (DataContext.getInstance(context)
							.getWifiOriginalElapsedTransfer() > 0
					&& pref.readLong("KMCODFI") == 0) {
				planOriginalText.setText(String.valueOf(DataContext.getInstance(
								context).getWifiOriginalElapsedTransfer() / 1024));
			}
			limitUnitSpinner.setSelection(0);
		} else if (limitUnit.equals(Unit.UNIT_GB.getName())) {
			if (pref.readLong("KMCODFI") > 0) {
				planOriginalText.setText(String.valueOf(pref
						.readLong("KMCODFI") / 1024 / 1024));
			} else if (DataContext.getInstance(context)
							.getWifiOriginalElapsedTransfer() > 0
					&& pref.readLong("KMCODFI") == 0) {
				planOriginalText.setText(String.valueOf(DataContext.getInstance(
								context).getWifiOriginalElapsedTransfer() / 1024 / 1024));
			}
			limitUnitSpinner.setSelection(1);
		}

		pref.readString("KUUNFI");
		// setChecked notifies the listener only when the state actually changes, so visibility is
		// also set here directly and matches the final checked state in both cases.
		if (pref.readString("ASPFI").compareTo("Y") == 0
				&& isActivated) {
			autoResetTransfer.setChecked(true);
			resetTextView.setVisibility(View.VISIBLE);
			limitRepeatPeriod.setVisibility(View.VISIBLE);
			limitTimeUnit.setVisibility(View.VISIBLE);
		} else {
			autoResetTransfer.setChecked(false);
			resetTextView.setVisibility(View.GONE);
			limitRepeatPeriod.setVisibility(View.GONE);
			limitTimeUnit.setVisibility(View.GONE);
		}

	}

	/**
	 * Saves the plan. The end date is always written first, and the size is then stored in
	 * kilobyte-style units (MB times 1024) or cleared, depending on whether the period is valid.
	 * Returns false when a field could not be read, leaving the rest unwritten.
	 */
	private boolean save() {
		try {
			Preference pref = new Preference(context.getApplicationContext());

			// calculation of the end date
			Calendar end = Calendar.getInstance();
			// As in the Save handler, the end is 23:59 on the chosen day, with the current seconds
			// left in place.
			end.set(m_year, m_month, m_day, 23, 59);
			Date dateTemp = end.getTime();
			SimpleDateFormat formatTemp = new SimpleDateFormat("yyyy-MM-dd");
			// The end date is written before any check, and it stays written even if a later step
			// throws and the method returns false.
			DataContext
					.getInstance(context.getApplicationContext())
					.setWifiDateElapsedTransfer(
							formatTemp.format(dateTemp));
			
			// calculation of the start date
			Calendar start = Calendar.getInstance();
			start.set(start_year, start_month, start_day, 0, 0, 0);


			boolean isCorectDate = false;
			// This uses >= now, while the Save handler uses > now, so an end exactly equal to the
			// current moment passes here.
			if (end.getTimeInMillis() >= new Date().getTime() && start.getTimeInMillis() <= end.getTimeInMillis()) {
				isCorectDate = true;
			}
				
			if (isCorectDate) {
				// The selected unit position decides the multiplier. KLUNFI and KUUNFI record the
				// unit name.
				if (limitUnitSpinner.getSelectedItemPosition() == 0) {
					pref.writeString("KLUNFI",
							Unit.UNIT_MB.getName());
					pref.writeString("KUUNFI",
							Unit.UNIT_MB.getName());
					// Sizes are stored as the MB figure times 1024, so 3 MB becomes 3072 here.
					// This double keeps the fraction (1.5 MB gives 1536), and KMCODFI below stores
					// the same value.
					double elapsedValue = (Double.parseDouble(planOriginalText.getText().toString())) * 1024;
					
					DataContext.getInstance(context.getApplicationContext())
							.setWifiOriginalElapsedTransfer((long) (elapsedValue));
					pref.writeLong("KMCODFI", (long) (elapsedValue));

				} else if (limitUnitSpinner.getSelectedItemPosition() == 1) {
					pref.writeString("KLUNFI",
							Unit.UNIT_GB.getName());
					pref.writeString("KUUNFI", Unit.UNIT_GB.getName());
					// A GB value is multiplied by 1024 * 1024, so 2 GB becomes 2097152 and 2.5 GB
					// 2621440, here and in KMCODFI.
					double elapsedValue = (Double.parseDouble(planOriginalText.getText().toString())) * 1024 * 1024;
					
					DataContext.getInstance(context.getApplicationContext())
							.setWifiOriginalElapsedTransfer((long) (elapsedValue));
					pref.writeLong("KMCODFI", (long) (elapsedValue));
				} else {
					pref.writeString("KLUNFI",
							Unit.UNIT_GB.getName());
					pref.writeString("KUUNFI", Unit.UNIT_MB.getName());
					double elapsedValue = (Double.parseDouble(planOriginalText.getText().toString())) * 1024 * 1024;
					
					DataContext.getInstance(context.getApplicationContext())
					.setWifiOriginalElapsedTransfer((long) (elapsedValue));
					pref.writeLong("KMCODFI", (long) Double.parseDouble(planOriginalText.getText().toString()) * 1048576L);
				}
			} else {
				// For an invalid period, the end written above is replaced by midnight of the day
				// before today, and the size is set to zero in both DataContext and KMCODFI.
				Calendar yesterday = Calendar.getInstance();
				yesterday.add(Calendar.DAY_OF_YEAR, -1);
				DataContext
				.getInstance(context.getApplicationContext())
				.setWifiDateElapsedTransfer(
						formatTemp.format(DateUtils.createMidnightDate(yesterday.getTime())));
				DataContext.getInstance(context.getApplicationContext())
						.setWifiOriginalElapsedTransfer(0L);
				pref.writeLong(
						"KMCODFI", 0L);
			}
			
			// MENDAFI is updated only when the end is still in the future. Otherwise the earlier
			// value stays.
			if (new Date().getTime() < end.getTimeInMillis())
				pref.writeLong("MENDAFI",
						end.getTimeInMillis());
			// KMNFI is set to "Y" on every call that gets this far, whether the period was valid
			// or not.
			pref.writeString("KMNFI", "Y");
			// Integer.valueOf throws on text that is not a whole number, which also reaches the
			// catch below and returns false. The field's watcher only replaces empty text, with "1".
			pref.writeInt("KLRPFI",
					Integer.valueOf(limitRepeatPeriod.getText().toString()));
			// The stored item id is given back later to setSelection when the screen restores the
			// time unit.
			pref.writeInt("KLRPUBFI", (int) limitTimeUnit.getSelectedItemId());
			if (autoResetTransfer.isChecked()) {
				pref.writeString("ASPFI", "Y");
				// When auto-reset is on, KODFI receives the same yyyy-MM-dd end date that was
				// written to DataContext above.
				pref.writeString("KODFI",
						formatTemp.format(dateTemp));
			} else {
				pref.writeString("ASPFI", "N");
			}
			return true;
		} catch (Exception ex) { 
			// Any exception ends the method here. Writes made before the failing step are not
			// undone.
			return false;
		}
	}

}
