/*
 * Edits a mobile data plan: the counter amount with its MB or GB unit, the start and end days, and
 * whether and how often the plan resets. onCreate loads the layout and calls initialize, which
 * first wires every widget and then fills the widgets from Preference keys, DataContext and
 * PlanMobileConfigurationImpl. The date popups change the shared day, month and year fields and
 * the labels, and both write today's date through setMobileDateForPlan. The start popup also
 * stores the new start at once. Pressing save checks those fields and calls save() to write
 * everything, then closes after MasterDataActions runs its update task; if the dates fail the
 * check, it asks for confirmation instead. A single popupWindow field holds whichever popup was
 * opened last.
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
import com.elreNia.plan.PlanMobileConfigurationImpl;
import com.elreNia.service.IServiceTask;
import com.elreNia.service.MasterDataActions;
import com.elreNia.util.DateUtils;
import com.elreNia.util.FontUtils;
import com.elreNia.util.Logs;
import com.elreNia.util.MathUtils;
import com.elreNia.util.MyArrayAdapter;
import com.elreNia.util.Preference;
import com.elreNia.util.ResolutionUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The end day (m_*) and the start day (start_*) are plain Calendar field values shared by every
 * listener and by save(). Months are zero-based, as Calendar uses them.
 */
public class SettingsPlan extends Activity {

	private Context context;
	
	private int m_month;
	
	private int m_year;
	
	private int m_day;
	
	private int start_month;
	
	private int start_year;
	
	private int start_day;
	
	/**
	 * Gates the reset controls and the PRO VERSION labels throughout. onCreate sets it to true
	 * before initialize runs.
	 */
	boolean isActivated = true;
	
	private Preference pref;
	
	private Button save;
	
	private Button dismiss;
	
	private TextView datePickerView;
	
	private TextView startDatePickerView;
	
	private Spinner limitUnitSpinner;
	
	private Spinner limitTimeUnit;
	
	private EditText limitRepeatPeriod;
	
	private EditText planOriginalText;
	
	private CheckBox autoResetTransfer;
	
	/**
	 * Assigned in initialize only after the repeat watcher that writes to it has been added.
	 * Because of that, no text may be set on limitRepeatPeriod before that assignment.
	 */
	TextView resetTextView;
	
