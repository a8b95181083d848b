/*
 * Samples network speed and shows it live, along with a short list of apps and their traffic over
 * the last 15 minutes. refreshSpeed starts a RefreshTask whose doInBackground reads the wireless
 * and mobile counters once per interval of `seconds`, turns each difference into a per-second
 * rate, and rebuilds appToUpdate once a minute. publishProgress then passes control to
 * onProgressUpdate on the UI thread, which writes the speed text, feeds the chart through
 * speedDraw and redraws the app rows. The loop runs while isRun is true. clearThread is called
 * from onStop, onDestroyView, onDestroy and when the page becomes invisible; it clears isRun and
 * resets the counter baselines so the next start measures afresh.
 */
package com.solvoRix;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import charts.CubicLineChart;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.solvoRix.components.Utils;
import com.elreNia.applications.ApplicationUtils;
import com.elreNia.beans.Application;
import com.elreNia.beans.CalculatedEntity;
import com.elreNia.util.Device;
import com.elreNia.util.ListUtils;
import com.elreNia.util.MathUtils;
import com.elreNia.util.ResolutionUtils;
import com.elreNia.util.WeryfikacjaPlatnosci;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SpeedFragment extends BaseFragment {
    /**
     * These fields are static, so the last computed rates and the counter baselines are shared by
     * every instance of the fragment and outlive a recreated view; a baseline of 0 means no
     * reading has been taken yet.
     */
    private static long wifiValue;
    private static long gsmValue;
    private static long lastWifiValue;
    private static long lastGSMValue;
    private CalculatedEntity wifiCalc;
    private CalculatedEntity gsmCalc;
    /**
     * refreshSpeed and clearThread write this flag on the UI thread, and the background loop reads
     * it; volatile makes a cleared flag visible to the loop, which then leaves on its next check.
     */
    private volatile boolean isRun = false;
    /**
     * Serves both as the divisor that turns a counter difference into a per-second rate and as the
     * length of one loop pass in seconds; refreshSpeed sets it to 2 before each start.
     */
    private int seconds = 5;
    /**
     * Counts loop passes and is never reset here; it drives the once-a-minute rebuild of the app
     * list.
     */
    private long timer = 0;
    private int index = 0;
    TextView title;
    TextView speed;
    TextView totaltraffic;
    TextView appname;
    IDataSet dataSet;
    ChartData chartData;
    CubicLineChart cubicLineChart;
    /**
     * Only the background thread fills and sorts this list, and it is then trimmed into
     * appToUpdate.
     */
    ArrayList<Application> appCollection = new ArrayList<Application>();
    /**
     * The background thread clears and fills this list while onProgressUpdate iterates it on the
     * UI thread; the copy-on-write list lets that iteration run over a snapshot without a
     * ConcurrentModificationException.
     */
    CopyOnWriteArrayList<Application> appToUpdate = new CopyOnWriteArrayList<Application>();
    WeryfikacjaPlatnosci platnosc;

    @Override
    public void onStart() {
        this.title.setText(com.elreNia.R.string.speed_activity_title);
        this.totaltraffic.setText(com.elreNia.R.string.changestitle);
        // The suffix matches the 15-minute window that readApplicationData is queried with.
        this.totaltraffic.setText(this.totaltraffic.getText().toString() + " (15 min)");
        this.appname.setText(com.elreNia.R.string.appslist_column_apps);
        // Starting the loop here means every return to the started state resumes the sampling that
        // onStop stopped.
        this.refreshSpeed();
        super.onStart();
    }

    @Override
    public void onDestroy() {
        this.clearThread();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        this.clearThread();
        super.onStop();
    }

    public void speedDraw(CalculatedEntity calculatedEntity) {
        // cubicLineChart exists only after onCreateView has inflated a view, so calls made before
        // that, or after a null inflater, are ignored.
        if (this.cubicLineChart != null) {
            this.cubicLineChart.drawSpeed(calculatedEntity);
        }
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stops the background loop when the page is swiped away so it does not keep reading
        // counters off screen, and starts it again when the page is swiped back while resumed.
        if (!isVisibleToUser) {
            this.clearThread();
        } else if (isResumed()) {
            this.refreshSpeed();
        }
    }

    private void clearThread() {
        this.isRun = false;
        this.index = 0;
        if (this.dataSet != null) {
            // Removes by index while the set shrinks, so entries are skipped; this block runs only
            // if dataSet was ever assigned.
            for (int ix = 0, l = this.dataSet.getEntryCount(); ix < l; ix++)
                this.dataSet.removeEntry(ix);
            this.chartData.notifyDataChanged();
        }
        // Zeroing the baselines means the first pass of the next run only records fresh counter
        // values, instead of dividing a difference that spans the whole pause.
        lastGSMValue = 0;
        lastWifiValue = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean tablet = ResolutionUtils.isTablet(this.getActivity());
        View view = null;
        this.platnosc = new WeryfikacjaPlatnosci(getActivity());
        // With a null inflater the view stays null, and the method returns null without building
        // the chart or the text views.
        if (inflater != null) {
            if (tablet)
                view = inflater.inflate(R.layout.speedtab_activity_tablet, container, false);
            else
                view = inflater.inflate(R.layout.speedtab_activity, container, false);
        }
        if (view != null) {
            // The chart is built before the text views; onStart later relies on title,
            // totaltraffic and appname having been found here.
            this.onDrawLineChart(view);
            Typeface tf = Utils.getFontInstance(getActivity().getApplicationContext(), "Sansation-Light.ttf");
            this.title = (TextView) view.findViewById(R.id.speed_activity_title);
            this.title.setTypeface(tf);
            this.speed = (TextView) view.findViewById(R.id.speed_speed);
            this.speed.setTypeface(tf);
            this.totaltraffic = (TextView) view.findViewById(R.id.speed_total_traffic);
            this.appname = (TextView) view.findViewById(R.id.appname);
            // getDimension returns pixels, so the sizes are set in pixels.
            this.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.extra_big_letter_size));
            this.speed.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.big_letter_size));
            this.totaltraffic.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.middle_letter_size));
            this.appname.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.middle_letter_size));
            return view;
        } else {
            return null;
        }
    }

    private void removeAppItemDetails(View view) {
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.containerList);
        linearLayout.removeAllViews();
    }

    /**
     * Builds one horizontal row of two cells that share one weighted params object, so the name
     * and the amount each take half the width; for a total of 12.5 and unit name u, the second
     * cell reads "12.5 u". The row is appended to containerList, so callers clear that container
     * first with removeAppItemDetails.
     */
    private void appItemDetails(View view, String name, float total, String unit) {
        LinearLayout linearLayout = new LinearLayout(getActivity().getApplicationContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        params.setMargins(0, 2, 0, 2);
        Typeface tf = Utils.getFontInstance(getActivity().getApplicationContext(), "Sansation-Light.ttf");
        int paddingSize = ResolutionUtils.convertFontSizeToSp(2.0f, getActivity());
        TextView textView = new TextView(getActivity().getApplicationContext());
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
        textView.setText(name);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.middle_letter_size));
        textView.setBackgroundColor(Color.parseColor("#1565C0"));
        textView.setLayoutParams(params);
        textView.setTypeface(tf);
        linearLayout.addView(textView);
        TextView textView2 = new TextView(getActivity().getApplicationContext());
        textView2.setGravity(Gravity.CENTER);
        textView2.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
        textView2.setBackgroundColor(Color.parseColor("#1565C0"));
        textView2.setText(String.valueOf(total) + " " + unit);
        textView2.setTextColor(Color.WHITE);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.middle_letter_size));
        textView2.setTypeface(tf);
        textView2.setLayoutParams(params);
        linearLayout.addView(textView2);

        LinearLayout containerList = (LinearLayout) view.findViewById(R.id.containerList);
        containerList.addView(linearLayout);
    }

    public void refreshSpeed() {
        // Checking the flag keeps repeated calls from onStart and setUserVisibleHint from starting
        // a second loop while one is already running.
        if (!this.isRun) {
            this.isRun = true;
            this.seconds = 2;
            new RefreshTask().execute();
        }
    }

    private void onDrawLineChart(View view) {
        LineChart chart = (LineChart) view.findViewById(R.id.chart);
        this.cubicLineChart = new CubicLineChart(chart, getActivity());
        this.cubicLineChart.initialize();
    }

    @Override
    public void onDestroyView() {
        this.clearThread();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Adds one flag only when nothing else was saved, so the bundle handed back is never
        // empty.
        if (outState.isEmpty()) {
            outState.putBoolean("bug:fix", true);
        }
    }

    /**
     * Runs the sampling loop: doInBackground does all the counter reading and list building off
     * the UI thread and signals each pass with publishProgress, while onProgressUpdate is the only
     * part that touches views.
     */
    class RefreshTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            while (SpeedFragment.this.isRun) {
                try {
                    // start marks the beginning of the pass, so the sleep at the end can keep each
                    // pass `seconds` long however long the reads took.
                    long start = Calendar.getInstance().getTimeInMillis();

                    // On the first pass after a reset the baseline is 0, so no new difference is
                    // computed and only the baseline is taken below. From then on, a baseline of
                    // 1,000,000 and a reading of 1,200,000 with seconds at 2 give a wifiValue of
                    // 100,000 per second.
                    if (lastWifiValue > 0) {
                        SpeedFragment.wifiValue = (((Device.getInstance(SpeedFragment.this.getActivity().getApplicationContext())).readWirelessData()) - lastWifiValue) / SpeedFragment.this.seconds;
                    }
                    // A zero or negative difference is shown as zero speed rather than passed on.
                    if (SpeedFragment.wifiValue > 0) {
                        SpeedFragment.this.wifiCalc = MathUtils.calculatedSpeedWithBits(SpeedFragment.wifiValue);
                    } else {
                        SpeedFragment.this.wifiCalc = MathUtils.calculatedSpeedWithBits(0.0);
                    }
                    // Storing the reading here gives the next pass its starting point.
                    lastWifiValue = (Device.getInstance(SpeedFragment.this.getActivity().getApplicationContext())).readWirelessData();

                    // The mobile counter goes through the same baseline and rate steps as the
                    // wireless one.
                    if (lastGSMValue > 0) {
                        SpeedFragment.gsmValue = (((Device.getInstance(SpeedFragment.this.getActivity().getApplicationContext())).readMobileData()) - lastGSMValue) / SpeedFragment.this.seconds;
                    }
                    if (SpeedFragment.gsmValue > 0) {
                        SpeedFragment.this.gsmCalc = MathUtils.calculatedSpeedWithBits(SpeedFragment.gsmValue);
                    } else {
                        SpeedFragment.this.gsmCalc = MathUtils.calculatedSpeedWithBits(0.0);
                    }
                    lastGSMValue = (Device.getInstance(SpeedFragment.this.getActivity().getApplicationContext())).readMobileData();

                    // The per-application list of the last 15 minutes is rebuilt about once a minute
                    if (((SpeedFragment.this.timer * SpeedFragment.this.seconds) % 60) == 0 || (SpeedFragment.this.timer == 0)) {
                        // Both lists are cleared before they are refilled, so apps from the
                        // previous window do not linger.
                        SpeedFragment.this.appToUpdate.clear();
                        SpeedFragment.this.appCollection.clear();

                        SparseArray appsByUid = new SparseArray();
                        // The window starts 1000 × 60 × 15 = 900,000 ms back. The second call
                        // receives the array the first call filled, so both sets of per-uid data
                        // end up in one SparseArray.
                        appsByUid = Device.getInstance(getContext()).readApplicationData(appsByUid, "M", System.currentTimeMillis() - (1000 * 60 * 15));
                        appsByUid = Device.getInstance(getContext()).readApplicationData(appsByUid, "W", System.currentTimeMillis() - (1000 * 60 * 15));

                        SpeedFragment.this.appCollection.addAll(ListUtils.asList(appsByUid));

                        PackageManager packageManager = getActivity().getPackageManager();
                        Context context = getActivity().getApplicationContext();

                        // The order comes from Application's own compareTo, and only the first
                        // `limit` entries after sorting are considered.
                        Collections.sort(appCollection);

                        int limit;
                        // When platnosc.jestBezReklam() returns true, up to 8 apps are considered,
                        // otherwise up to 5; a shorter collection is taken whole, so 3 apps give a
                        // limit of 3.
                        if (SpeedFragment.this.platnosc.jestBezReklam()) {
                            if (SpeedFragment.this.appCollection.size() > 8) {
                                limit = 8;
                            } else {
                                limit = SpeedFragment.this.appCollection.size();
                            }
                        } else {
                            if (SpeedFragment.this.appCollection.size() > 5) {
                                limit = 5;
                            } else {
                                limit = SpeedFragment.this.appCollection.size();
                            }
                        }

                        for (int i = 0; i < limit; i++) {

                            Application application = SpeedFragment.this.appCollection.get(i);

                            // An app without a name gets one from the packages that share its uid.
                            if (application.getName() == null || (application.getName() != null && application.getName().length() == 0)) {
                                String[] packages = packageManager.getPackagesForUid(application.getUid());
                                if (packages != null) {
                                    // When several packages share the uid and one of them is the
                                    // downloads provider, that package's label is used.
                                    if (packages.length > 1) {
                                        for (int x = 0; x < packages.length; x++) {
                                            if (packages[x].equals("com.android.providers.downloads")) {
                                                application.setName(ApplicationUtils.getAppName(getActivity().getApplicationContext(), ApplicationUtils.getAppInfo(getActivity().getApplicationContext(), packages[x])));
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Otherwise the first package's label fills any name that is still
                                // empty.
                                if (packages != null) {
                                    if (packages.length > 0) {
                                        if (context != null) {
                                            if (application.getName() == null || application.getName().equals("")) {
                                                application.setName(ApplicationUtils.getAppName(context, ApplicationUtils.getAppInfo(context, packages[0])));
                                            }
                                        }
                                    }
                                }
                            }

                            // Apps that are still unnamed, or whose name contains the excluded
                            // text, are left out of the displayed list, so fewer than `limit` rows
                            // can appear.
                            if (application.getName() != null && (application.getName().length()) > 0) {
                                if (!application.getName().contains("Mobile Counter")) {
                                    appToUpdate.add(application);
                                }
                            }

                        }

                    }

                    // Hands the new values to onProgressUpdate on the UI thread; appToUpdate
                    // changes only on passes where the rebuild above ran, and on the other passes
                    // the same rows are redrawn.
                    this.publishProgress();

                    // Computes what remains of the pass: with seconds at 2 and 300 ms already
                    // spent, finish is 1,700 ms. A pass that overran gets 0, and the upper clamp
                    // keeps the wait under 1,000 seconds.
                    long finish = start + 1000 * SpeedFragment.this.seconds - Calendar.getInstance().getTimeInMillis();

                    if (finish < 0) finish = 0;
                    else if (finish > 999999) finish = 999999;
                    // timer advances once per pass, before the sleep.
                    SpeedFragment.this.timer++;
                    Thread.sleep(finish);

                } catch (final Exception e) {
                    SpeedFragment.this.isRun = false;
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... unused) {
            super.onProgressUpdate(unused);

            // Once the view is gone nothing is touched, because the current pass can still publish
            // after clearThread has cleared isRun.
            if (getView() != null) {

                // Mobile speed wins when both rates are nonzero, and wireless is shown only when
                // mobile is zero. With both at zero the text reads 0 Kb/s and the chart gets a
                // zero entry.
                if (SpeedFragment.this.gsmCalc.getFloatValue() > 0 && SpeedFragment.this.speed != null) {
                    SpeedFragment.this.speed.setText(" " + getActivity().getApplicationContext().getString(com.elreNia.R.string.speed_speed) + ": " + SpeedFragment.this.gsmCalc.getValue() + " " + SpeedFragment.this.gsmCalc.getUnit().getName());
                    SpeedFragment.this.speedDraw(SpeedFragment.this.gsmCalc);
                } else if (SpeedFragment.this.wifiCalc.getFloatValue() > 0 && SpeedFragment.this.speed != null) {
                    SpeedFragment.this.speed.setText(" " + getActivity().getApplicationContext().getString(com.elreNia.R.string.speed_speed) + ": " + SpeedFragment.this.wifiCalc.getValue() + " " + SpeedFragment.this.wifiCalc.getUnit().getName());
                    SpeedFragment.this.speedDraw(SpeedFragment.this.wifiCalc);
                } else {
                    if (SpeedFragment.this.speed != null) {
                        SpeedFragment.this.speed.setText(" " + getActivity().getApplicationContext().getString(com.elreNia.R.string.speed_speed) + ": 0 Kb/s");
                    }
                    SpeedFragment.this.speedDraw(MathUtils.calculatedSpeed(0.0));
                }

                // On every update the rows are removed and rebuilt from appToUpdate, one row per
                // app, with its total rounded by roundedCalculatedEntity.
                SpeedFragment.this.removeAppItemDetails(getView());
                CalculatedEntity calculatedEntity;
                for (Application application : SpeedFragment.this.appToUpdate) {
                    calculatedEntity = MathUtils.roundedCalculatedEntity(application.getApplicationData().getTotal());
                    SpeedFragment.this.appItemDetails(getView(), application.getName(), calculatedEntity.getFloatValue(), calculatedEntity.getUnit().getName());
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
}
