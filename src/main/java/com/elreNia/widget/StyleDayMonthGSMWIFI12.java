/*
 * Draws a widget bitmap that shows today's and this month's data traffic for the mobile network in
 * the left half and for WIFI in the right half, with the render time along the bottom. The
 * constructor stores the context and widget settings and then calls initializeWidget, which does
 * all the work at once. It sizes the bitmap, paints the background, builds four text paints, reads
 * the traffic entities from DataService and rounds them, and draws the two columns and the date.
 * The result is kept in widget for getWidgetLayout. The four traffic values are static, so they
 * are shared by every instance.
 */
package com.elreNia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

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
 * Produces its image only once, at construction; to show newer numbers, a new instance must be
 * created.
 */
public class StyleDayMonthGSMWIFI12 implements IWidgetLayout {
	
	/**
	 * Holds the finished rounded-corner image. It is set as the last step of initializeWidget and
	 * is never redrawn afterwards.
	 */
	Bitmap widget;
	/**
	 * These are static, so every instance shares them. If a later data request has no entity of a
	 * given type, that field keeps the value from an earlier render instead of going back to zero.
	 */
	private static CalculatedEntity calculatedGSMDay;
	private static CalculatedEntity calculatedGSMMonth;
	private static CalculatedEntity calculatedWIFIDay ;
	private static CalculatedEntity calculatedWIFIMonth ;
	
	static {
		// Before any data has arrived, each value starts as "0" KB, so the drawing code has a unit
		// name to measure and print.
		calculatedGSMDay = new CalculatedEntity(Unit.UNIT_KB, "0");
		calculatedGSMMonth = new CalculatedEntity(Unit.UNIT_KB, "0");
		calculatedWIFIDay = new CalculatedEntity(Unit.UNIT_KB, "0");
		calculatedWIFIMonth = new CalculatedEntity(Unit.UNIT_KB, "0");
	}
    /**
     * Overwritten by each render; only the current call's loop reads it.
     */
    private static IEntity[] entity = null;
	
	Context context;
	WidgetUnit widgetUnit;

	/**
	 * Returns the bitmap built in the constructor without rebuilding it.
	 */
	@Override
	public Bitmap getWidgetLayout() {
		return widget;
	}
	
	/**
	 * A fixed string that matches the class's simple name.
	 */
	@Override
	public String getClassName() {
		return "StyleDayMonthGSMWIFI12";
	}

	/**
	 * The whole bitmap is drawn here, so getWidgetLayout returns a finished image as soon as
	 * construction ends.
	 */
	public StyleDayMonthGSMWIFI12(Context context, WidgetUnit widgetUnit){
		this.context = context;
		this.widgetUnit = widgetUnit;
		
		initializeWidget();
	}
	
	private void initializeWidget(){
		// These starting values are replaced straight away by the dip conversions below and by the
		// tablet branch.
		int minWidthSDKCompatibility = 160;
		int minHeightSDKCompatibility = 80;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		
		minWidthSDKCompatibility = ResolutionUtils.convertDipToPixels(160, context);
		minHeightSDKCompatibility = ResolutionUtils.convertDipToPixels(80, context);
		
		// Tablets get a 190x90 dp canvas with rounding done inline. For example, at density 2.0
		// the width is 190*2+0.5 = 380.5, which the cast truncates to 380 px.
		if(ResolutionUtilsOld.isTablet(context)){
			minWidthSDKCompatibility = (int) (190 * metrics.density + 0.5f);
			minHeightSDKCompatibility = (int) (90 * metrics.density + 0.5f);
		}
		
		// Uses ARGB_4444, which keeps an alpha channel so that a see-through background survives.
		Bitmap bitmap = Bitmap.createBitmap(minWidthSDKCompatibility, minHeightSDKCompatibility, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		
		float fontSize = widgetUnit.getFontSize();
		// A negative font scale is replaced by 1, which means no scaling. Every text size below is
		// a base size times this factor.
		if(fontSize<0) fontSize = 1;
				
		int backgroundColor = widgetUnit.getBackgroundColor();
		int alphaColor = widgetUnit.getTransparency();
		// Transparency is a percentage that is scaled to an alpha from 0 to 255 with integer
		// division. For example, 50 gives 50*255/100 = 12750/100 = 127; 0 draws a fully
		// transparent fill.
		if(alphaColor==0){
			canvas.drawARGB(0, Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor));
		}else{
			int alphaResult = alphaColor*255/100;
			canvas.drawARGB(alphaResult, Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor));
		}
		
