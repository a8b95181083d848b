/*
 * Renders a wider traffic widget image. It shows the account-period month total next to a phone
 * icon, today's traffic beside the icon, and a right-aligned "since" line with the period's start
 * day, month name and year. The constructor runs initializeWidget once. That method sizes the
 * bitmap, fills the background and sets up three paints. It then reads the type "M" entity from
 * DataService, parses the period start from DataContext and draws everything. getWidgetLayout
 * returns the cached image. The entity array and both CalculatedEntity values are static and
 * therefore shared by every instance.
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
import com.elreNia.util.ResolutionUtils;
import com.elreNia.util.ResolutionUtilsOld;

import java.util.Calendar;

public class StyleAccountGSMPeriod12 implements IWidgetLayout {
	private static IEntity[] entity;
    /**
     * These are static and start at 0 KB. If no type "M" entity arrives, the month and today
     * values show what the latest instance stored, or this default.
     */
    private static CalculatedEntity calculatedMonth = new CalculatedEntity(Unit.UNIT_KB, "0");
    private static CalculatedEntity calculatedDay = new CalculatedEntity(Unit.UNIT_KB, "0");
	Bitmap widget;
	Context context;
	private WidgetUnit widgetUnit;
	
	/**
	 * Returns the image drawn once in the constructor and does not redraw it.
	 */
	@Override
	public Bitmap getWidgetLayout() {
		return widget;
	}
	
	/**
	 * All drawing happens here, so context and widgetUnit must be set before initializeWidget
	 * runs.
	 */
	public StyleAccountGSMPeriod12(Context context, WidgetUnit widgetUnit) {
		this.context = context;
		this.widgetUnit = widgetUnit;
		initializeWidget();
	}
	
	private void initializeWidget() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Phones get 160 x 80 dp. Tablets get 190 x 90 dp rounded to the nearest pixel, so density
		// 2 gives 380 x 180.
		int widgetViewWidth = ResolutionUtils.convertDipToPixels(160, context);
		int widgetViewHeight = ResolutionUtils.convertDipToPixels(80, context);
		if (ResolutionUtilsOld.isTablet(context)) {
			widgetViewWidth = (int)(190 * metrics.density + 0.5f);
			widgetViewHeight = (int)(90 * metrics.density + 0.5f);
		}
		
		Bitmap bitmap = Bitmap.createBitmap(widgetViewWidth, widgetViewHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        
        float textScaledSize = 1;
        
        // A font scale of 0 or more replaces the factor 1 and multiplies every text size below.
        if (widgetUnit.getFontSize() >= 0.0f) {
            textScaledSize = widgetUnit.getFontSize();
        }
        
        final int color = widgetUnit.getBackgroundColor();
		final int backTransparency = widgetUnit.getTransparency();
		// Transparency is a percentage turned into alpha with integer division; for example, 80
		// gives 20400/100 = 204, and 0 gives a fully transparent fill. Only the RGB parts of the
		// background color are used.
		if (backTransparency == 0) {
			canvas.drawARGB(0, Color.red(color), Color.green(color), Color.blue(color));
		}else {
			int calcTransparency = backTransparency * 255 / 100;
			canvas.drawARGB(calcTransparency, Color.red(color), Color.green(color), Color.blue(color));
		}
		
		Paint mPaintAcc1 = new Paint();
	    mPaintAcc1.setAntiAlias(true);
		mPaintAcc1.setSubpixelText(true);
		mPaintAcc1.setColor(widgetUnit.getAccentuateColor());
		mPaintAcc1.setStyle(Paint.Style.FILL);
		// The three size tiers are checked in order, so a device passing isHeightPhoneResolution
		// gets the first size even if isTablet is also true. mPaintMa and mPaintSt use the same
		// order.
		if (ResolutionUtilsOld.isHeightPhoneResolution(context)) {
			mPaintAcc1.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(16, context) * textScaledSize);
		}
		else if (ResolutionUtilsOld.isTablet(context)) {
			mPaintAcc1.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(14, context) * textScaledSize);
		}
		else {
			mPaintAcc1.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(17, context) * textScaledSize);
		}
		
		FontUtils.reloadFont(context, mPaintAcc1, "Sansation-Bold.ttf");
		
		// Every paint is centre aligned, so each drawText x below is a left edge plus half the
		// text's measured width.
		mPaintAcc1.setTextAlign(Paint.Align.CENTER);

		Paint mPaintMa = new Paint();
	    mPaintMa.setAntiAlias(true);
	    mPaintMa.setSubpixelText(true);
		mPaintMa.setColor(widgetUnit.getMainAccentuateColor());
		FontUtils.reloadFont(context, mPaintMa, "Sansation-Bold.ttf");
		if (ResolutionUtilsOld.isHeightPhoneResolution(context)) {
			mPaintMa.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(18, context) * textScaledSize);
		}
		else if (ResolutionUtilsOld.isTablet(context)) {
			mPaintMa.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(16, context) * textScaledSize);
		}
		else {
			mPaintMa.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(19, context) * textScaledSize);
		}
		mPaintMa.setStyle(Paint.Style.FILL);
		mPaintMa.setTextAlign(Paint.Align.CENTER);
		
		Paint mPaintSt = new Paint();
		mPaintSt.setAntiAlias(true);
		mPaintSt.setSubpixelText(true);
		mPaintSt.setColor(widgetUnit.getStandardColor());
		mPaintSt.setStyle(Paint.Style.FILL);
		FontUtils.reloadFont(context, mPaintSt, "Sansation-Bold.ttf");
		if (ResolutionUtilsOld.isHeightPhoneResolution(context)) {
			mPaintSt.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(15, context) * textScaledSize);
		}
		else if (ResolutionUtilsOld.isTablet(context)) {
			mPaintSt.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(13, context) * textScaledSize);
		}
		else {
			mPaintSt.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(17, context) * textScaledSize);
		}
		mPaintSt.setTextAlign(Paint.Align.CENTER);
		
		// Each entity of type "M" overwrites both values, so the last match wins. getType() must
		// be non-null for equals.
		entity = DataService.get().requestWidgetData(context);

        for (int i = 0; i < entity.length; i++) {
        	if (entity[i].getType().equals("M")) {
        		calculatedMonth = MathUtils.roundedCalculatedEntity(entity[i].getAccountPeriodMonth());
        		calculatedDay = MathUtils.roundedCalculatedEntity(entity[i].getDayTraffic());
        	}
		}
        
        float monthValue = 0.0f;
        float dayValue = 0.0f;
        
        // Values are truncated to two decimal places
        if (calculatedMonth != null) {
        	if (calculatedMonth.getFloatValue() > 0.0f) {
        		// For example, 7.899 becomes 789.9, is cast to 789 and gives 7.89. Zero or
        		// negative values stay 0.0.
        		monthValue = (int) (calculatedMonth.getFloatValue() * 100) / 100f;
        	}
        }
        
        if (calculatedDay != null) {
        	if (calculatedDay.getFloatValue() > 0.0f) {
        		dayValue = (int) (calculatedDay.getFloatValue() * 100) / 100f;
        	}
        }
        
        // Start date of the account period, stored as year-month-day
        String periodStart = DataContext.getInstance(context).getMobileDateAccountPeriod();
        String day = "";
        String month = "";
        String year = "";
        // Splits on the first and last '-'. The year is the text before the first dash, the month
        // is the text between the two dashes, and the day is the text after the last dash, so
        // leading zeros are kept. An empty setting falls back to day "01" of the current month and
        // year.
        if (periodStart.length() > 0) {
        	day = periodStart.substring(periodStart.lastIndexOf("-")+1, periodStart.length());
            month = periodStart.substring(periodStart.indexOf("-") + 1, periodStart.lastIndexOf("-"));
            year = periodStart.substring(0, periodStart.indexOf("-"));
        } else {
        	Calendar cal = Calendar.getInstance();
	        day  = "01";
	        // Calendar.MONTH counts from 0, so +1 gives 1-12.
	        month = String.valueOf(cal.get(Calendar.MONTH) + 1);
	        year = String.valueOf(cal.get(Calendar.YEAR));
        }
        
        // parseInt accepts leading zeros, so "05" selects month_05. A number outside 1-12 keeps
        // its digits as the month text, and non-numeric text throws NumberFormatException.
        switch (Integer.parseInt(month)) {
		case 1:{
			month = context.getApplicationContext().getString(R.string.month_01);break;}
		case 2:{
			month = context.getApplicationContext().getString(R.string.month_02);break;}
		case 3:{
			month = context.getApplicationContext().getString(R.string.month_03);break;}
		case 4:{
			month = context.getApplicationContext().getString(R.string.month_04);break;}
		case 5:{
			month = context.getApplicationContext().getString(R.string.month_05);break;}
		case 6:{
			month = context.getApplicationContext().getString(R.string.month_06);break;}
		case 7:{
			month = context.getApplicationContext().getString(R.string.month_07);break;}
		case 8:{
			month = context.getApplicationContext().getString(R.string.month_08);break;}
		case 9:{
			month = context.getApplicationContext().getString(R.string.month_09);break;}
		case 10:{
			month = context.getApplicationContext().getString(R.string.month_10);break;}
		case 11:{
			month = context.getApplicationContext().getString(R.string.month_11);break;}
		case 12:{
			month = context.getApplicationContext().getString(R.string.month_12);break;}
        }

	    String dateText = day + " " + month;
	    // Right-aligned with a 5 px margin: left = width - (text width + 5). Adding half the text
	    // width for the centred paint makes the text end 5 px before the right edge.
	    float dateWidth = mPaintAcc1.measureText(dateText) + 5;
	    int dateLeft = (int) (bitmap.getWidth() - dateWidth);
	    String yearText = String.valueOf(year);
	    float yearWidth = mPaintAcc1.measureText(yearText) + 5;
	    int yearLeft = (int) (bitmap.getWidth() - yearWidth);
	    
	    String sinceText = context.getApplicationContext().getString(R.string.m_date_period_since) + " ";
	    float sinceWidth = mPaintSt.measureText(sinceText);
	    // The "since" label sits directly left of the year: its left edge is width - year width -
	    // label width, drawn 2 px further right.
	    int sinceLeft = (int) (bitmap.getWidth() - yearWidth - sinceWidth);
	    
	    
        // Tablets draw the since/year line at baseline 40 and the day-month line below it at 57.
        // Phones use 47 and 62.
        if (ResolutionUtilsOld.isTablet(context)) {
			canvas.drawText(dateText, dateLeft + mPaintAcc1.measureText(dateText)/2, ResolutionUtilsOld.getCalculatedFontSize(57, context.getApplicationContext()), mPaintAcc1);
		    canvas.drawText(sinceText, sinceLeft + 2 + mPaintSt.measureText(sinceText)/2, ResolutionUtilsOld.getCalculatedFontSize(40, context.getApplicationContext()), mPaintSt);
			canvas.drawText(yearText, yearLeft + mPaintAcc1.measureText(yearText)/2, ResolutionUtilsOld.getCalculatedFontSize(40, context.getApplicationContext()), mPaintAcc1);
		} else {
			canvas.drawText(dateText, dateLeft + mPaintAcc1.measureText(dateText)/2, ResolutionUtilsOld.getCalculatedFontSize(62, context.getApplicationContext()), mPaintAcc1);
		    canvas.drawText(sinceText, sinceLeft + 2 + mPaintSt.measureText(sinceText)/2, ResolutionUtilsOld.getCalculatedFontSize(47, context.getApplicationContext()), mPaintSt);
			canvas.drawText(yearText, yearLeft + mPaintAcc1.measureText(yearText)/2, ResolutionUtilsOld.getCalculatedFontSize(47, context.getApplicationContext()), mPaintAcc1);
		}
				
	    Bitmap mobile2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.mobile2);
	    Bitmap mobile2Resize = null;

	    if (!ResolutionUtilsOld.isTablet(context)) {
	    	// The icon shrinks equally on both axes: 30 width units on phones, or 25 dp truncated
	    	// on tablets.
	    	mobile2Resize = PhotoUtil.resizeImage(mobile2, (mobile2.getWidth() - ResolutionUtilsOld.getCalculatedWidth(30, context)), 
		    		(mobile2.getHeight() - ResolutionUtilsOld.getCalculatedWidth(30, context)));
	    } else {
	    	mobile2Resize = PhotoUtil.resizeImage(mobile2, (mobile2.getWidth() - (int)(25 * metrics.density)), 
		    		(mobile2.getHeight() - (int)(25 * metrics.density)));
	    }
	    
	    
	    Paint mPaintB = new Paint();
	    
	    
        float widthText6 = mPaintMa.measureText(String.valueOf(monthValue));
        // The icon and the month value share this left edge, a fifth of the space left of the
        // value within half the width. For example, width 320 and value width 60 give (160 - 60)/5
        // = 20.
        int left6 = (int) ((bitmap.getWidth()/2 - widthText6)/5);
	    
	    canvas.drawBitmap(mobile2Resize, left6, ResolutionUtilsOld.getCalculatedHeight(10, context), mPaintB);
	    
	    // Combines the today label, the truncated day value in float text form (such as 3.45 or
	    // 0.0) and its unit. It is drawn right of the icon after a 2 px gap.
	    String todayString = context.getApplicationContext().getString(R.string.today) + " " + dayValue + " " + calculatedDay.getUnit().getName();
	    // The month value and its unit share the since/year baseline (40 on tablets, 47 on
	    // phones). The unit starts where the value's measured width ends. The today line sits
	    // higher, at 20 or 27.
	    if (ResolutionUtilsOld.isTablet(context)) {
		    canvas.drawText(String.valueOf(monthValue), left6 + mPaintMa.measureText(String.valueOf(monthValue))/2, ResolutionUtilsOld.getCalculatedFontSize(40, context.getApplicationContext()), mPaintMa);
			canvas.drawText(calculatedMonth.getUnit().getName(), left6 + widthText6 + mPaintSt.measureText(calculatedMonth.getUnit().getName())/2, ResolutionUtilsOld.getCalculatedFontSize(40, context.getApplicationContext()), mPaintSt);
			
			canvas.drawText(todayString, left6 + mobile2Resize.getWidth() + 2 + mPaintSt.measureText(todayString)/2, ResolutionUtilsOld.getCalculatedFontSize(20, context.getApplicationContext()), mPaintSt);
	    } else {
		    canvas.drawText(String.valueOf(monthValue), left6 + mPaintMa.measureText(String.valueOf(monthValue))/2, ResolutionUtilsOld.getCalculatedFontSize(47, context.getApplicationContext()), mPaintMa);
			canvas.drawText(calculatedMonth.getUnit().getName(), left6 + widthText6 + mPaintSt.measureText(calculatedMonth.getUnit().getName())/2, ResolutionUtilsOld.getCalculatedFontSize(47, context.getApplicationContext()), mPaintSt);
	        
	    	canvas.drawText(todayString, left6 + mobile2Resize.getWidth() + 2 + mPaintSt.measureText(todayString)/2, ResolutionUtilsOld.getCalculatedFontSize(27, context.getApplicationContext()), mPaintSt);
	    }
	    
	    // The rounded-corner result of the drawn bitmap is what getWidgetLayout returns.
	    widget = PhotoUtil.getRoundedCornerBitmap(bitmap, context);
	}
	
	@Override
	public String getClassName() {
		return "StyleAccountGSMPeriod12";
	}
}
