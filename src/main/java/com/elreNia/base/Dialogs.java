/*
 * Builds two centered popup windows, one offering a purchase and one showing help, and decides
 * whether to open a setup wizard. Both popups inflate a layout, apply one shared typeface and
 * dismiss themselves from their buttons; the purchase button also starts an activity through a
 * custom URI. The wizard check reads first-run, version and install-date values through
 * Preference, and afterwards always records the first-run flag and the current version code.
 */
package com.elreNia.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elreNia.R;
import com.elreNia.util.FontUtils;
import com.elreNia.util.Logs;
import com.elreNia.util.Preference;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Dialogs {

    /**
     * popupView only supplies the window and anchor for showAtLocation; the popup is centered in
     * that window wherever the view itself sits.
     */
    public static void buyDialog(final Context context, View popupView) {
        LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.propopup, null);

        TextView dialogTitle = (TextView) layout.findViewById(R.id.m_title);
        TextView dialogMessage = (TextView) layout.findViewById(R.id.m_elapsed_title);
        Button buyButton = (Button) layout.findViewById(R.id.yes);
        Button noButton = (Button) layout.findViewById(R.id.no);
        Typeface font = FontUtils.getFontInstance(
                context.getApplicationContext(), "Sansation-Light.ttf");
        dialogTitle.setTypeface(font);
        dialogMessage.setTypeface(font);
        buyButton.setTypeface(font);
        noButton.setTypeface(font);
        // create popup window
        final PopupWindow pw = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key and touch input, including the back key, ahead of the
        // window beneath it.
        pw.setFocusable(true);
        pw.update();
        // set onclick listeners for yes and no button
        buyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_PICK with a custom scheme resolves to whatever activity declares that
                // scheme; the popup is dismissed right after the start request.
                Intent i = new Intent(Intent.ACTION_PICK,
                        Uri.parse("mainbilling://mainbilling"));
                context.startActivity(i);
                pw.dismiss();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });

        // display the popup in the center

        pw.setAnimationStyle(R.style.AnimationPopup);
        // The animation style set just before this line takes effect for this showing.
        pw.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the caller may pass a non-Activity context, and
     * starting an activity from one requires a new task.
     */
    private void startConfigurationWizard(final Context context) {
        Intent i = new Intent(Intent.ACTION_PICK,
                Uri.parse("confwizard://confwizard"));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Starts the wizard only when FTF is not above zero and either the stored APV equals the
     * current version or at most one day has passed since the SD install date. Example: FTF 0, APV
     * 0, version 12, empty SD; the date becomes now, elapsed time is about 0, the condition holds
     * and the wizard starts.
     */
    @SuppressWarnings("deprecation")
    public void showSetupWizardDialog(final Context context) {
        Preference prefsettings = new Preference(context);
        PackageInfo pInfo = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            pInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
        } catch (NameNotFoundException e) {
            Logs.getLogs(context).saveExceptionToFile(e);
        }
        // The installed version code is compared with APV and then written there, so the next call
        // compares against it.
        int versionCode = pInfo.versionCode;
        int previousVersionCode = prefsettings.readInt("APV");
        int isFirstTime = prefsettings.readInt("FTF");
        Date day = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String installDate = prefsettings.readString("SD");
        Date date = null;
        // An empty or unparsable install date counts as now, so the one-day window is still open.
        if (installDate.length() > 0) {
            try {
                date = sdf.parse(installDate);
            } catch (ParseException e) {
                date = new Date();
            }
        } else {
            date = new Date();
        }
        // Elapsed milliseconds are compared with 86,400,000 (one day); once FTF is positive the
        // right side is false, and the inner check blocks the wizard anyway.
        if ((previousVersionCode == versionCode || ((isFirstTime > 0) ? false : ((day.getTime() - date
                .getTime()) > (1000 * 60 * 60 * 24)) ? false : true))) {
            if (isFirstTime <= 0)
                startConfigurationWizard(context);
        }
        // always
        prefsettings.writeInt("FTF", 1);
        // Both writes run whether or not the wizard started, so a later call sees FTF as 1 and
        // does not start it.
        prefsettings.writeInt("APV", versionCode);
    }

    /**
     * Picks help_blue instead of help when the application's package name equals the tested one,
     * fills the swipe hint and blanks the title; the R.id.yes button here only closes the popup.
     */
    public static void getHelpDialog(final Context context, View popupView) {
        LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = null;

        if (context.getApplicationContext().getPackageName().equals("com.mobileCounterLight")) {
            layout = inflater.inflate(R.layout.help_blue, null);
        } else {
            layout = inflater.inflate(R.layout.help, null);
        }
        TextView swipeLeftText = (TextView) layout.findViewById(R.id.swipe_finger);
        swipeLeftText
                .setText("Swipe your finger from right to left to see other screens");

        TextView helpTitle = (TextView) layout.findViewById(R.id.m_elapsed_title);
        Button noButton = (Button) layout.findViewById(R.id.yes);
        Typeface font = FontUtils.getFontInstance(
                context.getApplicationContext(), "Sansation-Light.ttf");
        helpTitle.setTypeface(font);
        swipeLeftText.setTypeface(font);
        helpTitle.setText("");
        noButton.setTypeface(font);
        // create popup window
        final PopupWindow pw = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        pw.setFocusable(true);
        pw.update();

        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });

        // display the popup in the center

        pw.setAnimationStyle(R.style.AnimationPopup);
        pw.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }
}
