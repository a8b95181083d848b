/*
 * Shows hotspot traffic figures: two DataView panels reloaded at creation, plus the billing period
 * text, with a phone or tablet layout chosen by screen type. The back button first asks
 * MasterDataActions to update master data in a thread, and the screen closes only from that task's
 * perform callback.
 */
package com.solvoRix;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvoRix.components.DataView;
import com.solvoRix.components.Utils;
import com.elreNia.service.IServiceTask;
import com.elreNia.service.MasterDataActions;
import com.elreNia.util.MathUtils;
import com.elreNia.util.ResolutionUtils;

public class TetheringActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!ResolutionUtils.isTablet(getApplicationContext())) {
            setContentView(R.layout.tethering_activity);
        } else {
            setContentView(R.layout.tethering_activity_tablet);
        }

        // On API 21 and later, window exit animations are set up so that finishAfterTransition
        // below can run them.
        if (Build.VERSION.SDK_INT >= 21) {
            MainActivity.setupExitWindowAnimations(getWindow());
        }

        Typeface tfLight = Utils.getFontInstance(getApplicationContext(), "Sansation-Light.ttf");

        TextView title = (TextView) findViewById(R.id.gsmhotspot_activity_title);
        TextView period = (TextView) findViewById(R.id.period);

        title.setTypeface(tfLight);
        period.setTypeface(tfLight);

        period.setTextColor(Color.GRAY);

        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.extra_big_letter_size));
        period.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.small_middle_letter_size));


        DataView todayView = (DataView) findViewById(R.id.gsmhotspot_todays_porvided_stats);

        DataView periodView = (DataView) findViewById(R.id.gsmhotspot_todays_consumed_stats);

        // Each panel loads its figures once here, and they are not refreshed while the activity
        // stays open.
        todayView.reload();
        periodView.reload();

        period.setText(MathUtils.getBillingPeriodDescription(getApplicationContext()));

        Button backButton = (Button) findViewById(R.id.backbutton);
        backButton.setTypeface(tfLight);

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Closing waits for the perform callback, so the screen stays open until
                // updateMasterDataInThread calls back.
                MasterDataActions.get(getApplicationContext()).updateMasterDataInThread(TetheringActivity.this, true, new IServiceTask() {
                    @Override
                    public void perform() {
                        // finishAfterTransition exists only from API 21, so older versions fall
                        // back to a plain finish.
                        if (Build.VERSION.SDK_INT >= 21) {
                            TetheringActivity.this.finishAfterTransition();
                        } else {
                            TetheringActivity.this.finish();
                        }
                    }
                });
            }
        });
    }}
