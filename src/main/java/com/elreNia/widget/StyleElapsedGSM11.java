/*
 * Renders a compact widget bitmap with a mobile icon and "GSM" header, the elapsed transfer of the
 * entity typed "M" with its unit, and the days left before a new cycle. The constructor does all
 * the work through initializeWidget, and getWidgetLayout returns the stored result. Font sizes
 * pick one of two tiers based on ResolutionUtilsOld.getScaledWidth and are multiplied by the
 * widget's font scale. The transfer value and entity array are static, so every instance shares
 * them.
 */
package com.elreNia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.elreNia.util.FontUtils;
import com.elreNia.util.MathUtils;
import com.elreNia.util.PhotoUtil;
import com.elreNia.util.ResolutionUtilsOld;

import java.util.Date;

public class StyleElapsedGSM11 implements IWidgetLayout {
	Bitmap widget;
	Context context;

	@Override
	public Bitmap getWidgetLayout() {
		return widget;

	}

	@Override
	public String getClassName() {
		return "StyleElapsedGSM11";
	}

	/**
	 * Static and shared: without an "M" entity in the latest data, the previously computed value
	 * (initially 0 KB) is drawn again.
	 */
	private static CalculatedEntity calculatedGSMElapsed = new CalculatedEntity(
			Unit.UNIT_KB, "0");
	private static IEntity[] entity = null;
	WidgetUnit widgetUnit;

	public StyleElapsedGSM11(Context context, WidgetUnit widgetUnit) {
		this.context = context;
		this.widgetUnit = widgetUnit;
		initializeWidget();
	}