		// The label paint draws the "GSM"/"CDMA" and "WIFI" headings in the accent color.
		Paint paintLabel = new Paint();
		paintLabel.setAntiAlias(true);
		paintLabel.setSubpixelText(true);
		paintLabel.setColor(widgetUnit.getAccentuateColor());
		paintLabel.setStyle(Paint.Style.FILL);	
		// The high-resolution phone check comes before the tablet check, so a device that passes
		// both gets the phone size.
		if(ResolutionUtilsOld.isHeightPhoneResolution(context)){
			paintLabel.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(15, context)*fontSize);
		}else if(ResolutionUtilsOld.isTablet(context)){
			paintLabel.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(13, context)*fontSize);
		}else{
			paintLabel.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(16, context)*fontSize);
		}
		FontUtils.reloadFont(context, paintLabel, "Sansation-Bold.ttf");
		
		// With CENTER alignment, the x passed to drawText is the middle of the text, which the
		// position maths further down relies on.
		paintLabel.setTextAlign(Paint.Align.CENTER);	
		
		// Draws the large numbers in the main accent color. The same branch order sets its base
		// size to 16, 14 or 18.
		Paint paintBigTotal = new Paint();
		paintBigTotal.setAntiAlias(true);
		paintBigTotal.setSubpixelText(true);
		paintBigTotal.setColor(widgetUnit.getMainAccentuateColor());
		FontUtils.reloadFont(context, paintBigTotal, "Sansation-Bold.ttf");
		if(ResolutionUtilsOld.isHeightPhoneResolution(context)){
			paintBigTotal.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(16, context)*fontSize);
		}else if(ResolutionUtilsOld.isTablet(context)){
			paintBigTotal.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(14, context)*fontSize);
		}else{
			paintBigTotal.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(18, context)*fontSize);
		}
		paintBigTotal.setStyle(Paint.Style.FILL);
		paintBigTotal.setTextAlign(Paint.Align.CENTER);	

		// Draws the unit name next to each number. Tablets and ordinary phones share the base size
		// 13.
		Paint paintUnit =  new Paint();
		paintUnit.setAntiAlias(true);
		paintUnit.setSubpixelText(true);
		paintUnit.setColor(widgetUnit.getStandardColor());
		paintUnit.setStyle(Paint.Style.FILL);	
		FontUtils.reloadFont(context, paintUnit, "Sansation-Bold.ttf");
		if(ResolutionUtilsOld.isHeightPhoneResolution(context)){
			paintUnit.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(15, context)*fontSize);
		}else if(ResolutionUtilsOld.isTablet(context)){
			paintUnit.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(13, context)*fontSize);
		}else{
			paintUnit.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(13, context)*fontSize);
		}
		paintUnit.setTextAlign(Paint.Align.CENTER);	

		// Draws the date and time line at the bottom.
		Paint paintSummary = new Paint();
		paintSummary.setAntiAlias(true);
		paintSummary.setSubpixelText(true);
		paintSummary.setColor(widgetUnit.getStandardColor());
		paintSummary.setStyle(Paint.Style.FILL);	
		FontUtils.reloadFont(context, paintSummary, "Sansation-Bold.ttf");
		if(ResolutionUtilsOld.isHeightPhoneResolution(context)){
			paintSummary.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(12, context)*fontSize);
		}else if(ResolutionUtilsOld.isTablet(context)){
			paintSummary.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(12, context)*fontSize);
		}else{
			paintSummary.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(14, context)*fontSize);
		}
		paintSummary.setTextAlign(Paint.Align.CENTER);	
		
		
		
		 // Entities of type "M" fill the mobile values and those of type "W" fill the WIFI values;
		 // any other type is ignored. If two entities share a type, the later one in the array
		 // wins.
		 entity = DataService.get().requestWidgetData(context);
		 for(int i=0; i<entity.length; i++){
			//GSM
			if(entity[i].getType().equals("M")){
				calculatedGSMDay = MathUtils.roundedCalculatedEntity(entity[i].getDayTraffic());
				calculatedGSMMonth = MathUtils.roundedCalculatedEntity(entity[i].getCalendarMonthTransfer());									
			}
			//WIFI
			if(entity[i].getType().equals("W")){				
				calculatedWIFIDay = MathUtils.roundedCalculatedEntity(entity[i].getDayTraffic());
				calculatedWIFIMonth = MathUtils.roundedCalculatedEntity(entity[i].getCalendarMonthTransfer());				
			}						
		}
		 
		// Each value is cut, not rounded, to two decimals. For example, 12.349 becomes 1234.9,
		// then the int 1234, then 12.34. Null, zero or negative values stay 0.
		float gsmDayValue = 0;
		if(calculatedGSMDay!=null){
			if(calculatedGSMDay.getFloatValue()>0){
				gsmDayValue = (int) (100*calculatedGSMDay.getFloatValue())/100F;
			}
		}
		float gsmMonthValue = 0;
		if(calculatedGSMMonth!=null){
			if(calculatedGSMMonth.getFloatValue()>0){
				gsmMonthValue = (int) (100*calculatedGSMMonth.getFloatValue())/100F;
			}
		}
		float wifiDayValue = 0;
		if(calculatedWIFIDay!=null){
			if(calculatedWIFIDay.getFloatValue()>0){
				wifiDayValue = (int) (100*calculatedWIFIDay.getFloatValue())/100F;
			}
		}
		float wifiMonthValue = 0;
		if(calculatedWIFIMonth!=null){
			if(calculatedWIFIMonth.getFloatValue()>0){
				wifiMonthValue = (int) (100*calculatedWIFIMonth.getFloatValue())/100F;
			}
		}
		
		// The left heading comes from the phone type: a CDMA radio shows "CDMA", and every other
		// type, including a device with no phone radio, shows "GSM".
		String networkSettings = "GSM";
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if(manager.getPhoneType()!=TelephonyManager.PHONE_TYPE_GSM && manager.getPhoneType()!=TelephonyManager.PHONE_TYPE_CDMA ){
			networkSettings = "GSM";
		}else if(manager.getPhoneType()==TelephonyManager.PHONE_TYPE_CDMA ){
			networkSettings = "CDMA";
		} else{
			networkSettings = "GSM";
		}
		// These widths are used to centre the left column inside the left half of the bitmap.
		float networkSettingsFloat = paintLabel.measureText(networkSettings);
		float gsmResourceNameFloat = paintBigTotal.measureText(String.valueOf(gsmDayValue));
		float gsmPlusPropertiesFloat = paintUnit.measureText(calculatedGSMDay.getUnit().getName());
		
		// valueCenter1 is the left edge of a heading centred in the left half. For example, with a
		// width of 320 and a heading 40 wide, (160-40)/2 = 60. Adding half the text width in
		// drawText gives x = 80, the middle of the left half. valueCenter2 centres the number and
		// its unit as one group.
		int valueCenter1 = (int) ((bitmap.getWidth()/2-networkSettingsFloat)/2);
		int valueCenter2 = (int) ((bitmap.getWidth()/2 - (gsmResourceNameFloat+gsmPlusPropertiesFloat))/2);
		// On tablets the baselines are dip conversions (19 and 41). Elsewhere they come from
		// getCalculatedFontSize (25 and 42), so they follow that function's scaling.
		if(ResolutionUtilsOld.isTablet(context)){
			canvas.drawText(networkSettings, valueCenter1+(paintLabel.measureText(networkSettings)/2), ResolutionUtilsOld.convertDipToPixels(19, context.getApplicationContext()), paintLabel);
			canvas.drawText(String.valueOf(gsmDayValue), valueCenter2+(paintBigTotal.measureText(String.valueOf(gsmDayValue))/2), ResolutionUtilsOld.convertDipToPixels(41, context.getApplicationContext()), paintBigTotal);
			// The unit starts where the number ends, at valueCenter2 plus the number's width. Half
			// the unit's own width is then added because the paint is centre-aligned.
			canvas.drawText(calculatedGSMDay.getUnit().getName(), valueCenter2+(paintUnit.measureText(calculatedGSMDay.getUnit().getName())/2)+gsmResourceNameFloat, ResolutionUtilsOld.convertDipToPixels(41, context.getApplicationContext()), paintUnit);
		}else{
			canvas.drawText(networkSettings, valueCenter1+(paintLabel.measureText(networkSettings)/2), ResolutionUtilsOld.getCalculatedFontSize(25, context.getApplicationContext()), paintLabel);
			canvas.drawText(String.valueOf(gsmDayValue), valueCenter2+(paintBigTotal.measureText(String.valueOf(gsmDayValue))/2), ResolutionUtilsOld.getCalculatedFontSize(42, context.getApplicationContext()), paintBigTotal);
			canvas.drawText(calculatedGSMDay.getUnit().getName(), valueCenter2+(paintUnit.measureText(calculatedGSMDay.getUnit().getName())/2)+gsmResourceNameFloat, ResolutionUtilsOld.getCalculatedFontSize(42, context.getApplicationContext()), paintUnit);
		}
		
		// The month total repeats the day-row centring on a lower baseline.
		float gsmResourceNameSummaryFloat = paintBigTotal.measureText(String.valueOf(gsmMonthValue));
		float gsmPlusPropertiesSummaryFloat = paintUnit.measureText(calculatedGSMMonth.getUnit().getName());
		
		int valueCenter3 = (int) ((bitmap.getWidth()/2 - (gsmResourceNameSummaryFloat+gsmPlusPropertiesSummaryFloat))/2);

		if(ResolutionUtilsOld.isTablet(context)){
			canvas.drawText(String.valueOf(gsmMonthValue), valueCenter3+(paintBigTotal.measureText(String.valueOf(gsmMonthValue))/2), ResolutionUtilsOld.convertDipToPixels(62, context.getApplicationContext()), paintBigTotal);
			canvas.drawText(calculatedGSMMonth.getUnit().getName(), valueCenter3+(paintUnit.measureText(calculatedGSMMonth.getUnit().getName())/2)+gsmResourceNameSummaryFloat, ResolutionUtilsOld.convertDipToPixels(62, context.getApplicationContext()), paintUnit);
		} else {
			canvas.drawText(String.valueOf(gsmMonthValue), valueCenter3+(paintBigTotal.measureText(String.valueOf(gsmMonthValue))/2), ResolutionUtilsOld.getCalculatedFontSize(60, context.getApplicationContext()), paintBigTotal);
			canvas.drawText(calculatedGSMMonth.getUnit().getName(), valueCenter3+(paintUnit.measureText(calculatedGSMMonth.getUnit().getName())/2)+gsmResourceNameSummaryFloat, ResolutionUtilsOld.getCalculatedFontSize(60, context.getApplicationContext()), paintUnit);
		}
		
	// The right heading is always "WIFI", whatever the phone type.
	String networkSettings2 = "WIFI";
			
		float networkSettings2Float = paintLabel.measureText(networkSettings2);
		float wifiResourceNameFloat = paintBigTotal.measureText(String.valueOf(wifiDayValue));
		float wifiPlusPropertiesFloat = paintUnit.measureText(calculatedWIFIDay.getUnit().getName());
		
		// WIFI columns are centred in the right half of the widget
		int valueCenter4 = (int) ((bitmap.getWidth()/2 - networkSettings2Float)/2 + bitmap.getWidth()/2);
		// Here the centring for the day row also adds half the bitmap width, like the heading
		// above.
		int valueCenter5 = (int) ((bitmap.getWidth()/2 - (wifiResourceNameFloat+wifiPlusPropertiesFloat))/2 + bitmap.getWidth()/2);
		if(ResolutionUtilsOld.isTablet(context)){
			canvas.drawText(networkSettings2, valueCenter4+(paintLabel.measureText(networkSettings2)/2), ResolutionUtilsOld.convertDipToPixels(19, context.getApplicationContext()), paintLabel);
			canvas.drawText(String.valueOf(wifiDayValue), valueCenter5+(paintBigTotal.measureText(String.valueOf(wifiDayValue))/2), ResolutionUtilsOld.convertDipToPixels(41, context.getApplicationContext()), paintBigTotal);
			canvas.drawText(calculatedWIFIDay.getUnit().getName(), valueCenter5+(paintUnit.measureText(calculatedWIFIDay.getUnit().getName())/2)+wifiResourceNameFloat, ResolutionUtilsOld.convertDipToPixels(41, context.getApplicationContext()), paintUnit);
		}else{
			canvas.drawText(networkSettings2, valueCenter4+(paintLabel.measureText(networkSettings2)/2), ResolutionUtilsOld.getCalculatedFontSize(25, context.getApplicationContext()), paintLabel);
			// On phones the WIFI rows use the baselines 39 and 57, while the mobile column uses 42
			// and 60, so the two columns do not sit at the same heights.
			canvas.drawText(String.valueOf(wifiDayValue), valueCenter5+(paintBigTotal.measureText(String.valueOf(wifiDayValue))/2), ResolutionUtilsOld.getCalculatedFontSize(39, context.getApplicationContext()), paintBigTotal);
			canvas.drawText(calculatedWIFIDay.getUnit().getName(), valueCenter5+(paintUnit.measureText(calculatedWIFIDay.getUnit().getName())/2)+wifiResourceNameFloat, ResolutionUtilsOld.getCalculatedFontSize(39, context.getApplicationContext()), paintUnit);
		}
		
		float wifiResourceNameSummaryFloat = paintBigTotal.measureText(String.valueOf(wifiMonthValue));
		float wifiPlusPropertiesSummaryFloat = paintUnit.measureText(calculatedWIFIMonth.getUnit().getName());
		
		// The month offset follows the same right-half pattern as valueCenter5.
		int valueCenter6 = (int) ((bitmap.getWidth()/2 - (wifiResourceNameSummaryFloat+wifiPlusPropertiesSummaryFloat))/2 + bitmap.getWidth()/2);
		if(ResolutionUtilsOld.isTablet(context)){
			canvas.drawText(String.valueOf(wifiMonthValue), valueCenter6+(paintBigTotal.measureText(String.valueOf(wifiMonthValue))/2), ResolutionUtilsOld.convertDipToPixels(62, context.getApplicationContext()), paintBigTotal);
			canvas.drawText(calculatedWIFIMonth.getUnit().getName(), valueCenter6+(paintUnit.measureText(calculatedWIFIMonth.getUnit().getName())/2)+wifiResourceNameSummaryFloat, ResolutionUtilsOld.convertDipToPixels(62, context.getApplicationContext()), paintUnit);
		} else {
			canvas.drawText(String.valueOf(wifiMonthValue), valueCenter6+(paintBigTotal.measureText(String.valueOf(wifiMonthValue))/2), ResolutionUtilsOld.getCalculatedFontSize(57, context.getApplicationContext()), paintBigTotal);
			canvas.drawText(calculatedWIFIMonth.getUnit().getName(), valueCenter6+(paintUnit.measureText(calculatedWIFIMonth.getUnit().getName())/2)+wifiResourceNameSummaryFloat, ResolutionUtilsOld.getCalculatedFontSize(57, context.getApplicationContext()), paintUnit);
		}
		
		// The date pattern comes from DateUtils, with a 24-hour " HH:mm" added. The time shown is
		// the moment of rendering, not the moment the data was fetched.
		SimpleDateFormat sdf = new SimpleDateFormat(DateUtils.reloadFormatDate(context)+" HH:mm");
		String formattedDate = sdf.format(new Date());		
		// The cast covers only the difference, so the division by 2 is integer division. The date
		// line is centred across the full width, not within one half.
		int centerDate = (int) (bitmap.getWidth()-paintSummary.measureText(formattedDate))/2;
		// Tablets place the date at 83 dp; other devices use getCalculatedFontSize(75).
		if(ResolutionUtilsOld.isTablet(context)){
			canvas.drawText(formattedDate, centerDate+(paintSummary.measureText(formattedDate)/2), ResolutionUtilsOld.convertDipToPixels(83, context.getApplicationContext()), paintSummary);
		}else{
			canvas.drawText(formattedDate, centerDate+(paintSummary.measureText(formattedDate)/2), ResolutionUtilsOld.getCalculatedFontSize(75, context.getApplicationContext()), paintSummary);
		}
		
		// The rounded-corner copy is what getWidgetLayout() returns. The square bitmap is not
		// kept.
		widget = PhotoUtil.getRoundedCornerBitmap(bitmap, context);
	}

}
