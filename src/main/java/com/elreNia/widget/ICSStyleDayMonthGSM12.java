/*
 * Draws a small widget image with a "GSM" heading and three lines of mobile traffic: today, the
 * calendar month and a total, separated by three faint horizontal rules, and then rounds its
 * corners. The constructor does all the work through initializeWidget, so getWidgetLayout only
 * hands back the finished bitmap. Figures come from DataService (requestWidgetData for the day and
 * month, requestTotal for the total) and pass through MathUtils.roundedCalculatedEntity, which
 * also supplies the unit names. The CalculatedEntity fields are static and shared by every
 * instance, so a render that finds no matching data shows the values left by an earlier render, or
 * zero KB if none ran.
 */
package com.elreNia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;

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

public class ICSStyleDayMonthGSM12 implements IWidgetLayout{
	
	Bitmap widget;
	Context context;
	WidgetUnit widgetUnit;
	/**
	 * Static, so these start at zero KB once per process and are then overwritten only when the
	 * data calls return a matching entry.
	 */
	private static CalculatedEntity calculatedGSMDay = new CalculatedEntity(Unit.UNIT_KB, "0");
	private static CalculatedEntity calculatedGSMMonth = new CalculatedEntity(Unit.UNIT_KB, "0");
	private static CalculatedEntity calculatedGSMTotal = new CalculatedEntity(Unit.UNIT_KB, "0");
	/**
	 * Replaced on every render by requestWidgetData and read only inside initializeWidget.
	 */
	private static IEntity[] entity = null;
	
	/**
	 * Returns the bitmap built during construction. Nothing is redrawn here, so showing fresh data
	 * requires a new instance.
	 */
	@Override
	public Bitmap getWidgetLayout(){
		return widget;
	}
	
	/**
	 * Rendering runs synchronously inside the constructor, so context and widgetUnit must already
	 * be usable when the object is created.
	 */
	public ICSStyleDayMonthGSM12(Context context, WidgetUnit widgetUnit){
		this.context = context;
		this.widgetUnit = widgetUnit;
		initializeWidget();
	}
	
	private void initializeWidget(){
		DisplayMetrics dm= context.getResources().getDisplayMetrics();
		
		// Phones get 160x80 dip. Tablets compute pixels from density with rounding, for example
		// density 2.0 gives (int)(380.5) = 380 by (int)(170.5) = 170.
		int width = ResolutionUtils.convertDipToPixels(160, context);
		int height = ResolutionUtils.convertDipToPixels(80, context);
		
		if(ResolutionUtilsOld.isTablet(context)){
			width = (int) (190*dm.density + 0.5f);
			height = (int) (85*dm.density + 0.5f);
		}
		
		// ARGB_4444 stores 4 bits per channel, which halves memory compared with ARGB_8888 at the
		// cost of colour precision.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		
		float fontSizeFactor = widgetUnit.getFontSize();
		// Only negative factors are replaced with 1. Zero passes through unchanged and multiplies
		// every text size below by 0.
		if(fontSizeFactor < 0){
			fontSizeFactor = 1;
		}
		
	    int widgetBackground = widgetUnit.getBackgroundColor();
	    int transparency = widgetUnit.getTransparency();
	    
	    // Transparency is a percentage mapped to an alpha byte with integer maths, for example 50
	    // gives 50*255/100 = 127 and 100 gives 255.
	    if(transparency == 0){
	    	canvas.drawARGB(0, Color.red(widgetBackground), Color.green(widgetBackground), Color.blue(widgetBackground));
	    }else {
	    	int alphaValue = transparency*255/100;
	    	canvas.drawARGB(alphaValue, Color.red(widgetBackground), Color.green(widgetBackground), Color.blue(widgetBackground));
	    }
	    
	    // Paints the three separator rules in the main accent colour. The font set on it does not
	    // affect line drawing.
	    Paint accentuatedPoint = null;
		accentuatedPoint = new Paint();
		accentuatedPoint.setAntiAlias(true);
		accentuatedPoint.setColor(widgetUnit.getMainAccentuateColor());
		FontUtils.reloadFont(context, accentuatedPoint, "Sansation-Bold.ttf");
		
		Paint accentuatedText = null;
		accentuatedText = new Paint();
		accentuatedText.setAntiAlias(true);
		// set text to use subpixel anti-aliasing
		accentuatedText.setSubpixelText(true);
		accentuatedText.setColor(widgetUnit.getAccentuateColor());
		accentuatedText.setStyle(Paint.Style.FILL);
		FontUtils.reloadFont(context, accentuatedText, "Sansation-Bold.ttf");
		// The high-resolution phone check comes before the tablet check, so a device that matches
		// both gets the phone sizes.
		if(ResolutionUtilsOld.isHeightPhoneResolution(context)){
			accentuatedText.setTextSize(context.getResources().getDimension(R.dimen.text_size12)*fontSizeFactor);
		} else if(ResolutionUtilsOld.isTablet(context)){
			accentuatedText.setTextSize(context.getResources().getDimension(R.dimen.text_size15)*fontSizeFactor);
		} else {
			accentuatedText.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(16, context)*fontSizeFactor);
		}
		accentuatedText.setTextAlign(Paint.Align.CENTER);
		
