/*
 * Renders a small traffic widget image with three rows: a phone icon and a "GSM" or "CDMA" label
 * on top, today's traffic in the middle, and the account-period month total at the bottom. The
 * constructor does all the work by calling initializeWidget once. That method sizes a bitmap,
 * fills the background, sets up four paints, reads entities from DataService, takes the values of
 * the type "M" entry, truncates them and draws the rows. getWidgetLayout then only returns the
 * finished bitmap. The two CalculatedEntity fields and the entity array are static, so every
 * instance of this class shares them.
 */
package com.elreNia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.telephony.TelephonyManager;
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
import com.elreNia.util.ResolutionUtilsOld;

public class StyleAccountGSM11 implements IWidgetLayout {
	/**
	 * These are static and start at 0 KB. If requestWidgetData returns no entity of type "M", the
	 * day and month rows show whatever the most recent instance stored, or this default if no
	 * instance has stored anything.
	 */
	private static CalculatedEntity calculatedGSMDay = new CalculatedEntity(Unit.UNIT_KB, "0");
    private static CalculatedEntity calculatedGSMMonth = new CalculatedEntity(Unit.UNIT_KB, "0");																											  
    private static IEntity[] entity = null;
	Bitmap widget;
	Context context;
	WidgetUnit widgetUnit;
	
	/**
	 * Returns the bitmap already drawn by the constructor and does not redraw it, so showing fresh
	 * data needs a new instance.
	 */
	@Override
	public Bitmap getWidgetLayout() {
		return widget;
	}	
	
	/**
	 * Rendering happens inside the constructor, so both fields must be assigned before
	 * initializeWidget reads them.
	 */
	public StyleAccountGSM11(Context context, WidgetUnit widgetUnit) {
		this.context = context;
		this.widgetUnit = widgetUnit;
		initializeWidget();
	}
	
	private void initializeWidget() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Phones get a quarter of the screen width and a height of 70 from the size helper.
		// Tablets override both with 100 x 90 dp, where +0.5f rounds to the nearest pixel; for
		// example, density 1.5 gives 150 x 135.
		int widgetViewWidth = ResolutionUtilsOld.getWidth(context) / 4;
		int widgetViewHeight = ResolutionUtilsOld.getCalculatedFontSize(70, context);
		if (ResolutionUtilsOld.isTablet(context)) {
			widgetViewWidth = (int)(100 * metrics.density + 0.5f);
			widgetViewHeight = (int)(90 * metrics.density + 0.5f);
		}
		
