/*
 * Renders a WIFI traffic card into a bitmap once, inside the constructor, and hands it out through
 * getWidgetLayout. initializeWidget sizes the canvas for phone or tablet and fills the background
 * from the unit's colour and transparency. It then builds three paints, takes day and month
 * traffic from the entity of type "W" and a total from DataService, and draws three dimmed
 * separator lines, a "WIFI" heading and three text rows before rounding the corners. The
 * calculated values are static, so every instance shares them, and they keep an earlier render's
 * result when the current data has no matching entry.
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
import com.elreNia.util.FontUtils;
import com.elreNia.util.MathUtils;
import com.elreNia.util.PhotoUtil;
import com.elreNia.util.ResolutionUtils;
import com.elreNia.util.ResolutionUtilsOld;

import java.util.ArrayList;

public class ICSStyleDayMonthWIFI12 implements IWidgetLayout {
/**
 * Set from the rounded-corner copy at the end of initializeWidget; getWidgetLayout returns this
 * field.
 */
Bitmap widget = null;
Context context;
WidgetUnit widgetUnit;	
/**
 * Static and replaced by each render's DataService request, so all instances share the last array
 * read.
 */
private static IEntity[] entity = null;
/**
 * Start at zero KB so the text rows have a unit name before any data is read; each render replaces
 * them only when new data is found.
 */
private static CalculatedEntity calculatedWIFIDay = new CalculatedEntity(Unit.UNIT_KB, "0");
private static CalculatedEntity calculatedWIFIMonth = new CalculatedEntity(Unit.UNIT_KB, "0");
private static CalculatedEntity calculatedWIFITotal = new CalculatedEntity(Unit.UNIT_KB, "0");

@Override
public Bitmap getWidgetLayout(){
	
	return widget;
}

public ICSStyleDayMonthWIFI12(Context context, WidgetUnit widgetUnit) {
	this.context=context;
	this.widgetUnit = widgetUnit;
	initializeWidget();

}

