/*
 * Shows a table of hourly totals for today, read from Device under the key "M". The table runs
 * from the current hour back to the hour that starts at 0:00. onCreate styles the header views,
 * wires the cancel button and empties the row container. onStart then launches a fresh LoadTraffic
 * task every time the activity becomes visible. That task reads and formats one total per hour on
 * a pool thread into an insertion-ordered map keyed by hour range, and its onPostExecute, back on
 * the main thread, clears the container and adds one row per entry through appItemDetails.
 */
package com.solvoRix;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvoRix.components.Utils;
import com.elreNia.beans.CalculatedEntity;
import com.elreNia.service.IServiceTask;
import com.elreNia.service.MasterDataActions;
import com.elreNia.util.Device;
import com.elreNia.util.FontUtils;
import com.elreNia.util.MathUtils;
import com.elreNia.util.ResolutionUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LogsGsmActivity extends Activity {
    Cursor cursor = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_item_details_background);
        if (android.os.Build.VERSION.SDK_INT>=21) {
            MainActivity.setupExitWindowAnimations(getWindow());
        }
        TextView iconTitle = (TextView) findViewById(R.id.app_item_details_icon_title);
        TextView appItemDetailsAppLabel = (TextView) findViewById(R.id.app_item_details_app_label);
        TextView headerRM = (TextView) findViewById(R.id.app_item_details_header_rm);
        TextView headerRLH = (TextView) findViewById(R.id.app_item_details_header_rlh);
        Typeface font = FontUtils.getFontInstance(getApplicationContext(), "Sansation-Light.ttf");
        iconTitle.setTypeface(font);
        appItemDetailsAppLabel.setTypeface(font);
        headerRM.setTypeface(font);
        headerRLH.setTypeface(font);

        // getDimension() returns pixels, so setTextSize is told its argument is in pixels and the
        // font size is the resource's, scaled once for the display.
        iconTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.app_item_details_app_label_text_size));
        appItemDetailsAppLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.app_item_details_list_text_size));
        headerRM.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.app_item_details_list_text_size));
        headerRLH.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.app_item_details_list_text_size));


        Button cancel = (Button) findViewById(R.id.cancel);
        cancel.setTypeface(font);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click does not close the screen by itself: it hands this activity, the flag
                // true and a callback to updateMasterDataInThread, and the activity closes only
                // when that callback's perform runs.
                MasterDataActions.get(getApplicationContext()).updateMasterDataInThread(LogsGsmActivity.this, true,
                        new IServiceTask() {
                            @Override
                            public void perform() {
                                // finishAfterTransition needs API 21 and lets the exit transition
                                // set up in onCreate play before the activity goes away; older
                                // releases fall back to a plain finish.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    finishAfterTransition();
                                } else {
                                    finish();
                                }
                            }
                        }
                );
            }
        });
        removeAppItemDetails();
    }

    @Override
    protected void onStart() {

        // onStart runs on every return to the foreground, and an AsyncTask instance can be
        // executed only once, so a new task is made each time; onPostExecute clears old rows
        // first, so repeated starts replace the table rather than stacking copies.
        LoadTraffic loadTraffic = new LoadTraffic(getApplicationContext());
        loadTraffic.execute();
        super.onStart();
    }

    /**
     * Reads the hourly totals off the main thread and hands them to the activity's row builder;
     * doInBackground fills the map field and onPostExecute reads it, while the result string
     * carries nothing.
     */
    private class LoadTraffic extends AsyncTask<String, Void, String> {
        /**
         * Declared as HashMap but built as LinkedHashMap, so iteration follows insertion order:
         * the current hour first, then each earlier hour down to 0:00. At 14:37 that gives 15
         * rows, "14:00 - 14:59" through "0:00 - 0:59".
         */
        HashMap<String, String> map = new LinkedHashMap<String, String>();
        Context context;

        /**
         * A newly made task is PENDING, so the call from onStart takes the executeOnExecutor
         * branch, which runs on the shared thread pool instead of the serial executor that the
         * standard AsyncTask.execute uses.
         */
        public void execute() {
            if (getStatus() == Status.FINISHED || getStatus() == Status.RUNNING) {
                execute();
            } else
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        public LoadTraffic(Context ctx) {
            this.context = ctx;
        }

        @Override protected String doInBackground(String... strings) {

            // Calendar.getInstance uses the default time zone, and the three set calls cut it back
            // to the top of the current hour, e.g. 14:37:12.500 becomes 14:00:00.000.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            long timeOfNow = cal.getTimeInMillis();

            // The current hour is read with one argument, its start time, while each earlier hour
            // in the loop passes both ends of its window.
            double bytes = Device.getInstance(getApplicationContext()).readData("M", timeOfNow);

            // The raw double becomes a rounded value plus a unit, and the map value is the value,
            // a space and the unit's name.
            CalculatedEntity masterDataUi = MathUtils.roundedCalculatedEntity(bytes);
            // The hour is not zero-padded: at 9:05 the key is "9:00 - 9:59", at 14:37 it is "14:00
            // - 14:59".
            map.put(String.valueOf(cal.get(Calendar.HOUR_OF_DAY)) + ":00 - " + String.valueOf(cal.get(Calendar.HOUR_OF_DAY)) + ":59", masterDataUi.getValue() + " " + masterDataUi.getUnit().getName());

            // walk back hour by hour until the midnight hour has been read; in the midnight hour
            // itself there is no earlier hour of today to read
            boolean readEarlier = cal.get(Calendar.HOUR_OF_DAY) != 0;
            // Each pass steps back one hour from the top of the hour the calendar is in. For 14:xx
            // the first pass reads 13:00:00.000 to 13:59:59.999, the next 12:00 to 12:59:59.999,
            // and so on.
            while (readEarlier) {
                // The minute, second and millisecond are reset first because the previous pass
                // left the calendar at xx:59:59.999. Without this, subtracting an hour would give
                // a window that does not start on the hour.
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                cal.add(Calendar.HOUR_OF_DAY, -1);
                long fromTimeMillis = cal.getTimeInMillis();
                // The end of the window is 59 min, 59 s and 999 ms after the start. The hour field
                // does not change, so the key built below names the same hour as fromTimeMillis.
                cal.add(Calendar.MINUTE, 59);
                cal.add(Calendar.SECOND, 59);
                cal.add(Calendar.MILLISECOND, 999);

                long toTimeMillis = cal.getTimeInMillis();

                // Each window ends one millisecond before the later hour begins, so neighbouring
                // windows share no millisecond: 12:59:59.999 here, 13:00:00.000 in the pass
                // before.
                double bytesHour = Device.getInstance(getApplicationContext()).readData("M", fromTimeMillis, toTimeMillis);

                CalculatedEntity masterDataUiHour = MathUtils.roundedCalculatedEntity(bytesHour);
                map.put(String.valueOf(cal.get(Calendar.HOUR_OF_DAY)) + ":00 - " + String.valueOf(cal.get(Calendar.HOUR_OF_DAY)) + ":59",
                        masterDataUiHour.getValue() + " " +
                                masterDataUiHour.getUnit().getName());
                // The loop ends only after it has read the hour whose start is 0:00. It is not
                // entered when the current hour is itself 0, so no hour of the previous day is read.
                if (cal.get(Calendar.HOUR_OF_DAY) == 0) {
                    readEarlier = false;
                }

            }

            // The return value is not used: onPostExecute ignores result and builds rows from map.
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, so it may touch views; clearing first removes rows from an
            // earlier run before this run's rows are added.
            removeAppItemDetails();
            for(Map.Entry entry:map.entrySet()) {
                appItemDetails(entry.getKey().toString(),entry.getValue().toString());
            }

            super.onPostExecute(result);
        }
    }
    /**
     * Builds a single row holding one cell with the logs_desc string on a dark background, filling
     * the container's width and height.
     */
    private void addEmptyInfo(){
        int margin=0;
        int padding=0;
        // On tablets the cell gets 3 dp padding and 2 dp top and bottom margins, converted to
        // pixels; elsewhere both stay 0.
        if (ResolutionUtils.isTablet(getApplicationContext())==true) {
            padding = ResolutionUtils.convertDipToPixels(3, getApplicationContext());
            margin = ResolutionUtils.convertDipToPixels(2, getApplicationContext());
        }
        LinearLayout layout = new LinearLayout(getApplicationContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);

        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        params.setMargins(0, margin, 0, margin);
        Typeface font = Utils.getFontInstance(getApplicationContext(), "Sansation-Light.ttf");


        TextView dateAndTime = new TextView(getApplicationContext());

        dateAndTime.setGravity(Gravity.CENTER);

        dateAndTime.setPadding(padding, padding, padding, padding);
        dateAndTime.setText(getApplicationContext().getString(com.elreNia.R.string.logs_desc));
        dateAndTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.app_item_details_app_headers_text_size));
        dateAndTime.setBackgroundColor(Color.parseColor("#08131A"));
        dateAndTime.setLayoutParams(params);
        dateAndTime.setTextColor(Color.WHITE);
        dateAndTime.setTypeface(font);

        layout.addView(dateAndTime);



        ((LinearLayout) findViewById(R.id.app_item_details_apps)).addView(layout);

    }

    private void removeAppItemDetails() {

        ((LinearLayout) findViewById(R.id.app_item_details_apps)).removeAllViews();
    }

    /**
     * Appends one row to the container: the hour-range label, the constant network label "GSM" and
     * the formatted amount, each in its own cell.
     */
    private void appItemDetails(String date, String readData) {
        int padding=2;
        if (ResolutionUtils.isTablet(getApplicationContext())==true) {
            int paddingLeftRight = ResolutionUtils.convertDipToPixels(4, getApplicationContext());
            int margin = ResolutionUtils.convertDipToPixels(3, getApplicationContext());
        }
        LinearLayout layout = new LinearLayout(getApplicationContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);

        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // All three cells share this one LayoutParams object with weight 1.0, so the horizontal
        // row splits its width into three equal parts and a change here affects every cell.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        // The variable padding serves as 2 px top and bottom margins here; cell padding is set
        // separately to 4 raw pixels, which are not scaled for screen density.
        params.setMargins(0, padding, 0, padding);
        Typeface font = Utils.getFontInstance(getApplicationContext(), "Sansation-Light.ttf");


        TextView dateAndTime = new TextView(getApplicationContext());

        dateAndTime.setGravity(Gravity.CENTER);

        dateAndTime.setPadding(4, 4, 4, 4);
        dateAndTime.setText(date);
        dateAndTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.app_item_details_list_text_size));
        dateAndTime.setBackgroundColor(Color.parseColor("#1565C0"));

        dateAndTime.setTextColor(Color.WHITE);
        dateAndTime.setLayoutParams(params);
        dateAndTime.setTypeface(font);

        layout.addView(dateAndTime);

        TextView networkType = new TextView(getApplicationContext());

        networkType.setGravity(Gravity.CENTER);

        networkType.setPadding(4, 4, 4, 4);
        networkType.setBackgroundColor(Color.parseColor("#1565C0"));

        networkType.setTextColor(Color.WHITE);
        networkType.setText("GSM");


        networkType.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.app_item_details_list_text_size));
        networkType.setTypeface(font);
        networkType.setLayoutParams(params);
        layout.addView(networkType);

        final TextView populateRead = new TextView(getApplicationContext());
        populateRead.setBackgroundColor(Color.parseColor("#1565C0"));

        populateRead.setGravity(Gravity.CENTER);

        populateRead.setPadding(4, 4, 4, 4);
        populateRead.setText(readData);
        populateRead.setTextColor(Color.WHITE);

        populateRead.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.app_item_details_list_text_size));
        populateRead.setTypeface(font);

        populateRead.setLayoutParams(params);

        layout.addView(populateRead);

        ((LinearLayout) findViewById(R.id.app_item_details_apps)).addView(layout);

    }
}
