/*
 * Builds a notification about the remaining mobile allowance up to its end date. It shows the
 * remaining MB, the end date as yyyy-MM-dd and a count of days left. The remaining transfer and
 * the parsed end date come from DataContext. Which texts appear depends on where the current time
 * falls against the end date and on whether transfer remains.
 */
package com.elreNia.gui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import com.elreNia.R;
import com.elreNia.base.DataContext;
import com.elreNia.util.MathUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class NotificationBarElapsedFactory extends MobileCounterNotification {

	public NotificationBarElapsedFactory(Context context) {
		super(context);
	}

	@Override
	void buildNotificationBar(Context context) {

		double elapsedTransfer = DataContext.getInstance(context).getMobileEntity().getElapsedTransfer();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date currentDate = new Date();
		Date elapsedEndDate = DataContext.getInstance(context).getMobileParsedDateElapsedTransfer();

		Calendar cal = new GregorianCalendar();
		cal.setTime(elapsedEndDate);

		// A zero or negative remaining transfer is shown as roundToMB(0.00) instead of its own
		// value.
		double remainingMb;
		if (elapsedTransfer > 0)
			remainingMb = MathUtils.roundToMB(elapsedTransfer);
		else
			remainingMb = MathUtils.roundToMB(0.00);

		// One day in milliseconds is 86,400,000, which fits in an int before it is widened to
		// long.
		long one_day = 1000 * 60 * 60 * 24;
		long milis = (elapsedEndDate.getTime() + one_day - currentDate.getTime());
		// Counts up to the end of the end day, then adds one. For example, with the end 3.5 days
		// ahead, milis is 4.5 days, the division truncates it to 4, and daysLeft is 5.
		int daysLeft = (int) (milis / (one_day)) + 1;

		if (context.getApplicationContext().getPackageName().equals("com.mobileCounterLight")) {
			icon = R.drawable.notificon_white;
		} else {
			icon = R.drawable.notificon;
		}
		contentView = new RemoteViews(context.getPackageName(), R.layout.notificationapp_new);

		if (Build.VERSION.SDK_INT < 11) {

			contentView.setInt(R.id.notifapp, "setBackgroundColor", Color.rgb(215, 215, 215));
			contentView.setInt(R.id.textdata, "setTextColor", Color.rgb(0, 0, 0));
			contentView.setInt(R.id.valuedata, "setTextColor", Color.rgb(0, 0, 0));
			contentView.setInt(R.id.textdate, "setTextColor", Color.rgb(0, 0, 0));
			contentView.setInt(R.id.valuedate, "setTextColor", Color.rgb(0, 0, 0));

		} else {

			// cal holds elapsedEndDate, so this branch needs the end instant to have passed less
			// than a day ago, with transfer left. The labels then get a trailing space.
			if ((elapsedEndDate.getTime() + one_day > currentDate.getTime()) && (cal.getTime().getTime() < currentDate.getTime()) && (elapsedTransfer > 0)) {
				contentView.setTextViewText(R.id.textdata, context.getApplicationContext().getString(R.string.notification_text_data)
						+ " ");
				contentView.setTextViewText(R.id.valuedata, " " + remainingMb + " MB");
				contentView.setTextViewText(R.id.textdate, context.getApplicationContext().getString(R.string.notification_text_date)
						+ " ");
				contentView.setTextViewText(
						R.id.valuedate,
						" " + sdf.format(elapsedEndDate) + " (" + daysLeft + " "
								+ context.getApplicationContext().getString(R.string.notification_days) + ")");
			} else {
				// Reached when the end instant is still ahead, or when the previous test failed.
				// If transfer is left, the same values appear without the trailing label spaces.
				if ((elapsedEndDate.getTime() + one_day > currentDate.getTime()) && (elapsedTransfer > 0)) {
					contentView.setTextViewText(R.id.textdata, context.getApplicationContext().getString(R.string.notification_text_data));
					contentView.setTextViewText(R.id.valuedata, " " + remainingMb + " MB");
					contentView.setTextViewText(R.id.textdate, context.getApplicationContext()
							.getString(R.string.notification_text_date));
					contentView.setTextViewText(
							R.id.valuedate,
							" " + sdf.format(elapsedEndDate) + " (" + daysLeft + " "
									+ context.getApplicationContext().getString(R.string.notification_days) + ")");
				} else {
					// With no transfer left, or the end day over, the data fields are blanked and
					// a fixed title fills the date label.
					contentView.setTextViewText(R.id.textdata, "");
					contentView.setTextViewText(R.id.valuedata, "");
					contentView.setTextViewText(R.id.textdate, "Mobile Counter");
					contentView.setTextViewText(R.id.valuedate, "");
				}
			}
		}
	}
}
