/*
 * Runs the app's main screen: a ViewPager whose pages are fragments picked by name from a
 * FragmentFactory, a navigation drawer that opens other screens through ACTION_PICK intents with
 * custom URI schemes, and a banner ad when WeryfikacjaPlatnosci allows it. onCreate picks the
 * layout, sets up the toolbar, drawer toggle and pager, and adds touch and page-change listeners.
 * These listeners compare factory.get(position) with fragment names before casting the page and
 * calling its methods. onStart rebuilds the drawer list and hands a Handler to RootControler; that
 * handler refreshes the app list or animates page zero depending on the Integer it receives. A
 * returning settings or purchase result calls recreate(), and isRebuild makes the next onStart
 * jump back to page zero.
 */
package com.solvoRix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.elreNia.RootControler;
import com.elreNia.base.Dialogs;
import com.elreNia.gui.FragmentFactory;
import com.elreNia.service.MasterDataActions;
import com.elreNia.util.FontUtils;
import com.elreNia.util.Permissions;
import com.elreNia.util.ResolutionUtils;
import com.elreNia.util.TypefaceSpan;
import com.elreNia.util.WeakReference;
import com.elreNia.util.WeryfikacjaPlatnosci;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

import navigate.NavDrawerItem;
import navigate.NavDrawerListAdapter;

/**
 * Implementing OnRequestPermissionsResultCallback lets this activity be passed to the Permissions
 * helper as the receiver of permission results, handled in onRequestPermissionsResult.
 */
