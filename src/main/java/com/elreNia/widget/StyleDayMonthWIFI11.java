/*
 * Draws a small WIFI usage tile into a bitmap: an icon with a "WIFI " label, then today's traffic
 * and then the calendar-month transfer, each value followed by its unit name. All the work happens
 * in the constructor. It sizes a canvas, builds paints from the WidgetUnit settings, pulls
 * entities from DataService and picks the one of type "W". It then draws the rows and rounds the
 * corners, and getWidgetLayout only hands back that finished bitmap. The day and month values live
 * in static fields, so every instance shares them, and a render that finds no "W" entity keeps
 * what the previous render stored, starting at 0 KB.
 */
package com.elreNia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.elreNia.util.FontUtils;
import com.elreNia.util.MathUtils;
import com.elreNia.util.PhotoUtil;
import com.elreNia.util.ResolutionUtilsOld;

public class StyleDayMonthWIFI11 implements IWidgetLayout {

	/**
	 * Static, so it is shared by all instances of this class; it is overwritten only when a "W"
	 * entity is found, and otherwise keeps the last render's value or this 0 KB default.
	 */
	private static CalculatedEntity calculatedWIFIDay = new CalculatedEntity(
			Unit.UNIT_KB, "0");

	private static CalculatedEntity calculatedWIFIMonth = new CalculatedEntity(
			Unit.UNIT_KB, "0");

	/**
	 * The finished rounded-corner bitmap, assigned at the end of initializeWidget and returned
	 * unchanged by getWidgetLayout.
	 */
	Bitmap widget;
	Context context;
	/**
	 * Holds the last entity array from DataService; being static, every instance overwrites the
	 * same reference.
	 */
	private static IEntity[] entity = null;
	WidgetUnit widgetUnit;

	@Override
	public Bitmap getWidgetLayout() {
		return widget;
	}

	public StyleDayMonthWIFI11(final Context context,
			final WidgetUnit widgetUnit) {

		this.context = context;
		this.widgetUnit = widgetUnit;

		// Rendering happens here, so the bitmap reflects the data at construction time and does
		// not change when usage changes later.
		initializeWidget();
	}

	private void initializeWidget() {

		float scaledDensity = context.getResources().getDisplayMetrics().density;

		// Phones get a quarter of the width ResolutionUtilsOld reports and a height scaled from
		// 70; tablets replace both with fixed dp sizes.
		int witdhSize = ResolutionUtilsOld.getWidth(context) / 4;
		int heightSize = ResolutionUtilsOld.getCalculatedFontSize(70, context);

		if (ResolutionUtilsOld.isTablet(context)) {
			// Converts dp to pixels, and the +0.5f makes the int cast round to nearest; at density
			// 2.0 this gives 200 x 180 pixels.
			witdhSize = (int) ((100 * scaledDensity) + 0.5f);
			heightSize = (int) ((90 * scaledDensity) + 0.5f);
		}

		Bitmap imageWidgetOutput = null;
		imageWidgetOutput = Bitmap.createBitmap(witdhSize, heightSize,
				Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(imageWidgetOutput);

		float fontSize = widgetUnit.getFontSize();
		// Only negative scales are replaced by 1; zero is kept and multiplies every text size
		// below to zero.
		if (fontSize < 0)
			fontSize = 1;

		int backgroundColor = widgetUnit.getBackgroundColor();
		int transparencyBackground = widgetUnit.getTransparency();
		if (transparencyBackground == 0) {
			canvas.drawARGB(0, Color.red(backgroundColor),
					Color.green(backgroundColor), Color.blue(backgroundColor));
		} else {
			// Maps the transparency percentage to 0-255 alpha with integer division, e.g. 50 gives
			// 127 and 100 gives 255.
			canvas.drawARGB(255 * transparencyBackground / 100,
					Color.red(backgroundColor), Color.green(backgroundColor),
					Color.blue(backgroundColor));
		}

		Paint text = new Paint();
		text.setAntiAlias(true);
		text.setSubpixelText(true);
		text.setColor(widgetUnit.getAccentuateColor());
		text.setStyle(Paint.Style.FILL);

		// The size chosen depends on whether getScaledWidth reports at least 1, and each size is
		// then multiplied by the user font scale.
		if (ResolutionUtilsOld.getScaledWidth(context.getApplicationContext()) >= 1) {
			text.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(16,
					context) * fontSize);
		} else {
			text.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(18,
					context) * fontSize);
		}
		FontUtils.reloadFont(context, text, "Sansation-Bold.ttf");
		// With CENTER alignment every drawText x below is the middle of the string, which is why
		// each call adds half the measured width to a left edge.
		text.setTextAlign(Paint.Align.CENTER);

