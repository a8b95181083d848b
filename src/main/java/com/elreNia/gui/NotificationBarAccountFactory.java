/*
 * Builds a notification view of mobile data use since the start of the account period. It shows
 * the localised start date with its year, an optional carrier suffix, the period total and today's
 * traffic. The stored period date is split into day, month and year, and the month number is
 * mapped to a localised name. Both traffic figures pass through MathUtils.roundToMB, and the
 * result is left in the inherited icon and contentView fields.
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

import java.util.Calendar;

public class NotificationBarAccountFactory extends MobileCounterNotification {

	public NotificationBarAccountFactory(Context context) {
		super(context);
	}

	@Override
	void buildNotificationBar(Context context) {

		final String since = context.getApplicationContext().getString(R.string.m_date_period_since) + " ";
		// Stays empty unless the carrier rule further down fills it, so the carrier view then
		// shows nothing.
		String company = "";
		// These are fallbacks for an empty stored date. In that case the day keeps "01", while the
		// month and year are replaced by current calendar values.
		String day = "01";
		String month = "1";
		String year = "1998";

		String date = DataContext.getInstance(context).getMobileDateAccountPeriod();
		// The stored date is read as year-month-day, split on its first and last hyphen. For
		// example, "2013-04-15" gives day "15", month "04" and year "2013".
		if (date.length() > 0) {
			day = date.substring(date.lastIndexOf("-") + 1, date.length());
			month = date.substring(date.indexOf("-") + 1, date.lastIndexOf("-"));
			year = date.substring(0, date.indexOf("-"));
		} else {
			Calendar calendar = Calendar.getInstance();
			// Calendar.MONTH is zero-based, the switch below expects 1..12
			month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
			year = String.valueOf(calendar.get(Calendar.YEAR));
		}

		// Integer.parseInt accepts the leading zero, so "04" picks month_04. A number outside
		// 1..12 matches no case and its numeric text is shown as it is, while non-numeric text
		// throws NumberFormatException.
		switch (Integer.parseInt(month)) {
		case 1:
			month = context.getApplicationContext().getString(R.string.month_01);
			break;
		case 2:
			month = context.getApplicationContext().getString(R.string.month_02);
			break;
		case 3:
			month = context.getApplicationContext().getString(R.string.month_03);
			break;
		case 4:
			month = context.getApplicationContext().getString(R.string.month_04);
			break;
		case 5:
			month = context.getApplicationContext().getString(R.string.month_05);
			break;
		case 6:
			month = context.getApplicationContext().getString(R.string.month_06);
			break;
		case 7:
			month = context.getApplicationContext().getString(R.string.month_07);
			break;
		case 8:
			month = context.getApplicationContext().getString(R.string.month_08);
			break;
		case 9:
			month = context.getApplicationContext().getString(R.string.month_09);
			break;
		case 10:
			month = context.getApplicationContext().getString(R.string.month_10);
			break;
		case 11:
			month = context.getApplicationContext().getString(R.string.month_11);
			break;
		case 12:
			month = context.getApplicationContext().getString(R.string.month_12);
			break;
		}

		String completeDate = day + " " + month;

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String loc_carrier = tm.getNetworkOperatorName();

		// A carrier name is appended only when it is non-null, at most ten characters long, and
		// the phone is not CDMA. For example, "abc" becomes " (ABC)".
		if (loc_carrier != null) {
			if (loc_carrier.length() <= 10) {
				if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
					company = " (" + loc_carrier.toUpperCase() + ")";
				}
			}
		}

		double fnAccountVal = MathUtils.roundToMB(DataContext.getInstance(context).getMobileEntity()
						.getAccountPeriodMonth());
		double fnToday = MathUtils.roundToMB(DataContext.getInstance(context).getMobileEntity().getDayTraffic());

		// The white icon drawable is used only when the package name equals this literal; every
		// other package gets the default icon.
		if (context.getApplicationContext().getPackageName().equals("com.mobileCounterLight")) {
			icon = R.drawable.notificon_white;
		} else {
			icon = R.drawable.notificon;
		}
		contentView = new RemoteViews(context.getPackageName(), R.layout.notification_account);

		// On API levels below 11 the layout gets a light grey background and dark text colours set
		// explicitly; higher levels keep the layout's own colours.
		if (Build.VERSION.SDK_INT < 11) {
			contentView.setInt(R.id.notifaccount, "setBackgroundColor", Color.rgb(215, 215, 215));
			contentView.setInt(R.id.textdatamain, "setTextColor", Color.rgb(0, 0, 0));
			contentView.setInt(R.id.carrier, "setTextColor", Color.rgb(60, 60, 60));
			contentView.setInt(R.id.textdata, "setTextColor", Color.rgb(60, 60, 60));
			contentView.setInt(R.id.valuedata, "setTextColor", Color.rgb(60, 60, 60));
			contentView.setInt(R.id.valuepercent, "setTextColor", Color.rgb(60, 60, 60));
			contentView.setInt(R.id.days, "setTextColor", Color.rgb(60, 60, 60));
		}
		contentView.setTextViewText(R.id.fromperiod, context.getApplicationContext().getString(R.string.m_date_period_since));
		// The date line reads like "15 <month name>, 2013".
		contentView.setTextViewText(R.id.textdatamain, completeDate + ", " + year);
		contentView.setTextViewText(R.id.carrier, company);
		contentView.setTextViewText(R.id.textdata, context.getApplicationContext().getString(R.string.notification_total) + ": ");
		contentView.setTextViewText(R.id.valuedata, String.valueOf(fnAccountVal) + " MB, ");
		contentView.setTextViewText(R.id.valuepercent, context.getApplicationContext().getString(R.string.today) + ": ");
		contentView.setTextViewText(R.id.days, String.valueOf(fnToday) + " MB");
	}
}