		Paint regularText = null;
		regularText = new Paint();
		regularText.setAntiAlias(true);
		// set text to use subpixel anti-aliasing
		regularText.setSubpixelText(true);
		regularText.setColor(widgetUnit.getStandardColor());
		regularText.setStyle(Paint.Style.FILL);
		FontUtils.reloadFont(context, regularText, "Sansation-Bold.ttf");
		if(ResolutionUtilsOld.isHeightPhoneResolution(context)){
			regularText.setTextSize(context.getResources().getDimension(R.dimen.text_size14)*fontSizeFactor);
		} else if(ResolutionUtilsOld.isTablet(context)){
			regularText.setTextSize(context.getResources().getDimension(R.dimen.text_size15)*fontSizeFactor);
		} else {
			regularText.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(16, context)*fontSizeFactor);
		}
		regularText.setTextAlign(Paint.Align.CENTER);
		
		// Only entries of type "M" are used. If several match, the last one wins, and if none
		// match the static values stay as they were.
		entity = DataService.get().requestWidgetData(context);
		for(int i = 0; i < entity.length; i++){
			if(entity[i].getType().equals("M")){
				calculatedGSMDay = MathUtils.roundedCalculatedEntity(entity[i].getDayTraffic());
				calculatedGSMMonth = MathUtils.roundedCalculatedEntity(entity[i].getCalendarMonthTransfer());
			}
	    }
		// Multiplying by 100, casting to int and dividing by 100 truncates to two decimals, for
		// example 12.347 becomes 1234 and then 12.34. Zero, negative or null values show as 0.0.
		float calculatedMobileToday = 0;
		if(calculatedGSMDay != null && calculatedGSMDay.getFloatValue() > 0){
			calculatedMobileToday = ((int)(calculatedGSMDay.getFloatValue() * 100))/100F;
		}
		
		float calculatedMobileMonth = 0;
		if(calculatedGSMMonth != null && calculatedGSMMonth.getFloatValue() > 0){
			calculatedMobileMonth = ((int)(calculatedGSMMonth.getFloatValue() * 100))/100F;
		}
		
		ArrayList<ArrayList> total = DataService.get().requestTotal(context);
		ArrayList<Object> mobileTotal = new ArrayList<Object>();
		Double calculated = 0.0;
		// The total is read only from the first element of the first list. An empty or null result
		// leaves the mobileTotal list empty and calculated at 0.0.
		if(total != null && total.size() > 0){
			mobileTotal = total.get(0);
		}
		if(mobileTotal != null && mobileTotal.size()>0){
			// The cast assumes the first element is a Double, and a different element type throws
			// here. Only in this branch is calculatedGSMTotal replaced.
			calculated = (Double) mobileTotal.get(0);
			calculatedGSMTotal = MathUtils.roundedCalculatedEntity(calculated);
		}
		// Starts as the raw value read this render, which is 0.0 when requestTotal returned
		// nothing.
		Double calculatedTotalDrawable = calculated;
		// When the shared rounded total is positive it replaces the raw figure, even if that total
		// came from an earlier render. There is no int cast here, so unlike the day and month
		// figures the value is not cut to two decimals.
		if(calculatedGSMTotal != null && calculatedGSMTotal.getDoubleValue() > 0){
			calculatedTotalDrawable = Double.valueOf(calculatedGSMTotal.getDoubleValue() * 100)/100;
		}
		
		// Alpha 70 out of 255 makes the rules faint. It is set back to full opacity once all three
		// rules are drawn.
		accentuatedPoint.setAlpha(70);
		// Each rule spans the bitmap width minus a 0.606 inset on both sides. The tablet offsets
		// (1.3, 2.53, 3.74) sit slightly lower than the phone ones (1.1, 2.33, 3.52).
		if(ResolutionUtilsOld.isTablet(context)){
			canvas.drawLine(ResolutionUtilsOld.getCalculatedPixelsDistance(0.606F, context.getApplicationContext()), 
					ResolutionUtilsOld.getCalculatedPixelsDistance(1.3F, context.getApplicationContext()), 
					bitmap.getWidth() - ResolutionUtilsOld.getCalculatedPixelsDistance(0.606F, context.getApplicationContext()), 
					ResolutionUtilsOld.getCalculatedPixelsDistance(1.3F, context.getApplicationContext()), accentuatedPoint);
			
			canvas.drawLine(ResolutionUtilsOld.getCalculatedPixelsDistance(0.606F, context.getApplicationContext()), 
					ResolutionUtilsOld.getCalculatedPixelsDistance(2.53F, context.getApplicationContext()), 
					bitmap.getWidth() - ResolutionUtilsOld.getCalculatedPixelsDistance(0.606F, context.getApplicationContext()), 
					ResolutionUtilsOld.getCalculatedPixelsDistance(2.53F, context.getApplicationContext()), accentuatedPoint);
			
			canvas.drawLine(ResolutionUtilsOld.getCalculatedPixelsDistance(0.606F, context.getApplicationContext()), 
					ResolutionUtilsOld.getCalculatedPixelsDistance(3.74F, context.getApplicationContext()), 
					bitmap.getWidth() - ResolutionUtilsOld.getCalculatedPixelsDistance(0.606F, context.getApplicationContext()), 
					ResolutionUtilsOld.getCalculatedPixelsDistance(3.74F, context.getApplicationContext()), accentuatedPoint);
		} else {
			canvas.drawLine(ResolutionUtilsOld.getCalculatedPixelsDistance(0.606F, context.getApplicationContext()), 
					ResolutionUtilsOld.getCalculatedPixelsDistance(1.1F, context.getApplicationContext()), 
					bitmap.getWidth() - ResolutionUtilsOld.getCalculatedPixelsDistance(0.606F, context.getApplicationContext()), 
					ResolutionUtilsOld.getCalculatedPixelsDistance(1.1F, context.getApplicationContext()), accentuatedPoint);
			
			canvas.drawLine(ResolutionUtilsOld.getCalculatedPixelsDistance(0.606F, context.getApplicationContext()), 
					ResolutionUtilsOld.getCalculatedPixelsDistance(2.33F, context.getApplicationContext()), 
					bitmap.getWidth() - ResolutionUtilsOld.getCalculatedPixelsDistance(0.606F, context.getApplicationContext()), 
					ResolutionUtilsOld.getCalculatedPixelsDistance(2.33F, context.getApplicationContext()), accentuatedPoint);
			
			canvas.drawLine(ResolutionUtilsOld.getCalculatedPixelsDistance(0.606F, context.getApplicationContext()), 
					ResolutionUtilsOld.getCalculatedPixelsDistance(3.52F, context.getApplicationContext()), 
					bitmap.getWidth() - ResolutionUtilsOld.getCalculatedPixelsDistance(0.606F, context.getApplicationContext()), 
					ResolutionUtilsOld.getCalculatedPixelsDistance(3.52F, context.getApplicationContext()), accentuatedPoint);
		}
		accentuatedPoint.setAlpha(255);
		
		// Each label is the localised caption plus the number and the unit name of the matching
		// entity, for example a day value of 12.34 in megabytes reads "Today: 12.34 MB" when the
		// caption resolves to "Today".
		String mobileToday = context.getApplicationContext().getString(R.string.today) + ": " + calculatedMobileToday + " " + calculatedGSMDay.getUnit().getName();
		String mobileMonth = context.getApplicationContext().getString(R.string.month) + ": " + calculatedMobileMonth+ " " + calculatedGSMMonth.getUnit().getName();
		String totalDrawable = context.getApplicationContext().getString(R.string.notification_total) + ": " + calculatedTotalDrawable+ " " + calculatedGSMTotal.getUnit().getName();
		
		// The paints use centre alignment, so an x of half the text width plus the 0.606 margin
		// puts each line's left edge at the margin, left-aligning it. Each baseline sits just
		// above one rule, for example 0.81 above 1.1 on phones, and the total line falls below the
		// last rule.
		if(ResolutionUtilsOld.isTablet(context)){
			canvas.drawText("GSM", 
					accentuatedText.measureText("GSM")/2F + ResolutionUtilsOld.getCalculatedPixelsDistance(0.606F, context.getApplicationContext()), 
					ResolutionUtilsOld.getCalculatedPixelsDistance(1.01F, context.getApplicationContext()), accentuatedText);
			
			canvas.drawText(mobileToday, 
					regularText.measureText(mobileToday)/2F + ResolutionUtilsOld.getCalculatedPixelsDistance(0.606F, context.getApplicationContext()), 
					ResolutionUtilsOld.getCalculatedPixelsDistance(2.23F, context.getApplicationContext()), regularText);
			
			canvas.drawText(mobileMonth, 
					regularText.measureText(mobileMonth)/2F + ResolutionUtilsOld.getCalculatedPixelsDistance(0.606F, context.getApplicationContext()), 
					ResolutionUtilsOld.getCalculatedPixelsDistance(3.44F, context.getApplicationContext()), regularText);
			
			canvas.drawText(totalDrawable, 
					regularText.measureText(totalDrawable)/2F + ResolutionUtilsOld.getCalculatedPixelsDistance(0.606F, context.getApplicationContext()), 
					ResolutionUtilsOld.getCalculatedPixelsDistance(4.65F, context.getApplicationContext()), regularText);
		}else{
			canvas.drawText("GSM", 
					accentuatedText.measureText("GSM")/2F + ResolutionUtilsOld.getCalculatedPixelsDistance(0.606F, context.getApplicationContext()), 
					ResolutionUtilsOld.getCalculatedPixelsDistance(0.81F, context.getApplicationContext()), accentuatedText);
			
			canvas.drawText(mobileToday, 
					regularText.measureText(mobileToday)/2F + ResolutionUtilsOld.getCalculatedPixelsDistance(0.606F, context.getApplicationContext()), 
					ResolutionUtilsOld.getCalculatedPixelsDistance(2.03F, context.getApplicationContext()), regularText);
			
			canvas.drawText(mobileMonth, 
					regularText.measureText(mobileMonth)/2F + ResolutionUtilsOld.getCalculatedPixelsDistance(0.606F, context.getApplicationContext()), 
					ResolutionUtilsOld.getCalculatedPixelsDistance(3.23F, context.getApplicationContext()), regularText);
			
			canvas.drawText(totalDrawable, 
					regularText.measureText(totalDrawable)/2F + ResolutionUtilsOld.getCalculatedPixelsDistance(0.606F, context.getApplicationContext()), 
					ResolutionUtilsOld.getCalculatedPixelsDistance(4.45F, context.getApplicationContext()), regularText);
		}
		// Corner rounding runs last so it clips everything drawn above. Its result, not the raw
		// canvas bitmap, is what getWidgetLayout returns.
		widget = PhotoUtil.getRoundedCornerBitmap(bitmap, context);
	}
	
	/**
	 * Returns a fixed literal rather than the runtime class name, so this string has to be changed
	 * by hand if the class is renamed.
	 */
	@Override
	public String getClassName(){
		return "ICSStyleDayMonthGSM12";
	}
}
