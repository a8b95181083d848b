/*
 * Shows a screen of alarm checkboxes and number fields, filled from Preference keys when the
 * activity is created and written back to the same keys only when Save is pressed. onCreate sets
 * the layout, the shared Preference and isActivated before initialize wires every view, and save()
 * reads those views back. Both buttons then call updateMasterDataInThread and close the activity
 * from its callback, so Dismiss leaves stored values untouched. When isActivated is false, the
 * time, vibration, data and interval checkboxes are relabeled, unchecked and disabled, so a save
 * in that state writes N for KADC, KEV, AAST and KAWI.
 */
package com.solvoRix;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.elreNia.R;
import com.elreNia.base.DataContext;
import com.elreNia.service.IServiceTask;
import com.elreNia.service.MasterDataActions;
import com.elreNia.util.DateUtils;
import com.elreNia.util.FontUtils;
import com.elreNia.util.Preference;
import com.elreNia.util.ResolutionUtils;
import com.elreNia.util.WeryfikacjaPlatnosci;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlarmPlan extends Activity {
	private Button save;
	private Button dismiss;
	private CheckBox enableVibration, alarmWhenTimeExpired,
			alarmWhenDataExpired, alarmWhenIntervalExpired,
			alarmNotificationWhenNull;
	private Context context;
	private Preference pref;
	private EditText alarmAtSpecialTimeData;
	private EditText alarmAtSpecialTimeDate;
	private EditText alarmAtSpecialIntervalTimeData;
	/**
	 * Starts true, but onCreate replaces it with jestRozszerzona() before initialize reads it;
	 * false locks the extended options.
	 */
	boolean isActivated = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.Theme_AppCompat);
		WeryfikacjaPlatnosci weryfikacjaPlatnosci = new WeryfikacjaPlatnosci(
				this.getApplicationContext());
		// The layout must be set before initialize, because every findViewById there returns views
		// from it.
		setContentView(R.layout.alarm_plan);
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			MainActivity.setupExitWindowAnimations(getWindow());
		}
		// Keeps the soft keyboard hidden when the screen opens, even though the screen holds
		// number fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.context = this.getApplicationContext();
		pref = new Preference(context);
		// pref and isActivated must both be set here, since initialize reads them immediately.
		isActivated = weryfikacjaPlatnosci.jestRozszerzona();

		initialize();
	}

	private void initialize() {
		Typeface typeFace = FontUtils.getFontInstance(
				context.getApplicationContext(), "Sansation-Light.ttf");

		// Looks up the system checkbox drawable by name in the android package; each checkbox
		// below uses it as its button image.
		int resID = Resources.getSystem().getIdentifier(
				"btn_check_holo_light", "drawable", "android");

		TextView numberPickerTitle = (TextView) findViewById(R.id.numberPickerAlarmPlanTitle);
		numberPickerTitle.setTypeface(typeFace);

		// On tablets the title size is set in pixels from the value convertFontSizeToSp returns.
		if (ResolutionUtils.isTablet(this.getApplicationContext())){
			numberPickerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResolutionUtils.convertFontSizeToSp(ResolutionUtils.SIZE_TITLE,this.context));
		}

		TextView hintStep = (TextView) findViewById(R.id.lblAlarmHintPlan);
		hintStep.setTypeface(typeFace);

		TextView lblWarningMessage = (TextView) findViewById(R.id.lblWarningMessage);
		lblWarningMessage.setTypeface(typeFace);

		TextView lblAlarmTimeSec = (TextView) findViewById(R.id.lblAlarmTimeSec);
		lblAlarmTimeSec.setTypeface(typeFace);

		TextView lblAlarmTimeDate = (TextView) findViewById(R.id.lblAlarmTimeDate);
		lblAlarmTimeDate.setTypeface(typeFace);

		TextView lblAlarmAt = (TextView) findViewById(R.id.lblAlarmAt);
		lblAlarmAt.setTypeface(typeFace);

		TextView alarmMessageWarning = (TextView) findViewById(R.id.alarmMessageWarning);
		alarmMessageWarning.setTypeface(typeFace);

		save = (Button) findViewById(R.id.save);
		save.setTypeface(typeFace);
		dismiss = (Button) findViewById(R.id.dismiss);
		dismiss.setTypeface(typeFace);

		// Preferences are written before updateMasterDataInThread is called, and the activity
		// closes only from the task's perform callback.
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
				MasterDataActions.get(getApplicationContext()).updateMasterDataInThread(AlarmPlan.this, true, new IServiceTask() {
					@Override
					public void perform() {
						// finishAfterTransition exists only from API 21, so older devices fall
						// back to plain finish().
						if (android.os.Build.VERSION.SDK_INT >= 21) {
							finishAfterTransition();
						}else {
							finish();
						}
					}
				});
			}
		});
		// Dismiss runs the same update and close path but skips save(), so edits made on screen
		// are dropped.
		dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MasterDataActions.get(getApplicationContext()).updateMasterDataInThread(AlarmPlan.this, true, new IServiceTask() {
					@Override
					public void perform() {
						if (android.os.Build.VERSION.SDK_INT >= 21) {
							finishAfterTransition();
						}else {
							finish();
						}
					}
				});
			}
		});

		// MNSTD holds 1024 times the shown number, so 5120 shows as 5 and integer division shows
		// 1500 as 1; zero or a negative value shows 0.
		Integer specialTimeData = pref.readInt("MNSTD");

		this.alarmAtSpecialTimeData = (EditText) findViewById(R.id.alarmAtSpecialTimeData);
		this.alarmAtSpecialTimeData.setTypeface(typeFace);

		if (specialTimeData <= 0) {
			this.alarmAtSpecialTimeData.setText(String.valueOf(0));
		} else {
			Integer manualData = specialTimeData / 1024;
			this.alarmAtSpecialTimeData.setText(String.valueOf(manualData));
		}

		alarmWhenTimeExpired = (CheckBox) findViewById(R.id.alarmWhenTimeExpired);
		alarmWhenTimeExpired.setTypeface(typeFace);
		alarmWhenTimeExpired.setButtonDrawable(resID);

		this.alarmAtSpecialTimeDate = (EditText) findViewById(R.id.alarmAtSpecialTimeDate);
		this.alarmAtSpecialTimeDate.setTypeface(typeFace);

		// KADC decides both the checkbox and whether the day field is editable; the 0 written when
		// it is off is later replaced by the MNSTP value.
		if (pref.readString("KADC").equals("Y")) {
			alarmWhenTimeExpired.setChecked(true);
			this.alarmAtSpecialTimeDate.setEnabled(true);
		} else {
			alarmWhenTimeExpired.setChecked(false);
			this.alarmAtSpecialTimeDate.setEnabled(false);
			this.alarmAtSpecialTimeDate.setText(String.valueOf(0));
		}

		// Without activation no watcher is attached, so the checkbox keeps its suffixed label and
		// never shows a date.
		if (!isActivated) {

			alarmWhenTimeExpired.setText(alarmWhenTimeExpired.getText()
					.toString() + " (PRO VERSION)");
			alarmWhenTimeExpired.setChecked(false);
			alarmWhenTimeExpired.setEnabled(false);
			this.alarmAtSpecialTimeDate.setEnabled(false);

		} else {
			this.alarmAtSpecialTimeDate
					.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {

						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {
							// Label date is the time from getMobileParsedDateElapsedTransfer plus
							// 1439 minutes, minus the typed days; a base of 10:00 on day 10 with
							// input 2 gives 09:59 on day 9.
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(DataContext.getInstance(context)
									.getMobileParsedDateElapsedTransfer());
							calendar.add(Calendar.MINUTE, 1439);

							// An empty field subtracts nothing instead of being parsed.
							if (!s.toString().equals("")) {
								calendar.add(Calendar.DATE,
										-Integer.parseInt(s.toString()));
							}

							// While that moment is still ahead of now it goes into the label;
							// otherwise MENDA minus the same days is shown, and the label stays as
							// it was if MENDA is not positive.
							if (new Date().getTime() < calendar
									.getTimeInMillis()) {

								// Pattern is the date format from DateUtils.reloadFormatDate
								// followed by hours and minutes.
								final String buttonName = new SimpleDateFormat(
										DateUtils.reloadFormatDate(context)
												+ " HH:mm").format(calendar
										.getTime());

								alarmWhenTimeExpired
										.setText(context
												.getApplicationContext()
												.getApplicationContext()
												.getString(
														R.string.settings_alarm_notif_enable_earlier_data_days)
												+ " (" + buttonName + ")");

							} else {
								if (pref.readLong("MENDA") > 0) {
									Calendar calendar2 = Calendar.getInstance();
									calendar2.setTimeInMillis(pref
											.readLong("MENDA"));

									if (!s.toString().equals("")) {
										calendar2.add(
												Calendar.DATE,
												-Integer.parseInt(alarmAtSpecialTimeDate
														.getText().toString()));
									}

									final String buttonName = new SimpleDateFormat(
											DateUtils.reloadFormatDate(context)
													+ " HH:mm").format(calendar2
											.getTime());

										alarmWhenTimeExpired
												.setText(context
														.getApplicationContext()
														.getApplicationContext()
														.getString(
																R.string.settings_alarm_notif_enable_earlier_data_days)
														+ " ("
														+ buttonName
														+ ")");
								}
							}
						}
					});
		}

		// MNSTP is stored as plain days without the 1024 factor. When activated, this setText runs
		// after the watcher is attached, so afterTextChanged fires once and the label gains its
		// date at start-up.
		Integer specialTimeDate = pref.readInt("MNSTP");
		if (specialTimeDate <= 0) {
			this.alarmAtSpecialTimeDate.setText(String.valueOf(0));
		} else {
			this.alarmAtSpecialTimeDate.setText(String
					.valueOf(specialTimeDate));
		}

		// Each checkbox listener only toggles whether its number field is editable; nothing is
		// stored until save().
		alarmWhenTimeExpired
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							alarmAtSpecialTimeDate.setEnabled(true);
						} else {
							alarmAtSpecialTimeDate.setEnabled(false);
						}
					}
				});

		enableVibration = (CheckBox) findViewById(R.id.enableVibration);
		enableVibration.setTypeface(typeFace);
		enableVibration.setButtonDrawable(resID);

		// Only Y checks the box; any other stored text leaves it unchecked.
		if (pref.readString("KEV").equals("Y")) {
			enableVibration.setChecked(true);
		} else {
			enableVibration.setChecked(false);
		}

		if (!isActivated) {
			enableVibration.setText(enableVibration.getText().toString()
					+ " (PRO VERSION)");
			enableVibration.setChecked(false);
			enableVibration.setEnabled(false);
		}

		// AAST drives both alarmWhenDataExpired and whether alarmAtSpecialTimeData can be edited.
		String awnData = pref.readString("AAST");
		alarmWhenDataExpired = (CheckBox) findViewById(R.id.alarmWhenDataExpired);
		alarmWhenDataExpired.setTypeface(typeFace);
		alarmWhenDataExpired.setButtonDrawable(resID);

		if (awnData.equals("Y")) {
			alarmWhenDataExpired.setChecked(true);
			alarmAtSpecialTimeData.setEnabled(true);
		} else {
			alarmWhenDataExpired.setChecked(false);
			alarmAtSpecialTimeData.setEnabled(false);
		}

		if (!isActivated) {
			alarmWhenDataExpired.setText(alarmWhenDataExpired.getText()
					.toString() + " (PRO VERSION)");
			alarmWhenDataExpired.setChecked(false);
			alarmWhenDataExpired.setEnabled(false);
			alarmAtSpecialTimeData.setEnabled(false);
		}

		alarmWhenDataExpired
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							alarmAtSpecialTimeData.setEnabled(true);
						} else {
							alarmAtSpecialTimeData.setEnabled(false);
						}
					}
				});

		this.alarmAtSpecialTimeData = (EditText) findViewById(R.id.alarmAtSpecialTimeData);
		this.alarmAtSpecialTimeData.setTypeface(typeFace);

		alarmWhenIntervalExpired = (CheckBox) findViewById(R.id.alarmWhenIntervalExpired);
		alarmWhenIntervalExpired.setTypeface(typeFace);
		alarmWhenIntervalExpired.setButtonDrawable(resID);

		this.alarmAtSpecialIntervalTimeData = (EditText) findViewById(R.id.alarmAtSpecialIntervalTimeData);
		this.alarmAtSpecialIntervalTimeData.setTypeface(typeFace);

		// KIST uses the same 1024 scaling as MNSTD: 3072 shows as 3.
		int kist = pref.readInt("KIST");

		if (kist <= 0) {
			alarmAtSpecialIntervalTimeData.setText(String.valueOf(0));
		} else {
			int manualData = kist / 1024;
			alarmAtSpecialIntervalTimeData.setText(String.valueOf(manualData));
		}

		String kawi = pref.readString("KAWI");
		alarmWhenDataExpired = (CheckBox) findViewById(R.id.alarmWhenDataExpired);
		alarmWhenDataExpired.setTypeface(typeFace);
		alarmWhenDataExpired.setButtonDrawable(resID);

		// KAWI drives both the interval checkbox and whether its number field can be edited.
		if (kawi.equals("Y")) {
			alarmWhenIntervalExpired.setChecked(true);
			alarmAtSpecialIntervalTimeData.setEnabled(true);
		} else {
			alarmWhenIntervalExpired.setChecked(false);
			alarmAtSpecialIntervalTimeData.setEnabled(false);
		}

		if (!isActivated) {
			alarmWhenIntervalExpired
					.setText(alarmWhenIntervalExpired.getText().toString()
							+ " (PRO VERSION)");
			alarmWhenIntervalExpired.setChecked(false);
			alarmWhenIntervalExpired.setEnabled(false);
			alarmAtSpecialIntervalTimeData.setEnabled(false);
		}

		alarmWhenIntervalExpired
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							alarmAtSpecialIntervalTimeData.setEnabled(true);
						} else {
							alarmAtSpecialIntervalTimeData.setEnabled(false);
						}
					}
				});

		alarmNotificationWhenNull = (CheckBox) findViewById(R.id.alarmNotificationWhenNull);
		alarmNotificationWhenNull.setTypeface(typeFace);
		alarmNotificationWhenNull.setButtonDrawable(resID);

		// Unlike the other checkboxes, this one is never locked by isActivated.
		String awn = pref.readString("AWN");
		if (awn.equals("Y")) {
			alarmNotificationWhenNull.setChecked(true);
		} else {
			alarmNotificationWhenNull.setChecked(false);
		}
	}
	
	/**
	 * Mirrors the reads in initialize, writing each checkbox as Y or N and each number field back
	 * to its key; it runs only from the Save button.
	 */
	private void save() {
		if (alarmWhenDataExpired.isChecked()) {
			pref.writeString("AAST", "Y");
		} else {
			pref.writeString("AAST", "N");
		}

		if (alarmNotificationWhenNull.isChecked()) {
			pref.writeString("AWN", "Y");
		} else {
			pref.writeString("AWN", "N");
		}
		
		if (alarmWhenIntervalExpired.isChecked()) {
			pref.writeString("KAWI", "Y");
		} else {
			pref.writeString("KAWI", "N");
		}
		
		// Each number is parsed inside its own try. A field that fails to parse resets only its
		// own value, MNSTD or KIST, to 0. A value above Integer.MAX_VALUE / 1024 overflows when
		// multiplied.
		try {
			int value = Integer.parseInt(alarmAtSpecialTimeData.getText().toString());
			pref.writeInt("MNSTD", value * 1024);
		}catch (Exception e) {
			pref.writeInt("MNSTD", 0);
		}
		try {
			int value2 = Integer.parseInt(alarmAtSpecialIntervalTimeData.getText().toString());
			pref.writeInt("KIST", value2 * 1024);
		}catch (Exception e) {
			pref.writeInt("KIST", 0);
		}

		// MNSTP is written only while the checkbox is on and the field is not empty; otherwise the
		// stored value stays.
		if (alarmWhenTimeExpired.isChecked()) {
			pref.writeString("KADC", "Y");
			if (!alarmAtSpecialTimeDate.getText().toString().equals("")) {
				pref.writeInt("MNSTP", Integer.parseInt(alarmAtSpecialTimeDate
						.getText().toString()));
			}

			// MNSTDD is set to N only when MENDA minus the entered days is still in the future,
			// and is otherwise left as stored: MENDA at noon five days ahead with input 3 gives
			// noon two days ahead, so N is written.
			final long menda = pref.readLong("MENDA");
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(menda);

			if (!alarmAtSpecialTimeDate.getText().toString().equals("")) {
				calendar.add(Calendar.DATE, -Integer
						.parseInt(alarmAtSpecialTimeDate.getText()
								.toString()));
			}

			if (calendar.getTimeInMillis() > new Date().getTime()) {
				pref.writeString("MNSTDD", "N");
			}

		} else {
			pref.writeString("KADC", "N");
		}

		if (enableVibration.isChecked()) {
			pref.writeString("KEV", "Y");
		} else {
			pref.writeString("KEV", "N");
		}

		// MN becomes N whenever getElapsedTransfer() is positive, regardless of any checkbox; it
		// is never set to Y here.
		if (DataContext.getInstance(context).getMobileEntity()
				.getElapsedTransfer() > 0) {
			pref.writeString("MN", "N");
		}
	}
}