		Bitmap bitmap = Bitmap.createBitmap(widgetViewWidth, widgetViewHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
		float textScaledSize = 1;
        
        // The user font scale replaces the default factor of 1 whenever it is 0 or more, and it
        // multiplies every text size set below.
        if (widgetUnit.getFontSize() >= 0.0f) {
            textScaledSize = widgetUnit.getFontSize();
        }
        
        final int color = widgetUnit.getBackgroundColor();
		final int backTransparency = widgetUnit.getTransparency();
		// Transparency is a percentage mapped to alpha 0-255 with integer division; for example,
		// 50 gives 12750/100 = 127. Only the RGB parts of the background color are used.
		int calcTransparency = backTransparency * 255 / 100;
		if (backTransparency == 0) {
			canvas.drawARGB(0, Color.red(color), Color.green(color), Color.blue(color));
		} else {
			canvas.drawARGB(calcTransparency, Color.red(color), Color.green(color), Color.blue(color));
		}
        Paint mPaintAcc1 = new Paint();
        mPaintAcc1.setAntiAlias(true);
		mPaintAcc1.setSubpixelText(true);
		mPaintAcc1.setColor(widgetUnit.getAccentuateColor());
		mPaintAcc1.setStyle(Paint.Style.FILL);
		if (ResolutionUtilsOld.getScaledWidth(context.getApplicationContext()) >= 1.0f) {
			mPaintAcc1.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(16, context) * textScaledSize);
		}else {
			mPaintAcc1.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(18, context) * textScaledSize);
		}
		
		FontUtils.reloadFont(context, mPaintAcc1, "Sansation-Bold.ttf");
		
		// All paints are centre aligned, so each drawText x below is a left edge plus half the
		// measured text width.
		mPaintAcc1.setTextAlign(Paint.Align.CENTER);
		
		Paint mPaintMa = new Paint();
	    mPaintMa.setAntiAlias(true);
	    mPaintMa.setSubpixelText(true);
		mPaintMa.setColor(widgetUnit.getMainAccentuateColor());
		FontUtils.reloadFont(context, mPaintMa, "Sansation-Bold.ttf");
		if (ResolutionUtilsOld.getScaledWidth(context.getApplicationContext()) >= 1.0f) {
			mPaintMa.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(18, context) * textScaledSize);
		}else {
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
		if (ResolutionUtilsOld.getScaledWidth(context.getApplicationContext()) >= 1.0f) {
			mPaintSt.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(16, context) * textScaledSize);
		}else {
			mPaintSt.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(16, context) * textScaledSize);
		}
		mPaintSt.setTextAlign(Paint.Align.CENTER);
		
		Paint mPaintSt1 = new Paint();
		mPaintSt1.setAntiAlias(true);
		mPaintSt1.setSubpixelText(true);
		mPaintSt1.setColor(widgetUnit.getStandardColor());
		mPaintSt1.setStyle(Paint.Style.FILL);
		FontUtils.reloadFont(context, mPaintSt1, "Sansation-Bold.ttf");
		if (ResolutionUtilsOld.getScaledWidth(context.getApplicationContext()) >= 1.0f) {
			mPaintSt1.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(13, context) * textScaledSize);
		}else {
			mPaintSt1.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(15, context) * textScaledSize);
		}
		mPaintSt1.setTextAlign(Paint.Align.CENTER);
		
		// Each entity of type "M" overwrites the day and month values, so the last match in the
		// array wins. getType() must return non-null for the equals call.
		entity = DataService.get().requestWidgetData(context);

        for (int i = 0; i < entity.length; i++) {
        	if (entity[i].getType().equals("M")) {
        		calculatedGSMDay = MathUtils.roundedCalculatedEntity(entity[i].getDayTraffic());
        		calculatedGSMMonth = MathUtils.roundedCalculatedEntity(entity[i].getAccountPeriodMonth());
            }
		}
        
        float gsmDayValue = 0.0f;
        float gsmMonthValue = 0.0f;
        
        // Values are truncated to two decimal places
        if (calculatedGSMDay != null) {
        	if (calculatedGSMDay.getFloatValue() > 0.0f) {
        		// For example, 3.456 becomes 345.6, is cast to 345 and gives 3.45. Values of zero
        		// or below leave 0.0 on screen.
        		gsmDayValue = (int) (calculatedGSMDay.getFloatValue() * 100) / 100f;
        	}
        }
        
        if (calculatedGSMMonth != null) {
        	if (calculatedGSMMonth.getFloatValue() > 0.0f) {
        		gsmMonthValue = (int) (calculatedGSMMonth.getFloatValue() * 100) / 100f;
        	}
        }
	    
	    Bitmap mobile2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.mobile2);
	    Bitmap mobile2Resize = null;
	    if (!ResolutionUtilsOld.isTablet(context)) {
	    	// The icon shrinks by the same amount on both axes: 30 width units from the size
	    	// helper on phones, or 25 dp (truncated) on tablets.
	    	mobile2Resize = PhotoUtil.resizeImage(mobile2, (mobile2.getWidth() - ResolutionUtilsOld.getCalculatedWidth(30, context)), 
		    		(mobile2.getHeight() - ResolutionUtilsOld.getCalculatedWidth(30, context)));
	    } else {
	    	mobile2Resize = PhotoUtil.resizeImage(mobile2, (mobile2.getWidth() - (int)(25 * metrics.density)), 
		    		(mobile2.getHeight() - (int)(25 * metrics.density)));
	    }
	    
	    Paint mPaintB = new Paint();
	    
	    String text = "";
        TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // CDMA phones are labelled "CDMA", and every other phone type shows "GSM".
        if(TelephonyMgr.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
        	text = "GSM";
        } else if (TelephonyMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
        	text = "CDMA";
        } else {
        	text = "GSM";
        }
        
        float widthText1 = mPaintAcc1.measureText(text);
        float widthText2 = mPaintMa.measureText(String.valueOf(gsmDayValue));
        float widthText3 = mPaintSt.measureText(calculatedGSMDay.getUnit().getName());
        
        // Centres the icon, a 2 px gap and the label as one group. For example, width 200, icon 40
        // and label 30 give (200 - 72)/2 = 64, so the label centre lands at 64 + 2 + 40 + 15 =
        // 121. left2 centres the day value and its unit together in the same way.
        int left = (int) ((bitmap.getWidth() - (widthText1 + mobile2Resize.getWidth() + 2))/2);
        int left2 = (int) ((bitmap.getWidth() - (widthText3 + widthText2))/2);
	    canvas.drawBitmap(mobile2Resize, left, ResolutionUtilsOld.getCalculatedHeight(5, context), mPaintB);
	    canvas.drawText(text, left + 2 + mobile2Resize.getWidth() + mPaintAcc1.measureText(text)/2, ResolutionUtilsOld.getCalculatedFontSize(20, context.getApplicationContext()), mPaintAcc1);
	    canvas.drawText(String.valueOf(gsmDayValue), left2 + mPaintMa.measureText(String.valueOf(gsmDayValue))/2, ResolutionUtilsOld.getCalculatedFontSize(40, context.getApplicationContext()), mPaintMa);
	    // The unit follows the value on the same baseline (40). Its centre is the value's width
	    // plus half the unit's own width past left2.
	    canvas.drawText(calculatedGSMDay.getUnit().getName(), left2 + widthText2 + mPaintSt.measureText(calculatedGSMDay.getUnit().getName())/2, ResolutionUtilsOld.getCalculatedFontSize(40, context.getApplicationContext()), mPaintSt);
	    
	    float widthText4 = mPaintMa.measureText(String.valueOf(gsmMonthValue));
        float widthText5 = mPaintSt.measureText(calculatedGSMMonth.getUnit().getName());
        // The month row repeats the day row's centring with its own widths, one line lower at
        // baseline 60.
        int leftText = (int) ((bitmap.getWidth() - (widthText4 + widthText5))/2);
        
	    canvas.drawText(String.valueOf(gsmMonthValue), leftText + mPaintMa.measureText(String.valueOf(gsmMonthValue))/2, ResolutionUtilsOld.getCalculatedFontSize(60, context.getApplicationContext()), mPaintMa);
        canvas.drawText(calculatedGSMMonth.getUnit().getName(), leftText + widthText4 + mPaintSt.measureText(calculatedGSMMonth.getUnit().getName())/2, ResolutionUtilsOld.getCalculatedFontSize(60, context.getApplicationContext()), mPaintSt);
        
	    widget = PhotoUtil.getRoundedCornerBitmap(bitmap, context);
	}

	@Override
	public String getClassName() {
		return "StyleAccountGSM11";
	}
}
