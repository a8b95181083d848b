/*
 * Shows a week of mobile data use in a chart, along with the carrier name in the title, the
 * billing period, today and month data views and a floating menu of three shortcuts. onCreateView
 * inflates a phone or tablet layout, wraps its LineChart in GsmLineChart, draws whatever
 * mobileValue already holds and wires up the menu. It must run before onStart, which reads title,
 * todayView and monthView. Each onStart starts an AsyncLoad that replaces mobileValue on a worker
 * thread and then redraws the chart and billing text on the UI thread, so mobileValue is the state
 * the two threads share.
 */
package com.solvoRix;

import com.getbase.floatingactionbutton.FloatingActionButton;
import FloatingActionButton.FloatingActionsMenu;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import charts.GsmLineChart;

import com.github.mikephil.charting.charts.LineChart;
import com.solvoRix.components.DataView;
import com.solvoRix.components.Utils;
import com.elreNia.R;
import com.elreNia.service.DataService;
import com.elreNia.util.MathUtils;
import com.elreNia.util.ResolutionUtils;
import com.elreNia.util.WeryfikacjaPlatnosci;

import java.util.ArrayList;

public final class GsmFragment extends BaseFragment {
    private boolean loaded = false;
    ArrayList<Double> mobileValue = new ArrayList<>();
    private TextView descgsm;
    Typeface typeface;
    TextView title;
    GsmLineChart gsmChart;



    private View view = null;
    FloatingActionsMenu navigation;
    private DataView monthView;
    private DataView todayView;

    public FloatingActionsMenu getNavigation() {
        return navigation;
    }

