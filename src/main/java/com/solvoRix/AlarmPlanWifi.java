/*
 * Shows a one-checkbox screen that mirrors the AWNW preference as Y or N, read when the activity
 * is created and written only when Save is pressed. onCreate sets the layout and Preference before
 * initialize looks up the views. Both buttons run updateMasterDataInThread and close the activity
 * from its callback; Dismiss skips save(), so the stored value stays as it was.
 */
package com.solvoRix;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elreNia.R;
import com.elreNia.service.IServiceTask;
import com.elreNia.service.MasterDataActions;
import com.elreNia.util.FontUtils;
import com.elreNia.util.Preference;
import com.elreNia.util.ResolutionUtils;
import com.elreNia.util.WeryfikacjaPlatnosci;

public class AlarmPlanWifi extends Activity {
	private Button save;
	private Button dismiss;
	private CheckBox alarmNotificationWhenNull;
	private Context context;
	private Preference pref;
	private boolean isActivated = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.Theme_AppCompat);
		WeryfikacjaPlatnosci weryfikacjaPlatnosci = new WeryfikacjaPlatnosci(
				this.getApplicationContext());
		setContentView(R.layout.alarm_plan_wifi);
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			MainActivity.setupExitWindowAnimations(getWindow());
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.context = this.getApplicationContext();
		pref = new Preference(context);
		// pref must be ready here because initialize reads AWNW immediately.
		isActivated = weryfikacjaPlatnosci.jestRozszerzona();

		initialize();
	}

	private void initialize() {
		Typeface typeFace = FontUtils.getFontInstance(
				context.getApplicationContext(), "Sansation-Light.ttf");

		// Looks up the system checkbox drawable by name in the android package for the checkbox
		// image.
		int resID = Resources.getSystem().getIdentifier(
				"btn_check_holo_light", "drawable", "android");

		TextView numberPickerTitle = (TextView) findViewById(R.id.numberPickerAlarmPlanTitle);
		numberPickerTitle.setTypeface(typeFace);

		if (ResolutionUtils.isTablet(this.getApplicationContext())){
			numberPickerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResolutionUtils.convertFontSizeToSp(ResolutionUtils.SIZE_TITLE,this.context));
		}

		save = (Button) findViewById(R.id.save);
		save.setTypeface(typeFace);
		dismiss = (Button) findViewById(R.id.dismiss);
		dismiss.setTypeface(typeFace);

		// The preference is written before the master-data update starts; the activity closes only
		// from the task's perform callback.
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
				MasterDataActions.get(getApplicationContext()).updateMasterDataInThread(AlarmPlanWifi.this, true, new IServiceTask() {
					@Override
					public void perform() {
						// finishAfterTransition exists only from API 21, so older devices use
						// plain finish().
						if (android.os.Build.VERSION.SDK_INT >= 21) {
							finishAfterTransition();
						}else {
							finish();
						}
					}
				});
			}
		});
		// Same update and close path as Save, but without writing the checkbox state.
		dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MasterDataActions.get(getApplicationContext()).updateMasterDataInThread(AlarmPlanWifi.this, true, new IServiceTask() {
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

		alarmNotificationWhenNull = (CheckBox) findViewById(R.id.alarmNotificationWhenNull);
		alarmNotificationWhenNull.setTypeface(typeFace);
		alarmNotificationWhenNull.setButtonDrawable(resID);
		
		// Only Y checks the box; any other stored text leaves it unchecked.
		String awn = pref.readString("AWNW");
		if (awn.equals("Y")) {
			alarmNotificationWhenNull.setChecked(true);
		} else {
			alarmNotificationWhenNull.setChecked(false);
		}
	}
	
	/**
	 * Writes Y or N, so after any save the key holds one of those two values.
	 */
	private void save() {
		if (alarmNotificationWhenNull.isChecked()) {
			pref.writeString("AWNW", "Y");
		} else {
			pref.writeString("AWNW", "N");
		}
	}
}
