/*
 * Builds a progress-bar notification of the remaining mobile allowance against its original size,
 * with the remaining percentage and the days left until the end date. Both amounts come from
 * DataContext through MathUtils.roundToMB. The original amount is truncated to whole MB and serves
 * as the bar's maximum, while the icon and RemoteViews go into the inherited fields.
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

public class NotificationBarElapsedProgressFactory extends MobileCounterNotification {

	public NotificationBarElapsedProgressFactory(Context context) {
		super(context);
	}

	@Override
	void buildNotificationBar(Context context) {

		double elapsedTransfer = DataContext.getInstance(context).getMobileEntity().getElapsedTransfer();
		double fnDayPercent;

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

		// Days are counted to the end of the end day, plus one. For example, an end 1.2 days ahead
		// gives 2.2 days, truncated to 2, plus one is 3. An end three days past gives -2 + 1 = -1,
		// which is clamped to 0.
		long one_day = 1000 * 60 * 60 * 24;
		long milis = (elapsedEndDate.getTime() + one_day - currentDate.getTime());
		int daysLeft = (int) (milis / (one_day)) + 1;
		if (daysLeft < 0)
			daysLeft = 0;

		if (context.getApplicationContext().getPackageName().equals("com.mobileCounterLight")) {
			icon = R.drawable.notificon_white;
		} else {
			icon = R.drawable.notificon;
		}

		// The original amount is truncated to whole MB. A value under 1 MB gives 0, and the
		// percent then shows 0 rather than dividing by zero.
		int originalMb = (int) MathUtils.roundToMB(DataContext.getInstance(context).getMobileOriginalElapsedTransfer());
		fnDayPercent = originalMb > 0 ? (100 * remainingMb) / originalMb : 0;
		// The percentage is truncated to a whole number. For example, 250 MB left of 1000 gives
		// 25.0 and the text "25%".
		String percent = String.valueOf((int) fnDayPercent) + "%";

		contentView = new RemoteViews(context.getPackageName(), R.layout.notificationelapsedprogress);
		// The bar's maximum is originalMb and its progress is the remaining amount truncated to an
		// int, so the bar fills in proportion to what is left.
		contentView.setProgressBar(R.id.progressBarElapsed, originalMb, (int) remainingMb, false);

		if (Build.VERSION.SDK_INT < 11) {
			contentView.setInt(R.id.notifbarelapsedprog, "setBackgroundColor", Color.rgb(215, 215, 215));
			contentView.setInt(R.id.textdata, "setTextColor", Color.rgb(60, 60, 60));
			contentView.setInt(R.id.valuedata, "setTextColor", Color.rgb(60, 60, 60));
			// On these older API levels the percent text is red and the other texts are dark grey.
			contentView.setInt(R.id.valuepercent, "setTextColor", Color.rgb(218, 0, 10));
			contentView.setInt(R.id.days, "setTextColor", Color.rgb(60, 60, 60));
		}

		contentView.setTextViewText(R.id.textdata, " " + remainingMb + "/" + originalMb + " MB");
		contentView.setTextViewText(R.id.valuedata, " " + context.getApplicationContext().getString(R.string.elapsed));
		contentView.setTextViewText(R.id.valuepercent, " " + percent);
		contentView.setTextViewText(R.id.days,
				" " + daysLeft + " " + context.getApplicationContext().getString(R.string.notification_days));

	}

}
