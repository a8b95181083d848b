/*
 * Builds a notification of the remaining mobile allowance up to its end date, using the same
 * layout as the elapsed notification. It shows the remaining MB, the end date as yyyy-MM-dd and
 * the days left. The values come from DataContext. The texts shown depend on where the current
 * time falls against the end date and on whether transfer remains, and the icon and RemoteViews
 * are left in the inherited fields.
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

public class NotificationBarSpeedTest extends MobileCounterNotification {

	public NotificationBarSpeedTest(Context context) {
		super(context);
	}

	@Override
	void buildNotificationBar(Context context) {

		double elapsedTransfer = DataContext.getInstance(context).getMobileEntity().getElapsedTransfer();

		// Formats the end date as year-month-day for the date text.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date currentDate = new Date();
		Date elapsedEndDate = DataContext.getInstance(context).getMobileParsedDateElapsedTransfer();

		Calendar cal = new GregorianCalendar();
		cal.setTime(elapsedEndDate);

		// A zero or negative remaining transfer is displayed through roundToMB(0.00), not as its
		// own value.
		double remainingMb;
		if (elapsedTransfer > 0)
			remainingMb = MathUtils.roundToMB(elapsedTransfer);
		else
			remainingMb = MathUtils.roundToMB(0.00);
			
		long one_day = 1000 * 60 * 60 * 24;
		long milis = (elapsedEndDate.getTime() + one_day - currentDate.getTime());
		// Counts to the end of the end day, plus one. For example, an end 0.2 days ahead gives 1.2
		// days, truncated to 1, so daysLeft is 2.
		int daysLeft = (int) (milis / (one_day)) + 1;		

		if (context.getApplicationContext().getPackageName().equals("com.mobileCounterLight")) {
			icon = R.drawable.notificon_white;
		} else {
			icon = R.drawable.notificon;
		}
		contentView = new RemoteViews(context.getPackageName(), R.layout.notificationapp_new);

		// Below API level 11 a light grey background and black text colours are applied.
		if (Build.VERSION.SDK_INT < 11) {

			contentView.setInt(R.id.notifapp, "setBackgroundColor", Color.rgb(215, 215, 215));
			contentView.setInt(R.id.textdata, "setTextColor", Color.rgb(0, 0, 0));
			contentView.setInt(R.id.valuedata, "setTextColor", Color.rgb(0, 0, 0));
			contentView.setInt(R.id.textdate, "setTextColor", Color.rgb(0, 0, 0));
			contentView.setInt(R.id.valuedate, "setTextColor", Color.rgb(0, 0, 0));

		} else {

			// Because cal was set from elapsedEndDate, this holds when the end instant passed less
			// than a day ago and transfer remains. The labels then carry a trailing space.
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
				// With the end instant still ahead and transfer left, the same values appear, with
				// no trailing space on the labels.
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
					// Otherwise the data fields are cleared and a fixed title goes into the date
					// label.
					contentView.setTextViewText(R.id.textdata, "");
					contentView.setTextViewText(R.id.valuedata, "");
					contentView.setTextViewText(R.id.textdate, "Mobile Counter");
					contentView.setTextViewText(R.id.valuedate, "");
				}
			}
		}
	}
}
