/*
 * Shows the roaming screen: it picks a phone or tablet layout, applies a custom font and text
 * sizes to the title and header, reloads two DataView widgets, and fills the header with the
 * billing period description from MathUtils. The reset button asks MasterDataActions to update
 * master data on a background thread with the flag set to true. The screen closes only from the
 * IServiceTask callback, after that update has run.
 */
package com.solvoRix;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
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

public class RoamingActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

        // ResolutionUtils.isTablet decides which layout is inflated, so both layouts must declare
        // every view id looked up below, or findViewById returns null.
        if (!ResolutionUtils.isTablet(getApplicationContext())) setContentView(R.layout.activity_roaming);
        else setContentView(R.layout.activity_roaming_t);
		
		// Exit window animations exist only from Lollipop (API 21) on, so older devices skip this
		// setup.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) MainActivity.setupExitWindowAnimations(getWindow());

		Typeface font = Utils.getFontInstance(getApplicationContext(), "Sansation-Light.ttf");
		TextView title = (TextView) findViewById(R.id.window_title);
		TextView data_header = (TextView) findViewById(R.id.data_header);
		title.setTypeface(font);
		data_header.setTypeface(font);
		data_header.setTextColor(Color.GRAY);
		// getDimension already returns pixels, so the size is applied as COMPLEX_UNIT_PX to avoid
		// scaling it a second time.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_main_mod2));
		data_header.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_secondary_mod));

		DataView dataMobileView = (DataView) findViewById(R.id.data_mobile);
		DataView dataWirelessView = (DataView) findViewById(R.id.data_wireless);
		// Both data views are reloaded before the header text is set, so the screen opens with
		// current figures.
		dataMobileView.reload();
		dataWirelessView.reload();
		data_header.setText(MathUtils.getBillingPeriodDescription(getApplicationContext()));
		
		Button button_ok = (Button) findViewById(R.id.reset);
		button_ok.setTypeface(font);
		button_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MasterDataActions actions = MasterDataActions.get(getApplicationContext());
				// The activity is finished inside perform() rather than right after this call, so
				// it stays open until the threaded update reports back.
				actions.updateMasterDataInThread(RoamingActivity.this, true, new IServiceTask() {
					@Override
					public void perform() {
						// finishAfterTransition is API 21+, so earlier versions fall back to a
						// plain finish().
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) finishAfterTransition();
						else finish();	
					}
				});			
			}
			
		});

	}
}