	/**
	 * Shared by the confirmation popup and both date popups. Each new popup replaces the
	 * reference, and every dismiss handler closes whatever the field holds when it is clicked.
	 */
	private PopupWindow popupWindow; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so that the inflated layout uses it.
		setTheme(R.style.Theme_AppCompat);
		setContentView(R.layout.settings_plan);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
        	MainActivity.setupExitWindowAnimations(this.getWindow());
        }
		// Keeps the keyboard closed on entry even though the screen opens with editable fields.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);     
		// The application context serves preferences, fonts and DataContext. SettingsPlan.this is
		// passed where an Activity is needed, such as the adapters and the update task.
		context = getApplicationContext();
		pref = new Preference(context);
		isActivated = true;
		initialize();
	}
	
	/**
	 * Listeners are attached before stored values are loaded, because the loading calls setText,
	 * setSelection and setChecked, and those fire the listeners. The final visibility of the reset
	 * controls is settled by the "ASP" block at the end.
	 */
	private void initialize() {
		
		Typeface face = FontUtils.getFontInstance(context
				.getApplicationContext(), "Sansation-Light.ttf");
		
		TextView resetTextViewTmp = (TextView) findViewById(R.id.m_reset_after_transfer_text);
		
		TextView m_tranfer_to_date = (TextView) findViewById(R.id.m_tranfer_to_date);
		
		TextView m_tranfer_from_date = (TextView) findViewById(R.id.m_tranfer_from_date);
		
		TextView m_settings_plan_title = (TextView) findViewById(R.id.m_settings_plan_title);

		resetTextViewTmp.setTypeface(face);
		
		m_tranfer_to_date.setTypeface(face);
		
		m_tranfer_from_date.setTypeface(face);
		
		m_settings_plan_title.setTypeface(face);
		
		if(ResolutionUtils.isTablet(getApplicationContext())) {
			
			// getTextSize returns pixels, so the larger size is set in pixels too.
			m_settings_plan_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_settings_plan_title.getTextSize()*1.5f);
		}
		
		save = (Button)findViewById(R.id.m_save_button);
		
    	save.setTypeface(face);
    	
    	dismiss = (Button)findViewById(R.id.m_dismiss_button);
		
    	dismiss.setTypeface(face);
    	
		save.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				Calendar selectedCalendar = Calendar.getInstance();
				
				// The end date counts until 23:59:59 of the chosen day. Saving here happens only when
				// that moment is still ahead of now and the start is not after it; other dates go
				// through the confirmation popup below.
				selectedCalendar.set(m_year, m_month, m_day, 23, 59, 59);
				
				Calendar selectedStartCalendar = Calendar.getInstance();
				
				selectedStartCalendar.set(start_year, start_month, start_day, 0, 0, 0);
				
				if(selectedCalendar.getTimeInMillis() >= new Date().getTime()
						&& selectedStartCalendar.getTimeInMillis() <= selectedCalendar.getTimeInMillis()) {
					
					// A plan that could not be saved keeps the screen open.
					if(!save()) {
						
						return;
					}
				}

		        // Reached both after a successful save and when the dates failed the check above.
		        // perform() repeats the same date test to tell the two cases apart, and either
		        // closes the screen or shows the confirmation popup.
		        MasterDataActions.get(getApplicationContext()).updateMasterDataInThread(SettingsPlan.this, true, new IServiceTask() {

					@Override
					public void perform() {
						
						Calendar selectedCalendar = Calendar.getInstance();
						
						selectedCalendar.set(m_year, m_month, m_day, 23, 59, 59);
						
						Calendar selectedStartCalendar = Calendar.getInstance();
						
						selectedStartCalendar.set(start_year, start_month, start_day, 0, 0, 0);
						
						// Example: an end day of yesterday gives 23:59:59 yesterday, which is
						// earlier than now, so the popup appears instead of the screen closing. A
						// start day later than the end day does the same.
						if(selectedCalendar.getTimeInMillis() < new Date().getTime()
								|| selectedStartCalendar.getTimeInMillis() > selectedCalendar.getTimeInMillis()) {
							
							LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
							
							final View popupView = inflater.inflate(R.layout.settings_plan_confirm, null);
							
							TextView m_when_plan_saved_enter_last_counter = (TextView) popupView.findViewById(R.id.m_when_plan_saved_enter_last_counter);
							
							TextView m_when_plan_saved_enter_last_counter_description = (TextView) popupView.findViewById(R.id.m_when_plan_saved_enter_last_counter_description);
							
							Button m_calibrate_now_button = (Button) popupView.findViewById(R.id.m_ok_button);
							
							Button m_calibrate_later_button = (Button) popupView.findViewById(R.id.m_cancel_button);
							
							Typeface popupFont = FontUtils.getFontInstance(getApplicationContext(),
							"Sansation-Light.ttf");
							
							m_when_plan_saved_enter_last_counter.setTypeface(popupFont);
							
							m_when_plan_saved_enter_last_counter_description.setTypeface(popupFont);
							
							m_calibrate_now_button.setTypeface(popupFont);
							
							m_calibrate_later_button.setTypeface(popupFont);
							
							// WRAP_CONTENT lets the inflated confirmation layout decide the size.
							// Making the popup focusable lets its buttons take input and lets Back
							// close it.
							popupWindow = new PopupWindow(popupView,
									LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						
							popupWindow.setFocusable(true);
							
							popupWindow.update();
							
							m_calibrate_now_button.setOnClickListener(new View.OnClickListener() {
								
								public void onClick(View v) {
									
									// The result of save() is not checked here. With dates that
									// fail the test, save() zeroes the counter, writes yesterday
									// as the end and still records the other settings, and then
									// the screen closes.
									save();
									
									popupWindow.dismiss();
									
									finish();
								}
							});
							
							// Only the popup closes, so the user stays on the screen and can
							// correct the dates.
							m_calibrate_later_button.setOnClickListener(new View.OnClickListener() {
								
								public void onClick(View v) {
									
									popupWindow.dismiss();
								}
							});
							
							popupWindow.setAnimationStyle(R.style.PopupAnimation);
							
							popupWindow.showAtLocation(save, Gravity.CENTER, 0, 0);
							
						}else {
							
					        // On Lollipop and later, finishAfterTransition plays the exit
					        // animation set up in onCreate; older versions simply finish.
					        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
					        	finishAfterTransition();
					        }else {
					        	
					        	finish();
					        }
						}
					}
		        });
			}
			
		});
		
		dismiss.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
		        // Dismissing writes nothing, but it still passes through the same update task
		        // before closing.
		        MasterDataActions.get(getApplicationContext()).updateMasterDataInThread(SettingsPlan.this, true, new IServiceTask() {

					@Override
					public void perform() {
				        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				        	finishAfterTransition();
				        }else {
				        	
				        	finish();
				        }
					}
		        });
			}
		});
		
    	startDatePickerView = (TextView) findViewById(R.id.m_start_day_tranfer);
    	
    	startDatePickerView.setTypeface(face);
    	
    	startDatePickerView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				
				LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE); 
			    
			    final View popupView = inflater.inflate(R.layout.datepick, null);
		        
			    Button ok = (Button) popupView.findViewById(R.id.m_ok_button);
		    	
			    Button cancel = (Button) popupView.findViewById(R.id.m_cancel_button);
		    	
			    final DatePickerNew picker = (DatePickerNew) popupView.findViewById(R.id.planTransferDatePicker);
			    
				// The picker opens on the stored start day. The time fields of c remain those of
				// the current moment.
				Calendar c = Calendar.getInstance();
				
				c.set(start_year, start_month, start_day);
				
				picker.setCalendar(c);
				
				Typeface popupFont = FontUtils.getFontInstance(getApplicationContext(),
						"Sansation-Light.ttf");
				
				ok.setTypeface(popupFont);
				
				cancel.setTypeface(popupFont);
				
				ok.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {

						// Copies the chosen date back into the start fields that save() reads. The
						// hour, minute and second are kept only for the stored start and the
						// label.
						start_day = picker.getCalendar().get(Calendar.DAY_OF_MONTH);
						
						start_month = picker.getCalendar().get(Calendar.MONTH);
						
						start_year = picker.getCalendar().get(Calendar.YEAR);
						
						int hour = picker.getCalendar().get(Calendar.HOUR_OF_DAY);
						
						int minute = picker.getCalendar().get(Calendar.MINUTE);
						
						int second = picker.getCalendar().get(Calendar.SECOND);
						
						TextView m_tranfer_from_date = (TextView) findViewById(R.id.m_tranfer_from_date);
						
						m_tranfer_from_date.setTypeface(face);
						
						// Unlike the end day, the start is handed to setNewPlan as soon as OK is
						// pressed, with the picker's time of day, before save is ever pressed.
						PlanConfiguration planConfiguration = new PlanMobileConfigurationImpl(context);
						
						Calendar c = Calendar.getInstance();
						
						Date date = c.getTime();
				        
						SimpleDateFormat planDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				        
						// The date recorded through setMobileDateForPlan is today as yyyy-MM-dd,
						// taken before c is moved to the chosen start.
						DataContext.getInstance(context).setMobileDateForPlan(planDateFormat.format(date));
						
						c.set(start_year, start_month, start_day, hour, minute, second);
						
						planConfiguration.setNewPlan(c.getTime().getTime());
						
						SimpleDateFormat dateFormat = new SimpleDateFormat(DateUtils.reloadFormatDate(context));
						
						String dateString = dateFormat.format(c.getTime());
						
						// Hour and minute are appended without padding, so 9:05 appears as 9:5.
						m_tranfer_from_date.setText(context.getApplicationContext().getString(R.string.m_tranfer_from_date) + " (" + dateString + " " + hour + ":" + minute + ")");
						
						startDatePickerView.setText(dateString);
						
						popupWindow.dismiss();
					}
				});
				
				cancel.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						
						popupWindow.dismiss();	
					}
				});
				
				// Created after the button listeners that dismiss it. Those listeners read the
				// field only when clicked, so they close this popup as long as no later popup has
				// replaced it.
				popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
				
				popupWindow.setFocusable(true);
				
				popupWindow.update();
				
				popupWindow.setAnimationStyle(R.style.PopupAnimation);
				
				popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
			}
		});
		
    	datePickerView = (TextView) findViewById(R.id.m_tranfer_to_day);
    	
    	datePickerView.setTypeface(face);
    	
    	datePickerView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				
				LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE); 
	    
				final View popupView = inflater.inflate(R.layout.datepick, null);

				Button ok = (Button) popupView.findViewById(R.id.m_ok_button);

				Button cancel = (Button) popupView.findViewById(R.id.m_cancel_button);
				
				final DatePickerNew picker = (DatePickerNew) popupView.findViewById(R.id.planTransferDatePicker);
				
				// c.set with only year, month and day leaves the current time of day in place; the
				// picker only needs the date.
				Calendar c = Calendar.getInstance();
				
				c.set(m_year, m_month, m_day);
				
				picker.setCalendar(c);
				
				Typeface popupFont = FontUtils.getFontInstance(getApplicationContext(),
						"Sansation-Light.ttf");
				
				ok.setTypeface(popupFont);
				
				cancel.setTypeface(popupFont);
				
				ok.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						
						// Only the end date fields change here. save() later turns them into
						// 23:59:59 of that day.
						m_day = picker.getCalendar().get(Calendar.DAY_OF_MONTH);
						
						m_month = picker.getCalendar().get(Calendar.MONTH);
						
						m_year = picker.getCalendar().get(Calendar.YEAR);
						
						TextView m_tranfer_to_date = (TextView) findViewById(R.id.m_tranfer_to_date);
						
						m_tranfer_to_date.setTypeface(face);
						
						TextView m_tranfer_from_date = (TextView) findViewById(R.id.m_tranfer_from_date);
						
						m_tranfer_from_date.setTypeface(face);
						
						Calendar c = Calendar.getInstance();
						
						Date date = c.getTime();
				        
						SimpleDateFormat planDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				        
						DataContext.getInstance(context).setMobileDateForPlan(planDateFormat.format(date));
						
						// Midnight plus 24*60-1 = 1439 minutes lands on 23:59 of the same day,
						// which matches the fixed " 23:59" in the label.
						c.set(m_year, m_month, m_day, 0, 0);
						
						c.add(Calendar.MINUTE, (24*60) - 1);
						
						SimpleDateFormat dateFormat = new SimpleDateFormat(DateUtils.reloadFormatDate(context));
						
						String dateString = dateFormat.format(c.getTime());
						
						m_tranfer_to_date.setText(context.getApplicationContext().getString(R.string.m_tranfer_to_date) + " (" + dateString + " 23:59)");
						
						datePickerView.setText(dateString);
						
						popupWindow.dismiss();
					}
				});
				
				cancel.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						
						popupWindow.dismiss();	
					}
				});
	
				popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
				
				popupWindow.setFocusable(true);
				
				popupWindow.update();
				
				popupWindow.setAnimationStyle(R.style.PopupAnimation);
				
				popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
			}
		});
    	
    	// The initial end day comes from DataContext's parsed transfer end date, which is the date
    	// that save() writes as yyyy-MM-dd.
    	Calendar elapsedCalendar = Calendar.getInstance();
		
    	elapsedCalendar.setTime(DataContext.getInstance(context).getMobileParsedDateElapsedTransfer());

		SimpleDateFormat dateFormat = new SimpleDateFormat(DateUtils.reloadFormatDate(context));
		
		String dateString = dateFormat.format(elapsedCalendar.getTime());
		
		datePickerView.setText(dateString);
		
		m_day = elapsedCalendar.get(Calendar.DAY_OF_MONTH);
		
		m_month = elapsedCalendar.get(Calendar.MONTH);
		
		m_year = elapsedCalendar.get(Calendar.YEAR);
		
		// The start is read in milliseconds, and only its date parts are kept in the start fields.
		PlanConfiguration planConfiguration = new PlanMobileConfigurationImpl(context);
			
		Calendar startCalendar = Calendar.getInstance();
		
		startCalendar.setTimeInMillis(planConfiguration.readStartDatePlan());

		dateFormat = new SimpleDateFormat(DateUtils.reloadFormatDate(context));
		
		dateString = dateFormat.format(startCalendar.getTime());
		
		startDatePickerView.setText(dateString);
		
		start_day = startCalendar.get(Calendar.DAY_OF_MONTH);
		
		start_month = startCalendar.get(Calendar.MONTH);
		
		start_year = startCalendar.get(Calendar.YEAR);
		
    	limitUnitSpinner = (Spinner) findViewById(R.id.m_plan_unit);

		// Position 0 of this array is treated as MB and position 1 as GB, both by save() and by
		// the loading code below. Any other position falls to save()'s last branch.
		String[] limitUnitArray = getResources().getStringArray(R.array.budget_limit_unit);

		MyArrayAdapter limitUnitAdapter = new MyArrayAdapter(SettingsPlan.this,
				R.layout.spinner_item, limitUnitArray);

		limitUnitSpinner.setAdapter(limitUnitAdapter);
		
		limitRepeatPeriod = (EditText) findViewById(R.id.m_limit_repaet);
		
		limitRepeatPeriod.setTypeface(face);
		
		limitRepeatPeriod.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
			}

			public void afterTextChanged(Editable s) {
				
				// An emptied field is refilled with "1". That setText calls this watcher again
				// with "1" before the outer call goes on, so Integer.valueOf below does not see an
				// empty string.
				if(limitRepeatPeriod.getText().toString().equals("")) {
				
					limitRepeatPeriod.setText("1");
				}
				
				Calendar resetPeriodCalendar = Calendar.getInstance();
				
				// The preview starts from 23:59 on the end day. The label then shows
				// resetPeriodCalendar as it stands after MathUtils.getResetDate has taken it
				// together with the repeat count and the selected unit position.
				resetPeriodCalendar.set(m_year, m_month, m_day, 23, 59);
				
				MathUtils.getResetDate(resetPeriodCalendar, Integer.valueOf(limitRepeatPeriod.getText().toString()), limitTimeUnit.getSelectedItemPosition());
				
				SimpleDateFormat dateFormat = new SimpleDateFormat(DateUtils.reloadFormatDate(context));
		        
				String dateString = dateFormat.format(resetPeriodCalendar.getTime());
				
				// Without activation, the computed date is replaced by a PRO VERSION tag.
				if(!isActivated) {
					
					resetTextView.setText(getApplicationContext().getString(R.string.m_limit_period) + " (PRO VERSION)");
				}else {
					
					resetTextView.setText(getApplicationContext().getString(R.string.m_limit_period) + " (" + dateString + " 23:59)");
				}
			}
		});
		
		// Must be assigned before any setText on limitRepeatPeriod, otherwise the watcher above
		// would reach a null resetTextView and limitTimeUnit.
		resetTextView = (TextView) findViewById(R.id.m_reset_period_text);
		
		resetTextView.setTypeface(face);
		
		if(!isActivated) {
			
			resetTextView.setText(resetTextView.getText().toString() + " (PRO VERSION)");
		}
		
		limitTimeUnit = (Spinner) findViewById(R.id.m_plan_reset_unit);

		String[] limitTimeUnitArray = getResources().getStringArray(R.array.budget_limit_reset_base_unit);

		MyArrayAdapter limitTimeUnitAdapter = new MyArrayAdapter(SettingsPlan.this,
				R.layout.spinner_item, limitTimeUnitArray);

		limitTimeUnit.setAdapter(limitTimeUnitAdapter);
		
		limitTimeUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// Gives the same preview as the repeat watcher, but uses the newly selected position
			// rather than reading the spinner. Selections made by the loading code below also run
			// it.
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				Calendar resetPeriodCalendar = Calendar.getInstance();
				
				resetPeriodCalendar.set(m_year, m_month, m_day, 23, 59);
				
				MathUtils.getResetDate(resetPeriodCalendar, Integer.valueOf(limitRepeatPeriod.getText().toString()), position);
				
				SimpleDateFormat dateFormat = new SimpleDateFormat(DateUtils.reloadFormatDate(context));
		
				String dateString = dateFormat.format(resetPeriodCalendar.getTime());
				
				if(!isActivated) {
					
					resetTextView.setText(getApplicationContext().getString(R.string.m_limit_period) + " (PRO VERSION)");
				}else {
					
					resetTextView.setText(getApplicationContext().getString(R.string.m_limit_period) + " (" + dateString + " 23:59)");
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// These are the repeat count and unit position that save() stores. A count of 0 or less
		// keeps the field's layout text and selects the first unit.
		int repeat = pref.readInt("KLRP");
		
		int repeatUnit = pref.readInt("KLRPU");
		
		if(repeat > 0) {
			
			// This setText fires the repeat watcher, which refreshes the reset label.
			limitRepeatPeriod.setText(String.valueOf(repeat));
			
			limitTimeUnit.setSelection(repeatUnit);
		}else {
			
			limitTimeUnit.setSelection(0);
		}
		
		if(!isActivated) {
			
			limitRepeatPeriod.setEnabled(false);
			
			limitTimeUnit.setEnabled(false);
		}
		
		// Looks up the platform's holo light checkbox drawable by name. getIdentifier returns 0
		// when no such resource exists.
		int resID = Resources.getSystem().getIdentifier(
				"btn_check_holo_light", "drawable",
				"android");
		
		autoResetTransfer = (CheckBox) findViewById(R.id.m_transfer_auto_reset);
		
		autoResetTransfer.setTypeface(face);
		
		autoResetTransfer.setButtonDrawable(resID);
		
		// The reset controls are shown only when the box is ticked and activation is on. If either
		// is missing, they are set to GONE so they take no space.
		autoResetTransfer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				
				if (checked && isActivated) {
					
					if(limitRepeatPeriod != null)
						
						limitRepeatPeriod.setEnabled(true);
					
					if(limitTimeUnit != null)
							
						limitTimeUnit.setEnabled(true);
					
					resetTextView.setVisibility(View.VISIBLE);
					
					limitRepeatPeriod.setVisibility(View.VISIBLE);
					
					limitTimeUnit.setVisibility(View.VISIBLE);
				} else {
					
					if(limitRepeatPeriod != null)
						
						limitRepeatPeriod.setEnabled(false);
					
					if(limitTimeUnit != null)
							
						limitTimeUnit.setEnabled(false);
					
					resetTextView.setVisibility(View.GONE);
					
					limitRepeatPeriod.setVisibility(View.GONE);
					
					limitTimeUnit.setVisibility(View.GONE);
				}
			}
		});
		
		// The change listener fires only when the state changes, so the enabled state that matches
		// the box's initial state is applied here by hand.
		if(autoResetTransfer.isChecked()) {
			
			if(limitRepeatPeriod != null)
					
				limitRepeatPeriod.setEnabled(true);
			
			if(limitTimeUnit != null)
				
				limitTimeUnit.setEnabled(true);
		}else {
				
			if(limitRepeatPeriod != null)
					
				limitRepeatPeriod.setEnabled(false);
				
			if(limitTimeUnit != null)
					
				limitTimeUnit.setEnabled(false);
		}
		
		// Without activation, the box is locked and its text is tagged PRO VERSION.
		if(!isActivated) {
			
			autoResetTransfer.setEnabled(false);
			
			autoResetTransfer.setText(autoResetTransfer.getText() + " (PRO VERSION)");
			
			resetTextView.setVisibility(View.GONE);
			
			limitRepeatPeriod.setVisibility(View.GONE);
			
			limitTimeUnit.setVisibility(View.GONE);
		}else {
			
			resetTextView.setVisibility(View.VISIBLE);
			
			limitRepeatPeriod.setVisibility(View.VISIBLE);
			
			limitTimeUnit.setVisibility(View.VISIBLE);
		}

		planOriginalText = (EditText) findViewById(R.id.m_plan_first_counter_value);
		
		planOriginalText.setTypeface(face);
		
		datePickerView.setEnabled(true);
		
		if(!isActivated) {
			
			autoResetTransfer.setEnabled(false);
			
			resetTextView.setVisibility(View.GONE);
			
			limitRepeatPeriod.setVisibility(View.GONE);
			
			limitTimeUnit.setVisibility(View.GONE);
		}else {
			
			autoResetTransfer.setEnabled(true);
		}
		
		// These unconditional VISIBLE calls are overridden later by the "ASP" block at the end of
		// initialize, which decides the final visibility.
		resetTextView.setVisibility(View.VISIBLE);
		
		limitRepeatPeriod.setVisibility(View.VISIBLE);
		
		limitTimeUnit.setVisibility(View.VISIBLE);
		
		planOriginalText.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
			}

			public void afterTextChanged(Editable s) {
				
				// Only these four exact texts count as zero; for example, "00" or "0.00" take the
				// else branch. A zero or empty counter disables the end date and the auto reset
				// and hides the reset controls.
				if(planOriginalText.getText().toString().equals(
					"0") || planOriginalText.getText().toString().equals(
					"0.0") || planOriginalText.getText().toString().equals("") || 
					planOriginalText.getText().toString().equals("0.")) {
					
					datePickerView.setEnabled(false);
					
					autoResetTransfer.setEnabled(false);
					
					resetTextView.setVisibility(View.GONE);
					
					limitRepeatPeriod.setVisibility(View.GONE);
					
					limitTimeUnit.setVisibility(View.GONE);
				}else {
					
					datePickerView.setEnabled(true);
					
					if(!isActivated) {
						
						autoResetTransfer.setEnabled(false);
						
						resetTextView.setVisibility(View.GONE);
						
						limitRepeatPeriod.setVisibility(View.GONE);
						
						limitTimeUnit.setVisibility(View.GONE);
					}else {
						
						autoResetTransfer.setEnabled(true);
						
						resetTextView.setVisibility(View.VISIBLE);
						
						limitRepeatPeriod.setVisibility(View.VISIBLE);
						
						limitTimeUnit.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		
		// The counter is shown in its stored unit. For "KLUN" equal to MB or empty, "KMCOD" is
		// divided by 1024; for GB it is divided by 1024*1024. Integer division applies, so 1536 in
		// MB mode shows as 1. Any other unit leaves the text and the spinner as they were.
		final String limitUnit = pref.readString("KLUN");
		
		if(limitUnit.equals(Unit.UNIT_MB.getName()) || limitUnit.equals("")) {
			
			// When "KMCOD" is exactly 0, a positive original value from DataContext is shown
			// instead, using the same divisor.
			if(pref.readLong("KMCOD") > 0) {
				
				planOriginalText.setText(String.valueOf(pref.readLong("KMCOD")/1024));
			}else
				if(DataContext.getInstance(context).getMobileOriginalElapsedTransfer() > 0 &&
					pref.readLong("KMCOD") == 0)
				planOriginalText.setText(String.valueOf(DataContext.getInstance(context).getMobileOriginalElapsedTransfer()/1024));
		
			limitUnitSpinner.setSelection(0);
			
		}else if(limitUnit.equals(Unit.UNIT_GB.getName())) {
			
			if(pref.readLong("KMCOD") > 0) {
				
				planOriginalText.setText(String.valueOf(pref.readLong("KMCOD")/(1024*1024)));
			}else
				if(DataContext.getInstance(context).getMobileOriginalElapsedTransfer() > 0 &&
					pref.readLong("KMCOD") == 0)
				planOriginalText.setText(String.valueOf(DataContext.getInstance(context).getMobileOriginalElapsedTransfer()/(1024*1024)));
			
			limitUnitSpinner.setSelection(1);
		}
		
		// setChecked fires the box listener only on a change, so visibility is also set here
		// directly. This block runs last and decides what is finally shown.
		String transferPlanSaved = pref.readString("ASP");
		
		if(transferPlanSaved.compareTo("Y") == 0 && isActivated) {
			
			autoResetTransfer.setChecked(true);
			
			resetTextView.setVisibility(View.VISIBLE);
			
			limitRepeatPeriod.setVisibility(View.VISIBLE);
			
			limitTimeUnit.setVisibility(View.VISIBLE);
		}else {
			
			autoResetTransfer.setChecked(false);
			
			resetTextView.setVisibility(View.GONE);
			
			limitRepeatPeriod.setVisibility(View.GONE);
			
			limitTimeUnit.setVisibility(View.GONE);
		}
	}
	
	/**
	 * save() writes all plan preferences and returns whether it got through. Any exception (for
	 * example an unparsable counter or repeat) is logged and gives false. Anything already written
	 * before the exception stays written, and the rest is skipped.
	 */
	private boolean save() {

		try {
		
			Preference pref = new Preference(context.getApplicationContext());
			
			Calendar resetDateCalendar = Calendar.getInstance();
			
			// The end moment is 23:59:59 of the end day, the same moment the save button tested.
			resetDateCalendar.set(m_year, m_month, m_day, 23, 59, 59);
			
			Date resetDate = resetDateCalendar.getTime();
	        
			SimpleDateFormat elapsedFormater = new SimpleDateFormat("yyyy-MM-dd");
        
			// Written before the validity check, so the invalid branch below overwrites it with
			// yesterday's date.
			DataContext.getInstance(context.getApplicationContext()).setMobileDateElapsedTransfer(elapsedFormater.format(resetDate));

			Calendar selectedStartCalendar = Calendar.getInstance();
			
			selectedStartCalendar.set(start_year, start_month, start_day, 0, 0, 0);
			
			// The limit is kept only when the end (23:59:59 of the end day) is not in the past and
			// the start (00:00:00) is not after it.
			if(resetDateCalendar.getTimeInMillis() >= new Date().getTime()
					&& selectedStartCalendar.getTimeInMillis() <= resetDateCalendar.getTimeInMillis()) { 
				
				// Position 0 stores MB in both unit keys and scales the counter by 1024. For
				// example, 2 becomes 2048 both in DataContext and in "KMCOD".
				if (limitUnitSpinner.getSelectedItemPosition() == 0) {
					
					pref.writeString("KLUN", Unit.UNIT_MB.getName());
					
					pref.writeString("KUUN", Unit.UNIT_MB.getName());
					
					DataContext.getInstance(context.getApplicationContext()).setMobileOriginalElapsedTransfer((long)(Double.parseDouble(planOriginalText.getText().toString())*1024.00));
					
					// The fraction is kept here too: 1.5 MB stores 1536, as the DataContext value
					// above holds.
					pref.writeLong("KMCOD", (long)(Double.parseDouble(planOriginalText.getText().toString())*1024l));
					
				} else if (limitUnitSpinner.getSelectedItemPosition() == 1) {
					
					pref.writeString("KLUN", Unit.UNIT_GB.getName());
					
					pref.writeString("KUUN", Unit.UNIT_GB.getName());
					
					DataContext.getInstance(context.getApplicationContext()).setMobileOriginalElapsedTransfer((long)(Double.parseDouble(planOriginalText.getText().toString())*1024.00*1024.00));
					
					// The same in GB mode: 1.5 stores 1572864, as the DataContext value
					// holds.
					pref.writeLong("KMCOD", (long)(Double.parseDouble(planOriginalText.getText().toString())*1024l*1024l));
					
				} else {
					
					pref.writeString("KLUN", Unit.UNIT_GB.getName());
					
					pref.writeString("KUUN", Unit.UNIT_MB.getName());
					
					DataContext.getInstance(context.getApplicationContext()).setMobileOriginalElapsedTransfer((long)(Double.parseDouble(planOriginalText.getText().toString())*1024.00*1024.00));
					
					pref.writeLong("KMCOD", (long)Double.parseDouble(planOriginalText.getText().toString())*1024l*1024l);
				}
			} else {
				
				// Plan already ended or starts after its end: mark it as expired yesterday and clear the limit
				Calendar dateCalendar = Calendar.getInstance();
				
				// createMidnightDate runs before formatting, but only the yyyy-MM-dd part of
				// yesterday is written.
				dateCalendar.add(Calendar.DAY_OF_YEAR, -1);
				
				DataContext.getInstance(context.getApplicationContext()).setMobileDateElapsedTransfer(elapsedFormater.format(DateUtils.createMidnightDate(dateCalendar.getTime())));
				
				DataContext.getInstance(context.getApplicationContext()).setMobileOriginalElapsedTransfer(0L);
				
				pref.writeLong("KMCOD", 0L);
			}
			
			// "MENDA" is advanced only for an end that lies in the future; a past end leaves the
			// previous value. This test ignores the start day, so a start after a future end still
			// writes it.
			if(new Date().getTime() < resetDate.getTime()) {
				
				pref.writeLong("MENDA", resetDate.getTime());
			}

			// Set to "Y" on every save that gets this far, whether or not the dates were valid.
			pref.writeString("MN", "Y");

			// Integer.valueOf throws on text that is not an integer. The catch then returns false,
			// while the writes made above stay in place.
			pref.writeInt("KLRP", Integer.valueOf(limitRepeatPeriod.getText().toString()));
			
			pref.writeInt("KLRPU", (int)limitTimeUnit.getSelectedItemId());
			
			// "ASPTD" is given the end day as yyyy-MM-dd only when auto reset is ticked. Unticking
			// sets "ASP" to "N" and leaves the old "ASPTD" value untouched.
			if(autoResetTransfer.isChecked()) {
				
				pref.writeString("ASP", "Y");
				
				pref.writeString("ASPTD", elapsedFormater.format(resetDate));
			}else {
				
				pref.writeString("ASP", "N");
			}
			
			return true;
		}catch (Exception e) {
			
			// The exception goes to the file log. The callers differ on false: the save button
			// keeps the screen open, while the confirmation popup's OK button closes it
			// regardless.
			Logs.getLogs(context).saveExceptionToFile(e);
			
			return false;
		}
	}
}
