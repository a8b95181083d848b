/*
 * Runs an Android screen where the user enters a data transfer plan: a limit, an amount already
 * used, an MB or GB unit for each, and the day the plan ends. onCreate sets up the window and
 * calls initialize, which wires up the fonts, buttons, date popup, text watchers and unit
 * spinners, then fills the fields from Preference and DataContext. The save button runs save()
 * first when the chosen day's 23:59 is still ahead. Either way it then goes through
 * MasterDataActions.updateMasterDataInThread, whose task closes the screen or, for a past date,
 * asks for confirmation in a popup. save() turns the fields into stored amounts, writes them to
 * Preference and DataContext, and starts a new PlanMobileConfigurationImpl. The fields m_year,
 * m_month and m_day are shared between the date popup, the save button and save(), and popupWindow
 * is shared by both popups.
 */
package com.solvoRix;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.zentevia.single.library.DatePickerNew;
import com.elreNia.RootControler;
import com.elreNia.base.DataContext;
import com.elreNia.base.Dialogs;
import com.elreNia.beans.CalculatedEntity;
import com.elreNia.beans.Unit;
import com.elreNia.plan.PlanMobileConfigurationImpl;
import com.elreNia.service.IServiceTask;
import com.elreNia.service.MasterDataActions;
import com.elreNia.util.DateUtils;
import com.elreNia.util.Device;
import com.elreNia.util.FontUtils;
import com.elreNia.util.MathUtils;
import com.elreNia.util.MyArrayAdapter;
import com.elreNia.util.Preference;
import com.elreNia.util.ResolutionUtils;
import com.elreNia.util.WeryfikacjaPlatnosci;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ConfigWizardPlan extends Activity
{
	/**
	 * Set to the application context in onCreate; every Preference, DataContext, Device and font
	 * lookup in this class goes through it.
	 */
	private Context         context;       
	
	/**
	 * Position 0 is stored as Unit.UNIT_MB and position 1 as Unit.UNIT_GB by save(); the listeners
	 * below keep the used spinner from showing GB while the limit spinner shows MB.
	 */
	private Spinner limitUnitSpinner;
	private Spinner usedUnitSpinner;
	
	/**
	 * Both fields are parsed with Double.parseDouble in save(), so text that is not a number makes
	 * save() return false.
	 */
	private EditText planOriginalText;
	private EditText planUsedText;
	
	private Preference pref;
	
	/**
	 * Shows the end date formatted with DateUtils.reloadFormatDate and opens the date picker popup
	 * when tapped.
	 */
	private TextView datePickerView;
	
	/**
	 * Plan end date with a zero-based month as Calendar uses it; the save button and save() read
	 * it as 23:59 on that day.
	 */
	private int m_year;
    private int m_month;
    private int m_day;

	/**
	 * Each popup replaces this reference when it is built, so its yes and no buttons dismiss
	 * whichever popup was created last.
	 */
	private PopupWindow popupWindow;
	private Button dismiss;
	private Button save;
	
	private WeryfikacjaPlatnosci platnosc; 
	boolean isActivated = true;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);

		// The theme is set before setContentView so the layout is inflated with it.
		setTheme(com.elreNia.R.style.Theme_AppCompat);
        
        setContentView(R.layout.config_wizard_plan);
		
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) 
		{
			MainActivity.setupExitWindowAnimations(getWindow());
		}
		
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        context = getApplicationContext();
        
        pref = new Preference( context );
        
		platnosc = new WeryfikacjaPlatnosci( context );
        isActivated = platnosc.jestRozszerzona();
		
		// Must follow setContentView because initialize looks views up with findViewById.
		initialize();
	}
	
	private void initialize()
	{
		String fontPath = "Sansation-Light.ttf";
		Typeface regularFont = FontUtils.getFontInstance(context.getApplicationContext(), fontPath);
		
		TextView usedLabelView = (TextView) findViewById(R.id.current_spend_label);
		TextView usedUnitView = (TextView) findViewById(R.id.current_spend_unit);
		TextView transferDateLabelView = (TextView) findViewById(R.id.transfer_date_label);
		
		TextView limitLabelView = (TextView) findViewById(R.id.master_data_dialog_title);
				
		usedLabelView.setTypeface(regularFont);
		usedUnitView.setTypeface(regularFont);
		transferDateLabelView.setTypeface(regularFont);
		limitLabelView.setTypeface(regularFont);
		
		// On tablets the title grows by half, for example from 20px to 30px.
		if( ResolutionUtils.isTablet(getApplicationContext())){
				limitLabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, limitLabelView.getTextSize() * 1.5f);
		}

		
		save = (Button) findViewById(R.id.save_wizard_plan_button);
		save.setTypeface(regularFont);
		
		dismiss = (Button) findViewById(R.id.dismiss_wizard_plan_button);
		dismiss.setTypeface(regularFont);	
		
		save.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(final View view) 
			{
				// set() leaves seconds and milliseconds from the current time; only the date, hour
				// and minute are replaced.
				Calendar calendar = Calendar.getInstance();
				calendar.set(m_year, m_month, m_day, 23, 59);
												
				// For example, a day after today is in the future, so save() runs here. Today
				// after 23:59 or an earlier day skips saving here and leads to the confirmation
				// popup below.
				if(calendar.getTimeInMillis() > new Date().getTime()){
					// A plan that could not be saved keeps the screen open.
					if(!save()){
						return;
					}
				}
				
				MasterDataActions.get( getApplicationContext() ).updateMasterDataInThread(ConfigWizardPlan.this, true, new IServiceTask() {
				
					@Override
					public void perform() 
					{
						// Recomputed because the task can run some time after the click.
						Calendar calendar = Calendar.getInstance();
						calendar.set(m_year, m_month, m_day, 23, 59);
						
						// A past end date needs confirmation: yes saves and closes, and no only
						// closes the popup, so the screen stays open.
						if(calendar.getTimeInMillis() < new Date().getTime())
						{									
							LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							
							View layout = inflater.inflate(R.layout.master_data_transfer_confirm, null);
							
							TextView titleView = (TextView) layout.findViewById(R.id.master_data_dialog_title);
							TextView messageView = (TextView) layout.findViewById(R.id.master_data_dialog_message);
							Button yesButton = (Button) layout.findViewById(R.id.yes_button);
							Button noButton = (Button) layout.findViewById(R.id.no_button);
							
							Typeface font = FontUtils.getFontInstance(getApplicationContext(), "Sansation-Light.ttf");
							titleView.setTypeface(font);
							messageView.setTypeface(font);
							yesButton.setTypeface(font);
							noButton.setTypeface(font);
						
						
							popupWindow = new PopupWindow( layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
							popupWindow.setFocusable(true);
							popupWindow.update();
							
							yesButton.setOnClickListener(new OnClickListener(){

								@Override
								public void onClick(View view) {									
									
									// Yes runs another master data update, and its task saves and
									// closes the screen.
									MasterDataActions.get( getApplicationContext() ).updateMasterDataInThread(getApplicationContext(), true, new IServiceTask() {
																		
										@Override
										public void perform() 
										{																		
											boolean saved = save();
											
											// The popup closes whether or not saving worked; on
											// failure the wizard screen stays open for correction.
											popupWindow.dismiss();
											
											if(!saved){
												return;
											}
																															
											if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) 
											{
												finishAfterTransition();
											}else
											{
												finish();
											}
										}
									});
									
								}
							
							});
							
							noButton.setOnClickListener( new OnClickListener()
							{
						
								@Override
								public void onClick(View v) {
									popupWindow.dismiss();
								}				
							});
									
							popupWindow.setAnimationStyle(R.style.PopupAnimation);
							
							// The popup is not attached to an activity that is already finishing.
							if(!isFinishing()){
								popupWindow.showAtLocation( save, Gravity.CENTER, 0, 0 );
							}
							
							
						}else
						{
							if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) 
							{
								finishAfterTransition();
							}else
							{
								finish();
							}
														
							if(RootControler.getInstance().getPagerView() != null && !isFinishing() ){
								Dialogs.getHelpDialog(context, getParent().getCurrentFocus());
							}
						}
					}
				});
				
			}
		});
		
		// Leaves without saving, but still runs the master data update before closing.
		dismiss.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		
				MasterDataActions.get( getApplicationContext() ).updateMasterDataInThread(ConfigWizardPlan.this, true, new IServiceTask() {
										
					@Override
					public void perform() 
					{		
						if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) 
						{
							finishAfterTransition();
						}else
						{
							finish();
						}
						
					}
				});						
			}
		});
		
		datePickerView = (TextView) findViewById(R.id.date_picker_discharge_to);
		datePickerView.setTypeface(regularFont);
		datePickerView.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				
			    LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.date_picker_discharge_to, null);
				
				Button yesButton = (Button) layout.findViewById(R.id.yes_button);
				Button noButton = (Button) layout.findViewById(R.id.no_button);
				
				final DatePickerNew datePicker = (DatePickerNew) layout.findViewById(R.id.config_datepicker_to);
				
				Calendar calendar = Calendar.getInstance();
				// Only the date is replaced, so the picker starts on the current m_ date.
				calendar.set(m_year, m_month, m_day);
				
				datePicker.setCalendar(calendar);
				
				Typeface font = FontUtils.getFontInstance(getApplicationContext(), "Sansation-Light.ttf");
				yesButton.setTypeface(font);
				noButton.setTypeface(font);
							
				yesButton.setOnClickListener( new OnClickListener()
				{

					@Override
					public void onClick(View v) 
					{
						
						// The chosen date lives only in these fields until save() writes it.
						m_day  = datePicker.getCalendar().get( Calendar.DAY_OF_MONTH );
						m_month = datePicker.getCalendar().get( Calendar.MONTH );
						m_year = datePicker.getCalendar().get( Calendar.YEAR );
						
						TextView transferDateLabelView = (TextView) findViewById(R.id.transfer_date_label);
						transferDateLabelView.setTypeface( regularFont );
						
						Calendar act = Calendar.getInstance();
						Date date = act.getTime();
						
						SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
						// Records today's date as yyyy-MM-dd, not the chosen end date.
						DataContext.getInstance(context).setMobileDateForPlan(fmt.format(date));
						
						// Midnight plus 1439 minutes lands on 23:59 of the chosen day, which
						// matches the " 23:59" suffix in the label.
						act.set( m_year, m_month, m_day, 0, 0 );
						
						act.add( Calendar.MINUTE, 1439 );
						
						fmt = new SimpleDateFormat( DateUtils.reloadFormatDate(context) );
						
						date = act.getTime();
						
						String dateFormatted = fmt.format( date );
						
						transferDateLabelView.setText(context.getApplicationContext().getApplicationContext().getString(com.elreNia.R.string.m_tranfer_to_date) + " (" + dateFormatted + " 23:59)");
						datePickerView.setText(dateFormatted);
							
						popupWindow.dismiss();
					}
				});
				
				noButton.setOnClickListener( new OnClickListener()
				{

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}				
				});
							
				//Creating the PopupWindow
				popupWindow = new PopupWindow( layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
				popupWindow.setFocusable(true);
				popupWindow.update();
				
				popupWindow.setAnimationStyle(R.style.PopupAnimation);
							
				//Displaying the popup centered on the screen.
				
				if(!isFinishing()){
					popupWindow.showAtLocation( v, Gravity.CENTER, 0, 0 );
				}
			}
		});	
		
		Calendar act = Calendar.getInstance();
		// The m_ fields start from the stored end date, so saving without opening the picker keeps
		// that date.
		act.setTime( DataContext.getInstance(context).getMobileParsedDateElapsedTransfer() );
		
		SimpleDateFormat fmt = new SimpleDateFormat( DateUtils.reloadFormatDate(context) );
		
		Date date = act.getTime();
		
		String dateFormatted = fmt.format( date );
    	
    	datePickerView.setText(dateFormatted);

    	
		m_day  = act.get(Calendar.DAY_OF_MONTH);
        m_month = act.get(Calendar.MONTH);
        m_year = act.get(Calendar.YEAR);
				
		limitUnitSpinner = (Spinner) findViewById(R.id.select_limit_unit);
		usedUnitSpinner = (Spinner) findViewById(R.id.select_used_unit);
		
		// Both spinners share one adapter over R.array.mb_gb, so their positions mean the same
		// unit.
		final String[] spinnerArray = getResources().getStringArray(R.array.mb_gb);
		MyArrayAdapter itemsAdapter = new MyArrayAdapter(this, com.elreNia.R.layout.spinner_item, spinnerArray);
		limitUnitSpinner.setAdapter(itemsAdapter);		
		usedUnitSpinner.setAdapter(itemsAdapter);
		
		final String[] spinnerArray2 = getResources().getStringArray(R.array.mb_gb2);
		MyArrayAdapter itemsAdapter2 = new MyArrayAdapter(this, com.elreNia.R.layout.spinner_item, spinnerArray2);
		
		
		pref.readInt("KLRP");
		
		pref.readInt("KLRPU");
		
		planOriginalText = (EditText) findViewById(R.id.plan_input);
		planOriginalText.setTypeface(regularFont);
		planUsedText = (EditText) findViewById(R.id.plan_input_used);
		planUsedText.setTypeface(regularFont);
		
		// This runs before the used field is filled further down, so it tests the text the layout
		// starts with.
		if(planUsedText.getText().toString().equals("0") || planUsedText.getText().toString().equals("0.0")){
			datePickerView.setEnabled(false);
			planUsedText.setEnabled(false);
		}else
		{
			datePickerView.setEnabled(true);
		}
		
		planOriginalText.addTextChangedListener( new TextWatcher()
		{

			@Override
			public void afterTextChanged(Editable s) 
			{
				// An empty limit, or "0", "0.0" or "0.", disables the used amount and the date.
				// Any other text, such as "00", enables both.
				if( planOriginalText.getText().toString().equals("0")  || planOriginalText.getText().toString().equals("0.0")
					|| planOriginalText.getText().toString().equals("") || planOriginalText.getText().toString().equals("0.")){
					
					datePickerView.setEnabled(false);
					planUsedText.setEnabled(false);
				}else{
					datePickerView.setEnabled(true);
					
					planUsedText.setEnabled(true);
				}				
			}

			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after ) {}

			@Override
			public void onTextChanged( CharSequence s, int start, int before, int count ) {}
			
		});
		
		planUsedText.addTextChangedListener( new TextWatcher()
		{

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after ) {}

			@Override
			public void onTextChanged( CharSequence s, int start, int before, int count ) {}
			
		});
		
		limitUnitSpinner.setOnItemSelectedListener( new Spinner.OnItemSelectedListener() 
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
					
				// Switching the limit to MB while the used unit is GB pulls the used unit back to
				// MB.
				if(position==0  && usedUnitSpinner.getSelectedItemPosition()==1)
				{
					usedUnitSpinner.setSelection(0);
				}			
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
				
		});
		
		usedUnitSpinner.setOnItemSelectedListener( new Spinner.OnItemSelectedListener() 
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
					
				// Picking GB for the used amount while the limit is MB is reverted to MB, so GB
				// used goes only with a GB limit.
				if(position==1  && limitUnitSpinner.getSelectedItemPosition()==0)
				{
					usedUnitSpinner.setSelection(0);
				}			
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
				
		});
		
		//Get limit unit from preferences
		String limitUnit = pref.readString("KLUN");
		
		// An empty stored unit counts as MB. A unit name that matches neither branch leaves both
		// the field and the spinner untouched.
		if(limitUnit.equals(Unit.UNIT_MB.getName()) || limitUnit.equals(""))
		{
			if( pref.readLong("KMCOD") > 0){
				// Integer division drops the fraction: a stored 1536 shows as 1, not 1.5.
				planOriginalText.setText( String.valueOf(pref.readLong("KMCOD")/1024) );	
			}
			else if(DataContext.getInstance(context).getMobileOriginalElapsedTransfer() > 0 && pref.readLong("KMCOD") == 0)
			{
				// The DataContext value is used only when no limit is stored. If neither value is
				// positive, the field keeps its layout text.
				planOriginalText.setText( String.valueOf(DataContext.getInstance(context).getMobileOriginalElapsedTransfer()/1024) );
			}			
			
			limitUnitSpinner.setSelection(0);
		}else if(limitUnit.equals(Unit.UNIT_GB.getName()))
		{		
			if( pref.readLong("KMCOD") > 0){
				// For example, a stored 1572864 divided by 1048576 shows as 1.
				planOriginalText.setText( String.valueOf(pref.readLong("KMCOD")/( 1024 * 1024 ) ) );	
			}
			else if(DataContext.getInstance(context).getMobileOriginalElapsedTransfer() > 0 && pref.readLong("KMCOD") == 0)
			{
				planOriginalText.setText( String.valueOf(DataContext.getInstance(context).getMobileOriginalElapsedTransfer()/(1024*1024)) );
			}
			
			limitUnitSpinner.setSelection(1);
		}
		
		//Get used unit from preferences
		
		String usedUnit = pref.readString("KUUN");
		
		// The entity and the saved transfer hold what is left of the plan; the field shows what is used.
		long originalTransfer = DataContext.getInstance(context).getMobileOriginalElapsedTransfer();
		// Used amount = original plan minus what the entity says is left; for example, 10240 -
		// 7680 = 2560.
		long usedTransfer = originalTransfer - DataContext.getInstance(context).getMobileEntity().getElapsedTransfer();
		CalculatedEntity calculatedEntity = MathUtils.calculatedEntity( usedTransfer );
				
		double used, elapsedTransfer;
		
		// GB is shown only when the stored used unit is GB and the computed entity is in GB with a
		// value over 1.
		if( usedUnit.equals(Unit.UNIT_GB.getName()) && calculatedEntity.getUnit().isGB() && calculatedEntity.getFloatValue()>1)
		{
			// Rounded to two decimals: 1572864 / 1048576 = 1.5, times 100 is 150, and 150 / 100
			// shows as 1.5.
			elapsedTransfer = Math.round( (usedTransfer / 1048576.0) * 100 );
			used = elapsedTransfer/100;
			
			planUsedText.setText(String.valueOf(used));
			usedUnitSpinner.setSelection(1);
		}else
		{
			// Rounded to two decimals in MB: 2560 / 1024 = 2.5, times 100 is 250, and the field
			// shows 2.5.
			elapsedTransfer = Math.round( (usedTransfer / 1024.0) * 100 );
			
			if (elapsedTransfer == 0.0){
				// When the entity-based amount rounds to zero, the used amount is worked out from
				// the saved transfer instead.
				elapsedTransfer = Math.round( ((originalTransfer - DataContext.getInstance(context).getElapsedSavedTransfer()) / 1024.0) * 100 );
			}
			
			used = elapsedTransfer/100;
			
			planUsedText.setText(String.valueOf(used));
			usedUnitSpinner.setSelection(0);
		}

	}
	
	/**
	 * Returns false when the limit or used field could not be read; what was written before that
	 * stays written.
	 */
	private boolean save()
	{
		// The flag is read again each time a save is attempted.
		isActivated = new WeryfikacjaPlatnosci( context ).jestRozszerzona();
		try {
			
			Preference pref = new Preference(context.getApplicationContext());
			
			Calendar calendar = Calendar.getInstance();
			// The same 23:59 end time that the save button tests.
			calendar.set(m_year, m_month, m_day, 23, 59);
			Date date = calendar.getTime();
			
			long d = date.getTime();
			
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
			// The end date is written even when it has already passed.
			DataContext.getInstance(context.getApplicationContext()).setMobileDateElapsedTransfer(fmt.format(date));

			if( new Date().getTime() < d ){
				// "MENDA" gets the end time in milliseconds only when that time is still ahead.
				pref.writeLong( "MENDA" , d );
			}		
			
			double limitAmount, usedAmount;
			double elapsed = 0d;
			
			// The last branch covers a GB limit with an MB used amount; the spinner listeners keep
			// MB limit with GB used from being chosen.
			if(limitUnitSpinner.getSelectedItemPosition() == 0)
			{
				// The unit names are written before parsing, so a parse failure below leaves them
				// changed while the amounts stay as they were.
				pref.writeString("KLUN", Unit.UNIT_MB.getName() );
				pref.writeString("KUUN", Unit.UNIT_MB.getName() );
				
				limitAmount = ( Double.parseDouble( planOriginalText.getText().toString() ) * 1024 );
				usedAmount = ( Double.parseDouble( planUsedText.getText().toString() ) * 1024 );
				
				// The fraction is kept: entering 1.5 stores 1536.
				pref.writeLong( "KMCOD" ,  (long) ( Double.parseDouble( planOriginalText.getText().toString() ) * 1024 )  );
				// The stored original transfer is the larger of limit and used; for example, a 1
				// MB limit with 2 MB used stores 2048.
				if( usedAmount <= limitAmount ){
					DataContext.getInstance( context.getApplicationContext() ).setMobileOriginalElapsedTransfer( (long) limitAmount );			
				}else if( usedAmount > limitAmount ){
					DataContext.getInstance( context.getApplicationContext() ).setMobileOriginalElapsedTransfer( (long) usedAmount );
				}
					
				elapsed = ( Double.parseDouble( planUsedText.getText().toString() ) * 1024 );
				
			}
			else if(limitUnitSpinner.getSelectedItemPosition() == 1 && usedUnitSpinner.getSelectedItemPosition() == 1)
			{
				pref.writeString("KLUN", Unit.UNIT_GB.getName() );
				pref.writeString("KUUN", Unit.UNIT_GB.getName() );
				
				// 1024 * 1024 is int arithmetic (1048576) and is then multiplied as a double.
				limitAmount = ( Double.parseDouble( planOriginalText.getText().toString() ) * ( 1024 * 1024 ) );
				usedAmount = ( Double.parseDouble( planUsedText.getText().toString() ) * ( 1024 * 1024 ) );
				
				// As in the MB branch, the fraction is kept: 1.5 GB is stored as 1572864.
				pref.writeLong( "KMCOD" ,  (long) ( Double.parseDouble( planOriginalText.getText().toString() ) * ( 1024 * 1024 ) )  );
				if( usedAmount <= limitAmount ){
					DataContext.getInstance( context.getApplicationContext() ).setMobileOriginalElapsedTransfer( (long) limitAmount );			
				}else if( usedAmount > limitAmount ){
					DataContext.getInstance( context.getApplicationContext() ).setMobileOriginalElapsedTransfer( (long) usedAmount );
				}
				
				elapsed =  ( Double.parseDouble( planUsedText.getText().toString() ) * ( 1024 * 1024 ) );
			}
			else
			{
				pref.writeString("KLUN", Unit.UNIT_GB.getName() );
				pref.writeString("KUUN", Unit.UNIT_MB.getName() );
				
				limitAmount = ( Double.parseDouble( planOriginalText.getText().toString() ) * ( 1024 * 1024 ) );
				usedAmount = ( Double.parseDouble( planUsedText.getText().toString() ) * 1024 );
				
				pref.writeLong( "KMCOD" ,  (long) ( Double.parseDouble( planOriginalText.getText().toString() ) * ( 1024 * 1024 ) )  );
				if( usedAmount <= limitAmount ){
					DataContext.getInstance( context.getApplicationContext()).setMobileOriginalElapsedTransfer( (long) limitAmount );			
				}else if( usedAmount > limitAmount ){
					DataContext.getInstance( context.getApplicationContext()).setMobileOriginalElapsedTransfer( (long) usedAmount );
				}
				
				// The used amount is converted from MB even though the limit is in GB.
				elapsed = ( Double.parseDouble( planUsedText.getText().toString() ) * 1024 );
			}
			
			// Rounds to two decimals; the cast to long when the plan is created later drops the
			// fraction anyway.
			double y = Math.round(elapsed * 100d);
			elapsed = y/100;
			
			if( elapsed > 0.0 )
			{
				// "MN" is set to "Y" here and is never cleared in this method.
				pref.writeString("MN", "Y");
			}
			
			// Total counted traffic is the device's received plus sent data.
			long total = Device.getInstance(context.getApplicationContext()).readMobileReceivedData() + 
					Device.getInstance(context.getApplicationContext()).readMobileSentData();
			
			long calculatedElapsed = 0L;
			
			// The counted amount is added only when "MS" is "C"; a total below the start transfer
			// counts as nothing rather than a negative amount.
			if( pref.readString("MS").compareTo("C") == 0 )
    		{
				long result = total - DataContext.getInstance(context.getApplicationContext()).getMobileStartTransfer();
				if( result > 0 )
			    {
					calculatedElapsed = result;
			    }
    		}
			
			// The plan starts now with the typed used amount plus the counted amount already used;
			// the entity and the saved transfer both hold what is left of it.
			PlanMobileConfigurationImpl plan = new PlanMobileConfigurationImpl(context.getApplicationContext());
			plan.setNewPlan( new Date().getTime(), (long) elapsed + calculatedElapsed );
			// The result goes into both the entity and the saved transfer, which initialize reads
			// the next time the screen opens.
			long left = plan.calculateLeftTransfer();
			DataContext.getInstance(context.getApplicationContext()).getMobileEntity().setElapsedTransfer( left );
			DataContext.getInstance( context.getApplicationContext()).setElapsedSavedTransfer( left );

			return true;
		}catch(Exception ex)
		{
			// Any exception, including from the DataContext, Device or plan calls, also returns
			// false.
			return false;
		}
	}
}