public class MainActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	static MainActivity mainActivity = null;
	/**
	 * Set right after recreate() in onActivityResult and read once by onStart, which then moves
	 * the pager to page zero and clears the flag.
	 */
	private boolean isRebuild = false;
	private LinearLayout linearLayoutDrawer;
	/**
	 * Created lazily in onStart, so later onStart calls on the same instance reuse it and
	 * RootControler.getInstance always receives the same handler.
	 */
	private  Handler handler;
	/**
	 * The font span is applied once in onCreate; the drawer callbacks set this same object as the
	 * title again whenever the drawer opens or closes.
	 */
	final SpannableString styledTitle = new SpannableString("Mobile Counter");
	/**
	 * Maps pager positions to fragment names; getItem, displayView, the listeners and the handler
	 * all choose their behaviour by comparing factory.get(position) with these strings.
	 */
	private FragmentFactory factory;

	private ViewPager mPager;
	// number of Fragments
	private  int NUM_PAGES;
	private PagerAdapter mPagerAdapter;
	private NavDrawerListAdapter adapter;
	private TypedArray navMenuIcons;
	/**
	 * Stays null until the delayed runnable in onCreate assigns it, and is never assigned when the
	 * no-ad layout is used, hence the null checks in onPause, onResume and onDestroy.
	 */
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// NUM_PAGES is read only here, so the page count the adapter reports stays fixed until the
		// activity is created again, for example by recreate() in onActivityResult.
		factory = FragmentFactory.getInstance(getApplicationContext());
		NUM_PAGES=factory.getFragmentCount();

        // A single jestBezReklam() result decides three things: the layout, whether the ad is
        // loaded, and whether the pager height is adjusted.
        WeryfikacjaPlatnosci weryfikacja = new WeryfikacjaPlatnosci(getApplicationContext());
        if(weryfikacja.jestBezReklam()) {
            setContentView(R.layout.activity_main_no_ad);
        }else {
            setContentView(R.layout.activity_main);
        }
        // The toolbar id comes from com.elreNia.R, not from this package's R class; when it is
        // found it becomes the support action bar that the title and drawer toggle use below.
        Toolbar toolbar = (Toolbar) findViewById(com.elreNia.R.id.toolbar);
        if(toolbar != null) {
            setSupportActionBar(toolbar);
        }

		// The span covers the whole title, from 0 to its length; with SPAN_EXCLUSIVE_EXCLUSIVE,
		// text inserted at either end would not take the font.
		styledTitle.setSpan(new TypefaceSpan(getApplicationContext(), "Sansation-Light.ttf"), 0, styledTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		getSupportActionBar().setTitle(styledTitle);

        if(!weryfikacja.jestBezReklam()) {

                Handler handler = new Handler();
                // The ad is loaded one second after onCreate, not during it, and not once the
                // activity is destroyed. The adView field stays null until then, which the
                // lifecycle methods check for.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed()) return;
                        //Change content of Ad
                        adView = (AdView) findViewById(R.id.adView);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        adView.loadAd(adRequest);
                    }
                }, 1000);

            // The pager is given an explicit height: the screen height minus the status bar,
            // converted by ResolutionUtils. For example, 1920 px with a 72 px status bar gives
            // 1848 px before conversion.
            int height = ResolutionUtils.getMetricHeight(getApplicationContext());

            final ViewPager vp = (ViewPager) findViewById(R.id.pager);
            int statusBarHeight = 0;
            // The status bar height is looked up by name in the android package; getIdentifier
            // returns 0 when no such resource exists, so the subtraction then removes nothing.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }

            height = height - statusBarHeight;
            height = ResolutionUtils.convertPixelsToDip(height, getApplicationContext());

            // Width fills the parent, height is the computed value, and weight 1.0f lets the
            // LinearLayout give leftover space to the pager.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height,1.0f);
            vp.setLayoutParams(layoutParams);
        }

        Calendar calNow = Calendar.getInstance();
        calNow.set(Calendar.HOUR_OF_DAY, 2);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		linearLayoutDrawer = (LinearLayout) findViewById(R.id.list_slidermenu);
		// Starts with the drawer panel closed whatever state the layout was inflated in.
		mDrawerLayout.closeDrawer(linearLayoutDrawer);
		mDrawerList = (ListView) findViewById(R.id.list_menu);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// Links the drawer to the toolbar's home icon. Both callbacks restore the styled title and
		// call invalidateOptionsMenu so onPrepareOptionsMenu runs again.
		mDrawerToggle = new ActionBarDrawerToggle(this,                  /* host Activity */
				mDrawerLayout,         /* DrawerLayout object */
                toolbar,
                R.string.drawer_open_content, /* "open drawer" description for accessibility */
                R.string.drawer_close_content  /* "close drawer" description for accessibility */
        ) {
            public void onDrawerClosed(View view) {
                if(getSupportActionBar() != null) {
                    if (styledTitle != null) {
                        getSupportActionBar().setTitle(styledTitle);
                    }
                }

                invalidateOptionsMenu();

            }

            public void onDrawerOpened(View drawerView) {
                if(getSupportActionBar() != null) {
                    if (styledTitle != null) {
                        getSupportActionBar().setTitle(styledTitle);
                    }
                }

                invalidateOptionsMenu();

            }
        };

        mDrawerToggle.setDrawerIndicatorEnabled(true);
        // syncState matches the indicator to the drawer's current open or closed state;
        // onPostCreate calls it again after any state has been restored.
        mDrawerToggle.syncState();
		// Set the drawer toggle as the DrawerListener
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// On first creation only, displayView(0) puts a fresh fragment for position 0 into the
		// pager container. When state is restored, the FragmentManager brings back the previous
		// fragments instead.
		if (savedInstanceState == null) {
			// on first time display view for first nav item
			displayView(0);
		}
		mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

		// Instantiate a ViewPager and a PagerAdapter.
		mPager = (ViewPager) findViewById(R.id.pager);
		// Keeps four pages on each side of the current one alive, so nearby pages keep their
		// fragments and instantiateItem usually hands back an existing instance.
		mPager.setOffscreenPageLimit(4);
		mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());

		mPager.setAdapter(mPagerAdapter);

		//  usuwanie fragmentow
		List<Fragment> list = getSupportFragmentManager().getFragments();
		// Fragments restored by the FragmentManager are found by the tag pattern
		// "android:switcher:<pager id>:<index>" and removed, for indexes up to the number of
		// fragments the manager holds. The adapter's getItem then builds fresh pages;
		// notifyDataSetChanged makes the pager ask for them.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":" + i);
				if (fragment != null) {
					getSupportFragmentManager().beginTransaction().remove(fragment).commit();
				}
			}

			mPagerAdapter.notifyDataSetChanged();
		}
		mPager.setCurrentItem(0);

		// On every touch, the open navigation of the current page is collapsed if the page is one
		// of the four plan or usage fragments. Returning false leaves the touch to the pager, so
		// swiping still works.
		mPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {


				// instantiateItem returns the fragment already attached at this position, or
				// creates one through getItem. The instanceof checks that follow stop a cast when
				// the factory's name and the actual fragment class disagree.
				Fragment page = (Fragment) mPager.getAdapter().instantiateItem(mPager, mPager.getCurrentItem());

				if (factory.get(mPager.getCurrentItem()).equals("PlanGsmFragment") && page instanceof PlanFragment) {
					PlanFragment planGsm = (PlanFragment) mPager.getAdapter().instantiateItem(mPager, mPager.getCurrentItem());
                    if(planGsm != null && planGsm.getNavigation() != null) {
                        planGsm.getNavigation().collapse();
                    }
				} else if (factory.get(mPager.getCurrentItem()).equals("GsmFragment") && page instanceof GsmFragment) {
					GsmFragment gsm = (GsmFragment) mPager.getAdapter().instantiateItem(mPager, mPager.getCurrentItem());
                    if(gsm != null && gsm.getNavigation() != null) {
                        gsm.getNavigation().collapse();
                    }
				} else if (factory.get(mPager.getCurrentItem()).equals("PlanWifiFragment") && page instanceof PlanWifiFragment) {
					PlanWifiFragment planWifi = (PlanWifiFragment) mPager.getAdapter().instantiateItem(mPager, mPager.getCurrentItem());
                    if(planWifi != null && planWifi.getNavigation() != null) {
                        planWifi.getNavigation().collapse();
                    }
				} else if (factory.get(mPager.getCurrentItem()).equals("WifiFragment") && page instanceof WifiFragment) {
					WifiFragment wifi = (WifiFragment) mPager.getAdapter().instantiateItem(mPager, mPager.getCurrentItem());
                    if(wifi != null && wifi.getNavigation() != null) {
                        wifi.getNavigation().collapse();
                    }
				}

				return false;
			}
		});

		// When a page becomes selected it is refreshed. The speed page reloads its speed; the plan
		// and usage pages run the permission check and then animate; the app page gets a new
		// MyApplicationAdapter so its list is rebuilt.
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				Fragment page = (Fragment) mPager.getAdapter().instantiateItem(mPager, mPager.getCurrentItem());

				if (factory.get(position).equals("SpeedFragment") && page instanceof SpeedFragment) {
					SpeedFragment fragment = (SpeedFragment) mPager.getAdapter().instantiateItem(mPager, mPager.getCurrentItem());
					fragment.refreshSpeed();
				} else if (factory.get(position).equals("PlanGsmFragment") && page instanceof PlanFragment) {
					PlanFragment planGsm = (PlanFragment) mPager.getAdapter().instantiateItem(mPager, mPager.getCurrentItem());
					checkPermissions(planGsm);
					planGsm.animatePlan();
				} else if (factory.get(position).equals("GsmFragment") && page instanceof GsmFragment) {
					GsmFragment gsmFragment = (GsmFragment) mPager.getAdapter().instantiateItem(mPager, mPager.getCurrentItem());
					checkPermissions(gsmFragment);
					gsmFragment.animateDraw();
				} else if (factory.get(position).equals("PlanWifiFragment") && page instanceof PlanWifiFragment) {
					PlanWifiFragment planWifi = (PlanWifiFragment) mPager.getAdapter().instantiateItem(mPager, mPager.getCurrentItem());
					checkPermissions(planWifi);
                    planWifi.animatePlan();
				} else if (factory.get(position).equals("WifiFragment") && page instanceof WifiFragment) {
					WifiFragment wifiFragment = (WifiFragment) mPager.getAdapter().instantiateItem(mPager, mPager.getCurrentItem());
					checkPermissions(wifiFragment);
					wifiFragment.animateDraw();
				} else if (factory.get(position).equals("AppFragment") && page instanceof AppFragment) {
					AppFragment app = (AppFragment) mPager.getAdapter().instantiateItem(mPager, mPager.getCurrentItem());

					if (app != null && app.getmRecyclerView() != null) {

						RecyclerView.Adapter adapter = new MyApplicationAdapter(getApplicationContext());
						app.getmRecyclerView().setAdapter(adapter);
					}
					// For the app page, the permission check runs after the adapter is set, so the
					// list is rebuilt even if the permission popup then appears.
					checkPermissions(app);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}


	/**
	 * Back moves one page to the left (page 3 goes to 2) instead of leaving. Only on page zero
	 * does it finish the activity, unless page zero is PlanGsmFragment with its popup showing, in
	 * which case back only dismisses that popup.
	 */
	@Override
	public void onBackPressed() {
		String pageZero = factory.get(0);
		int currentPage = mPager.getCurrentItem();

		if (currentPage == 0) {
			if (pageZero.equals("PlanGsmFragment")) {
				// The cast depends on factory.get(0) being "PlanGsmFragment", which the enclosing
				// check has just confirmed.
				PlanFragment f = (PlanFragment) mPager.getAdapter().instantiateItem(mPager, 0);
				if (f.getPopupWindow() != null && f.getPopupWindow().isShowing()) {
					f.getPopupWindow().dismiss();
				} else if (f.getPopupWindow() != null && (f.getPopupWindow() == null || f.getPopupWindow().isShowing())) {
					finish();
				} else {
					finish();
				}
			} else {
				finish();
			}
		} else {

			currentPage = currentPage - 1;
			if (currentPage >= 0) {
				mPager.setCurrentItem(currentPage);

			} else {
				finish();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the settings screen started from the drawer; code 2 gets the same
		// handling. Either returns extras "Views_changed" or "Purchase" set to "true" when pages
		// or the ad state changed. recreate() then rebuilds the activity so the new page list and
		// layout take effect.
		switch (requestCode) {
			case (1):
				if (resultCode == Activity.RESULT_OK) {
					String result = data.getStringExtra("Views_changed");
					String purchaseDone = data.getStringExtra("Purchase");
					if ((result != null && result.equals("true")) || (purchaseDone != null && purchaseDone.equals("true"))) {

						recreate();
						isRebuild = true;
					}
				}
				break;
			case (2):
				if (resultCode == Activity.RESULT_OK) {
					String result = data.getStringExtra("Views_changed");
					String purchaseDone = data.getStringExtra("Purchase");
					if ((result != null && result.equals("true")) || (purchaseDone != null && purchaseDone.equals("true"))) {

						recreate();
						isRebuild = true;
					}
				}
				break;
		}
	}

	/**
	 * Forwards the tapped drawer row's position to displayNaviView.
	 */
	private class SlideMenuClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// handle the selected nav drawer item
			displayNaviView(position);
		}
	}

	/**
	 * Handles the selected nav drawer list item
	 */
	private void displayNaviView(int position) {
		// Closes the drawer first, so it is already shut when the user comes back from the
		// launched screen.
		mDrawerLayout.closeDrawer(linearLayoutDrawer);

		if (position == 0) {
			final Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("SettingsMainActivity" + "://" + "SettingsMainActivity"));
			startActivityForResult(intent, 1);
		} else if (position == 1) {
			final Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("mainbilling" + "://" + "mainbilling"));
			startActivity(intent);
		} else if (position == 2) {
				final Intent emailIntent = new   Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("text/plain");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new  String[]{"support@contact.example"});
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Question/bug notification");
				// The second setType replaces "text/plain" with "message/rfc822", narrowing the
				// chooser to mail clients. If no activity can handle the intent, a toast is shown
				// instead.
				emailIntent.setType("message/rfc822");
				try {
					startActivity(Intent.createChooser(emailIntent, "Send mail..."));
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(getApplicationContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
				}
		} else if (position == 3) {
			final Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("backup" + "://" + "backup"));
			startActivity(intent);
		}else if (position == 4) {
			final Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("info" + "://" + "info"));
			startActivity(intent);
		} else {
			final Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("info" + "://" + "info"));
			startActivity(intent);
		}
	}

	/**
	 * Diplaying fragment view for selected nav drawer list item
	 */
	private void displayView(int which) {
		// update the main content by replacing fragments
		String createFragment = factory.get(which);
		// Replaces the content of the pager container with a new fragment chosen by name. Unknown
		// names fall back to GsmFragment here, while the pager adapter falls back to PlanFragment.
		Fragment fragment = null;

		if (createFragment.equals("GsmFragment")) {
			fragment = new GsmFragment();
		} else if (createFragment.equals("WifiFragment")) {
			fragment = new WifiFragment();
		} else if (createFragment.equals("PlanGsmFragment")) {
			fragment = new PlanFragment();
		} else if (createFragment.equals("PlanWifiFragment")) {
			fragment = new PlanWifiFragment();
		} else if (createFragment.equals("AppFragment")) {
			fragment = new AppFragment();
		} else if (createFragment.equals("SpeedFragment")) {
			fragment = new SpeedFragment();
		} else {
			fragment = new GsmFragment();
		}

		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.pager, fragment).commit();

		mDrawerLayout.closeDrawer(linearLayoutDrawer);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	// Options on click item
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle handles the home icon first and opens or closes the drawer; other
		// items continue to the switch. The settings item is consumed without any action.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		switch (item.getItemId()) {
			case R.id.action_settings:
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// the settings action is always hidden
		menu.findItem(R.id.action_settings).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggles
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onStart() {
		// Below API 21 the slide-in and slide-out transition is applied here and in onPause,
		// onResume and onDestroy.
		if (Build.VERSION.SDK_INT < 21) {
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		// Starts analytics activity tracking, which onStop ends with reportActivityStop.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);

        // load slide menu items
        navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);

        // nav drawer icons from resources
        navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
        // The drawer list is rebuilt from resources on every onStart. Each title is paired with
        // the icon at the same index; getResourceId gives -1 when that entry has no resource.
        navDrawerItems = new ArrayList<NavDrawerItem>();

        // adding nav drawer items to array
        for (int i = 0; i < navMenuTitles.length; i++) {
            navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1)));
        }

        // Recycle the typed array
        navMenuIcons.recycle();

        // setting the nav drawer list adapter
        adapter = new NavDrawerListAdapter(getApplicationContext(),navDrawerItems);
        mDrawerList.setAdapter(adapter);

		if (handler == null) {

			// Uses the no-argument Handler constructor, so messages run on the thread that called
			// onStart, the main thread. Only Integer payloads matter: 0 gives the app page, if the
			// factory has one, a new list adapter, and 1 replays page zero's animation.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.obj instanceof Integer) {
						int index = (Integer) msg.obj;

                        if(index == 0){
                            int appIndex = factory.getIndex("AppFragment");
                            // getIndex returns -1 when no "AppFragment" is among the pages; the
                            // refresh is skipped in that case.
                            if(appIndex != -1){
                                AppFragment app = (AppFragment) mPager.getAdapter().instantiateItem(mPager,appIndex);
                                if(app != null && app.getmRecyclerView() != null){
                                    RecyclerView.Adapter adapter = new MyApplicationAdapter(getApplicationContext());
                                    app.getmRecyclerView().setAdapter(adapter);
                                }
                            }
						}else if (index == 1){
                            String pageZero = factory.get(0);

                            if (pageZero.equals("PlanGsmFragment")) {
                                PlanFragment f = (PlanFragment) mPager.getAdapter().instantiateItem(mPager, 0);
                                if(f != null) {
                                    f.animatePlan();
                                }
                            } else if (pageZero.equals("GsmFragment")) {
                                GsmFragment gsm = (GsmFragment) mPager.getAdapter().instantiateItem(mPager, 0);
                                if(gsm != null) {
                                    gsm.animateDraw();
                                }
                            }else if (pageZero.equals("WifiFragment")) {
                                WifiFragment wifi = (WifiFragment) mPager.getAdapter().instantiateItem(mPager, 0);
                                if(wifi != null) {
                                    wifi.animateDraw();
                                }
                            }else if (pageZero.equals("PlanWifiFragment")) {
                                PlanWifiFragment planWifi = (PlanWifiFragment) mPager.getAdapter().instantiateItem(mPager, 0);
                                if(planWifi != null) {
                                    planWifi.animatePlan();
                                }
                            }
						}

					}
				}
			};
		}

		// The controller receives this activity, the shared handler and the pager view, so the
		// messages handled above come to this instance's pages.
		RootControler controler = RootControler.getInstance(this, handler, findViewById(R.id.pager));
		controler.initializeSteps(getApplicationContext());
		// Update master data
		MasterDataActions.get(getApplicationContext()).updateMasterDataInThread();

		// Initialize setup wizard dialog
		Dialogs dialog = new Dialogs();
		dialog.showSetupWizardDialog(getApplicationContext());

		// Applies and clears the flag set in onActivityResult, so only the first onStart after the
		// rebuild moves back to page zero.
		if (isRebuild) {
			mPager.setCurrentItem(0);
			isRebuild = false;
		}

		// The external storage permission request goes through the Permissions singleton with this
		// activity, so its result arrives in onRequestPermissionsResult.
		Permissions.getInstance().addExternalStoragePermission(getApplicationContext(), this);

		super.onStart();
	}

    @SuppressLint("NewApi")
    public static void setupExitWindowAnimations(Window w) {
    }

	@Override
	protected void onDestroy() {
		if (Build.VERSION.SDK_INT < 21) {
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		// The ad is destroyed only if the delayed runnable actually assigned it before the
		// activity went away.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (Build.VERSION.SDK_INT < 21) {
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		// Pauses the ad while the activity is not in the foreground; onResume restarts it under
		// the same null check.
		if (adView != null) {
			adView.pause();
		}


		super.onPause();
	}

	@Override
	protected void onResume() {
		if (Build.VERSION.SDK_INT < 21) {
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}


		if (adView != null) {
			adView.resume();
		}

		super.onResume();
	}

	@Override
	protected void onStop() {
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case 1: {
				// A grant for request code 1 leads on to the network history permission request.
				// The popup's button reaches that same request directly when the phone state
				// permission is already held.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Permissions.getInstance().addPermissionsToReadNetworkHistory(getApplicationContext(), this);
				}
			}
		}
	}

	/**
	 * From API 23 on, when the network history permission is missing, an explanatory popup is
	 * shown over the given fragment's view. Its button asks for phone state access first if that
	 * is missing, and otherwise for network history access; both buttons dismiss the popup.
	 */
	private void checkPermissions(Fragment f) {
		if (Build.VERSION.SDK_INT >= 23) {
			if (!Permissions.getInstance().hasPermissionToReadNetworkHistory(getApplicationContext())) {
				final WeakReference<Fragment> fragment = new WeakReference<>(f);

				LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
				View view = layoutInflater.inflate(R.layout.popup_info_permission, null);

				TextView title = (TextView) view.findViewById(R.id.Title);
				TextView desc = (TextView) view.findViewById(R.id.Desc);
				Button button = (Button) view.findViewById(R.id.xmlButLetsGo);
				Button cancel = (Button) view.findViewById(R.id.xmlButCancel);

				Typeface font = FontUtils.getFontInstance(getApplicationContext(), "Sansation-Light.ttf");
				title.setTypeface(font);
				desc.setTypeface(font);
				button.setTypeface(font);
				cancel.setTypeface(font);

				final PopupWindow popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// A focusable popup takes key input, so the back key closes it before it reaches
				// onBackPressed.
				popupWindow.setFocusable(true);
				popupWindow.update();
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!Permissions.getInstance().hasPermissionToReadPhoneStats(getApplicationContext())) {
							Permissions.getInstance().addPermissionToReadPhoneState(getApplicationContext(), MainActivity.this);
						} else {
							Permissions.getInstance().addPermissionsToReadNetworkHistory(getApplicationContext(), MainActivity.this);
						}
						popupWindow.dismiss();
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});

                popupWindow.setAnimationStyle(R.style.DialogAnimation);

				// The popup needs an attached view as its anchor, so it is shown only while the
				// activity is not finishing and the fragment still has a view; otherwise nothing
				// is shown.
				if (!isFinishing()) {
					if (fragment.get() != null && fragment.get().getView() != null) {
						popupWindow.showAtLocation(f.getView(), Gravity.CENTER, 0, 0);
					}
				}
			}
		}
	}

	/**
	 * Builds a new pager fragment for each position from the factory's name, with PlanFragment as
	 * the fallback. The count is the NUM_PAGES value read in onCreate.
	 */
	private class ScreenSlidePagerAdapter extends MainFragmentAdapter {

		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			Fragment fragment = null;
			String createFragment = factory.get(position);


			if (createFragment.equals("PlanGsmFragment")) {
				fragment = new PlanFragment();
			} else if (createFragment.equals("GsmFragment")) {
				fragment = new GsmFragment();
			} else if (createFragment.equals("PlanWifiFragment")) {
				fragment = new PlanWifiFragment();
			} else if (createFragment.equals("WifiFragment")) {
				fragment = new WifiFragment();
			} else if (createFragment.equals("AppFragment")) {
				fragment = new AppFragment();
			} else if (createFragment.equals("SpeedFragment")) {
				fragment = new SpeedFragment();
			} else {
				fragment = new PlanFragment();
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return NUM_PAGES;
		}
	}

	/**
	 * Filled in onStart from the nav_drawer_items titles and the nav_drawer_icons array, then
	 * handed to the drawer list adapter.
	 */
	private ArrayList<NavDrawerItem> navDrawerItems;
	private String[] navMenuTitles;

	private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

}
