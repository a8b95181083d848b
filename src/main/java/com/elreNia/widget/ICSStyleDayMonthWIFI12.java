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

/**
 * Draws a WIFI usage card into a bitmap: a header row, then today, calendar month and total lines.
 * The bitmap is built once in the constructor and only read afterwards.
 */
public class ICSStyleDayMonthWIFI12 implements IWidgetLayout {
Bitmap widget = null;
Context context;
WidgetUnit widgetUnit;	
/**
 * Static fields are shared by every instance, so a widget with no "W" entity shows whatever an
 * earlier instance last stored, or the "0 KB" starting value.
 */
private static IEntity[] entity = null;
private static CalculatedEntity calculatedMobile01 = new CalculatedEntity(Unit.UNIT_KB, "0");
private static CalculatedEntity calculatedMobile02 = new CalculatedEntity(Unit.UNIT_KB, "0");
private static CalculatedEntity calculatedMobile03 = new CalculatedEntity(Unit.UNIT_KB, "0");

@Override
public Bitmap getWidgetLayout(){
	
	return widget;
}

/**
 * All drawing runs here, so building an instance reads the data service and allocates the bitmap.
 */
public ICSStyleDayMonthWIFI12(Context context, WidgetUnit widgetUnit) {
	this.context=context;
	this.widgetUnit = widgetUnit;
	initializeWidget();

}

private void initializeWidget(){
	
	final float displayDensity = context.getResources().getDisplayMetrics().density;
	
    // Phone size is 160x80 dp; tablets replace it with 190x85 dp, rounded by adding 0.5 before
    // truncating, so 1.5 density gives 285x128 pixels.
    int scaledWidth = ResolutionUtils.convertDipToPixels(160.0f, context);
    int scaledHeight = ResolutionUtils.convertDipToPixels(80.0f, context);
	if (ResolutionUtilsOld.isTablet(context)){
		scaledWidth = (int) (190.0f * displayDensity + 0.5f);
		scaledHeight = (int) (85.0f * displayDensity + 0.5f);
	}
	// ARGB_4444 keeps an alpha channel so the background transparency below can show through.
	Bitmap b = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_4444);
	Canvas c = new Canvas(b);

	
	 float fontSize = widgetUnit.getFontSize();
	 // A negative font size would flip the text, so it falls back to a scale factor of 1.
	 if ( fontSize < 0 ){
		 fontSize = 1;
	 }
	 	 
