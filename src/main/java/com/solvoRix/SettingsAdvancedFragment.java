/*
 * Builds the advanced settings page: one checkbox for the KCSD preference, six checkboxes for
 * which fragment views FragmentFactory keeps, and a button that resets the data counters after the
 * user confirms in a popup. onCreateView sets the checkboxes from the factory's current list, and
 * initialize sets the KCSD box and wires the clear button. The hosting activity later calls
 * save(), then isViewChanged(). save() rebuilds the factory list from the boxes, persists it only
 * when it differs, and records that in isViewChanged. A listener on each view checkbox ticks that
 * box again whenever unchecking it would leave none ticked.
 */
package com.solvoRix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elreNia.base.DataContext;
import com.elreNia.gui.FragmentFactory;
import com.elreNia.util.Device;
import com.elreNia.util.FontUtils;
import com.elreNia.util.Preference;
import com.elreNia.util.WeryfikacjaPlatnosci;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SettingsAdvancedFragment extends Fragment {
	/**
	 * These views are assigned in onCreateView, so nothingToShow and save must not run before the
	 * view has been created.
	 */
	private CheckBox calculateSentData, gms_view, wifi_view, plan_view,
			plan_wifi_view, apps_view, speed_view;
	private Button clear;
	private WeryfikacjaPlatnosci platnosc;
	private Preference pref;
	private PopupWindow popupWindow;
	private Context context;
	/**
	 * Cached from jestRozszerzona when the view is created; initialize uses it to lock the KCSD
	 * checkbox.
	 */
	boolean isActivated = false;
	/**
	 * Starts false and is set to true only by save(), and only when the rebuilt fragment list
	 * differs from the one stored before.
	 */
	private boolean isViewChanged = false; // true - widoki zmienione / false -
											// widoki bez zmian

	public boolean isViewChanged() {
		return this.isViewChanged;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The application context is kept so the popup and the Preference calls inside click
		// handlers do not depend on the activity at click time.
		context = getActivity().getApplicationContext();
		platnosc = new WeryfikacjaPlatnosci(context);
		isActivated = platnosc.jestRozszerzona();

		View rootView = null;

		// If no inflater is supplied, rootView stays null, every setup step is skipped, and null
		// is returned.
		if (inflater != null) {
			rootView = inflater.inflate(R.layout.fragment_settings_advanced,
					container, false);
		}

		if (rootView != null) {

			pref = new Preference(context);

			// DEFINICJA FONTÓW UZYWANYCHM W PROGRAMIE

			Typeface font = FontUtils.getFontInstance(
					context.getApplicationContext(),
					"Sansation-Light.ttf");

			// DEFNICJA CHECKBOX

			final int ID_CHECKBOX_ANDROID = Resources.getSystem()
					.getIdentifier("btn_check_holo_light", "drawable", "android");

			// ID_CHECKBOX_ANDROID is looked up by name in the system resources, so the holo check
			// drawable is taken from the platform and not from this app.
			calculateSentData = (CheckBox) rootView
					.findViewById(R.id.calculate_send_data);
			calculateSentData.setTypeface(font);
			calculateSentData.setButtonDrawable(ID_CHECKBOX_ANDROID);

			gms_view = (CheckBox) rootView.findViewById(R.id.gsm_mobile_view);
			gms_view.setTypeface(font);
			// The label is taken from the layout and shown in lower case; the other view
			// checkboxes do the same.
			gms_view.setText(gms_view.getText().toString().toLowerCase());
			gms_view.setButtonDrawable(ID_CHECKBOX_ANDROID);
			// If this box was the last one ticked, unchecking it makes nothingToShow true, so the
			// box is ticked again. Example: with only GSM ticked, tapping it leaves it ticked.
			gms_view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton compoundButton,
						boolean b) {
					if (nothingToShow()) gms_view.setChecked(true);

				}
			});

			wifi_view = (CheckBox) rootView.findViewById(R.id.wifi_view);
			wifi_view.setTypeface(font);
			wifi_view.setText(wifi_view.getText().toString().toLowerCase());
			wifi_view.setButtonDrawable(ID_CHECKBOX_ANDROID);
			wifi_view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton compoundButton,
						boolean b) {
					if (nothingToShow()) wifi_view.setChecked(true);

				}
			});

			plan_view = (CheckBox) rootView.findViewById(R.id.gms_plan_view);
			plan_view.setTypeface(font);
			plan_view.setText(plan_view.getText().toString().toLowerCase());
			plan_view.setButtonDrawable(ID_CHECKBOX_ANDROID);
			plan_view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton compoundButton,
						boolean b) {
					if (nothingToShow()) plan_view.setChecked(true);

				}
			});

			plan_wifi_view = (CheckBox) rootView
					.findViewById(R.id.wifi_plan_view);
			plan_wifi_view.setTypeface(font);
			plan_wifi_view.setText(plan_wifi_view.getText().toString()
					.toLowerCase());
			plan_wifi_view.setButtonDrawable(ID_CHECKBOX_ANDROID);
			plan_wifi_view
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton compoundButton, boolean b) {
							if (nothingToShow()) plan_wifi_view.setChecked(true);

						}
					});

			apps_view = (CheckBox) rootView.findViewById(R.id.app_view);
			apps_view.setTypeface(font);
			apps_view.setText(apps_view.getText().toString().toLowerCase());
			apps_view.setButtonDrawable(ID_CHECKBOX_ANDROID);
			apps_view
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton compoundButton, boolean b) {
							if (nothingToShow()) apps_view.setChecked(true);

						}
					});

			speed_view = (CheckBox) rootView.findViewById(R.id.speed_view);
			speed_view.setTypeface(font);
			speed_view.setText(speed_view.getText().toString().toLowerCase());
			speed_view.setButtonDrawable(ID_CHECKBOX_ANDROID);
			speed_view
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton compoundButton, boolean b) {
							if (nothingToShow()) speed_view.setChecked(true);

						}
					});

			FragmentFactory factory = FragmentFactory
					.getInstance(getContext().getApplicationContext());

			// Each name stored in the factory ticks its matching box, and names that match no box
			// are ignored. The listeners are already attached, but ticking a box never makes
			// nothingToShow true, so they change nothing here.
			for (int i = 0; i < factory.getFragmentCount(); i++) {
				String fragmentName = factory.get(i);

				if (fragmentName.equals("GsmFragment")) gms_view
						.setChecked(true);
				else if (fragmentName.equals("WifiFragment")) wifi_view
						.setChecked(true);
				else if (fragmentName.equals("PlanGsmFragment")) plan_view
						.setChecked(true);
				else if (fragmentName.equals("PlanWifiFragment")) plan_wifi_view
						.setChecked(true);
				else if (fragmentName.equals("AppFragment")) apps_view
						.setChecked(true);
				else if (fragmentName.equals("SpeedFragment")) speed_view
						.setChecked(true);
			}

			// initialize runs last because it reads pref, which is created at the top of this
			// block.
			initialize(rootView);

		}

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * True only when all six view checkboxes are unticked; calculateSentData is not part of this
	 * check.
	 */
	private boolean nothingToShow() {
		if (!gms_view.isChecked() && !wifi_view.isChecked()
				&& !plan_view.isChecked() && !plan_wifi_view.isChecked()
				&& !apps_view.isChecked() && !speed_view.isChecked()) return true;
		else return false;
	}

	/**
	 * Writes KCSD as "Y" or "N" only while jestRozszerzona holds, then replaces the factory's list
	 * with the ticked views in a fixed order: PlanGsm, Gsm, PlanWifi, Wifi, App, Speed.
	 */
	public void save() {

		if (platnosc.jestRozszerzona()) {
			// WARTOSCE WYSLANYCH DANYCH

			if (calculateSentData.isChecked()) pref.writeString(
					"KCSD", "Y");
			else pref.writeString("KCSD",
					"N");
		}

		FragmentFactory factory = FragmentFactory
				.getInstance(getContext().getApplicationContext());
		// The copy is taken before clearAll so the old list is still available to compare against.
		ArrayList<String> originalList = (ArrayList<String>) factory.clone();

		factory.clearAll();

		if (plan_view.isChecked()) factory.add("PlanGsmFragment");
		if (gms_view.isChecked()) factory.add("GsmFragment");
		if (plan_wifi_view.isChecked()) factory
				.add("PlanWifiFragment");
		if (wifi_view.isChecked()) factory.add("WifiFragment");
		if (apps_view.isChecked()) factory.add("AppFragment");
		if (speed_view.isChecked()) factory.add("SpeedFragment");

		// factory.save() and the change flag run only when isEqual reports a difference; otherwise
		// the rebuilt list is left in memory and is not saved again.
		if (!factory.isEqual(originalList)) {
			factory.save();
			this.isViewChanged = true;
		}

	}

	/**
	 * Loads KCSD into its checkbox and wires the clear button's confirmation popup.
	 */
	private void initialize(View settings_advaced_view) {

		// WARTOSCE WYSLANYCH DANYCH

		String _CALCULATE_SEND_DATA = pref.readString("KCSD");
		calculateSentData = (CheckBox) settings_advaced_view
				.findViewById(R.id.calculate_send_data);
		// Only the exact value "Y" ticks the box; any other stored string leaves it unticked.
		if (_CALCULATE_SEND_DATA.equals("Y")) calculateSentData.setChecked(true);
		else calculateSentData.setChecked(false);
		// When isActivated is false, the box stays visible but disabled, and " (PRO VERSION)" is
		// appended to its label.
		if (!isActivated) {
			calculateSentData.setEnabled(false);
			calculateSentData.setText(calculateSentData.getText().toString()
					+ " (PRO VERSION)");
		}

		// PRZYCISK CZYSZCZENIA DANYCH
		clear = (Button) settings_advaced_view.findViewById(R.id.clear_button);
		// Each click builds a new confirmation popup and stores it in popupWindow, which the ok
		// and cancel handlers below dismiss.
		clear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View pop_up_message = inflater.inflate(
						R.layout.popup_confirm_item, null);
				TextView message_title = (TextView) pop_up_message
						.findViewById(R.id.title);
				message_title.setText(com.elreNia.R.string.info_title_msg);
				TextView message_desc = (TextView) pop_up_message
						.findViewById(R.id.desc);
				message_desc.setText(com.elreNia.R.string.settings_clear_msg);

				Button ok = (Button) pop_up_message.findViewById(R.id.ok);
				Button cancel = (Button) pop_up_message
						.findViewById(R.id.cancel);

				Typeface fontLight = FontUtils.getFontInstance(context,
						"Sansation-Light.ttf");
				message_title.setTypeface(fontLight);
				message_desc.setTypeface(fontLight);
				ok.setTypeface(fontLight);
				cancel.setTypeface(fontLight);

				popupWindow = new PopupWindow(pop_up_message,
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// The popup is made focusable so that it, and not the page behind it, takes input
				// while it is shown.
				popupWindow.setFocusable(true);
				popupWindow.update();

				ok.setOnClickListener(new View.OnClickListener() {
					@SuppressLint("SimpleDateFormat")
					public void onClick(View v) {

						Preference pref = new Preference(
								context.getApplicationContext());
						// Today's date is stored under SD in yyyy-MM-dd form.
						String date = new SimpleDateFormat("yyyy-MM-dd")
								.format(new Date());
						pref.writeString("SD", date);

						// WYZERUJ DANE
						long mobileStart = Device.getInstance(
								context.getApplicationContext())
								.readMobileData();
						long wirelessStart = Device.getInstance(
								context.getApplicationContext())
								.readWirelessData();
						// Session totals for mobile and wireless are zeroed.
						DataContext
								.getInstance(context.getApplicationContext())
								.setMobileSessionData(0);
						DataContext
								.getInstance(context.getApplicationContext())
								.setWirelessSessionData(0);

						long current_bill = pref
								.readLong("MEO");
						DataContext
								.getInstance(context.getApplicationContext())
								.getMobileEntity()
								.setElapsedTransfer(current_bill);

						// The starting points are moved to the counters just read, and the same
						// values are persisted under MST and WST below.
						DataContext
								.getInstance(context.getApplicationContext())
								.setMobileStartTransfer(mobileStart);
						DataContext
								.getInstance(context.getApplicationContext())
								.setWirelessStartTransfer(wirelessStart);

						// Both entities are cleared after the start values are set.
						DataContext
								.getInstance(context.getApplicationContext())
								.getMobileEntity().clearAll();
						DataContext
								.getInstance(context.getApplicationContext())
								.getWirelessEntity().clearAll();

						pref.writeLong("MST",
								mobileStart);
						pref.writeLong("WST",
								wirelessStart);

						// The MEO value is applied again after clearAll, so it is the value left
						// on the mobile entity whatever clearAll resets.
						DataContext
								.getInstance(context.getApplicationContext())
								.getMobileEntity()
								.setElapsedTransfer(current_bill);

						popupWindow.dismiss();

					}
				});

				cancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});

				popupWindow
						.setAnimationStyle(R.style.Animations_GrowFromTopLeft);
				// The popup is centred in the window that holds the clear button.
				popupWindow.showAtLocation(clear, Gravity.CENTER, 0, 0);
			}
		});

	}
}
