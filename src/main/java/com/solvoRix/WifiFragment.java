/*
 * Each onStart starts a pool-thread load of the week's Wi-Fi series from DataService, stores it in
 * wifiValue, and pushes it into the WifiLineChart wrapper on the main thread. onCreateView draws
 * the chart once straight away from whatever wifiValue holds at that moment. The month and today
 * DataViews reload themselves directly on each start. The floating menu's visibility follows
 * setUserVisibleHint, as on the plan pages.
 */
package com.solvoRix;

import com.getbase.floatingactionbutton.FloatingActionButton;
import FloatingActionButton.FloatingActionsMenu;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import charts.WifiLineChart;

import com.github.mikephil.charting.charts.LineChart;
import com.solvoRix.components.DataView;
import com.solvoRix.components.Utils;
import com.elreNia.R;
import com.elreNia.service.DataService;

import java.util.ArrayList;

/**
 * Fragment showing Wi-Fi usage, the twin of GsmFragment: a weekly line chart, today and month
 * data views, and a floating menu that opens the Wi-Fi logs.
 */
public final class WifiFragment extends BaseFragment {
    /**
     * Written by AsyncLoad's background step and read on the main thread; it starts empty, so the
     * first chart has no points, and it becomes null if the service returns null.
     */
    ArrayList<Double> wifiValue = new ArrayList<>();
    Typeface typeface;
    TextView title;
    WifiLineChart wifiChart;

    private View view = null;
    FloatingActionsMenu navigation;
    private DataView monthView;
    private DataView todayView;

    public FloatingActionsMenu getNavigation() {
        return navigation;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The load starts before the two views reload, but the chart is refreshed only later, in
        // onPostExecute.
        new AsyncLoad().execute();
        // todayView and monthView are set in onCreateView, which runs before onStart.
        todayView.reload();
        monthView.reload();
    }

    /**
     * Loads the weekly Wi-Fi series off the main thread, then redraws the chart on the main
     * thread.
     */
    public class AsyncLoad extends AsyncTask<String, Void, String> {
        public void execute() {
            // THREAD_POOL_EXECUTOR runs tasks in parallel, unlike AsyncTask's default serial
            // executor, so this load does not queue behind other AsyncTasks.
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        protected String doInBackground(String... params) {
            // A detached fragment has no activity, so the load is skipped and wifiValue keeps its
            // previous list.
            if (getActivity() != null)
                wifiValue = DataService.get().requestWeekChartWifi(getActivity().getApplicationContext());
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Checked again on the main thread, because the fragment may have been detached while
            // the load ran.
            if (getActivity() != null) {
                onDrawLineChart();
                wifiChart.invalidate();
            }
        }
    }

    public void animateDraw() {
        // The chart is made in onCreateView, so a call before that does nothing.
        if (wifiChart != null)
            wifiChart.animateX(500);
    }

    /**
     * Shows the floating menu when this page becomes visible and hides it otherwise.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (navigation != null)
            navigation.hide(!isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        typeface = Utils.getFontInstance(getActivity().getApplicationContext(), "Sansation-Light.ttf");
        if (inflater != null) {
            view = inflater.inflate(R.layout.fragment_wifi, container, false);
        }
        if (view != null) {
            LineChart lineChart = (LineChart) view.findViewById(R.id.chart);
            wifiChart = new WifiLineChart(lineChart, getContext());
            wifiChart.initialize();
            wifiChart.addDescription("");
            // Draws from the current wifiValue at once, before the load started in onStart
            // finishes.
            onDrawLineChart();
            onDrawNavi(view);
            monthView = (DataView) view.findViewById(R.id.wifi_month_view);
            todayView = (DataView) view.findViewById(R.id.wifi_today_view);

            title = (TextView) view.findViewById(R.id.wifi_title);
            title.setText(R.string.wifi_activity_title);
            title.setTypeface(typeface);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size16));
            return view;
        } else {
            return null;
        }
    }

    public void onDrawLineChart() {
        // Skips a null result from the service and any call made before onCreateView built the
        // chart.
        if (wifiValue != null && wifiChart != null) {
            wifiChart.reloadData(wifiValue);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // As on the plan page, one boolean is added only when the superclass saved nothing, so the
        // bundle is never empty.
        if (outState.isEmpty()) {
            outState.putBoolean("bug:fix", true);
        }
    }

    /**
     * The one menu action collapses the menu and opens the Wi-Fi logs, the way GsmFragment opens
     * the mobile ones.
     */
    public void onDrawNavi(View view) {
        navigation = (FloatingActionsMenu) view.findViewById(R.id.multiple_actions_wifi);
        FloatingActionButton actionA = (FloatingActionButton) view.findViewById(R.id.action_a);
        actionA.setIcon(R.drawable.logs_icon);
        actionA.setSize(FloatingActionButton.SIZE_MINI);
        actionA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigation.collapse();
                // A custom-scheme ACTION_PICK intent; the logs screen must declare a matching
                // filter, or startActivity throws ActivityNotFoundException.
                Intent i = new Intent(Intent.ACTION_PICK, Uri.parse("logs_wifi://logs_wifi_info"));
                getActivity().startActivity(i);
            }
        });
    }
}
