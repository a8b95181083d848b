/*
 * Shows today and month data views with the billing period, optionally followed by a label the
 * user saves under the preference key "KHN". The edit button opens a popup that is prefilled with
 * the saved label; applying it stores a non-empty entry, then invalidates both views and rebuilds
 * the description. The back button first asks MasterDataActions to update master data and finishes
 * the activity only from that call's IServiceTask callback. descgsm is shared by onCreate, the
 * popup handler and setDescription, and it must be looked up before setDescription first runs.
 */
package com.solvoRix;

import com.getbase.floatingactionbutton.FloatingActionButton;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvoRix.components.DataView;
import com.solvoRix.components.Utils;
import com.elreNia.R;
import com.elreNia.service.IServiceTask;
import com.elreNia.service.MasterDataActions;
import com.elreNia.util.FontUtils;
import com.elreNia.util.MathUtils;
import com.elreNia.util.Preference;
import com.elreNia.util.ResolutionUtils;

public class HotspotActivity extends Activity {
    DataView todayView;
    DataView monthView;

    /**
     * Initialization of Activity, detection device type and set right layout;
     */
    @Override
    protected void onCreate(Bundle savaInstanceState) {
        super.onCreate(savaInstanceState);
        boolean isTablet = ResolutionUtils.isTablet(getApplicationContext());
        if (!isTablet) {
            setContentView(R.layout.hotspot_activity);

        } else {
            setContentView(R.layout.hotspot_activity_tablet);

        }
        // Window transitions exist only from API 21, so older devices skip this setup and later
        // close with plain finish.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MainActivity.setupExitWindowAnimations(getWindow());
        }

        final Typeface typeface = Utils
                .getFontInstance(getApplicationContext(), "Sansation-Light.ttf");
        TextView title = (TextView) findViewById(R.id.webview_title);

        // Stored in a field because setDescription and the popup's apply handler write to it as
        // well.
        descgsm = (TextView) findViewById(R.id.textView21);


        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size16));
        descgsm.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size14));

        todayView = (DataView) findViewById(R.id.gsn_today_view);
        monthView = (DataView) findViewById(R.id.gsn_month_view);

        // Both views reload once here; later label edits only invalidate them.
        todayView.reload();
        monthView.reload();

        title.setTypeface(typeface);
        descgsm.setTypeface(typeface);
        descgsm.setTextColor(Color.GRAY);

        title.setTextColor(Color.GRAY);

        setDescription();


        Button gsmCloseButton = (Button) findViewById(R.id.gsn_button_back);
        gsmCloseButton.setTypeface(typeface);

        gsmCloseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The activity does not close at once. It finishes only when perform is called
                // back after the master-data update, using the return transition on API 21 and
                // later.
                MasterDataActions.get(getApplicationContext()).updateMasterDataInThread(HotspotActivity.this, true, new IServiceTask() {
                    @Override
                    public void perform() {

                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            finishAfterTransition();
                        } else {
                            finish();
                        }

                    }
                });

            }
        });

        FloatingActionButton editAction = (FloatingActionButton) findViewById(R.id.hotspot_edit_button);
        editAction.setIcon(R.drawable.logs_icon);
        editAction.setSize(FloatingActionButton.SIZE_MINI);

        editAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A fresh popup layout is inflated on every tap, so nothing carries over between
                // openings except the saved preference.
                LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.hotspot_popup_layout, null);

                TextView edtInfo = (TextView) layout.findViewById(R.id.textView39);
                TextView edtHeader = (TextView) layout.findViewById(R.id.webview_title);
                Button edtTak = (Button) layout.findViewById(R.id.apply);
                Button edtNie = (Button) layout.findViewById(R.id.cancel);
                final EditText edt = (EditText) layout.findViewById(R.id.et_date);

                Typeface tp = FontUtils.getFontInstance(getApplicationContext(), "Sansation-Light.ttf");
                edtInfo.setTypeface(tp);
                edtHeader.setTypeface(tp);
                edtTak.setTypeface(tp);
                edtNie.setTypeface(tp);
                // Final so the apply handler below can write through this same Preference object.
                final Preference pref = new Preference(getApplicationContext());
                String val = pref.readString("KHN");
                if (val.length() > 0)
                    edt.setText(val);

                final PopupWindow pw = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);

                // Being focusable lets the EditText take keyboard input, and update applies the
                // flag before the window is shown.
                pw.setFocusable(true);
                pw.update();

                edtTak.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty input writes nothing, so the earlier label stays. A non-empty
                        // entry also sets "KHE" to "Y". The refresh and dismiss steps run in both
                        // cases.
                        if (!(edt.getText().length() <= 0)) {

                            pref.writeString("KHN", edt.getText().toString());
                            pref.writeString("KHE", "Y");

                        }
                        todayView.invalidate();
                        monthView.invalidate();
                        setDescription();
                        pw.dismiss();

                    }
                });
                edtNie.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pw.dismiss();
                    }
                });

                pw.setAnimationStyle(R.style.Animation);
                // Showing a popup needs a live window, so it is skipped once the activity is
                // finishing.
                if (!isFinishing())
                    pw.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });


    }

    TextView descgsm;

    /**
     * Appends the saved label in parentheses. With "abc" stored, the text is the billing-period
     * description followed by " (abc)"; with nothing stored, only the description is shown.
     */
    private void setDescription() {
        Preference pref = new Preference(getApplicationContext());
        String val = pref.readString("KHN");
        if (val.length() > 0)
            descgsm.setText(MathUtils.getBillingPeriodDescription(getApplicationContext()) + " (" + val + ")");
        else
            descgsm.setText(MathUtils.getBillingPeriodDescription(getApplicationContext()));
    }

}
