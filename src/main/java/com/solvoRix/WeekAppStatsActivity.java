/*
 * Shows one app's traffic for the last week as an animated bar chart, with the app's name and
 * icon, built from an Application passed in the launching intent. onCreate picks the phone or
 * tablet layout and reads that Application before calling init. init fills the header, wires the
 * back button and asks DataService for the weekly values. The back button updates master data in a
 * thread and finishes only when that task calls perform.
 */
package com.solvoRix;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import charts.BarChartBase;

import com.github.mikephil.charting.charts.BarChart;
import com.elreNia.applications.AppHandler;
import com.elreNia.beans.Application;
import com.elreNia.service.DataService;
import com.elreNia.service.IServiceTask;
import com.elreNia.service.MasterDataActions;
import com.elreNia.util.FontUtils;
import com.elreNia.util.Preference;
import com.elreNia.util.ResolutionUtils;

import java.util.ArrayList;

public class WeekAppStatsActivity extends Activity {

    BarChartBase barChartBase;
    Application application;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(!ResolutionUtils.isTablet(getApplicationContext()))
            setContentView(R.layout.weekappstats_activity);
        else
            setContentView(R.layout.weekappstats_activity_tablet);

        // The intent must carry the Application as a parcelable keyed by its canonical class name.
        // init reads the name, icon and uid from it, so a missing extra stops creation with an
        // exception.
        application = (Application) getIntent().getExtras().getParcelable(Application.class.getCanonicalName());

        init();

    }

    private void init(){
        Typeface typeface = FontUtils.getFontInstance(getApplicationContext(),"Sansation-Light.ttf");
        TextView named = (TextView)findViewById(R.id.appname);
        named.setText(this.application.getName());
        named.setTypeface(typeface);

        TextView labelTitle = (TextView) findViewById(android.support.compat.R.id.title);
        labelTitle.setTypeface(typeface);

        Button backButton = (Button) findViewById(R.id.backbutton);
        backButton.setTypeface(typeface);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        MasterDataActions.get(getApplicationContext()).updateMasterDataInThread(WeekAppStatsActivity.this, true, new IServiceTask() {
            @Override
            public void perform() {
                if (Build.VERSION.SDK_INT >= 21) {
                    WeekAppStatsActivity.this.finishAfterTransition();
                } else {
                    WeekAppStatsActivity.this.finish();
                }
            }
        });
            }
        });

        ImageView imageView = (ImageView) findViewById(com.elreNia.R.id.appIcon);
        imageView.setImageBitmap(this.application.getIcon());

        ArrayList<Double> weekData = new ArrayList<Double>();

        // Only uids above 0, -2 and AppHandler.SYSTEM_ID are queried; any other uid keeps the
        // empty list and goes on to the chart with no values.
        if (application.getUid() > 0 || application.getUid() == -2 || application.getUid() == AppHandler.SYSTEM_ID) {
            weekData = DataService.get().requestChartWeekApps(getApplicationContext(), application.getUid());
        }

        // A null answer from requestChartWeekApps returns before the chart is set up at all.
        if (weekData == null) {
            return;
        }

        Preference preference = new Preference(getApplicationContext());
        String source = "";

        int kaso = preference.readInt("KASO");

        if (kaso == 0 || kaso == 3) {
            source = getApplicationContext().getString(com.elreNia.R.string.mobile_network) + "+" + getString(com.elreNia.R.string.wifi_network);
        } else if (kaso == 1) {
            source = getApplicationContext().getString(com.elreNia.R.string.mobile_network);
        } else if (kaso == 2) {
            source = getApplicationContext().getString(com.elreNia.R.string.wifi_network);
        }

        BarChart barChart = findViewById(R.id.weekappchart);

        // initialize runs before reloadData so the chart is configured before the values arrive,
        // and animateY grows the bars over 1500 ms.
        this.barChartBase = new BarChartBase(barChart, getApplicationContext());
        this.barChartBase.initialize();
        this.barChartBase.addDescription("");
        this.barChartBase.reloadData(weekData);
        this.barChartBase.animateY(1500);

    }
}
