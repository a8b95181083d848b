/*
 * Draws a fixed-size widget bitmap that shows the elapsed transfer of the entity typed "M", with
 * its unit, a date-and-time footer and the number of days left before a new cycle. All drawing
 * happens in the constructor through initializeWidget, so getWidgetLayout returns the finished
 * picture as soon as the object exists. Sizes, text baselines and font sizes switch between
 * tablet, high-resolution phone and other phones, and every font size is multiplied by the
 * widget's font scale. The entity array and the computed transfer value are static fields, so
 * every instance shares them and the value persists between renders.
 */
package com.elreNia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import com.elreNia.R;
import com.elreNia.base.DataContext;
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
import com.elreNia.util.Preference;
import com.elreNia.util.ResolutionUtils;
import com.elreNia.util.ResolutionUtilsOld;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StyleElapsed12 implements IWidgetLayout {

	/**
	 * Assigned once, as the last step of initializeWidget, and handed out unchanged by
	 * getWidgetLayout.
	 */
	Bitmap widget;

	@Override
	public Bitmap getWidgetLayout() {
		return widget;

	}

	@Override
	public String getClassName() {
		return "StyleElapsed12";
	}

	Context context;
	/**
	 * Both fields are static: if requestWidgetData returns no "M" entity, the value left by an
	 * earlier render (or the initial 0 KB) is drawn again.
	 */
	private static IEntity[] entity;
	private static CalculatedEntity calculatedGSMElapsed = new CalculatedEntity(
			Unit.UNIT_KB, "0");
	private WidgetUnit widgetUnit;

	public StyleElapsed12(Context context, WidgetUnit widgetUnit) {
		this.context = context;
		this.widgetUnit = widgetUnit;
		initializeWidget();
	}

	/**
	 * Draws in a fixed order onto one canvas: background, the label/value/unit row, the timestamp
	 * footer, then the days row, and finally rounds the corners. Each row's x positions depend on
	 * text widths measured with the paints configured above it.
	 */
	private void initializeWidget() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		int width = ResolutionUtils.convertDipToPixels(160f, context);
		int height = ResolutionUtils.convertDipToPixels(80f, context);

		// On tablets the dp size is converted by hand, with +0.5f rounding to the nearest pixel;
		// at density 2 this gives 380 x 180 px instead of the phone's 160 x 80 dp.
		if (ResolutionUtilsOld.isTablet(this.context)) {
			width = (int) ((190 * metrics.density) + 0.5f);
			height = (int) ((90 * metrics.density) + 0.5f);

		}

		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_4444);

		Canvas newCanvas = new Canvas(bitmap);

		new Preference(context);
		float fontSize = widgetUnit.getFontSize();

		// Only a negative scale is replaced by 1; a scale of 0 is kept and yields zero-size text.
		if (fontSize < 0) {
			fontSize = 1;
		}

		int backgroundColor = widgetUnit.getBackgroundColor();
		int transparency = widgetUnit.getTransparency();

		// Transparency is a percentage mapped onto 0–255 alpha with integer division: 50 gives
		// 12750 / 100 = 127, and 0 leaves the canvas fully transparent.
		if (transparency == 0) {
			newCanvas.drawARGB(0, Color.red(backgroundColor),
					Color.green(backgroundColor), Color.blue(backgroundColor));
		} else {
			newCanvas.drawARGB((transparency * 255) / 100,
					Color.red(backgroundColor), Color.green(backgroundColor),
					Color.blue(backgroundColor));
		}

		Paint textOnTop = new Paint();
		textOnTop.setAntiAlias(true);
		textOnTop.setSubpixelText(true);
		textOnTop.setColor(widgetUnit.getAccentuateColor());
		textOnTop.setStyle(Paint.Style.FILL);

		// Fonts
		if (ResolutionUtilsOld.isHeightPhoneResolution(this.context)) {
			textOnTop.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(17,
					context) * fontSize);
		} else {
			if (ResolutionUtilsOld.isTablet(this.context))
				textOnTop.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(
						15, context) * fontSize);
			else
				textOnTop.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(
						19, context) * fontSize);
		}

		FontUtils.reloadFont(context, textOnTop, "Sansation-Bold.ttf");

		textOnTop.setTextAlign(Paint.Align.CENTER);

		Paint textValue = new Paint();
		textValue.setAntiAlias(true);
		textValue.setSubpixelText(true);
		textValue.setColor(widgetUnit.getMainAccentuateColor());
		FontUtils.reloadFont(context, textValue, "Sansation-Bold.ttf");
		if (ResolutionUtilsOld.isHeightPhoneResolution(this.context)) {
			textValue.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(23,
					context) * fontSize);
		} else {
			if (ResolutionUtilsOld.isTablet(this.context))
				textValue.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(21,
						context) * fontSize);
			else
				textValue.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(26,
						context) * fontSize);

		}
		textValue.setStyle(Paint.Style.FILL);
		textValue.setTextAlign(Paint.Align.CENTER);

		Paint unit = new Paint();
		unit.setAntiAlias(true);
		unit.setSubpixelText(true);
		unit.setColor(widgetUnit.getStandardColor());
		FontUtils.reloadFont(context, unit, "Sansation-Bold.ttf");
		unit.setStyle(Paint.Style.FILL);
		if (ResolutionUtilsOld.isHeightPhoneResolution(this.context)) {
			unit.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(17,
					context) * fontSize);
		} else {
			if (ResolutionUtilsOld.isTablet(this.context))
				unit.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(15,
						context) * fontSize);
			else
				unit.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(19,
						context) * fontSize);
		}
		unit.setTextAlign(Paint.Align.CENTER);

		Paint textFooter = new Paint();
		textFooter.setAntiAlias(true);
		textFooter.setSubpixelText(true);
		textFooter.setColor(widgetUnit.getStandardColor());
		FontUtils.reloadFont(context, textFooter, "Sansation-Bold.ttf");
		textFooter.setStyle(Paint.Style.FILL);

		if (ResolutionUtilsOld.isHeightPhoneResolution(this.context)) {
			textFooter.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(14,
					context) * fontSize);
		} else {
			if (ResolutionUtilsOld.isTablet(this.context))
				textFooter.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(12,
						context) * fontSize);
			else
				textFooter.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(14,
						context) * fontSize);
		}
		textFooter.setTextAlign(Paint.Align.CENTER);

		// When several entities have type "M", the loop keeps the last one.
		entity = DataService.get().requestWidgetData(context);

		for (int i = 0; i < entity.length; i++) {
			if (entity[i].getType().equals("M"))
				calculatedGSMElapsed = MathUtils.roundedCalculatedEntity(entity[i]
						.getElapsedTransfer());
		}

		// Truncates to two decimals rather than rounding: 12.3456 becomes (int) 1234.56 = 1234,
		// then 12.34. A null, zero or negative value leaves 0.
		float value = 0;
		if (calculatedGSMElapsed != null && calculatedGSMElapsed.getFloatValue() > 0) {
			value = ((int) (calculatedGSMElapsed.getFloatValue() * 100)) / 100F;

		}

		float widthTop = 0;
		float widthBottom = 0;
		float widthUnit = 0;
		int locationBottom = 0;
		int locationTop = 0;
		int locationUnit = 0;

		String word = context.getApplicationContext().getString(
				R.string.elapsed);
		// A label longer than 9 characters is cut to its first 9 characters plus ".", giving 10
		// characters, so that it fits on the row.
		if (word.length() > 9)
			word = word.substring(0, 9) + ".";

		widthTop = textOnTop.measureText(word);
		widthBottom = textValue.measureText(String.valueOf(value));
		widthUnit = unit.measureText(calculatedGSMElapsed.getUnit().getName());
		// The three texts form one centred run, and each is drawn centre-aligned at its left edge
		// plus half its width. For a 320 px bitmap with widths 100, 80 and 40, the left edge is
		// 50, and the centres are 100, 190 and 250.
		locationBottom = (int) ((bitmap.getWidth() - (widthTop + widthBottom + widthUnit)) / 2);

		locationTop = locationBottom;
		locationUnit = locationBottom;

		// Tablets place the baseline at a dp offset; phones reuse getCalculatedFontSize as a y
		// coordinate in pixels.
		if (ResolutionUtilsOld.isTablet(this.context)) {
			newCanvas.drawText(
					word,
					locationTop + textOnTop.measureText(word) / 2,
					ResolutionUtilsOld.convertDipToPixels(26f,
							context.getApplicationContext()), textOnTop);
			newCanvas.drawText(
					String.valueOf(value),
					locationBottom + textValue.measureText(String.valueOf(value))
							/ 2 + widthTop, ResolutionUtilsOld
							.convertDipToPixels(26f,
									context.getApplicationContext()), textValue);
			newCanvas.drawText(
					calculatedGSMElapsed.getUnit().getName(),
					locationUnit
							+ unit.measureText(calculatedGSMElapsed.getUnit()
									.getName()) / 2 + widthTop + widthBottom,
					ResolutionUtilsOld.convertDipToPixels(26f,
							context.getApplicationContext()), unit);
		} else {
			newCanvas.drawText(
					word,
					locationTop + textOnTop.measureText(word) / 2,
					ResolutionUtilsOld.getCalculatedFontSize(29,
							context.getApplicationContext()), textOnTop);
			newCanvas.drawText(
					String.valueOf(value),
					locationBottom + textValue.measureText(String.valueOf(value))
							/ 2 + widthTop,
					ResolutionUtilsOld.getCalculatedFontSize(29,
							context.getApplicationContext()), textValue);
			newCanvas.drawText(calculatedGSMElapsed.getUnit().getName(),
					locationUnit + unit.measureText(calculatedGSMElapsed.getUnit()
								.getName()) / 2 + widthTop + widthBottom,
					ResolutionUtilsOld.getCalculatedFontSize(29,
							context.getApplicationContext()), unit);
		}

		Date currentTime = new Date();
		// The user's date pattern from DateUtils is followed by a 24-hour time.
		SimpleDateFormat sdf = new SimpleDateFormat(
				DateUtils.reloadFormatDate(context) + " HH:mm");
		widthTop = textFooter.measureText(sdf.format(currentTime));
		// The footer is centred alone: left edge (width − textWidth) / 2, then shifted by half the
		// width for the centre alignment.
		locationTop = (int) (bitmap.getWidth() - widthTop) / 2;
		if (ResolutionUtilsOld.isTablet(this.context)) {
			newCanvas.drawText(
					sdf.format(currentTime),
					locationTop + textFooter.measureText(sdf.format(currentTime)) / 2,
					ResolutionUtilsOld.convertDipToPixels(83f,
							context.getApplicationContext()), textFooter);
		} else {
			newCanvas.drawText(
					sdf.format(currentTime),
					locationTop + textFooter.measureText(sdf.format(currentTime)) / 2,
					ResolutionUtilsOld.getCalculatedFontSize(70,
							context.getApplicationContext()), textFooter);
		}

		Date elapsedEndDate = DataContext.getInstance(context)
				.getMobileParsedDateElapsedTransfer();
		Date currentDate = new Date();
		// Adds one day and divides with long integer division, which truncates before Math.round.
		// With the end 2.5 days ahead, 3.5 days in milliseconds / 86,400,000 = 3. With the end 2
		// days past, the result is −1, clamped to 0 below.
		int daysBeforeNewCycle = Math.round((elapsedEndDate.getTime()
				+ (24 * 60 * 60 * 1000) - currentDate.getTime())
				/ (24 * 60 * 60 * 1000));
		if (daysBeforeNewCycle < 0) {
			daysBeforeNewCycle = 0;
		}

		widthBottom = textValue.measureText(String.valueOf(daysBeforeNewCycle));
		widthUnit = unit.measureText(context.getApplicationContext().getString(
				R.string.notification_days));
		// The number and the "days" word are centred together, the same way as the transfer row.
		locationBottom = (int) ((bitmap.getWidth() - (widthBottom + widthUnit)) / 2);

		locationUnit = locationBottom;
		if (ResolutionUtilsOld.isTablet(this.context)) {
			newCanvas.drawText(
					String.valueOf(daysBeforeNewCycle),
					locationBottom
							+ textValue.measureText(String
									.valueOf(daysBeforeNewCycle)) / 2,
					ResolutionUtilsOld.convertDipToPixels(56f,
							context.getApplicationContext()), textValue);
			newCanvas.drawText(
					context.getString(R.string.notification_days),
					locationUnit
							+ unit.measureText(context
									.getString(R.string.notification_days)) / 2
							+ widthBottom,
					ResolutionUtilsOld.convertDipToPixels(56f,
							context.getApplicationContext()), unit);
		} else {
			newCanvas.drawText(
					String.valueOf(daysBeforeNewCycle),
					locationBottom
							+ textValue.measureText(String
									.valueOf(daysBeforeNewCycle)) / 2,
					ResolutionUtilsOld.getCalculatedFontSize(52,
							context.getApplicationContext()), textValue);
			newCanvas.drawText(
					context.getString(R.string.notification_days),
					locationUnit
							+ unit.measureText(context
									.getString(R.string.notification_days)) / 2
							+ widthBottom,
					ResolutionUtilsOld.getCalculatedFontSize(52,
							context.getApplicationContext()), unit);
		}
		// The rounded copy returned by PhotoUtil becomes the published widget.
		widget = PhotoUtil.getRoundedCornerBitmap(bitmap, context);

	}
}