private void initializeWidget(){
	
	final float displayDensity = context.getResources().getDisplayMetrics().density;
	
    // Phone size is 160x80 dp. On tablets it becomes 190x85 dp, rounded by adding 0.5 before the
    // int cast: at density 2.0 that is 380.5 to 380 by 170.5 to 170 pixels.
    int scaledWidth = ResolutionUtils.convertDipToPixels(160.0f, context);
    int scaledHeight = ResolutionUtils.convertDipToPixels(80.0f, context);
	if (ResolutionUtilsOld.isTablet(context)){
		scaledWidth = (int) (190.0f * displayDensity + 0.5f);
		scaledHeight = (int) (85.0f * displayDensity + 0.5f);
	}
	Bitmap bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_4444);
	Canvas canvas = new Canvas(bitmap);

	
	 float fontSize = widgetUnit.getFontSize();
	 // A negative size becomes 1; zero is kept. The value multiplies every text size below.
	 if ( fontSize < 0 ){
		 fontSize = 1;
	 }
	 	 
		int bgColor = widgetUnit.getBackgroundColor();
		int transparency = widgetUnit.getTransparency();
	    // Transparency is a percentage turned into alpha: 50 gives 255*50/100 = 12750/100 = 127.
	    // For 0 the formula would also give alpha 0, which is what this branch draws.
	    if( transparency == 0 ){
	    	canvas.drawARGB(0, Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor));	    	
	    }
	    else {
	    	canvas.drawARGB(255*transparency/100, Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor));
	    }
	    
		Paint mPaintForLine = new Paint();
		mPaintForLine.setAntiAlias(true);
		mPaintForLine.setColor(widgetUnit.getMainAccentuateColor());
		FontUtils.reloadFont(context, mPaintForLine, "Sansation-Bold.ttf");
		
		
	    Paint mPaintForLabel = new Paint();
	    mPaintForLabel.setAntiAlias(true); // set anti alias so it smooths out
	    mPaintForLabel.setSubpixelText(true);
	    mPaintForLabel.setColor(widgetUnit.getAccentuateColor());

	    mPaintForLabel.setStyle(Paint.Style.FILL);
	    FontUtils.reloadFont(context, mPaintForLabel, "Sansation-Bold.ttf");
	    // Checks run in order, so a device that passes both the height-phone and the tablet test
	    // gets text_size12.
	    if (ResolutionUtilsOld.isHeightPhoneResolution(context))
	    	mPaintForLabel.setTextSize(context.getResources().getDimension(R.dimen.text_size12)*fontSize);
	    else if (ResolutionUtilsOld.isTablet(context))
	    	mPaintForLabel.setTextSize(context.getResources().getDimension(R.dimen.text_size15)*fontSize);
	    else
	    	mPaintForLabel.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(16, context)*fontSize);
	    mPaintForLabel.setTextAlign(Paint.Align.CENTER); 
			   
	    Paint mPaintForValue = new Paint();
	    mPaintForValue.setAntiAlias(true); // set anti alias so it smooths out
	    mPaintForValue.setSubpixelText(true);
	    mPaintForValue.setColor(widgetUnit.getStandardColor());
	    mPaintForValue.setStyle(Paint.Style.FILL);
	    FontUtils.reloadFont(context, mPaintForValue, "Sansation-Bold.ttf");
	    // Same chain as the label paint. Only the height-phone branch differs, with text_size14
	    // against the label's text_size12.
	    if (ResolutionUtilsOld.isHeightPhoneResolution(context))
	    	mPaintForValue.setTextSize(context.getResources().getDimension(R.dimen.text_size14)*fontSize);
	    else if (ResolutionUtilsOld.isTablet(context))
	    	mPaintForValue.setTextSize(context.getResources().getDimension(R.dimen.text_size15)*fontSize);
	    else
	    	mPaintForValue.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(16, context)*fontSize);
	    mPaintForValue.setTextAlign(Paint.Align.CENTER); 

	    // Each entity of type "W" overwrites day and month, so the last match wins. With no match,
	    // the static values from an earlier render stay in place.
	    entity = DataService.get().requestWidgetData(context);
		for (int i=0; i<entity.length; i++)
		if (entity[i].getType().equals("W")){
			calculatedWIFIDay = MathUtils.roundedCalculatedEntity(entity[i].getDayTraffic());
			calculatedWIFIMonth = MathUtils.roundedCalculatedEntity(entity[i].getCalendarMonthTransfer());
		}
		float wifiDay = 0;		
		if (calculatedWIFIDay != null && calculatedWIFIDay.getFloatValue() > 0)
			wifiDay = ((int)(calculatedWIFIDay.getFloatValue() * 100))/100.0f;
		float wifiMonth = 0;		
		if (calculatedWIFIMonth != null && calculatedWIFIMonth.getFloatValue() > 0)
			wifiMonth = ((int)(calculatedWIFIMonth.getFloatValue() * 100))/100.0f;
		double wifiTotal = 0;
		// The total comes from the second list of the result, and its first element is cast to
		// Double. If that cast fails, the exception leaves the constructor and is caught in
		// MobileCounterWidgetBase.onUpdate.
		ArrayList<ArrayList> total = DataService.get().requestTotal(context);
		ArrayList arr = new ArrayList();
		if (total !=null && total.size() > 1)
			arr = total.get(1);		
		if (arr!=null && arr.size() > 0){
			wifiTotal = (Double)arr.get(0);	
			calculatedWIFITotal = MathUtils.roundedCalculatedEntity(wifiTotal);
		}
		if (calculatedWIFITotal != null && calculatedWIFITotal.getDoubleValue() > 0)
			wifiTotal = (Double.valueOf(calculatedWIFITotal.getDoubleValue()*100) )/100;
		
	    // The separator lines are dimmed; the alpha is reset to 255 once they are drawn.
	    mPaintForLine.setAlpha(70);
		if (ResolutionUtilsOld.isTablet(context)) {
			// Each line is inset 0.606 units from both edges. On tablets the lines sit at heights
			// 1.3, 2.53 and 3.74; on phones at 1.1, 2.33 and 3.52.
			canvas.drawLine(ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(1.3f, context.getApplicationContext()), bitmap.getWidth()-ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(1.3f, context.getApplicationContext()), mPaintForLine);
			canvas.drawLine(ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(2.53f, context.getApplicationContext()), bitmap.getWidth()-ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(2.53f, context.getApplicationContext()), mPaintForLine);
			canvas.drawLine(ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(3.74f, context.getApplicationContext()), bitmap.getWidth()-ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(3.74f, context.getApplicationContext()), mPaintForLine);
		} else {
			canvas.drawLine(ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(1.1f, context.getApplicationContext()), bitmap.getWidth()-ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(1.1f, context.getApplicationContext()), mPaintForLine);
			canvas.drawLine(ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(2.33f, context.getApplicationContext()), bitmap.getWidth()-ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(2.33f, context.getApplicationContext()), mPaintForLine);
			canvas.drawLine(ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(3.52f, context.getApplicationContext()), bitmap.getWidth()-ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(3.52f, context.getApplicationContext()), mPaintForLine);
		}
	    mPaintForLine.setAlpha(255);
	    // Each row reads as "<label>: <value> <unit name>", with the unit taken from the same
	    // calculated entity as the value.
	    String todayText = context.getApplicationContext().getString(R.string.today)+": "+wifiDay+" "+calculatedWIFIDay.getUnit().getName();
	    String monthText = context.getApplicationContext().getString(R.string.month)+": "+wifiMonth+" "+calculatedWIFIMonth.getUnit().getName();
	    String totalText = context.getApplicationContext().getString(R.string.notification_total)+": "+wifiTotal+" "+calculatedWIFITotal.getUnit().getName();
	    if (ResolutionUtilsOld.isTablet(context)) { // if tablet
	    	// The paints centre text on x, so x is half the measured width plus the 0.606 inset;
	    	// this puts every string's left edge at the inset. Each baseline sits about 0.3 units
	    	// above the next separator, for example 1.01 against 1.3.
	    	canvas.drawText("WIFI", (mPaintForLabel.measureText("WIFI")/2)+ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(1.01f, context.getApplicationContext()), mPaintForLabel);
		    canvas.drawText(todayText, (mPaintForValue.measureText(todayText)/2)+ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(2.23f, context.getApplicationContext()), mPaintForValue);
		    canvas.drawText(monthText, (mPaintForValue.measureText(monthText)/2)+ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(3.44f, context.getApplicationContext()), mPaintForValue);
		    canvas.drawText(totalText, (mPaintForValue.measureText(totalText)/2)+ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(4.65f, context.getApplicationContext()), mPaintForValue);
	    }
	    else {
	    	canvas.drawText("WIFI", (mPaintForLabel.measureText("WIFI")/2)+ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(0.81f, context.getApplicationContext()), mPaintForLabel);
		    canvas.drawText(todayText, (mPaintForValue.measureText(todayText)/2)+ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(2.03f, context.getApplicationContext()), mPaintForValue);
		    canvas.drawText(monthText, (mPaintForValue.measureText(monthText)/2)+ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(3.23f, context.getApplicationContext()), mPaintForValue);
		    canvas.drawText(totalText, (mPaintForValue.measureText(totalText)/2)+ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(4.45f, context.getApplicationContext()), mPaintForValue);
	    }

	    // The widget field holds the rounded copy, not the canvas bitmap.
	    widget = PhotoUtil.getRoundedCornerBitmap(bitmap, context);

}
/**
 * Returns the same string that MobileCounterWidgetBase.onUpdate matches to build this layout.
 */
public String getClassName(){
	return "ICSStyleDayMonthWIFI12";
}

}