    /**
     * Builds the title suffix. A non-CDMA phone whose network operator name has 1 to 8 characters
     * gets that name in capitals with a leading space and parentheses, so "abc" gives " (ABC)". A
     * CDMA phone gets "CDMA" with no space or parentheses, and anything else, such as a
     * 9-character name, gives an empty string.
     */
    private String getOperatorName() {
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getApplicationContext().getSystemService(getActivity().getApplicationContext().TELEPHONY_SERVICE);
        String carrierName = telephonyManager.getNetworkOperatorName();
        if (carrierName != null && carrierName.length() > 0 && carrierName.length() <= 8 && telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
            return " (" + carrierName.toUpperCase() + ")";
        } else {
            if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                return "CDMA";
            }
        }
        return "";
    }

    @Override
    public void onStart() {
        // Writes the title before super.onStart, so title must already be set by onCreateView. A
        // new AsyncLoad is made on every start because one AsyncTask instance can run only once.
        title.setText(getActivity().getApplicationContext().getString(R.string.gsm_activity_title) + getOperatorName());
        super.onStart();
        new AsyncLoad().execute();
        todayView.reload();
        monthView.reload();

    }

    public void setBillingPeriod() {
        descgsm.setText(MathUtils.getBillingPeriodDescription(getActivity()));

    }

    /**
     * Inner class, so it reads and replaces the fragment's fields directly from both its worker
     * and UI callbacks.
     */
    public class AsyncLoad extends AsyncTask<String, Void, String> {
        public void execute() {
            // A newly made task is PENDING, so the call from onStart takes the thread-pool branch.
            // That lets it run beside other tasks instead of waiting on the serial default
            // executor.
            if ((getStatus() == Status.FINISHED || getStatus() == Status.RUNNING))
                super.execute();
            else {
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            DataService dataService = DataService.get();
            // The service call needs an application context, so it is skipped while the fragment
            // is detached and mobileValue keeps its old list. The field is replaced, not filled,
            // and the returned string is not used.
            if (getActivity() != null && getActivity().getApplicationContext() != null)
                mobileValue = dataService.requestWeekChartMobile(getActivity().getApplicationContext());
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // The task can finish after the fragment has been detached, so the chart and texts are
            // updated only while it is attached.
            if (getActivity() != null) {
                title.invalidate();
                onDrawLineChart();
                gsmChart.invalidate();
                setBillingPeriod();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void animateDraw() {
        // gsmChart is null until onCreateView has run; 500 is the X-axis animation length in
        // milliseconds.
        if (gsmChart != null)
            gsmChart.animateX(500);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // navigation is null until onDrawNavi runs inside onCreateView, and this hint can arrive
        // before that. hide receives the opposite of the visibility flag.
        if (isVisibleToUser && navigation != null)
            navigation.hide(false);
        else if (!isVisibleToUser && navigation != null)
            navigation.hide(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        boolean isTablet = ResolutionUtils.isTablet(getActivity());
        typeface = Utils.getFontInstance(getActivity().getApplicationContext(), "Sansation-Light.ttf");
        if (inflater != null) {
            // The new object is not stored; only the work done in its constructor remains.
            new WeryfikacjaPlatnosci(this.getActivity());
            if (!isTablet) {
                view = inflater.inflate(R.layout.fragment_gsm_generated, container, false);
            } else {
                view
                        = inflater.inflate(R.layout.fragment_gsm_tablet_generated, container, false);
            }
        }
        // view is still null only when inflater was null on a first creation, and then the
        // fragment returns no view.
        if (view != null) {
            LineChart lineChart = (LineChart) view.findViewById(R.id.chart);
            gsmChart = new GsmLineChart(lineChart, getContext());
            gsmChart.initialize();
            // The chart is styled and drawn before the text views are looked up. On a first
            // creation mobileValue is still the empty list from its initializer, so real data
            // arrives only through AsyncLoad.
            chartStyleDefinition();
            onDrawLineChart();
            onDrawNavi(view);
            monthView = (DataView) view
                    .findViewById(R.id.gsn_month_view);
            todayView = (DataView) view
                    .findViewById(R.id.gsn_today_view);

            title = (TextView) view.findViewById(R.id.title_title1);
            title.setTypeface(typeface);
            descgsm = (TextView) view.findViewById(R.id.textView21);
            descgsm.setTypeface(typeface);
            descgsm.setTextColor(Color.GRAY);


            // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being
            // scaled a second time.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size16));
            descgsm.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size14));
            // Needs descgsm, so it has to follow the lookup above.
            setBillingPeriod();

            return view;
        } else {
            return null;
        }
    }

    protected void chartStyleDefinition() {
        gsmChart.addDescription("");
    }

    public void onDrawLineChart() {
        // Either can be null: gsmChart before onCreateView, and mobileValue when the service
        // returned null.
        if (mobileValue != null && gsmChart != null) {
            loaded = true;
            gsmChart.reloadData(mobileValue);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Adds one entry only when nothing else was saved, so outState is never empty after this
        // call.
        if (outState.isEmpty()) {
            outState.putBoolean("bug:fix", true);
        }
    }


    /**
     * navigation is assigned first because every click handler below collapses it. Each mini
     * button then starts an ACTION_PICK intent with its own custom-scheme URI, which opens
     * whichever activity declares a matching intent filter.
     */
    public void onDrawNavi(View view) {
        navigation = (FloatingActionsMenu) view.findViewById(R.id.multiple_actions_gsm);
        FloatingActionButton actionA = (FloatingActionButton) view.findViewById(R.id.action_a);
        actionA.setIcon(R.drawable.logs_icon);
        actionA.setSize(FloatingActionButton.SIZE_MINI);
        actionA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigation.collapse();
                Intent i = new Intent(Intent.ACTION_PICK, Uri.parse("logs_gsm://logs_gsm_info"));
                getActivity().startActivity(i);

            }
        });

        FloatingActionButton roaming = (FloatingActionButton) view.findViewById(R.id.action_b);
        roaming.setIcon(R.drawable.roaming_png);
        roaming.setSize(FloatingActionButton.SIZE_MINI);

        roaming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigation.collapse();
                Intent i = new Intent(Intent.ACTION_PICK, Uri.parse("roaming://roaming_dialog"));
                getActivity().startActivity(i);


            }
        });

        FloatingActionButton tethering = (FloatingActionButton) view.findViewById(R.id.action_c);
        tethering.setIcon(R.drawable.hotspot);
        tethering.setSize(FloatingActionButton.SIZE_MINI);

        tethering.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigation.collapse();
                Intent i = new Intent(Intent.ACTION_PICK, Uri.parse("tethering://tethering_dialog"));
                getActivity().startActivity(i);

            }
        });

    }


}