	private void initializeWidget() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		// On phones the width is a quarter of the screen width and the height comes from
		// getCalculatedFontSize(70). Tablets use a fixed 100 x 90 dp, rounded to the nearest
		// pixel.
		int width = ResolutionUtilsOld.getWidth(this.context) / 4;
		int height = ResolutionUtilsOld.getCalculatedFontSize(70, this.context);
		if (ResolutionUtilsOld.isTablet(this.context)) {
			width = (int) ((100 * metrics.density) + 0.5f);
			height = (int) ((90 * metrics.density) + 0.5f);

		}
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_4444);

		Canvas newCanvas = new Canvas(bitmap);
		float fontSize = widgetUnit.getFontSize();
		// A negative scale becomes 1; zero is kept.
		if (fontSize < 0) {
			fontSize = 1;
		}
		int backgroundColor = widgetUnit.getBackgroundColor();
		int transparency = widgetUnit.getTransparency();

		// Transparency is a percentage turned into alpha, e.g. 50 → 12750 / 100 = 127; 0 leaves
		// the background fully transparent.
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

		if (ResolutionUtilsOld.getScaledWidth(this.context
				.getApplicationContext()) < 1) {
			textOnTop.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(18,
					context) * fontSize);
		} else {
			textOnTop.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(16,
					context) * fontSize);
		}

		FontUtils.reloadFont(context, textOnTop, "Sansation-Bold.ttf");

		textOnTop.setTextAlign(Paint.Align.CENTER);

		Paint textValue = new Paint();
		textValue.setAntiAlias(true);
		textValue.setSubpixelText(true);
		textValue.setColor(widgetUnit.getMainAccentuateColor());
		FontUtils.reloadFont(context, textValue, "Sansation-Bold.ttf");
		if (ResolutionUtilsOld.getScaledWidth(this.context
				.getApplicationContext()) < 1) {
			textValue.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(19,
					context) * fontSize);
		} else {
			textValue.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(18,
					context) * fontSize);
		}
		textValue.setStyle(Paint.Style.FILL);
		textValue.setTextAlign(Paint.Align.CENTER);

		Paint unit = new Paint();
		unit.setAntiAlias(true);
		unit.setSubpixelText(true);
		unit.setColor(widgetUnit.getStandardColor());
		unit.setStyle(Paint.Style.FILL);
		FontUtils.reloadFont(context, unit, "Sansation-Bold.ttf");
		if (ResolutionUtilsOld.getScaledWidth(this.context
				.getApplicationContext()) < 1) {
			unit.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(16,
					context) * fontSize);
		} else {
			unit.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(16,
					context) * fontSize);
		}
		unit.setTextAlign(Paint.Align.CENTER);

		Paint textFooter = new Paint();
		textFooter.setAntiAlias(true);
		textFooter.setSubpixelText(true);
		textFooter.setColor(widgetUnit.getStandardColor());
		textFooter.setStyle(Paint.Style.FILL);
		FontUtils.reloadFont(context, textFooter, "Sansation-Bold.ttf");
		if (ResolutionUtilsOld.getScaledWidth(this.context
				.getApplicationContext()) < 1) {
			textFooter.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(15,
					context) * fontSize);
		} else {
			textFooter.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(13,
					context) * fontSize);
		}
		textFooter.setTextAlign(Paint.Align.CENTER);

		entity = DataService.get().requestWidgetData(context);

		// If several entities are typed "M", the last one wins.
		for (int i = 0; i < entity.length; i++) {
			if (entity[i].getType().equals("M"))
				calculatedGSMElapsed = MathUtils.roundedCalculatedEntity(entity[i]
						.getElapsedTransfer());
		}

		// Truncated to two decimals, e.g. 3.999 → 399 → 3.99. Null or non-positive values leave 0.
		float value = 0;
		if (calculatedGSMElapsed != null && calculatedGSMElapsed.getFloatValue() > 0) {
			value = ((int) (calculatedGSMElapsed.getFloatValue() * 100)) / 100F;

		}
		Bitmap mobile = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.mobile2);
		Bitmap mobileIcon;
		// The icon is shrunk by the same amount in both dimensions: a calculated 30-unit width on
		// phones, or 25 dp on tablets.
		if (!ResolutionUtilsOld.isTablet(this.context)) {
			mobileIcon = PhotoUtil.resizeImage(mobile, mobile.getWidth()
					- ResolutionUtilsOld.getCalculatedWidth(30, context),
					mobile.getHeight()
							- ResolutionUtilsOld.getCalculatedWidth(30, context));

		} else {
			mobileIcon = PhotoUtil.resizeImage(mobile, mobile.getWidth()
					- (int) (25 * metrics.density), mobile.getHeight()
					- (int) (25 * metrics.density));

		}

		Paint iconPaint = new Paint();

		float widthTop = 0;
		float widthBottom = 0;
		float widthUnit = 0;
		int locationBottom = 0;
		int locationTop = 0;
		int locationUnit = 0;

		widthTop = textOnTop.measureText("GSM");
		widthBottom = textValue.measureText(String.valueOf(value));
		widthUnit = unit.measureText(calculatedGSMElapsed.getUnit().getName());
		// The icon, a 2 px gap and "GSM" are centred as one group. For a 200 px bitmap with a 40
		// px icon and 50 px text, the left edge is (200 − 92) / 2 = 54, the icon sits at 54 and
		// the text centre at 54 + 2 + 40 + 25 = 121.
		locationTop = (int) ((bitmap.getWidth() - (widthTop + mobileIcon
				.getWidth() + 2)) / 2);
		// The value and its unit share one centred row; the unit's centre is shifted right by the
		// value's width.
		locationBottom = (int) ((bitmap.getWidth() - (widthUnit + widthBottom)) / 2);

		newCanvas.drawBitmap(mobileIcon, locationTop,
				ResolutionUtilsOld.getCalculatedHeight(5, context), iconPaint);
		newCanvas.drawText(
				"GSM",
				locationTop + 2 + mobileIcon.getWidth()
						+ textOnTop.measureText("GSM") / 2,
				ResolutionUtilsOld.getCalculatedFontSize(20,
						context.getApplicationContext()), textOnTop);
		newCanvas.drawText(
				String.valueOf(value),
				locationBottom + textValue.measureText(String.valueOf(value)) / 2,
				ResolutionUtilsOld.getCalculatedFontSize(40,
						context.getApplicationContext()), textValue);
		newCanvas.drawText(
				calculatedGSMElapsed.getUnit().getName(),
				locationBottom
						+ unit.measureText(calculatedGSMElapsed.getUnit().getName())
						/ 2 + widthBottom,
				ResolutionUtilsOld.getCalculatedFontSize(40,
						context.getApplicationContext()), unit);

		Date elapsedEndDate = DataContext.getInstance(context)
				.getMobileParsedDateElapsedTransfer();
		Date currentDate = new Date();
		// Long division truncates before rounding: an end date 2.5 days ahead gives (2.5 + 1) days
		// → 3. Past dates can go negative and are clamped to 0.
		int daysBeforeNewCycle = Math.round((elapsedEndDate.getTime()
				+ (24 * 60 * 60 * 1000) - currentDate.getTime())
				/ (24 * 60 * 60 * 1000));
		if (daysBeforeNewCycle < 0) {
			daysBeforeNewCycle = 0;
		}

		widthBottom = textValue.measureText(String.valueOf(daysBeforeNewCycle));
		widthUnit = unit.measureText(context.getApplicationContext().getString(
				R.string.notification_days));
		locationBottom = (int) ((bitmap.getWidth() - (widthBottom + widthUnit)) / 2);

		locationUnit = locationBottom;
		newCanvas.drawText(
				String.valueOf(daysBeforeNewCycle),
				locationBottom
						+ textValue.measureText(String.valueOf(daysBeforeNewCycle))
						/ 2,
				ResolutionUtilsOld.getCalculatedFontSize(60,
						context.getApplicationContext()), textValue);
		newCanvas.drawText(
				context.getString(R.string.notification_days),
				locationUnit
						+ unit.measureText(context
								.getString(R.string.notification_days)) / 2
						+ widthBottom,
				ResolutionUtilsOld.getCalculatedFontSize(60,
						context.getApplicationContext()), unit);

		// The rounded-corner copy is what getWidgetLayout returns.
		widget = PhotoUtil.getRoundedCornerBitmap(bitmap, context);

	}

}
