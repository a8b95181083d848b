/*
 * Runs a setup screen where the user picks how transfers are shown, the first day of the account
 * period and how often the plan resets, as a count plus a days-or-months unit. The day, month and
 * year fields are shared by every listener. They are seeded from the stored elapsed-transfer date
 * and changed only by the date popup's OK button. They are read again whenever the repeat count,
 * the unit or the start day changes, to rebuild the reset-date label. Accept writes the choices
 * through save(), then runs the master data update and opens the plan wizard from its callback;
 * cancel runs the same update and closes without writing anything.
 */
package com.solvoRix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.zentevia.single.library.DatePickerNew;
import com.elreNia.base.DataContext;
import com.elreNia.service.IServiceTask;
import com.elreNia.service.MasterDataActions;
import com.elreNia.util.DateUtils;
import com.elreNia.util.FontUtils;
import com.elreNia.util.MathUtils;
import com.elreNia.util.MyArrayAdapter;
import com.elreNia.util.Preference;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ConfigWizardActivity extends Activity {

	private Spinner showTransferType; // spinner for choosing transfer mode
	private TextView accountPeriodDate; // field with the date and month corresponds to the start date of the account period 
	private TextView periodaccounttext;
	private TextView resetTextView; // field showing date corresponding to plan reset
	private Spinner limitTimeUnit; // field with a period option for transfer plan in months or days	
	private EditText limitRepeatPeriod; // field for "how often re-set"
	private Preference pref;	
	/**
	 * The start day of the account period in Calendar terms, so m_month is zero-based (0 is
	 * January); these three are the only date state the listeners and save() share.
	 */
	private int m_day;
	private int m_month;
	private int m_year;
	/**
	 * -1 matches no spinner position, so the first selection event always runs the show/hide
	 * switch, and later events repeating the current position are ignored.
	 */
	int actualSelection = -1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configuration_wizard_activity);
		pref = new Preference(this.getApplicationContext());

		Typeface tf = FontUtils.getFontInstance(this.getApplicationContext(), "Sansation-Light.ttf");
		TextView title = (TextView) findViewById(R.id.dial_title);
		title.setTypeface(tf);

		// select transfer type
		TextView mobileSelectTextView = (TextView) findViewById(R.id.checkMobileNetworkTextView);
		mobileSelectTextView.setTypeface(tf);
		// label for the period of the transfer plan
		TextView periodTransferView = (TextView) findViewById(R.id.period_transfer_plan);
		periodTransferView.setTypeface(tf);

		// date and month corresponds to the start date of the account period 
		periodaccounttext = (TextView) findViewById(R.id.period_account_title);
		periodaccounttext.setTypeface(tf);

		// field for "how often re-set"
		limitRepeatPeriod = (EditText) findViewById(R.id.repeating_period);
		limitRepeatPeriod.setTypeface(tf);
		limitRepeatPeriod.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An emptied field is refilled with "1"; that setText fires this watcher again, so
				// the nested call computes the label with "1" before this call goes on and
				// computes it once more.
				if (limitRepeatPeriod.getText().toString().equals("")) {
					String defValue = "1";
					limitRepeatPeriod.setText(defValue);
				}
				Calendar selectedDate = Calendar.getInstance();
				// set() leaves seconds and milliseconds at the current time's values, so only the
				// day, hour and minute are fixed here.
				selectedDate.set(m_year, m_month, m_day, 23, 59);
				// The return value is not used and the same Calendar is formatted below, so the
				// shown reset date comes from whatever this call changes on it; Integer.valueOf
				// throws NumberFormatException if the field holds anything but an integer.
				MathUtils.getResetDateForBilling(selectedDate,
						Integer.valueOf(limitRepeatPeriod.getText().toString()),
						limitTimeUnit.getSelectedItemPosition());
				SimpleDateFormat dateFormat = new SimpleDateFormat(DateUtils.reloadFormatDate(getApplicationContext()));
				String text = dateFormat.format(selectedDate.getTime());
				// Only the date part follows the user's date format; the time is always printed as
				// the literal " 23:59".
				resetTextView.setText(getApplicationContext().getString(com.elreNia.R.string.statistics_billing_title) + " (" + text + " 23:59)");
			}
		});

		// reset date of the plan
		resetTextView = (TextView) findViewById(R.id.date_reset_plan_stat);
		resetTextView.setTypeface(tf);

		// field with a period option for transfer plan in months or days
		limitTimeUnit = (Spinner) findViewById(R.id.limit_time_unit);
		String[] timeUnits = getResources().getStringArray(R.array.time_unit);
		MyArrayAdapter timeUnitAdapter = new MyArrayAdapter(getApplicationContext(), com.elreNia.R.layout.spinner_item, timeUnits);
		limitTimeUnit.setAdapter(timeUnitAdapter);
		limitTimeUnit.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Calendar selectedDate = Calendar.getInstance();
				selectedDate.set(m_year, m_month, m_day, 23, 59);
				// Uses the position passed to the listener, which is the unit the user just
				// picked, together with the current repeat count.
				MathUtils.getResetDateForBilling(selectedDate,
						Integer.valueOf(limitRepeatPeriod.getText().toString()), position);
				SimpleDateFormat dateFormat = new SimpleDateFormat(DateUtils.reloadFormatDate(getApplicationContext()));
				String text = dateFormat.format(selectedDate.getTime());
				resetTextView.setText(getApplicationContext().getString(com.elreNia.R.string.statistics_billing_title) + " (" + text + " 23:59)");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// set form fields in the calculation time unit
		int repeatPeriod = pref.readInt("KLRPB");
		int repeatUnit = pref.readInt("KLRPUB");
		// With no stored period above zero, the field keeps its layout text and the first unit is
		// selected.
		if (repeatPeriod > 0) {
			limitRepeatPeriod.setText(String.valueOf(repeatPeriod));
			// The stored unit is used as a spinner position; save() writes it from
			// getSelectedItemId(), so the adapter's ids must equal its positions for this to
			// restore the same unit.
			limitTimeUnit.setSelection(repeatUnit);
		}
		else {
			limitTimeUnit.setSelection(0);
		}

		// date and month corresponds to the start date of the account period 
		TextView PeriodAccountTitle = (TextView) findViewById(R.id.period_account_date);
		PeriodAccountTitle.setTypeface(tf);
		accountPeriodDate = (TextView) findViewById(R.id.period_account_date);
		accountPeriodDate.setTypeface(tf);		
		Calendar cl = Calendar.getInstance();
		// Seeds the shared day, month and year from the stored elapsed-transfer date; only the
		// date parts are kept.
		Date d = DataContext.getInstance(this.getApplicationContext()).getMobileParsedDateElapsedTransfer();
		cl.setTime(d);
		m_day = cl.get(Calendar.DAY_OF_MONTH);
		m_month = cl.get(Calendar.MONTH);
		m_year = cl.get(Calendar.YEAR);

		// on click balance date period system
		accountPeriodDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final Calendar selectedDate = Calendar.getInstance();
				LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View layout = inflater.inflate(R.layout.date_account_period, null);	
				final PopupWindow dropdownView = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				Button okBtn = (Button) layout.findViewById(R.id.ok);
				Button cancelBtn = (Button) layout.findViewById(R.id.cancel);	
				final DatePickerNew dpk = (DatePickerNew) layout.findViewById(R.id.datePickerAccount);			
				Calendar presetDate = Calendar.getInstance();
				// Opens the picker on the current shared day rather than today.
				presetDate.set(m_year, m_month, m_day);
				dpk.setCalendar(presetDate);

				Typeface tf = FontUtils.getFontInstance(getApplicationContext(), "Sansation-Light.ttf");
				okBtn.setTypeface(tf);
				cancelBtn.setTypeface(tf);
				okBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The shared fields change only here, when OK is pressed; cancelling
						// leaves them as they were.
						m_day = dpk.getCalendar().get(Calendar.DAY_OF_MONTH);
						m_month = dpk.getCalendar().get(Calendar.MONTH);
						m_year = dpk.getCalendar().get(Calendar.YEAR);
						Calendar selectedDate = Calendar.getInstance();
						// The plan date stored is the moment OK was pressed, formatted yyyy-MM-dd,
						// not the day chosen in the picker.
						Date dt = selectedDate.getTime();
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
						DataContext.getInstance(ConfigWizardActivity.this).setMobileDateForPlan(dateFormat.format(dt));
						selectedDate.set(m_year, m_month, m_day, 0, 0);
						// Day D at 00:00 plus 24 * 60 - 1 = 1439 minutes gives D at 23:59, the
						// last minute of the chosen day.
						selectedDate.add(Calendar.MINUTE, 24 * 60 - 1);
						dateFormat = new SimpleDateFormat(DateUtils.reloadFormatDate(ConfigWizardActivity.this));
						String text = dateFormat.format(selectedDate.getTime());
						accountPeriodDate.setText(text);
						periodaccounttext.setText(getApplicationContext().getString(com.elreNia.R.string.m_date_period_account) + " (" + text + ")");		
						// Runs on the Calendar already set to 23:59 of the chosen day, so the
						// reset label starts from the new start day.
						MathUtils.getResetDateForBilling(selectedDate, Integer.valueOf(limitRepeatPeriod.getText().toString()),
								limitTimeUnit.getSelectedItemPosition());
						dateFormat = new SimpleDateFormat(DateUtils.reloadFormatDate(ConfigWizardActivity.this));
						text = dateFormat.format(selectedDate.getTime());
						resetTextView.setText(getApplicationContext().getString(com.elreNia.R.string.statistics_billing_title) + " (" + text + " 23:59)");
						dropdownView.dismiss();
					}
				});
				cancelBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dropdownView.dismiss();
					}
				});
				// Focusable lets the picker and buttons take input, and an outside touch closes
				// the popup.
				dropdownView.setFocusable(true);
				dropdownView.update();
				dropdownView.setAnimationStyle(R.style.PopupAnimation);
				// Skips showing the popup once the activity is finishing, because its window may
				// already be gone.
				if (!ConfigWizardActivity.this.isFinishing()) {
					dropdownView.showAtLocation(v, Gravity.CENTER, 0, 0);
				}
			}
		});	

		// select transfer type
		showTransferType = (Spinner) findViewById(R.id.showMobileTransferSpinner);
		String[] transferTypes = getResources().getStringArray(R.array.show_instruction);
		MyArrayAdapter transferTypeAdapter = new MyArrayAdapter(getApplicationContext(), com.elreNia.R.layout.spinner_item, transferTypes);
		// The listener is attached before setAdapter, so the first selection made after the
		// adapter is set also runs the switch below.
		showTransferType.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (actualSelection != position) {
					// Only position 2 shows and enables the period controls; position 1 and every
					// other position hide and disable them.
					switch (position) {
					case 1:
						accountPeriodDate.setEnabled(false);
						accountPeriodDate.setVisibility(View.GONE);
						periodaccounttext.setVisibility(View.GONE);
						resetTextView.setEnabled(false);
						limitRepeatPeriod.setEnabled(false);
						limitTimeUnit.setEnabled(false);
						resetTextView.setVisibility(View.GONE);
						limitRepeatPeriod.setVisibility(View.GONE);
						limitTimeUnit.setVisibility(View.GONE);
						break;		
					case 2:
						accountPeriodDate.setEnabled(true);
						accountPeriodDate.setVisibility(View.VISIBLE);
						periodaccounttext.setVisibility(View.VISIBLE);
						resetTextView.setEnabled(true);
						limitRepeatPeriod.setEnabled(true);
						limitTimeUnit.setEnabled(true);
						resetTextView.setVisibility(View.VISIBLE);
						limitRepeatPeriod.setVisibility(View.VISIBLE);
						limitTimeUnit.setVisibility(View.VISIBLE);
						break;
					default:
						accountPeriodDate.setEnabled(false);
						periodaccounttext.setVisibility(View.GONE);
						accountPeriodDate.setVisibility(View.GONE);
						resetTextView.setEnabled(false);
						limitRepeatPeriod.setEnabled(false);
						limitTimeUnit.setEnabled(false);
						resetTextView.setVisibility(View.GONE);
						limitRepeatPeriod.setVisibility(View.GONE);
						limitTimeUnit.setVisibility(View.GONE);
						break;
					}			
					actualSelection = position;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});	
		showTransferType.setAdapter(transferTypeAdapter);

		// accept and cancel buttons
		Button acceptButton = (Button) findViewById(R.id.accept_button);
		acceptButton.setTypeface(tf);
		Button cancelButton = (Button) findViewById(R.id.cancel_button);
		cancelButton.setTypeface(tf);
		acceptButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Values are written before the update starts; finishing and opening the plan
				// wizard happen only in the task's perform callback.
				save();
				MasterDataActions.get(getApplicationContext()).updateMasterDataInThread(ConfigWizardActivity.this, true, new IServiceTask() {

					@Override
					public void perform() {
						finish();
						// An implicit ACTION_PICK intent whose data uses the confwizardplan
						// scheme, so it starts whichever activity declares a matching intent
						// filter.
						Intent planWizard = new Intent(Intent.ACTION_PICK, Uri.parse("confwizardplan://confwizardplan"));
						startActivity(planWizard);
					}
				});
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs the same master data update as accept but calls save() nowhere, so any
				// edits on this screen are dropped.
				MasterDataActions.get(getApplicationContext()).updateMasterDataInThread(ConfigWizardActivity.this, true, new IServiceTask() {

					@Override
					public void perform() {
						// finishAfterTransition exists only from API 21 (Lollipop) onward, so
						// older devices fall back to a plain finish().
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							finishAfterTransition();
						}
						else {
							finish();
						}
					}
				});
			}
		});
	}	

	/**
	 * Writes the transfer type position, the account period start as yyyy-MM-dd of the shared day,
	 * the repeat count and the unit; onCreate reads the last two back under the same keys.
	 */
	public void save() {
		// save type of transfer
		pref.writeInt("KSTT", showTransferType.getSelectedItemPosition());
		// balance date period system
		Calendar selectedDate = Calendar.getInstance();
		// Fixed to 23:59 to match the end-of-day time the labels show, though only the yyyy-MM-dd
		// part is stored.
		selectedDate.set(m_year, m_month, m_day, 23, 59);
		Date dt = selectedDate.getTime();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		DataContext.getInstance(this.getApplicationContext()).setMobileDateAccountPeriod(dateFormat.format(dt));
		// Throws NumberFormatException if the field's text is not an integer, and in that case the
		// unit below is not written.
		pref.writeInt("KLRPB", Integer.valueOf(limitRepeatPeriod.getText().toString()));
		// Stores the selected item's id, while onCreate restores it with setSelection as a
		// position.
		pref.writeInt("KLRPUB", (int) limitTimeUnit.getSelectedItemId());
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
