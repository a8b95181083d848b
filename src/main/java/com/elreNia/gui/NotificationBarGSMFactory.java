/*
 * Builds a notification view of mobile traffic for the month and for today, in MB, with an
 * optional carrier suffix. Both totals come from DataContext's mobile entity through
 * MathUtils.roundToMB. The icon and RemoteViews are left in the inherited fields.
 */
package com.elreNia.gui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import com.elreNia.R;
import com.elreNia.base.DataContext;
import com.elreNia.util.MathUtils;

public class NotificationBarGSMFactory extends MobileCounterNotification {

	public NotificationBarGSMFactory(Context context) {
		super(context);
	}

	@Override
	void buildNotificationBar(Context context) {

		String company = "";
		// These zero initialisers are overwritten at once by the two lookups below.
		double fnMonth = 0;
		double fnToday = 0;

		fnMonth = MathUtils
				.roundToMB(DataContext.getInstance(context).getMobileEntity().getMonthTraffic());
		fnToday = MathUtils.roundToMB(DataContext.getInstance(context).getMobileEntity().getDayTraffic());

		// The white icon drawable is used only for this exact package name; every other package
		// gets the default one.
		if (context.getApplicationContext().getPackageName().equals("com.mobileCounterLight")) {
			icon = R.drawable.notificon_white;
		} else {
			icon = R.drawable.notificon;
		}
		
		contentView = new RemoteViews(context.getPackageName(), R.layout.notification_gsm);

		// Below API level 11 the background is light grey, the title black and the other texts
		// dark grey.
		if (Build.VERSION.SDK_INT < 11) {
			contentView.setInt(R.id.notifbargsm, "setBackgroundColor", Color.rgb(215, 215, 215));
			contentView.setInt(R.id.textdatamain, "setTextColor", Color.rgb(0, 0, 0));
			contentView.setInt(R.id.carrier, "setTextColor", Color.rgb(60, 60, 60));
			contentView.setInt(R.id.textdata, "setTextColor", Color.rgb(60, 60, 60));
			contentView.setInt(R.id.valuedata, "setTextColor", Color.rgb(60, 60, 60));
			contentView.setInt(R.id.valuepercent, "setTextColor", Color.rgb(60, 60, 60));
			contentView.setInt(R.id.days, "setTextColor", Color.rgb(60, 60, 60));
		}

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String loc_carrier = tm.getNetworkOperatorName();

		// Carrier text appears only for a non-null name of at most ten characters on a non-CDMA
		// phone. For example, "abc" becomes " (ABC)"; otherwise the view shows an empty string.
		if (loc_carrier != null) {
			if (loc_carrier.length() <= 10) {
				if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
					company = " (" + loc_carrier.toUpperCase() + ")";
				}
			}
		}

		contentView.setTextViewText(R.id.textdatamain, context.getApplicationContext().getString(R.string.notification_text_mobile_transfer));
		contentView.setTextViewText(R.id.carrier, company);
		contentView.setTextViewText(R.id.textdata, context.getApplicationContext().getString(R.string.month) + ": ");
		// Across four adjacent views the line reads "<month>: X MB, <today>: Y MB".
		contentView.setTextViewText(R.id.valuedata, String.valueOf(fnMonth) + " MB, ");
		contentView.setTextViewText(R.id.valuepercent, context.getApplicationContext().getString(R.string.today) + ": ");
		contentView.setTextViewText(R.id.days, String.valueOf(fnToday) + " MB");

	}

}