		Paint textValue = new Paint();
		textValue.setAntiAlias(true);
		textValue.setSubpixelText(true);
		textValue.setColor(widgetUnit.getMainAccentuateColor());
		FontUtils.reloadFont(context, textValue, "Sansation-Bold.ttf");

		if (ResolutionUtilsOld.getScaledWidth(context.getApplicationContext()) >= 1) {
			textValue.setTextSize(ResolutionUtilsOld
					.getCalculatedFontSize(18, context) * fontSize);
		} else {
			textValue.setTextSize(ResolutionUtilsOld
					.getCalculatedFontSize(19, context) * fontSize);
		}
		textValue.setStyle(Paint.Style.FILL);
		textValue.setTextAlign(Paint.Align.CENTER);

		Paint textUnit = new Paint();
		textUnit.setAntiAlias(true);
		textUnit.setSubpixelText(true);
		textUnit.setColor(widgetUnit.getStandardColor());
		textUnit.setStyle(Paint.Style.FILL);
		FontUtils.reloadFont(context, textUnit, "Sansation-Bold.ttf");

		if (ResolutionUtilsOld.getScaledWidth(context.getApplicationContext()) >= 1) {
			textUnit.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(16,
					context) * fontSize);
		} else {
			textUnit.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(16,
					context) * fontSize);
		}
		textUnit.setTextAlign(Paint.Align.CENTER);

		Paint textFooter = new Paint();
		textFooter.setAntiAlias(true);
		textFooter.setSubpixelText(true);
		textFooter.setColor(widgetUnit.getStandardColor());
		textFooter.setStyle(Paint.Style.FILL);
		FontUtils.reloadFont(context, textFooter, "Sansation-Bold.ttf");

		if (ResolutionUtilsOld.getScaledWidth(context.getApplicationContext()) >= 1) {
			textFooter.setTextSize(ResolutionUtilsOld
					.getCalculatedFontSize(13, context) * fontSize);
		} else {
			textFooter.setTextSize(ResolutionUtilsOld
					.getCalculatedFontSize(15, context) * fontSize);
		}
		textFooter.setTextAlign(Paint.Align.CENTER);

		entity = DataService.get().requestWidgetData(context);

		// If more than one entity has type "W", the last one in the array wins.
		for (int i = 0; i < entity.length; i++) {
			if (entity[i].getType().equals("W")) {
				calculatedWIFIDay = MathUtils.roundedCalculatedEntity(entity[i].getDayTraffic());
				calculatedWIFIMonth = MathUtils.roundedCalculatedEntity(entity[i].getCalendarMonthTransfer());
			}
		}

		float wifiDay = 0, wifiMonth = 0;
		if (calculatedWIFIDay != null && calculatedWIFIDay.getFloatValue() > 0) {
			// Truncates rather than rounds to two decimals: 12.3456 becomes 1234 / 100f = 12.34;
			// zero, negative or null values leave 0.
			wifiDay = (int) (calculatedWIFIDay.getFloatValue() * 100) / 100f;
		}
		if (calculatedWIFIMonth != null
				&& calculatedWIFIMonth.getFloatValue() > 0) {
			wifiMonth = (int) (calculatedWIFIMonth.getFloatValue() * 100) / 100f;
		}

		Bitmap wifiIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.wireless);

		// Shrinks the decoded icon by a fixed amount in each dimension: a scaled 30 on phones, 25
		// dp on tablets.
		if (!ResolutionUtilsOld.isTablet(context)) {
			wifiIcon = PhotoUtil.resizeImage(wifiIcon, wifiIcon.getWidth()
					- ResolutionUtilsOld.getCalculatedWidth(30, context),
					wifiIcon.getHeight()
							- ResolutionUtilsOld
									.getCalculatedWidth(30, context));
		} else {
			wifiIcon = PhotoUtil.resizeImage(wifiIcon, wifiIcon.getWidth()
					- (int) (25 * scaledDensity),
					wifiIcon.getHeight() - (int) (25 * scaledDensity));
		}

		Paint imagePaint = new Paint();
		float firstLicznikText = text.measureText("WIFI ");
		float secondLicznikDay = textValue.measureText(String.valueOf(wifiDay));
		float spaceUnitWidth = textUnit
				.measureText(calculatedWIFIDay.getUnit().getName());
		// Left edge that centres icon, 2-pixel gap and label as one group: bitmap 270, label 60,
		// icon 40 gives (270 - 102) / 2 = 84.
		int firstStartRect = (int) ((imageWidgetOutput.getWidth() - (firstLicznikText
				+ wifiIcon.getWidth() + 2)) / 2f);

		// Left edge of the day value and unit pair, centred the same way.
		int secondStartRect = (int) ((imageWidgetOutput.getWidth() - (spaceUnitWidth + secondLicznikDay)) / 2f);

		canvas.drawBitmap(wifiIcon, firstStartRect,
				ResolutionUtilsOld.getCalculatedHeight(5, context), imagePaint);

		// x is the label centre; with the 84 example it is 84 + 2 + 40 + 30 = 156, just right of
		// the icon.
		canvas.drawText("WIFI ",
				firstStartRect + 2 + wifiIcon.getWidth()
						+ (text.measureText("WIFI ") / 2),
				ResolutionUtilsOld.getCalculatedFontSize(20,
						context.getApplicationContext()), text);

		canvas.drawText(String.valueOf(wifiDay), secondStartRect
				+ (textValue.measureText(String.valueOf(wifiDay)) / 2),
				ResolutionUtilsOld.getCalculatedFontSize(40,
						context.getApplicationContext()), textValue);

		// The unit starts where the value text ends, so value and unit read as one centred string.
		canvas.drawText(calculatedWIFIDay.getUnit().getName(), secondStartRect
				+ secondLicznikDay
				+ (textUnit.measureText(calculatedWIFIDay.getUnit().getName()) / 2),
				ResolutionUtilsOld.getCalculatedFontSize(40,
						context.getApplicationContext()), textUnit);

		float licznikMontlyText = textValue.measureText(String
				.valueOf(wifiMonth));
		float unitMounthWidht = textUnit.measureText(calculatedWIFIMonth
				.getUnit().getName());

		// Same centring as the day row, but measured with the month value and unit, which can
		// differ in width and unit.
		int thirdStartRect = (int) ((imageWidgetOutput.getWidth() - (unitMounthWidht + licznikMontlyText)) / 2f);

		canvas.drawText(String.valueOf(wifiMonth), thirdStartRect
				+ (textValue.measureText(String.valueOf(wifiMonth)) / 2),
				ResolutionUtilsOld.getCalculatedFontSize(60,
						context.getApplicationContext()), textValue);

		canvas.drawText(calculatedWIFIMonth.getUnit().getName(), thirdStartRect
				+ licznikMontlyText
				+ (textUnit.measureText(calculatedWIFIMonth.getUnit().getName()) / 2),
				ResolutionUtilsOld.getCalculatedFontSize(60,
						context.getApplicationContext()), textUnit);

		// This rounded result is what getWidgetLayout returns.
		widget = PhotoUtil.getRoundedCornerBitmap(imageWidgetOutput, context);
	}

	@Override
	public String getClassName(){
		// Returns a fixed literal, so renaming the class does not change this value.
		return "StyleDayMonthWIFI11";
	}
}