		int bgColor = widgetUnit.getBackgroundColor();
		int transparency = widgetUnit.getTransparency();
	    // Transparency is a percentage turned into alpha 0 to 255, so 50 gives 255*50/100 = 127
	    // with integer division. Zero gives a fully transparent background.
	    if( transparency == 0 ){
	    	c.drawARGB(0, Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor));	    	
	    }
	    else {
	    	c.drawARGB(255*transparency/100, Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor));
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
	    if (ResolutionUtilsOld.isHeightPhoneResolution(context))
	    	mPaintForValue.setTextSize(context.getResources().getDimension(R.dimen.text_size14)*fontSize);
	    else if (ResolutionUtilsOld.isTablet(context))
	    	mPaintForValue.setTextSize(context.getResources().getDimension(R.dimen.text_size15)*fontSize);
	    else
	    	mPaintForValue.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(16, context)*fontSize);
	    mPaintForValue.setTextAlign(Paint.Align.CENTER); 

	    // Only the last entity of type "W" counts; later matches overwrite earlier ones.
	    entity = DataService.get().requestWidgetData(context);
		for (int i=0; i<entity.length; i++)
		if (entity[i].getType().equals("W")){
			calculatedMobile01 = MathUtils.roundedCalculatedEntity(entity[i].getDayTraffic());
			calculatedMobile02 = MathUtils.roundedCalculatedEntity(entity[i].getCalendarMonthTransfer());
		}
		// Keeps two decimals by truncating, so 12.345 becomes 12.34. Zero, negative or null stays
		// 0.
		float mobile01 = 0;		
		if (calculatedMobile01 != null && calculatedMobile01.getFloatValue() > 0)
			mobile01 = ((int)(calculatedMobile01.getFloatValue() * 100))/100.0f;
		float mobile02 = 0;		
		if (calculatedMobile02 != null && calculatedMobile02.getFloatValue() > 0)
			mobile02 = ((int)(calculatedMobile02.getFloatValue() * 100))/100.0f;
		double mobile03 = 0;
		// The total comes from the second list returned by the service, and its first element is
		// read as a Double. With fewer than two lists or an empty one, the shared value from an
		// earlier draw is kept.
		ArrayList<ArrayList> total = DataService.get().requestTotal(context);
		ArrayList arr = new ArrayList();
		if (total !=null && total.size() > 1)
			arr = total.get(1);		
		if (arr!=null && arr.size() > 0){
			mobile03 = (Double)arr.get(0);	
			calculatedMobile03 = MathUtils.roundedCalculatedEntity(mobile03);
		}
		// Multiplying by 100 and then dividing by 100 does not truncate here, unlike the two
		// values above.
		if (calculatedMobile03 != null && calculatedMobile03.getDoubleValue() > 0)
			mobile03 = (Double.valueOf(calculatedMobile03.getDoubleValue()*100) )/100;
		
	    // The separator lines are dimmed; the alpha is reset to 255 once they are drawn.
	    mPaintForLine.setAlpha(70);
		if (ResolutionUtilsOld.isTablet(context)) {
			// Separator lines are inset by the same distance at both ends. Tablets place them
			// slightly lower to match the larger bitmap.
			c.drawLine(ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(1.3f, context.getApplicationContext()), b.getWidth()-ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(1.3f, context.getApplicationContext()), mPaintForLine);
			c.drawLine(ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(2.53f, context.getApplicationContext()), b.getWidth()-ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(2.53f, context.getApplicationContext()), mPaintForLine);
			c.drawLine(ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(3.74f, context.getApplicationContext()), b.getWidth()-ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(3.74f, context.getApplicationContext()), mPaintForLine);
		} else {
			c.drawLine(ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(1.1f, context.getApplicationContext()), b.getWidth()-ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(1.1f, context.getApplicationContext()), mPaintForLine);
			c.drawLine(ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(2.33f, context.getApplicationContext()), b.getWidth()-ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(2.33f, context.getApplicationContext()), mPaintForLine);
			c.drawLine(ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(3.52f, context.getApplicationContext()), b.getWidth()-ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(3.52f, context.getApplicationContext()), mPaintForLine);
		}
	    mPaintForLine.setAlpha(255);
	    // The unit is read from the shared entity objects, so those must stay non-null even when
	    // no data has arrived.
	    String s1 = context.getApplicationContext().getString(R.string.today)+": "+mobile01+" "+calculatedMobile01.getUnit().getName();
	    String s2 = context.getApplicationContext().getString(R.string.month)+": "+mobile02+" "+calculatedMobile02.getUnit().getName();
	    String s3 = context.getApplicationContext().getString(R.string.notification_total)+": "+mobile03+" "+calculatedMobile03.getUnit().getName();
	    if (ResolutionUtilsOld.isTablet(context)) { // if tablet
	    	// The paints center text on x, so adding half the measured width makes each line start
	    	// at the left inset.
	    	c.drawText("WIFI", (mPaintForLabel.measureText("WIFI")/2)+ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(1.01f, context.getApplicationContext()), mPaintForLabel);
		    c.drawText(s1, (mPaintForValue.measureText(s1)/2)+ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(2.23f, context.getApplicationContext()), mPaintForValue);
		    c.drawText(s2, (mPaintForValue.measureText(s2)/2)+ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(3.44f, context.getApplicationContext()), mPaintForValue);
		    c.drawText(s3, (mPaintForValue.measureText(s3)/2)+ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(4.65f, context.getApplicationContext()), mPaintForValue);
	    }
	    else {
	    	c.drawText("WIFI", (mPaintForLabel.measureText("WIFI")/2)+ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(0.81f, context.getApplicationContext()), mPaintForLabel);
		    c.drawText(s1, (mPaintForValue.measureText(s1)/2)+ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(2.03f, context.getApplicationContext()), mPaintForValue);
		    c.drawText(s2, (mPaintForValue.measureText(s2)/2)+ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(3.23f, context.getApplicationContext()), mPaintForValue);
		    c.drawText(s3, (mPaintForValue.measureText(s3)/2)+ResolutionUtilsOld.getCalculatedPixelsDistance(0.606f, context.getApplicationContext()), ResolutionUtilsOld.getCalculatedPixelsDistance(4.45f, context.getApplicationContext()), mPaintForValue);
	    }

	    // The rounded-corner copy is what getWidgetLayout returns, not the raw bitmap.
	    widget = PhotoUtil.getRoundedCornerBitmap(b, context);

}
public String getClassName(){
	return "ICSStyleDayMonthWIFI12";
}

}
