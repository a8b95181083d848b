/*
 * Sizes a canvas and draws the day row, the footer and the month row, then rounds the corners; all
 * of it runs from the constructor, and getWidgetLayout only returns the finished bitmap. Four
 * paints are sized first, with a high-resolution-phone check taking precedence over a tablet
 * check. The paints use the WidgetUnit colours and font scale. Each row is laid out as label,
 * value and unit measured and centred together. On tablets its baseline is in dp, and elsewhere it
 * comes from getCalculatedFontSize. Day and month values sit in static fields shared by all
 * instances, so a render without a "W" entity reuses the previous values.
 */
package com.elreNia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.elreNia.R;
import com.elreNia.beans.CalculatedEntity;
import com.elreNia.beans.Unit;
import com.elreNia.beans.WidgetUnit;
import com.elreNia.interfaces.IEntity;
import com.elreNia.interfaces.IWidgetLayout;
import com.elreNia.service.DataService;
import com.elreNia.util.DateUtils;
import com.elreNia.util.FontUtils;
import com.elreNia.util.MathUtils;
import com.elreNia.util.PhotoUtil;
import com.elreNia.util.ResolutionUtils;
import com.elreNia.util.ResolutionUtilsOld;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Renders a wider WIFI widget with three rows: today's usage, a "used" monthly total, and a footer
 * holding the render date and time. The values come from the entity of type "W".
 */
public class StyleDayMonthWIFI12 implements IWidgetLayout {

	/**
	 * Static and shared with every instance; replaced only when a "W" entity is found, otherwise
	 * it stays at this 0 KB default or the last render's value.
	 */
	private static CalculatedEntity calculatedWIFIDay = new CalculatedEntity(
			Unit.UNIT_KB, "0");

	private static CalculatedEntity calculatedWIFIMonth = new CalculatedEntity(
			Unit.UNIT_KB, "0");

	/**
	 * Assigned the rounded bitmap at the end of initializeWidget; getWidgetLayout returns it
	 * unchanged.
	 */
	Bitmap widget;
	Context context;
	private static IEntity[] entity = null;
	WidgetUnit widgetUnit;

	@Override
	public Bitmap getWidgetLayout() {
		return widget;
	}

	public StyleDayMonthWIFI12(final Context context,
			final WidgetUnit widgetUnit) {

		this.context = context;
		this.widgetUnit = widgetUnit;

		// All drawing, including the footer timestamp, happens during construction, so showing
		// fresh data or time needs a new instance.
		initializeWidget();
	}

