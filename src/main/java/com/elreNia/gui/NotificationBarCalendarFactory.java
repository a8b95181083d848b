/*
 * Builds a notification view with today's and this calendar month's traffic for both the mobile
 * and the wireless connection, each shown with its own value and unit. The four totals come from
 * DataContext's mobile and wireless entities and pass through
 * MathUtils.roundedCalculatedEntityToOne before formatting. The icon and view are left in the
 * inherited fields.
 */
package com.elreNia.gui;

import android.content.Context;
import android.widget.RemoteViews;

import com.elreNia.R;
import com.elreNia.base.DataContext;
import com.elreNia.beans.CalculatedEntity;
import com.elreNia.util.MathUtils;

public class NotificationBarCalendarFactory extends MobileCounterNotification {

	public NotificationBarCalendarFactory(Context context) {
		super(context);

	}

	@Override
	void buildNotificationBar(Context context) {

		// Same icon rule as the other builders: the white drawable is used only for this exact
		// package name.
		if (context.getApplicationContext().getPackageName().equals("com.mobileCounterLight")) {
			icon = R.drawable.notificon_white;
		} else {
			icon = R.drawable.notificon;
		}
		
		contentView = new RemoteViews(context.getPackageName(), R.layout.notificationappcal);

		CalculatedEntity mobileMonth = MathUtils.roundedCalculatedEntityToOne(DataContext.getInstance(context)
				.getMobileEntity().getCalendarMonthTransfer());
		CalculatedEntity wifiMonth = MathUtils.roundedCalculatedEntityToOne(DataContext.getInstance(context)
				.getWirelessEntity().getCalendarMonthTransfer());
		CalculatedEntity todayMobile = MathUtils.roundedCalculatedEntityToOne(DataContext.getInstance(context)
				.getMobileEntity().getDayTraffic());
		CalculatedEntity todayWireless = MathUtils.roundedCalculatedEntityToOne(DataContext.getInstance(context)
				.getWirelessEntity().getDayTraffic());

		contentView.setTextViewText(R.id.textToday, context.getApplicationContext().getString(R.string.notification_today));
		// Each line reads " GSM: <value> <unit>, WIFI: <value> <unit>". The unit name comes from
		// each rounded entity, so the two halves may show different units.
		contentView.setTextViewText(R.id.valueToday, " GSM: " + todayMobile.getValue() + " " + todayMobile.getUnit().getName()
				+ ", WIFI: " + todayWireless.getValue() + " " + todayWireless.getUnit().getName());

		contentView.setTextViewText(R.id.textdata, context.getApplicationContext().getString(R.string.notification_month));
		contentView.setTextViewText(R.id.valuedata, " GSM: " + mobileMonth.getValue() + " " + mobileMonth.getUnit().getName()
				+ ", WIFI: " + wifiMonth.getValue() + " " + wifiMonth.getUnit().getName());

	}
}
