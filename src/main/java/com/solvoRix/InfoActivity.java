/*
 * Fills in the about screen: a typeface on each label and button, a fixed licence text, the
 * carrier and SIM operator names from TelephonyManager, and text sizes from dimension resources.
 * The back button closes the screen, with the exit transition on API 21 and later. Three other
 * buttons open fixed web addresses through ACTION_VIEW intents, which the system hands to an app
 * able to show them.
 */
package com.solvoRix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvoRix.components.Utils;
import com.elreNia.R;
import com.elreNia.util.ResolutionUtils;

public class InfoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savaInstanceState) {
        super.onCreate(savaInstanceState);
        setContentView(R.layout.about_activity);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MainActivity.setupExitWindowAnimations(getWindow());
        }

        final Typeface typeface = Utils
                .getFontInstance(getApplicationContext(), "Sansation-Light.ttf");


        TextView title = (TextView) findViewById(R.id.webview_title);
        title.setTypeface(typeface);

        TextView providerNameLabel = (TextView) findViewById(R.id.providerNameLabel);
        providerNameLabel.setTypeface(typeface);

        TextView simContryLabel = (TextView) findViewById(R.id.simContryLabel);
        simContryLabel.setTypeface(typeface);

        TextView licenceLabel = (TextView) findViewById(R.id.licenceTextView);
        licenceLabel.setTypeface(typeface);

        // Literal text rather than a string resource, so it reads the same in every language.
        String buildInfo = "Mobile Counter Premium \nBuild 2.2\n\nWarning: This program is protected by international copyright. Illegal copying " +
                "is prohibited and will be prosecuted under criminal and civil law. This can result in substantial penalties and compensation claims.";
        licenceLabel.setText(buildInfo);
        TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(getApplicationContext().TELEPHONY_SERVICE);
        String carrierName = telephonyManager.getNetworkOperatorName();
        // A non-CDMA phone shows a name of 1 to 10 characters in capitals, so "abc" gives
        // "Carrier: ABC", and a CDMA phone shows "Carrier: CDMA". In any other case, such as an
        // 11-character name, the label keeps the text from the layout.
        if (carrierName != null && carrierName.length() > 0 && carrierName.length() <= 10 && telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
            providerNameLabel.setText("Carrier: " + carrierName.toUpperCase());
        } else {
            if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                providerNameLabel.setText("Carrier: CDMA");
            }
        }
        // The SIM operator name is shown as returned, with no length or empty check.
        simContryLabel.setText("SIM: " + telephonyManager.getSimOperatorName());
        ResolutionUtils.isTablet(getApplicationContext());


        // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps these sizes from being
        // scaled twice.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size16));
        licenceLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size14));
        providerNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size14));
        simContryLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size14));

        Button webBackButton = (Button) findViewById(R.id.gsn_button_back);
        webBackButton.setTypeface(typeface);

        webBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // finishAfterTransition exists only from API 21, so older devices close with
                // finish.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                } else {
                    finish();
                }

            }
        });


        Button crashlogsBackButton = (Button) findViewById(R.id.crash_button_page);
        crashlogsBackButton.setTypeface(typeface);

        // Despite its variable name, this button does not go back; like the two buttons below, it
        // hands a web address to another app.
        crashlogsBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://community.example/group/100000000000000000000"));
                startActivity(i);

            }
        });

        Button fbButton = (Button) findViewById(R.id.fb_button_page);
        fbButton.setTypeface(typeface);

        fbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://social.example/pages/app-page/1000000000000000"));
                startActivity(i);

            }
        });


        Button webButton = (Button) findViewById(R.id.web_button_page);
        webButton.setTypeface(typeface);

        webButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://site.example/app/"));
                startActivity(i);

            }
        });

    }
}