	private void initializeWidget() {

		float scaledDensity = context.getResources().getDisplayMetrics().density;

		// Phone size is fixed in dp rather than taken from the screen width; tablets override it
		// with 190 x 90 dp, rounded via +0.5f, so density 1.5 gives 285 x 135 pixels.
		int witdhSize = ResolutionUtils.convertDipToPixels(160f, context);
		int heightSize = ResolutionUtils.convertDipToPixels(80f, context);
		if (ResolutionUtilsOld.isTablet(context)) {
			witdhSize = (int) ((190 * scaledDensity) + 0.5f);
			heightSize = (int) ((90 * scaledDensity) + 0.5f);
		}

		Bitmap imageWidgetOutput = null;
		imageWidgetOutput = Bitmap.createBitmap(witdhSize, heightSize,
				Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(imageWidgetOutput);

		float fontSize = widgetUnit.getFontSize();
		// Only negative scales fall back to 1; a zero scale passes through and makes every text
		// size zero.
		if (fontSize < 0)
			fontSize = 1;

		int backgroundColor = widgetUnit.getBackgroundColor();
		int transparencyBackground = widgetUnit.getTransparency();
		if (transparencyBackground == 0) {
			canvas.drawARGB(0, Color.red(backgroundColor),
					Color.green(backgroundColor), Color.blue(backgroundColor));
		} else {
			// Converts the percentage to alpha with integer division: 40 gives 255 * 40 / 100 =
			// 102.
			canvas.drawARGB(255 * transparencyBackground / 100,
					Color.red(backgroundColor), Color.green(backgroundColor),
					Color.blue(backgroundColor));
		}

		Paint text = new Paint();
		text.setAntiAlias(true);
		text.setSubpixelText(true);
		text.setColor(widgetUnit.getAccentuateColor());
		text.setStyle(Paint.Style.FILL);

		// The high-resolution phone check runs before the tablet check, so a device matching both
		// gets the first branch's size; all four paints use this order.
		if (ResolutionUtilsOld.isHeightPhoneResolution(context)) {
			text.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(17,
					context) * fontSize);
		} else if (ResolutionUtilsOld.isTablet(context)) {
			text.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(16,
					context) * fontSize);
		} else {
			text.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(18,
					context) * fontSize);
		}
		FontUtils.reloadFont(context, text, "Sansation-Bold.ttf");
		text.setTextAlign(Paint.Align.CENTER);

		Paint textValue = new Paint();
		textValue.setAntiAlias(true);
		textValue.setSubpixelText(true);
		textValue.setColor(widgetUnit.getMainAccentuateColor());
		FontUtils.reloadFont(context, textValue, "Sansation-Bold.ttf");

		if (ResolutionUtilsOld.isHeightPhoneResolution(context)) {
			textValue.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(22,
					context) * fontSize);
		} else if (ResolutionUtilsOld.isTablet(context)) {
			textValue.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(22,
					context) * fontSize);
		} else {
			textValue.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(25,
					context) * fontSize);
		}
		textValue.setStyle(Paint.Style.FILL);
		// CENTER alignment makes each drawText x the middle of the string, hence the half-width
		// added to every left edge below.
		textValue.setTextAlign(Paint.Align.CENTER);

		Paint textUnit = new Paint();
		textUnit.setAntiAlias(true);
		textUnit.setSubpixelText(true);
		textUnit.setColor(widgetUnit.getStandardColor());
		textUnit.setStyle(Paint.Style.FILL);
		FontUtils.reloadFont(context, textUnit, "Sansation-Bold.ttf");

		if (ResolutionUtilsOld.isHeightPhoneResolution(context)) {
			textUnit.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(17,
					context) * fontSize);
		} else if (ResolutionUtilsOld.isTablet(context)) {
			textUnit.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(17,
					context) * fontSize);
		} else {
			textUnit.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(19,
					context) * fontSize);
		}
		textUnit.setTextAlign(Paint.Align.CENTER);

		Paint textFooter = new Paint();
		textFooter.setAntiAlias(true);
		textFooter.setSubpixelText(true);
		textFooter.setColor(widgetUnit.getStandardColor());
		textFooter.setStyle(Paint.Style.FILL);
		FontUtils.reloadFont(context, textFooter, "Sansation-Bold.ttf");

		if (ResolutionUtilsOld.isHeightPhoneResolution(context)) {
			textFooter.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(13,
					context) * fontSize);
		} else if (ResolutionUtilsOld.isTablet(context)) {
			textFooter.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(12,
					context) * fontSize);
		} else {
			textFooter.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(14,
					context) * fontSize);
		}
		textFooter.setTextAlign(Paint.Align.CENTER);

		entity = DataService.get().requestWidgetData(context);

		// When several entities have type "W", the last one in the array wins.
		for (int i = 0; i < entity.length; i++) {
			if (entity[i].getType().equals("W")) {
				calculatedWIFIDay = MathUtils.roundedCalculatedEntity(entity[i].getDayTraffic());
				calculatedWIFIMonth = MathUtils.roundedCalculatedEntity(entity[i].getCalendarMonthTransfer());
			}
		}

		float wifiDay = 0, wifiMonth = 0;
		if (calculatedWIFIDay != null && calculatedWIFIDay.getFloatValue() > 0) {
			// Truncates to two decimals rather than rounding: 3.789 becomes 378 / 100f = 3.78;
			// zero, negative or null leaves 0.
			wifiDay = (int) (calculatedWIFIDay.getFloatValue() * 100) / 100f;
		}
		if (calculatedWIFIMonth != null
				&& calculatedWIFIMonth.getFloatValue() > 0) {
			wifiMonth = (int) (calculatedWIFIMonth.getFloatValue() * 100) / 100f;
		}

		// today's usage
		String dayLabel = context.getApplicationContext().getString(
				R.string.widget_data_today);
		// Labels longer than 9 characters are cut to 9 and given a trailing dot, so a 12-character
		// label is drawn as 10 characters.
		if (dayLabel.length() > 9) {
			dayLabel = dayLabel.substring(0, 9);
			dayLabel += ".";
		}
		float firstLicznikTextDayLabelWidth = text.measureText(dayLabel);
		float secondLicznikTextDayValueWidth = textValue.measureText(String
				.valueOf(wifiDay));
		float spaceUnitTextDayUnitWidth = textUnit
				.measureText(calculatedWIFIDay.getUnit().getName());
		// The int cast applies to the difference, and the halving is integer division: width 320
		// with widths 100, 60 and 40 gives 120 / 2 = 60 as the row's left edge.
		int firstStartRectDay = (int) (imageWidgetOutput.getWidth()
				- (firstLicznikTextDayLabelWidth
						+ secondLicznikTextDayValueWidth + spaceUnitTextDayUnitWidth)) / 2;

		// Tablets put this row's baseline at 26 dp; other devices use getCalculatedFontSize(29) as
		// the y coordinate.
		if (ResolutionUtilsOld.isTablet(context)) {
			canvas.drawText(dayLabel, firstStartRectDay
					+ (text.measureText(dayLabel) / 2),
					ResolutionUtilsOld.convertDipToPixels(26f,
							context.getApplicationContext()), text);

			// The value begins right after the label; with the example it is centred at 60 + 100 +
			// 30 = 190 and the unit at 60 + 160 + 20 = 240.
			canvas.drawText(String.valueOf(wifiDay), firstStartRectDay
					+ firstLicznikTextDayLabelWidth
					+ (textValue.measureText(String.valueOf(wifiDay)) / 2),
					ResolutionUtilsOld.convertDipToPixels(26f,
							context.getApplicationContext()), textValue);

			canvas.drawText(
					calculatedWIFIDay.getUnit().getName(),
					firstStartRectDay
							+ firstLicznikTextDayLabelWidth
							+ secondLicznikTextDayValueWidth
							+ (textUnit.measureText(calculatedWIFIDay
									.getUnit().getName()) / 2),
					ResolutionUtilsOld.convertDipToPixels(26f,
							context.getApplicationContext()), textUnit);
		} else {
			canvas.drawText(dayLabel, firstStartRectDay
					+ (text.measureText(dayLabel) / 2),
					ResolutionUtilsOld.getCalculatedFontSize(29,
							context.getApplicationContext()), text);

			canvas.drawText(String.valueOf(wifiDay), firstStartRectDay
					+ firstLicznikTextDayLabelWidth
					+ (textValue.measureText(String.valueOf(wifiDay)) / 2),
					ResolutionUtilsOld.getCalculatedFontSize(29,
							context.getApplicationContext()), textValue);

			canvas.drawText(
					calculatedWIFIDay.getUnit().getName(),
					firstStartRectDay
							+ firstLicznikTextDayLabelWidth
							+ secondLicznikTextDayValueWidth
							+ (textUnit.measureText(calculatedWIFIDay
									.getUnit().getName()) / 2),
					ResolutionUtilsOld.getCalculatedFontSize(29,
							context.getApplicationContext()), textUnit);
		}

		// footer with the current date and time
		SimpleDateFormat sdf = new SimpleDateFormat(
				DateUtils.reloadFormatDate(context) + " HH:mm");
		// Formats the moment of rendering with the date pattern from DateUtils followed by 24-hour
		// hours and minutes.
		String currentDate = sdf.format(new Date());
		// Left edge that centres the timestamp; adding half its width below puts the text centre
		// at the bitmap's horizontal midpoint.
		int dataGetStart = (int) (imageWidgetOutput.getWidth() - textFooter
				.measureText(currentDate)) / 2;
		// The footer baseline is 83 dp on tablets, near the bottom of the 90 dp height, and
		// getCalculatedFontSize(70) elsewhere.
		if (ResolutionUtilsOld.isTablet(context)) {
			canvas.drawText(
					currentDate,
					dataGetStart + (textFooter.measureText(currentDate) / 2),
					ResolutionUtilsOld.convertDipToPixels(83f,
							context.getApplicationContext()), textFooter);
		} else {
			canvas.drawText(
					currentDate,
					dataGetStart + (textFooter.measureText(currentDate) / 2),
					ResolutionUtilsOld.getCalculatedFontSize(70,
							context.getApplicationContext()), textFooter);
		}

		// month stats

		String usedLabel = context.getApplicationContext().getString(
				R.string.widget_data_used);
		float firstUsedFontWidth = text.measureText(usedLabel);
		float usedWifiMonthFontWidth = textValue.measureText(String
				.valueOf(wifiMonth));
		float spaceUnitType01 = textUnit
				.measureText(calculatedWIFIMonth.getUnit().getName());
		// Same centring as the day row, using the "used" label and the month value and unit
		// widths.
		int firstStartRectUsedStart = (int) (imageWidgetOutput.getWidth()
				- (firstUsedFontWidth + usedWifiMonthFontWidth + spaceUnitType01)) / 2;

		// The month row baseline is 56 dp on tablets and getCalculatedFontSize(52) elsewhere,
		// placing it between the day row and the footer.
		if (ResolutionUtilsOld.isTablet(context)) {
			canvas.drawText(usedLabel, firstStartRectUsedStart
					+ (text.measureText(usedLabel) / 2),
					ResolutionUtilsOld.convertDipToPixels(56f,
							context.getApplicationContext()), text);

			canvas.drawText(String.valueOf(wifiMonth), firstStartRectUsedStart
					+ firstUsedFontWidth
					+ (textValue.measureText(String.valueOf(wifiMonth)) / 2),
					ResolutionUtilsOld.convertDipToPixels(56f,
							context.getApplicationContext()), textValue);

			canvas.drawText(
					calculatedWIFIMonth.getUnit().getName(),
					firstStartRectUsedStart
							+ firstUsedFontWidth
							+ usedWifiMonthFontWidth
							+ (textUnit.measureText(calculatedWIFIMonth
									.getUnit().getName()) / 2),
					ResolutionUtilsOld.convertDipToPixels(56f,
							context.getApplicationContext()), textUnit);
		} else {
			canvas.drawText(usedLabel, firstStartRectUsedStart
					+ (text.measureText(usedLabel) / 2),
					ResolutionUtilsOld.getCalculatedFontSize(52,
							context.getApplicationContext()), text);

			canvas.drawText(String.valueOf(wifiMonth), firstStartRectUsedStart
					+ firstUsedFontWidth
					+ (textValue.measureText(String.valueOf(wifiMonth)) / 2),
					ResolutionUtilsOld.getCalculatedFontSize(52,
							context.getApplicationContext()), textValue);

			canvas.drawText(
					calculatedWIFIMonth.getUnit().getName(),
					firstStartRectUsedStart
							+ firstUsedFontWidth
							+ usedWifiMonthFontWidth
							+ (textUnit.measureText(calculatedWIFIMonth
									.getUnit().getName()) / 2),
					ResolutionUtilsOld.getCalculatedFontSize(52,
							context.getApplicationContext()), textUnit);
		}

		// The rounded-corner copy is what getWidgetLayout returns.
		widget = PhotoUtil.getRoundedCornerBitmap(imageWidgetOutput, context);
	}

	@Override
	public String getClassName(){
		// A fixed literal, so renaming the class leaves this value unchanged.
		return "StyleDayMonthWIFI12";
	}
}
