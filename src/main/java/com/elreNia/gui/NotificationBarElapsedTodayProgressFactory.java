/*
 * Uses the same progress-bar layout as the elapsed progress notification, but the view otherwise
 * used for a percentage shows today's mobile traffic in MB. The remaining and original allowance
 * come from DataContext via MathUtils.roundToMB. The original, truncated to whole MB, is the bar's
 * maximum and the remaining amount is its progress. The icon and view are stored in the inherited
 * fields.
 */
package com.elreNia.gui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import com.elreNia.R;
import com.elreNia.base.DataContext;
import com.elreNia.util.MathUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class NotificationBarElapsedTodayProgressFactory extends MobileCounterNotification {

	public NotificationBarElapsedTodayProgressFactory(Context context) {
		super(context);
	}

	@Override
	void buildNotificationBar(Context context) {

		double elapsedTransfer = DataContext.getInstance(context).getMobileEntity().getElapsedTransfer();
		double dayMb = DataContext.getInstance(context).getMobileEntity().getDayTraffic();

		// Day traffic of zero or less is shown as roundToMB(0.00) instead of its own value.
		if (dayMb > 0) {
			dayMb = MathUtils.roundToMB(dayMb);
		} else {
			dayMb = MathUtils.roundToMB(0.00);
		}

		Date currentDate = new Date();
		Date elapsedEndDate = DataContext.getInstance(context).getMobileParsedDateElapsedTransfer();

		Calendar cal = new GregorianCalendar();
		cal.setTime(elapsedEndDate);

		double remainingMb;
		if (elapsedTransfer > 0) {
			remainingMb = MathUtils.roundToMB(elapsedTransfer);
		} else {
			remainingMb = MathUtils.roundToMB(0.00);
		}

		long one_day = 1000 * 60 * 60 * 24;
		// The division is done on longs and truncates, so a span of 2.7 days from now to the end
		// of the end day yields 2. No extra day is added here.
		int daysLeft = (int) Math.round((elapsedEndDate.getTime() + one_day - currentDate.getTime()) / one_day);

		// A negative count, which occurs once the end day has passed, is shown as 0.
		if (daysLeft < 0) {
			daysLeft = 0;
		}

		if (context.getApplicationContext().getPackageName().equals("com.mobileCounterLight")) {
			icon = R.drawable.notificon_white;
		} else {
			icon = R.drawable.notificon;
		}

		int originalMb = (int) MathUtils.roundToMB(DataContext.getInstance(context).getMobileOriginalElapsedTransfer());

		contentView = new RemoteViews(context.getPackageName(), R.layout.notificationelapsedprogress);
		contentView.setProgressBar(R.id.progressBarElapsed, originalMb, (int) remainingMb, false);

		if (Build.VERSION.SDK_INT < 11) {
			contentView.setInt(R.id.notifbarelapsedprog, "setBackgroundColor", Color.rgb(215, 215, 215));
			contentView.setInt(R.id.textdata, "setTextColor", Color.rgb(60, 60, 60));
			contentView.setInt(R.id.valuedata, "setTextColor", Color.rgb(60, 60, 60));
			contentView.setInt(R.id.valuepercent, "setTextColor", Color.rgb(218, 0, 10));
			contentView.setInt(R.id.days, "setTextColor", Color.rgb(60, 60, 60));
		}
		// This is set after the version check, so today's value is orange on every API level and
		// overrides the red set for older levels.
		contentView.setInt(R.id.valuepercent, "setTextColor", Color.rgb(255, 127, 0));
		contentView.setTextViewText(R.id.textdata, " " + remainingMb + "/" + originalMb + " MB");
		contentView.setTextViewText(R.id.valuedata, " " + context.getApplicationContext().getString(R.string.today));
		// Here the percent view carries today's traffic rather than a percentage.
		contentView.setTextViewText(R.id.valuepercent, " " + dayMb + " MB");
		contentView.setTextViewText(R.id.days,
				" " + daysLeft + " " + context.getApplicationContext().getString(R.string.notification_days));

	}

}
