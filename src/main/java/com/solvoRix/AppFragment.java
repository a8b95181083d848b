/*
 * Shows a list of apps for a chosen period, with a date range label, a period spinner and a sort
 * spinner. onCreateView inflates the layout, finds the views and sets a scroll listener that fades
 * and hides the top button bar. onStart then fills both spinners, shows the range for the saved
 * period and attaches the adapter. Each spinner choice is stored in Preference ("KAPSD" for the
 * period, "KASO" for the sort) and compared with the stored value, so a listener only reloads or
 * re-sorts when the choice really changes. The app list is shared through the DataContext
 * singleton, where both listeners store it before they rebuild the adapter.
 */
package com.solvoRix;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvoRix.components.MyRecycleView;
import com.solvoRix.components.Utils;
import com.elreNia.applications.AppHandler;
import com.elreNia.applications.AsyncLoadApplicationFactory;
import com.elreNia.base.DataContext;
import com.elreNia.beans.Application;
import com.elreNia.interfaces.ApplicationsMasterDataTask;
import com.elreNia.util.DateUtils;
import com.elreNia.util.MathUtils;
import com.elreNia.util.MyArrayAdapter;
import com.elreNia.util.Preference;
import com.elreNia.util.ResolutionUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public final class AppFragment extends Fragment implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Label that shows the selected range as "first - today" in the user's date format.
     */
    TextView dates;
    MyApplicationAdapter mAdapter;
    MyRecycleView mRecyclerView;
    Spinner period;
    Spinner sort;
    /**
     * Spinner indexes 0 to 3, cached from "KAPSD" and "KASO"; each listener reads them again from
     * Preference before comparing.
     */
    int apps_period, sortid;
    /**
     * Created in onCreateView, so onStart and both listeners rely on onCreateView having run
     * first.
     */
    Preference pref;

    public MyRecycleView getmRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Writes the range for period index i into the dates label: today's date is always the end,
     * and the start depends on the index. Both ends use the pattern from
     * DateUtils.reloadFormatDate. An index outside 0 to 3 leaves the label as it was.
     */
    private void setDateInTextView(int i) {
        Date d = new Date();
        Calendar calendar = new GregorianCalendar();
        String today;
        String firstdate;
        switch (i) {
            case 0:
                // The calendar is set to the current time, so case 0 shows today's date on both
                // sides of the dash.
                calendar.getTime();
                calendar.setTime(d);
                today = (new SimpleDateFormat(DateUtils.reloadFormatDate(getActivity())).format(new Date()));
                firstdate = (new SimpleDateFormat(DateUtils.reloadFormatDate(getActivity())).format(calendar.getTime()));
                dates.setText(firstdate + " - " + today);
                break;
            case 1:
                calendar.setTime(d);
                today = (new SimpleDateFormat(DateUtils.reloadFormatDate(getActivity())).format(new Date()));
                // The week start comes from MathUtils, which is given a new Preference to read its
                // setting from.
                firstdate = (new SimpleDateFormat(DateUtils.reloadFormatDate(getActivity())).format(MathUtils.getFirstDayInWeek(new Preference(getActivity().getApplicationContext()))));
                dates.setText(firstdate + " - " + today);
                break;
            case 2:
                today = (new SimpleDateFormat(DateUtils.reloadFormatDate(getActivity())).format(new Date()));
                firstdate = (new SimpleDateFormat(DateUtils.reloadFormatDate(getActivity())).format(MathUtils.getFirstDayInMonth()));
                dates.setText(firstdate + " - " + today);
                break;
            case 3:
                today = (new SimpleDateFormat(DateUtils.reloadFormatDate(getActivity())).format(new Date()));
                // The start of the billing period comes from MathUtils, which is given the
                // application context.
                firstdate = (new SimpleDateFormat(DateUtils.reloadFormatDate(getActivity())).format(MathUtils.getFirstBillingDate(getActivity().getApplicationContext())));
                dates.setText(firstdate + " - " + today);
                break;
            default:
                break;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // A fresh adapter is built and attached on every start; a spinner selection that reloads
        // or re-sorts the list replaces it later.
        mAdapter = new MyApplicationAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        // The positions of these labels must match the indexes 0 to 3 that setDateInTextView and
        // the listener below handle.
        String[] applicationStrings = getResources().getStringArray(R.array.spinner_applications_period);
        MyArrayAdapter periodAdapter = new MyArrayAdapter(getActivity(), R.layout.my_spinner, applicationStrings);
        period.setAdapter(periodAdapter);

        // Shows the saved period's range before the listener is attached, so the label is filled
        // even when no selection event arrives.
        apps_period = pref.readInt("KAPSD");
        setDateInTextView(apps_period);
        period.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> adapterView, View view, int i, long l) {
                apps_period = pref.readInt("KAPSD");
                // setSelection below reports the stored index, so the first callback finds it
                // equal and skips the reload. Only a real change updates the label, stores the new
                // index and starts a load.
                if (apps_period != i) {
                    setDateInTextView(i);
                    switch (i) {
                        case 0:
                            pref.writeInt("KAPSD", 0);
                            break;
                        case 1:
                            pref.writeInt("KAPSD", 1);
                            break;
                        case 2:
                            pref.writeInt("KAPSD", 2);
                            break;
                        case 3:
                            pref.writeInt("KAPSD", 3);
                            break;
                        default:
                            break;
                    }
                    // "KNFA" is reset to -1 on every period change, before the new load starts.
                    pref.writeInt("KNFA", -1);
                    // Loads apps for the new period in the background. The callback copies the
                    // result into the shared DataContext and then rebinds a new adapter, which
                    // reads that list. It uses the application context, as the fragment may have
                    // left its activity by the time the load ends.
                    final Context context = getContext().getApplicationContext();
                    new AsyncLoadApplicationFactory(context, new ApplicationsMasterDataTask() {
                        @Override
                        public void perform(List<com.elreNia.beans.Application> list) {
                            // The loaded list is copied into a new ArrayList, and the copy is what
                            // DataContext stores.
                            ArrayList<Application> apps = new ArrayList<>();
                            for (Application s : list) {
                                apps.add(s);
                            }
                            DataContext.getInstance(context).setAllAppsForPeriod(apps);
                            mAdapter = new MyApplicationAdapter(context);
                            mRecyclerView.setAdapter(mAdapter);
                        }
                    }).loadApplicationsForPeriod();
                }
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> adapterView) {
            }
        });
        // Restores the saved period in the spinner. Because the index matches the stored one, this
        // causes no reload.
        period.setSelection(apps_period);
        sortid = pref.readInt("KASO");

        // The order of these four labels (total, mobile, Wi-Fi, name) sets the sort indexes 0 to 3
        // that are stored under "KASO".
        String[] sortStrings = new String[]{
                getResources().getString(com.elreNia.R.string.app_sort_total).toUpperCase(), getResources().getString(com.elreNia.R.string.mobile_network),
                getResources().getString(com.elreNia.R.string.wifi_network), getResources().getString(com.elreNia.R.string.app_sort_name).toUpperCase()};
        MyArrayAdapter arrayAdapter = new MyArrayAdapter(getActivity(), R.layout.my_spinner, sortStrings);
        sort.setAdapter(arrayAdapter);
        sort.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> adapterView, View view, int i, long l) {
                sortid = pref.readInt("KASO");
                Preference prefs;
                // As with the period spinner, the first callback from setSelection below reports
                // the stored index and does nothing.
                if (sortid != i) {
                    prefs = new Preference(getActivity());
                    switch (i) {
                        case 0:
                            prefs.writeInt("KASO", 0);
                            // The static AppHandler.SORT_ID is assigned before the list is sorted
                            // below, so it already holds the new index when Collections.sort runs.
                            AppHandler.SORT_ID = 0;
                            break;
                        case 1:
                            prefs.writeInt("KASO", 1);
                            AppHandler.SORT_ID = 1;
                            break;
                        case 2:
                            prefs.writeInt("KASO", 2);
                            AppHandler.SORT_ID = 2;
                            break;
                        case 3:
                            prefs.writeInt("KASO", 3);
                            AppHandler.SORT_ID = 3;
                            break;
                        default:
                            break;
                    }
                    // Copies the current period's list, sorts the copy by the natural order of
                    // Application, and stores it back in DataContext. An empty list is not sorted
                    // or stored, but the adapter is still rebuilt.
                    ArrayList<Application> apps = DataContext.getInstance(getContext().getApplicationContext()).getAllAppsForPeriod();
                    ArrayList<Application> sendApps = new ArrayList<>();
                    for (Application s : apps) {
                        sendApps.add(s);
                    }
                    if (sendApps.size() > 0) {
                        Collections.sort(sendApps);
                        DataContext.getInstance(getContext().getApplicationContext()).setAllAppsForPeriod(sendApps);
                        final Preference pref = new Preference(getContext().getApplicationContext());
                        int selected_spinner_date = pref.readInt("KAPSD");
                        Date d = new Date();
                        Calendar calendar = new GregorianCalendar();
                        switch (selected_spinner_date) {
                            case 0:
                                calendar.getTime();
                                calendar.setTime(d);
                                break;
                            case 1:
                                Date currentSelectedDate = MathUtils.getFirstDayInWeek(pref);
                                break;
                            case 2:
                                currentSelectedDate = MathUtils.getFirstDayInMonth();
                                break;
                            case 3:
                                currentSelectedDate = MathUtils.getFirstBillingDate(getContext().getApplicationContext());
                                break;
                            default:
                                break;
                        }

                    }
                    // A new adapter replaces the old one after every sort change, so the list is
                    // bound again from the shared data.
                    mAdapter = new MyApplicationAdapter(getActivity());
                    mRecyclerView.setAdapter(mAdapter);
                }
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> adapterView) {
            }
        });
        sort.setSelection(sortid);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        // When the inflater is null, no view is built and the method returns null without setting
        // any field.
        if (inflater != null) {
            v = inflater.inflate(R.layout.apps_fragment, container, false);
        } else
            v = null;
        if (v != null) {
            dates = (TextView) v.findViewById(R.id.tabappdates);
            Typeface fonts = Utils.getFontInstance(getActivity(), "Sansation-Light.ttf");
            dates.setTypeface(fonts);
            final LinearLayout linear = ((LinearLayout) v.findViewById(R.id.buttonbar));
            mRecyclerView = ((MyRecycleView) v.findViewById(R.id.my_app_recycler_view));
            mRecyclerView.setHasFixedSize(true);
            // A top padding of 75 dp keeps the first rows clear of the button bar while the bar is
            // shown.
            mRecyclerView.setPadding(0, ResolutionUtils.convertDipToPixels(75, getActivity()), 0, 0);

            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());

            mRecyclerView.setLayoutManager(layoutManager);
            // Each scroll event updates the button bar. At the top it is fully opaque and both
            // spinners are shown and enabled. When the last row is visible, it is hidden and the
            // spinners are gone and disabled. Otherwise it fades by 0.1 per event, and it hides
            // once another step would bring it to zero or below.
            mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                int mLastFirstVisibleItem = 0;

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    int lastItem = mRecyclerView.getAdapter().getItemCount() - 1;
                    // findFirstVisibleItemPosition gives -1 when no row is visible, so an empty
                    // list is treated like the top.
                    if (firstVisibleItem <= 0) {
                        linear.setAlpha(1);
                        period.setVisibility(View.VISIBLE);
                        sort.setVisibility(View.VISIBLE);
                        period.setEnabled(true);
                        sort.setEnabled(true);
                    } else if (lastVisibleItem == lastItem) {

                        linear.setAlpha(0);
                        period.setVisibility(View.GONE);
                        sort.setVisibility(View.GONE);
                        period.setEnabled(false);
                        sort.setEnabled(false);
                    } else if (linear.getAlpha() - 0.1F > 0) {
                        linear.setAlpha(linear.getAlpha() - 0.1F);

                    } else {
                        linear.setAlpha(0);
                        period.setVisibility(View.GONE);
                        sort.setVisibility(View.GONE);
                        period.setEnabled(false);
                        sort.setEnabled(false);
                    }
                    // Once the bar is mostly faded, the top padding is dropped so the list uses
                    // that space; otherwise the 75 dp gap is restored. For example, starting from
                    // alpha 1, four fade steps leave about 0.6, which is below 0.7, so the padding
                    // goes to zero.
                    if (linear.getAlpha() < 0.7) {
                        mRecyclerView.setPadding(0, 0, 0, 0);
                    } else {
                        mRecyclerView.setPadding(0, ResolutionUtils.convertDipToPixels(75, getActivity()), 0, 0);
                    }
                }
            });
            pref = new Preference(getActivity());
            // mAdapter is still null on the first creation, because onStart builds and attaches it
            // later.
            mRecyclerView.setAdapter(mAdapter);
            // The spinners are found only after the scroll listener is set; the listener reads
            // them only when a scroll event arrives, by which time they are assigned.
            period = ((Spinner) v.findViewById(R.id.apps_spinner_periods));
            sort = ((Spinner) v.findViewById(R.id.apps_spinner_sort_criteria));
            return v;
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // When nothing else was saved, one boolean entry is added so the saved bundle is never
        // empty.
        if (outState.isEmpty()) {
            outState.putBoolean("bug:fix", true);
        }
    }
}
