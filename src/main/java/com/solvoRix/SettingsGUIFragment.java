/*
 * Builds a settings screen. It fills the spinners, check box and date labels from stored
 * preferences, and writes the choices back when save() is called. onCreateView inflates the
 * layout, applies one font and wires the billing-repeat count and unit. It then calls onGUIPro,
 * which loads the billing-period start into m_day/m_month/m_year, fills the remaining spinners and
 * installs their listeners. The period start, the repeat count and the unit feed one preview: each
 * change recomputes the reset date through MathUtils.getResetDateForBilling and rewrites
 * resetTextView. When isActivated is false, some choices are pushed back and answered with
 * Dialogs.buyDialog.
 */
package com.solvoRix;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zentevia.single.library.DatePickerNew;
import com.elreNia.base.DataContext;
import com.elreNia.base.Dialogs;
import com.elreNia.gui.SpeedTestThread;
import com.elreNia.service.BaseService;
import com.elreNia.util.DateUtils;
import com.elreNia.util.FontUtils;
import com.elreNia.util.Language;
import com.elreNia.util.Logs;
import com.elreNia.util.MathUtils;
import com.elreNia.util.MyArrayAdapter;
import com.elreNia.util.Preference;
import com.elreNia.util.WeryfikacjaPlatnosci;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SettingsGUIFragment extends Fragment 
{
	/**
	 * Preference store read in onCreateView and onGUIPro and written in save(); it is created in
	 * onCreateView, so it stays null until a view has been built.
	 */
	private Preference pref; 
		
	private Spinner formatDate;
	private Spinner language;
	private CheckBox tapWidgetToOpenApp;
	private Spinner notificationSpinnetLayoutType;
	private Spinner appIcon;
	private Spinner showTransferType;
	private Spinner limitTimeUnit;
	/**
	 * Clickable label showing the billing-period start in the user's date format; tapping it opens
	 * the date picker popup installed in onGUIPro.
	 */
	private TextView accountPeriodDate;
	private TextView periodaccounttext;
	
	/**
	 * Preview of the next reset date, rewritten by the repeat-count watcher, the unit listener and
	 * the picker's OK button.
	 */
	private TextView resetTextView ;
	private EditText limitRepeatPeriod ;
	private ScrollView scroll;
	
	/**
	 * Billing-period start, with m_month zero-based as in Calendar.MONTH. All three stay 0 until
	 * onGUIPro parses a stored start or the picker's OK button sets them.
	 */
	private int m_day;
	private int m_month;
	private int m_year;
	
	TextView notification_prompt_txt;
	
	/**
	 * Result of WeryfikacjaPlatnosci.jestRozszerzona(), taken in onCreateView; when false,
	 * notification layout positions 2 to 5 and app icon positions above 1 are refused.
	 */
	boolean isActivated=false;
	/**
	 * Last transfer-type position whose show/hide rules were applied; -1 until onGUIPro sets it
	 * from the stored value, so the listener can skip a callback for the position already shown.
	 */
	int actualSelection = -1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The check runs on every view creation, so isActivated is current before onGUIPro chooses
		// the adapter arrays.
		WeryfikacjaPlatnosci weryfikacjaPlatnosci = new WeryfikacjaPlatnosci(getActivity());
		isActivated=weryfikacjaPlatnosci.jestRozszerzona();
	
		View view;
		
		// With no inflater the method returns null and none of the widget fields are set.
		if(inflater!=null)
		{
			view = inflater.inflate(R.layout.settings_gui_layout, container, false);
		}
		else
		{
			view=null;
		}
		
		if(view!=null)
		{
			
			// One typeface instance is loaded here and applied to every label and control below.
			Typeface type = FontUtils.getFontInstance(getActivity().getApplicationContext(), "Sansation-Light.ttf");
			pref = new Preference(getActivity().getApplicationContext());
			
			scroll = (ScrollView) view.findViewById(R.id.mymainview);
			
			TextView textTitle = (TextView) view.findViewById(R.id.title);
			textTitle.setTypeface(type);
			
		    notification_prompt_txt = (TextView) view.findViewById(R.id.status_bar_text_prompt);
		    notification_prompt_txt.setTypeface(type);
		    
		    TextView textView1 = (TextView) view.findViewById(R.id.widget_title);
	        textView1.setTypeface(type);
	        
	        TextView textView2 = (TextView) view.findViewById(R.id.widget3);
	        textView2.setTypeface(type);
	        
	        TextView textView3 = (TextView) view.findViewById(R.id.widget2);
	        textView3.setTypeface(type);
	        
            TextView textView5 = (TextView) view.findViewById(R.id.widget5);
            textView5.setTypeface(type);
		    
            periodaccounttext = (TextView) view.findViewById(R.id.period_account_text);
            periodaccounttext.setTypeface(type);
		    
		    int resource;
		        // Looks up the platform check box drawable by name; getIdentifier returns 0 when
		        // no resource has that name. The id is used for tapWidgetToOpenApp further down.
		        resource = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
		 
		        limitRepeatPeriod=(EditText) view.findViewById(R.id.limit_repeat_period_time);
		        limitRepeatPeriod.setTypeface(type);
		        // Each edit of the repeat count clamps the text and recomputes the reset preview
		        // from the period start, the count and the selected unit.
		        limitRepeatPeriod.addTextChangedListener(new TextWatcher(){

		  			@Override
		  			public void afterTextChanged(Editable s) {
		  				
		  				// An emptied field becomes "1", so Integer.valueOf below never gets an
		  				// empty string. The length clamp keeps characters 1 to 3 and drops the
		  				// first: typing a fourth digit to make "1205" leaves "205". setText inside
		  				// afterTextChanged runs this watcher again, and that second pass sees the
		  				// clamped value.
		  				if(limitRepeatPeriod.getText().toString().equals(""))
		  					limitRepeatPeriod.setText("1");
		  				
		  				// keep at most three digits
		  				if(limitRepeatPeriod.getText().toString().length()>3)
		  					limitRepeatPeriod.setText(limitRepeatPeriod.getText().subSequence(1, 4));
		  		
		  				// The preview starts from the period start at 23:59. The label is
		  				// formatted from calendar after it is passed to getResetDateForBilling, so
		  				// any change that call makes to it shows. The time is appended separately
		  				// as the literal " 23:59".
		  				Calendar calendar = Calendar.getInstance();
		  				calendar.set(m_year, m_month, m_day, 23, 59);
		  				MathUtils.getResetDateForBilling(calendar, Integer.valueOf(limitRepeatPeriod.getText().toString()), limitTimeUnit.getSelectedItemPosition());
		  				
		  				String formatDate=DateUtils.reloadFormatDate(getActivity());
		  				SimpleDateFormat sformat= new SimpleDateFormat(formatDate);
		  				String formattedDate = sformat.format(calendar.getTime());
		  				
		  				resetTextView.setText(getActivity().getApplicationContext().getString(com.elreNia.R.string.statistics_billing_title)+" ("+formattedDate+" "+"23:59"+")");
		  				
		  			}

		  			@Override
		  			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
		  				
		  			}

		  			@Override
		  			public void onTextChanged(CharSequence s, int start,int before, int count) {
		  			
		  			}
		        	
		        	}
		        );
		        resetTextView=(TextView) view.findViewById(R.id.reset_text);
		        resetTextView.setTypeface(type);

	        limitTimeUnit=(Spinner) view.findViewById(R.id.limit_repeat_period_unit);
	        
	        String[] values_limit_repeat_unit = getResources().getStringArray(R.array.limit_repeat_period_unit_array);
			
			MyArrayAdapter unitAdapter=new MyArrayAdapter(getActivity(), com.elreNia.R.layout.spinner_item,values_limit_repeat_unit);
			
			limitTimeUnit.setAdapter(unitAdapter);
			
			// Changing the unit recomputes the same preview, using the position passed to the
			// callback together with the current count.
			limitTimeUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
	            public void onItemSelected(AdapterView<?> parent, View v,int position, long id) {
	            	
	            	Calendar calendar = Calendar.getInstance();
	  				calendar.set(m_year, m_month, m_day, 23, 59);
	  				MathUtils.getResetDateForBilling(calendar, Integer.valueOf(limitRepeatPeriod.getText().toString()), position);
	  				
	  				String formatDate=DateUtils.reloadFormatDate(getActivity());
	  				SimpleDateFormat sformat= new SimpleDateFormat(formatDate);
	  				String formattedDate = sformat.format(calendar.getTime());
	  				
	  				resetTextView.setText(getActivity().getApplicationContext().getString(com.elreNia.R.string.statistics_billing_title)+" ("+formattedDate+" "+"23:59"+")");

	            }

	            public void onNothingSelected(AdapterView<?> parent) {
	            	
	            }            
			} );
			
			// Stored repeat count and unit. A count above 0 restores both; otherwise only the unit
			// is set to its first entry and the count keeps the text from the layout.
			int klrpb=pref.readInt("KLRPB"); //preference key limit repeat period begin
				
			int klrpub=pref.readInt("KLRPUB"); //preference key limit repeat period unit begin
				
			if(klrpb>0)
						{
							limitRepeatPeriod.setText(String.valueOf(klrpb));
							// KLRPUB is written in save() from getSelectedItemId and is read back
							// here as a position.
							limitTimeUnit.setSelection(klrpub);
						}
						else
						{
							limitTimeUnit.setSelection(0);
						}
				
            TextView textView9 = (TextView) view.findViewById(R.id.datePeriodAccount);
            textView9.setTypeface(type);
            
            // The check box gets the platform drawable found above; its checked state is set from
            // TWTO at the end of onGUIPro.
            tapWidgetToOpenApp=(CheckBox) view.findViewById(R.id.tap_widget_open_app);
            tapWidgetToOpenApp.setTypeface(type);
            tapWidgetToOpenApp.setButtonDrawable(resource);
            
            accountPeriodDate = (TextView) view.findViewById(R.id.datePeriodAccount);
            accountPeriodDate.setTypeface(type);

		    // onGUIPro runs after pref, scroll, the labels and the repeat controls exist, because
		    // its listeners and its first visibility rules touch all of them.
		    onGUIPro(view);
	
		}

		return view;
	}

	public void onDestroyView() {
        super.onDestroyView();
       }

	/**
	 * Writes every setting shown on screen: spinner positions under their keys, TWTO as "Y" or
	 * "N", the language through saveLanguage, the period start through DataContext, and the repeat
	 * count and unit. It reads every widget field, so it needs a view built by onCreateView.
	 */
	public void save()
    {
		pref.writeInt("KFFD",formatDate.getSelectedItemPosition());//KFFD= key format date
		
		saveLanguage(language.getSelectedItemPosition());
		
		if(tapWidgetToOpenApp.isChecked())
        {
        	pref.writeString("TWTO", "Y");
        }
        else
        {
        	pref.writeString("TWTO", "N");
        }
		
		pref.writeInt("KSTT", showTransferType.getSelectedItemPosition());//KSTT= key show transfer type
		
		pref.writeInt("KNBL", notificationSpinnetLayoutType.getSelectedItemPosition());
		
		// Position 6 of the notification layout list needs the SpeedTestThread held by
		// BaseService. If none exists, one is created and started; if one exists but isRun() is
		// false, it is restarted. Other positions leave the thread as it is.
		if(notificationSpinnetLayoutType.getSelectedItemPosition()==6)
		{
			if(BaseService.get(getActivity().getApplicationContext()).getSpeedTestThread()==null)
			{
				BaseService.get(getActivity().getApplicationContext()).setSpeedTestThread(new SpeedTestThread(getActivity().getApplicationContext()));
				BaseService.get(getActivity().getApplicationContext()).getSpeedTestThread().startRepeatingTask();
			}
			else if(BaseService.get(getActivity().getApplicationContext()).getSpeedTestThread()!=null)
			{
				if(!BaseService.get(getActivity().getApplicationContext()).getSpeedTestThread().isRun())
				{
					BaseService.get(getActivity().getApplicationContext()).getSpeedTestThread().startRepeatingTask();
				}
			}
			
		}
		
		pref.writeInt("KIiN", appIcon.getSelectedItemPosition());
		
		// The period start is stored as yyyy-MM-dd. onGUIPro parses it back with the same pattern,
		// so both patterns must stay identical. The date fields stay zero until a start is loaded
		// or picked, and then nothing is stored.
		Calendar calendar = Calendar.getInstance();
		calendar.set(m_year, m_month, m_day, 23, 59);
		Date date = calendar.getTime();

		// Calendar months count from 0 and the pattern's MM from 1, so m_month 2 with m_day 5 is
		// stored as year-03-05.
		SimpleDateFormat sformat= new SimpleDateFormat("yyyy-MM-dd");
		String sDate=sformat.format(date);
		
		if(m_year > 0)
			DataContext.getInstance(getActivity().getApplicationContext()).setMobileDateAccountPeriod(sDate);
		
		// The count is written as parsed from the field; the watcher keeps that field non-empty.
		pref.writeInt("KLRPB",Integer.valueOf(limitRepeatPeriod.getText().toString()));
		pref.writeInt("KLRPUB",(int) limitTimeUnit.getSelectedItemId());
    }
	
	/**
	 * Maps spinner positions 0 to 17 to a two-letter code under KLA, then reloads the language
	 * through Language.reloadLanguage. A position outside 0 to 17 writes nothing but still
	 * reloads. It opens its own Preference rather than using the field.
	 */
	private void saveLanguage(int position)
    {
		Preference pref= new Preference(getActivity().getApplicationContext());
    	switch(position)
    	{
    	case 0:
    		pref.writeString("KLA", "en");
    		break;
    	case 1:
    		pref.writeString("KLA", "pl");
            break;
    	case 2:
    		pref.writeString("KLA", "de");
            break;
    	case 3:
    		pref.writeString("KLA", "fr");
            break;
    	case 4:
    		pref.writeString("KLA", "it");
            break;
    	case 5:
    		pref.writeString("KLA", "ru");
            break;
    	case 6:
    		pref.writeString("KLA", "cn");
            break;          
    	case 7:
    		pref.writeString("KLA", "cz");
            break;
    	case 8:
    		pref.writeString("KLA", "pt");
            break;
    	case 9:
    		pref.writeString("KLA", "ro");
            break;
    	case 10:
    		pref.writeString("KLA", "sk");
            break;
    	case 11:
    		pref.writeString("KLA", "es");
            break;
    	case 12:
    		pref.writeString("KLA", "hu");
            break;
    	case 13:
    		pref.writeString("KLA", "si");
            break;
    	case 14:
    		pref.writeString("KLA", "hr");
            break;
    	case 15:
    		pref.writeString("KLA", "lv");
            break;
    	case 16:
    		pref.writeString("KLA", "ar");
            break;
    	case 17:
    		pref.writeString("KLA", "tr");
            break;
    	}
    	
        Language language = new Language();
    	language.reloadLanguage(getActivity().getApplicationContext());
    }
  
	
	/**
	 * Finishes building the screen. It installs the date picker on accountPeriodDate and loads the
	 * stored period start. It then fills the date format, language, transfer type, notification
	 * layout and app icon spinners from preferences and installs their listeners. Finally it sets
	 * which billing controls are shown and sets the check box.
	 */
	private void onGUIPro(View view) {
		
		// Each tap builds a new PopupWindow from date_picker_dialog_main, seeds its DatePickerNew
		// from m_year/m_month/m_day and shows it centred over the tapped label.
		accountPeriodDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Calendar calendar = Calendar.getInstance();

				LayoutInflater inflater = (LayoutInflater) getActivity().getApplicationContext()
			            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				int resource = R.layout.date_picker_dialog_main;
				
				final View popupView = inflater.inflate(resource, null);

				final PopupWindow popupWindow = new PopupWindow(popupView,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				
				Button ok_button =(Button) popupView.findViewById(R.id.date_button_positive);
				Button cancel_button =(Button) popupView.findViewById(R.id.date_button_negative);
				final DatePickerNew datePickerDialog = (DatePickerNew) popupView.findViewById(R.id.datePickerDialog);
				
				Calendar calendarDatePicker = Calendar.getInstance();
				calendarDatePicker.set(m_year, m_month, m_day);
				datePickerDialog.setCalendar(calendarDatePicker);
				
				Typeface type = FontUtils.getFontInstance(getActivity().getApplicationContext(), "Sansation-Light.ttf"); 
	        	ok_button.setTypeface(type);
	        	cancel_button.setTypeface(type);
	        	
	        	ok_button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// OK copies the picked day into the period-start fields; save() later
						// stores them through setMobileDateAccountPeriod.
						m_day=datePickerDialog.getCalendar().get(Calendar.DAY_OF_MONTH);
						m_month=datePickerDialog.getCalendar().get(Calendar.MONTH);
						m_year=datePickerDialog.getCalendar().get(Calendar.YEAR);
						
						// calendar still holds the moment of the tap, so setMobileDateForPlan
						// receives today's date as yyyy-MM-dd, not the picked day.
						Calendar calendar = Calendar.getInstance();
						 
						Date date = calendar.getTime();

						SimpleDateFormat sformat2= new SimpleDateFormat("yyyy-MM-dd");
						String sDate2=sformat2.format(date);

						DataContext.getInstance(getActivity()).setMobileDateForPlan(sDate2);
						
						// end of the selected day (23:59)
						calendar.set(m_year, m_month, m_day, 0, 0);
						// set leaves the current seconds and milliseconds as they are. Adding 1439
						// minutes (23 h 59 min) moves the picked day's 00:00 to 23:59 on that same
						// day.
						calendar.add(Calendar.MINUTE, 1439);
						
						String formatDate=DateUtils.reloadFormatDate(getActivity());
						SimpleDateFormat sformat= new SimpleDateFormat(formatDate);
						String sDate=sformat.format(calendar.getTime());
						
						accountPeriodDate.setText(sDate);
						
						periodaccounttext.setText(getActivity().getApplicationContext().getString(com.elreNia.R.string.m_date_period_account)+" ("+sDate+")");
						
						// The reset preview is computed from this 23:59 calendar with the current
						// count and unit. As in the watcher, the label is formatted from calendar
						// after the call. The popup is dismissed last.
						MathUtils.getResetDateForBilling(calendar, Integer.valueOf(limitRepeatPeriod.getText().toString()), limitTimeUnit.getSelectedItemPosition());
						
						String formattedDate = sformat.format(calendar.getTime());
						
						resetTextView.setText(getActivity().getApplicationContext().getString(com.elreNia.R.string.statistics_billing_title)+" ("+formattedDate+" "+"23:59"+")");

						popupWindow.dismiss();
					}
				});
						
	        	cancel_button.setOnClickListener(new View.OnClickListener() {

					@Override
	        		public void onClick(View v) {
	        			
	        			popupWindow.dismiss();
	        			
	        		}
	        		
	        	});
				
	        	// Focusable lets the popup's picker and buttons take input; showAtLocation is
	        	// skipped once the activity is finishing.
	        	popupWindow.setFocusable(true);
	        	popupWindow.update();
	        	popupWindow.setAnimationStyle(R.style.PopupAnimation);

				if(!getActivity().isFinishing())
				{
					popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				}
				
			}
		});
	
		// The stored start is yyyy-MM-dd text, as written by save(). An empty string leaves the
		// label and the date fields untouched. A parse failure is written to the log file and also
		// leaves the date fields at 0.
		String deviceDatePeriodAccountString =  DataContext.getInstance(getActivity().getApplicationContext()).getMobileDateAccountPeriod();
		
		SimpleDateFormat sformat= new SimpleDateFormat("yyyy-MM-dd");
		
		if(deviceDatePeriodAccountString.length()>0)
		{
			
			try 
			{
				Date deviceDatePeriodAccount = sformat.parse(deviceDatePeriodAccountString);
				Calendar cal = Calendar.getInstance();
				cal.setTime(deviceDatePeriodAccount);
				
				String formatDate=DateUtils.reloadFormatDate(getActivity().getApplicationContext());
				SimpleDateFormat sformat2= new SimpleDateFormat(formatDate);
				String formattedDate = sformat2.format(cal.getTime());
		
				accountPeriodDate.setText(formattedDate);
				
				// Calendar.MONTH is zero-based, so a stored month 03 gives m_month 2, the form the
				// picker's OK button and save() also use.
				m_day=cal.get(Calendar.DAY_OF_MONTH);
				m_month=cal.get(Calendar.MONTH);
				m_year=cal.get(Calendar.YEAR);
				
				periodaccounttext.setText(getString(com.elreNia.R.string.m_date_period_account)+" ("+formattedDate+")");
				
			} 
			catch (ParseException e) 
			{
				Logs.getLogs(getActivity().getApplicationContext()).saveExceptionToFile(e);
				
			}
		}

	    formatDate = (Spinner) view.findViewById(R.id.date_format);
        
        String[] values_show_format_date = getResources().getStringArray(R.array.select_date_format);
		
		MyArrayAdapter formatDateAdapter=new MyArrayAdapter(getActivity(), com.elreNia.R.layout.spinner_item,values_show_format_date);
		
		formatDate.setAdapter(formatDateAdapter);
		
		// A negative stored value selects the first format; any other value is used as the
		// position directly.
		int kffd=pref.readInt("KFFD"); //preference key format date begin
        
        if(kffd<0)
        {
        	formatDate.setSelection(0);
        }
        else
        {
        	formatDate.setSelection(kffd);
        }
        
	    language = (Spinner) view.findViewById(R.id.language);
        
        String[] values_show_language = getResources().getStringArray(R.array.languages);
		
		MyArrayAdapter languageAdapter=new MyArrayAdapter(getActivity(), com.elreNia.R.layout.spinner_item,values_show_language);
		
		language.setAdapter(languageAdapter);
		
		// Selection follows the device language, not the saved language preference. A saved "cn",
		// "cz" or "si" is the device language after a reload; the devices' own codes are zh, cs and
		// sl. A language not listed here leaves the spinner on its default first entry.
		String phoneLanguage = Locale.getDefault().getLanguage();

		if(phoneLanguage.equals("en"))
			language.setSelection(0);
		else if(phoneLanguage.equals("pl"))
			language.setSelection(1);
		else if(phoneLanguage.equals("de"))
			language.setSelection(2);
		else if(phoneLanguage.equals("fr"))
			language.setSelection(3);
		else if(phoneLanguage.equals("it"))
			language.setSelection(4);
		else if(phoneLanguage.equals("ru"))
			language.setSelection(5);
		else if(phoneLanguage.equals("cn") || phoneLanguage.equals("zh"))
			language.setSelection(6);
		else if(phoneLanguage.equals("cz") || phoneLanguage.equals("cs"))
			language.setSelection(7);
		else if(phoneLanguage.equals("pt"))
			language.setSelection(8);
		else if(phoneLanguage.equals("ro"))
			language.setSelection(9);
		else if(phoneLanguage.equals("sk"))
			language.setSelection(10);
		else if(phoneLanguage.equals("es"))
			language.setSelection(11);
		else if(phoneLanguage.equals("hu"))
			language.setSelection(12);
		else if(phoneLanguage.equals("si") || phoneLanguage.equals("sl"))
			language.setSelection(13);
		else if(phoneLanguage.equals("hr"))
			language.setSelection(14);
		else if(phoneLanguage.equals("lv"))
			language.setSelection(15);
		else if(phoneLanguage.equals("ar"))
			language.setSelection(16);
		else if(phoneLanguage.equals("tr"))
			language.setSelection(17);
        
        showTransferType = (Spinner) view.findViewById(R.id.show_type_transfer);
        
        String[] values_show_transfer_type = getResources().getStringArray(R.array.show_transfer_type);
		
		MyArrayAdapter transferTypeAdapter=new MyArrayAdapter(getActivity(), com.elreNia.R.layout.spinner_item,values_show_transfer_type);
		
		// The listener is attached before the adapter and acts only when the position differs from
		// actualSelection. Position 2 shows and enables the period start, its label and the repeat
		// controls; position 1 and every other position hide and disable them. Each applied change
		// posts a scroll to the bottom, so it runs after the new layout.
		showTransferType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> parent, View v,int position, long id) {
            	if(actualSelection!=position)
            	{
	            	switch(position)
	            	{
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
	            		 
	            		 scroll.post(new Runnable() {            
				        		public void run() {
				        			scroll.fullScroll(ScrollView.FOCUS_DOWN);
				        		}
				        	});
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
	            		 
	            		 scroll.post(new Runnable() {            
				        		public void run() {
				        			scroll.fullScroll(ScrollView.FOCUS_DOWN);
				        		}
				        	});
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
	            		 
	            		 scroll.post(new Runnable() {            
				        		public void run() {
				        			scroll.fullScroll(ScrollView.FOCUS_DOWN);
				        		}
				        	});
	            		 
						break;
	            	}
	            		// Recording the position means a later callback for the same position
	            		// changes nothing and does not scroll.
	            		actualSelection = position;
            	}

            }

            public void onNothingSelected(AdapterView<?> parent) {
            	
            }            
		} );
		
		showTransferType.setAdapter(transferTypeAdapter);

        notificationSpinnetLayoutType = (Spinner) view.findViewById(R.id.notification_spinner_layout_type);
        MyArrayAdapter notificationLayoutTypeAdapter;
        
        // Without activation the adapter uses notification_layout_array_no_pro in place of
        // notification_layout_array.
        if(isActivated)
        {
	        String[] values_notification_layout = getResources().getStringArray(R.array.notification_layout_array);
			notificationLayoutTypeAdapter=new MyArrayAdapter(getActivity(), com.elreNia.R.layout.spinner_item,values_notification_layout);
        }
        else
        {
        	String[] values_notification_layout = getResources().getStringArray(R.array.notification_layout_array_no_pro);
			notificationLayoutTypeAdapter=new MyArrayAdapter(getActivity(), com.elreNia.R.layout.spinner_item,values_notification_layout);
        }
		notificationSpinnetLayoutType.setAdapter(notificationLayoutTypeAdapter);
		
		// When no layout is stored (negative KNBL), SCDB "Y" picks position 0 and anything else
		// picks position 1. Without activation, a stored value from 2 to 5 falls back to 0; any
		// other stored value is used as it is.
		String scdb = pref.readString("SCDB"); //preferences key show data balance
    	int knbl= pref.readInt("KNBL");
		
		if(knbl<0 && scdb.equals("Y"))
		{
			notificationSpinnetLayoutType.setSelection(0);
		}
		else if(knbl<0)
		{
			notificationSpinnetLayoutType.setSelection(1);
		}
		else if(knbl>=0)
		{
			if(!isActivated && knbl>1 && knbl<6)
			{
				notificationSpinnetLayoutType.setSelection(0);
			}
			else
			{
				notificationSpinnetLayoutType.setSelection(knbl);
			}
		}
		
		// Choosing positions 2 to 5 without activation sets the spinner back to 0 and opens
		// Dialogs.buyDialog with this spinner.
		notificationSpinnetLayoutType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> parent, View v,int position, long id) {
               
            	if(position>1 && position<6 && !isActivated)
            	{
            		
            		notificationSpinnetLayoutType.setSelection(0);
            		Dialogs.buyDialog(getActivity(), notificationSpinnetLayoutType);
            	}

            }

            public void onNothingSelected(AdapterView<?> parent) {
            	
            }            
		} );
		
		tapWidgetToOpenApp=(CheckBox) view.findViewById(R.id.tap_widget_open_app);
		
		// AN and KSINN decide the app icon only when KIiN has no stored value (negative).
		String an = pref.readString("AN"); //application name
        String ksinnValue = pref.readString("KSINN");
        
        int kiin=pref.readInt("KIiN");
        
        appIcon = (Spinner) view.findViewById(R.id.notification_spinner_icon_type);
        
        MyArrayAdapter notification_icon_type_adapter;
        
        if(isActivated)
        {
        	String[] values_notification_layout = getResources().getStringArray(R.array.notification_icon_type_values);
        	notification_icon_type_adapter=new MyArrayAdapter(getActivity(), com.elreNia.R.layout.spinner_item,values_notification_layout);
        }
        else
        {
        	String[] values_notification_layout = getResources().getStringArray(R.array.notification_icon_type_values_no_pro);
        	notification_icon_type_adapter=new MyArrayAdapter(getActivity(), com.elreNia.R.layout.spinner_item,values_notification_layout);
        }
        
        appIcon.setAdapter(notification_icon_type_adapter);
        
        // Without activation, a stored icon above 1 falls back to 1, and any stored value above 0
        // shows the notification layout spinner. With no stored value, AN "Y" selects 1 when KSINN
        // is "N" and 2 when it is "Y". Any other combination selects 0 and hides the layout
        // spinner and its prompt.
        if(kiin>=0)
        {
        	if(!isActivated && kiin>1)
        		appIcon.setSelection(1);
        	else
        		appIcon.setSelection(kiin);
        	
        	if(kiin>0)
        	{
        			notificationSpinnetLayoutType.setEnabled(true);
        			notificationSpinnetLayoutType.setVisibility(View.VISIBLE);
        	}
        }
        else
        {
	        if(an.compareTo("Y") == 0 && ksinnValue.equals("N"))
	        {
	        	appIcon.setSelection(1);
	        	
	        	notificationSpinnetLayoutType.setEnabled(true);
	        }
	        else if(an.compareTo("Y") == 0 && ksinnValue.equals("Y"))
	        {
	        	appIcon.setSelection(2);
	        	
	        	notificationSpinnetLayoutType.setEnabled(true);
	        }
	        else
	        {
	        	appIcon.setSelection(0);
	    		
	    		notificationSpinnetLayoutType.setEnabled(false);
	            notificationSpinnetLayoutType.setVisibility(View.GONE);
	            
	            notification_prompt_txt.setVisibility(View.GONE);
	        }
        }
        // Icon position 0 hides the layout spinner and its prompt, and any higher position shows
        // the spinner. Without activation, positions above 1 go back to 1 and open
        // Dialogs.buyDialog.
        appIcon.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> parent, View v,int position, long id) {
               
            	if(position>0)
            	{
            		notificationSpinnetLayoutType.setEnabled(true);
            		notificationSpinnetLayoutType.setVisibility(View.VISIBLE);
            	}
            	else if(position==0)
            	{
            		notificationSpinnetLayoutType.setEnabled(false);
            		notificationSpinnetLayoutType.setVisibility(View.GONE);
            		
            		notification_prompt_txt.setVisibility(View.GONE);
            	}
            	
            	if(position>1 && !isActivated)
            	{
            		
            		appIcon.setSelection(1);
            		Dialogs.buyDialog(getActivity(), appIcon);
            	}

            }

            public void onNothingSelected(AdapterView<?> parent) {
            	
            }            
		} );
        
        // The stored transfer type is restored with actualSelection set to the same value, so the
        // listener skips its callback for that position and the screen opens without the scroll. A
        // negative KSTT falls back to 1 when SCDA is "Y", and to 0 otherwise.
        int ksti=pref.readInt("KSTT");
        String scda = pref.readString("SCDA");
		if(ksti>=0)
		{
			
			showTransferType.setSelection(ksti);
			actualSelection = ksti;
		}
		else if(ksti<0 && scda.compareTo("Y") == 0)
		{
			showTransferType.setSelection(1);
			actualSelection = 1;
		}
		else
		{
			showTransferType.setSelection(0);
			actualSelection = 0;
		}	
		
		// Applies the listener's show/hide rules for the restored position directly, without
		// posting a scroll.
		switch(actualSelection)
    	{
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
		
		// Only an exact "Y" checks the box; any other stored text leaves it unchecked.
		String tapToOpen = pref.readString("TWTO");//preferences key widget tap open application

        if(tapToOpen.compareTo("Y") == 0)
        {
        	tapWidgetToOpenApp.setChecked(true);
        }
        else
        {
        	tapWidgetToOpenApp.setChecked(false);
        } 
	}
	
}
