/*
 * Hosts the settings screen: a two-page ViewPager with SettingsGUIFragment at position 0 and
 * SettingsAdvancedFragment at position 1. It also shows a banner ad unless jestBezReklam reports
 * ads removed. Save calls save() on both fragments. If the advanced page changed the view list, it
 * sets a RESULT_OK with a Views_changed extra. It then runs a threaded master data update and
 * finishes in the callback. The calculate button runs the same update with the flag set to true,
 * without saving.
 */
package com.solvoRix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.elreNia.service.IServiceTask;
import com.elreNia.service.MasterDataActions;
import com.elreNia.util.FontUtils;
import com.elreNia.util.WeryfikacjaPlatnosci;

public class SettingsMainActivity extends AppCompatActivity {

	private ViewPager mPager;
	private PagerAdapter mPagerAdapter;
	private AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The ad-free layout has no adView, so adView stays null on that path; the lifecycle
		// methods below check for null for that reason.
		boolean _REMOVED_ADS = (new WeryfikacjaPlatnosci(getApplicationContext()).jestBezReklam());
		if (_REMOVED_ADS) setContentView(R.layout.activity_settings_without_advertisement);
		else {
			setContentView(R.layout.activity_settings);
			
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) MainActivity.setupExitWindowAnimations(getWindow());

			adView = (AdView) this.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		// The soft keyboard is kept hidden when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		Typeface font = FontUtils.getFontInstance(getApplicationContext(), "Sansation-Light.ttf");
		
		Button bt_save_settings = (Button) findViewById(R.id.save_settings);
		bt_save_settings.setTypeface(font);
		Button bt_calculate = (Button) findViewById(R.id.calculate_data);
		bt_calculate.setTypeface(font);
		
		// This handler reads mPager, which is assigned further down in onCreate; a click can only
		// arrive after onCreate returns, so mPager is set by then.
		bt_save_settings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				// instantiateItem is asked for positions 1 and 0. The casts rely on getItem
				// mapping 0 to SettingsGUIFragment and 1 to SettingsAdvancedFragment.
				SettingsAdvancedFragment advanced = (SettingsAdvancedFragment) mPager.getAdapter().instantiateItem(mPager, 1);
				advanced.save();
				
				SettingsGUIFragment gui = (SettingsGUIFragment) mPager.getAdapter().instantiateItem(mPager, 0);
				gui.save();
				
				// isViewChanged is read after advanced.save(), because save() is what sets it.
				if (advanced.isViewChanged()) {
					Intent returnIntent = new Intent();
					returnIntent.putExtra("Views_changed","true");
					setResult(Activity.RESULT_OK, returnIntent);
				}
				
				MasterDataActions actions = MasterDataActions.get(getApplicationContext());
				// Unlike the calculate button, this call passes no boolean flag. The activity
				// finishes only when perform() runs.
				actions.updateMasterDataInThread(SettingsMainActivity.this, new IServiceTask() {
					@Override
					public void perform() {
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) finishAfterTransition();
						else finish();	
					}
				});	
				
			}

		});
		
		bt_calculate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MasterDataActions actions = MasterDataActions.get(getApplicationContext());
				actions.updateMasterDataInThread(SettingsMainActivity.this, true, new IServiceTask() {
					@Override
					public void perform() {
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) finishAfterTransition();
						else finish();	
					}
				});		
			}

		});

		mPager = (ViewPager) findViewById(R.id.pager);
		mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		// With just two pages, a limit of 2 keeps both fragments and their views alive, so the
		// save handler can reach the page that is not on screen.
		mPager.setOffscreenPageLimit(2);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) {
			}

			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			public void onPageSelected(int position) {
				int pageNumber = mPager.getCurrentItem();
				if (pageNumber == 0) {
				} else if (pageNumber == 1) {
				}
			}
		});
		

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// The banner is destroyed before super.onDestroy, and it is paused and resumed along with
		// the activity.
		if (adView != null) adView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (adView != null) adView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (adView != null) adView.resume();
		super.onResume();

	}

	private class ScreenSlidePagerAdapter extends MainFragmentAdapter {

		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions other than 0 and 1 also return a SettingsGUIFragment, although getCount
			// limits the pager to two pages.
			switch (position) {
			case 0:
				return new SettingsGUIFragment();
			case 1:
				return new SettingsAdvancedFragment();
			}
			return new SettingsGUIFragment();
		}


		@Override
		public CharSequence getPageTitle(int position) {
			// Titles come from the string resources; any other position gets an empty title.
			if (position == 0) return getApplicationContext().getString(com.elreNia.R.string.settings_gui);
			if (position == 1) return getApplicationContext().getString(com.elreNia.R.string.settings_advanced);
			return "";
		}

		@Override
		public int getCount() {
			return 2;
		}

		
	}
}
