/*
 * Renders a small bitmap showing the phone type (GSM or CDMA) beside a logo, and below it today's
 * and the calendar month's mobile data totals, each as a value followed by its unit name. The
 * constructor does the whole render once. It sizes the bitmap, builds paints from the WidgetUnit's
 * colors and font scale, reads totals from DataService, draws every row and rounds the corners.
 * getWidgetLayout only hands back that finished bitmap, and getClassName returns a fixed name. The
 * day and month totals are static fields, so all instances share them, and they keep earlier
 * values when no mobile entry is found.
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

/**
 * Widget showing the mobile network type with the day and calendar month mobile data usage.
 */
public class StyleDayMonthGSM11 implements IWidgetLayout{

    /**
     * These start at zero kilobytes so a unit name can be measured and drawn before any entry has
     * been read. Because they are static, each render overwrites them for every instance.
     */
    private static CalculatedEntity calculatedGSMDay = new CalculatedEntity(Unit.UNIT_KB, "0");
    private static CalculatedEntity calculatedGSMMonth = new CalculatedEntity(Unit.UNIT_KB, "0");

    /**
     * Holds the latest result of requestWidgetData. It is reassigned on every render and read only
     * inside initializeWidget.
     */
    private static IEntity[] entity = null;
    /**
     * The finished widget image, assigned at the end of initializeWidget and returned by
     * getWidgetLayout.
     */
    Bitmap widget;
    Context context;
    WidgetUnit widgetUnit;

    /**
     * Rendering happens here, so the bitmap is ready as soon as the object exists. The context
     * must give access to resources, display metrics and the telephony service.
     */
    public StyleDayMonthGSM11(Context context, WidgetUnit widgetUnit){
        this.context = context;
        this.widgetUnit = widgetUnit;
        initializeWidget();
    }

    private void initializeWidget(){
        int widthSize;
        int heightSize;
        int widthSizePort;
        int heightSizePort;
        float newFontSize;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // On phones the width is a quarter of what ResolutionUtilsOld.getWidth reports. On tablets
        // both sizes are replaced just below.
        widthSize = ResolutionUtilsOld.getWidth(context)/4;
        heightSize = ResolutionUtilsOld.getCalculatedFontSize(70, context);
        // Converts dp to pixels, rounding to the nearest pixel. At density 2.0, 100 dp gives (int)
        // 200.5 = 200 px and 90 dp gives 180 px.
        widthSizePort = (int) (100.0f * dm.density + 0.5f);
        heightSizePort = (int) (90.0f * dm.density + 0.5f);
        if(ResolutionUtilsOld.isTablet(context)){
            widthSize = widthSizePort;
            heightSize = heightSizePort;
        }
        final Bitmap bitmap = Bitmap.createBitmap(widthSize, heightSize, Bitmap.Config.ARGB_4444);

        // A negative font scale falls back to 1. Zero or any positive value is used as given and
        // multiplies every text size set below.
        if(widgetUnit.getFontSize() < 0){
            newFontSize = 1;
        }else{
            newFontSize = widgetUnit.getFontSize();
        }
        final Canvas canvas = new Canvas(bitmap);

        final int colorBackground = widgetUnit.getBackgroundColor();
        final int alphaNumberBackground = widgetUnit.getTransparency();

        // Apply transparency for the background
        if (alphaNumberBackground == 0) {
            canvas.drawARGB(0, Color.red(colorBackground), Color.green(colorBackground), Color.blue(colorBackground));
        } else {
            // Turns a transparency percent into an alpha byte with integer math: 50 gives 50 * 255
            // / 100 = 127, and 100 gives 255.
            int alphaBackground = (alphaNumberBackground * 255 / 100);
            canvas.drawARGB(alphaBackground, Color.red(colorBackground), Color.green(colorBackground), Color.blue(colorBackground));
        }

        // Paint title
        final Paint paintTitle = new Paint();
        paintTitle.setAntiAlias(true);
        paintTitle.setSubpixelText(true);
        paintTitle.setColor(widgetUnit.getAccentuateColor());
        paintTitle.setStyle(Paint.Style.FILL);
        // Screens whose scaled width is at least 1.0 get the smaller title size. The same test
        // picks sizes for the value, unit and date paints.
        if (ResolutionUtilsOld.getScaledWidth(context.getApplicationContext()) >= 1.0f) {
            paintTitle.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(16, context) * newFontSize);
        } else {
            paintTitle.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(18, context) * newFontSize);
        }
        FontUtils.reloadFont(context, paintTitle, "Sansation-Bold.ttf");
        paintTitle.setTextAlign(Paint.Align.CENTER);

        // Paint value
        final Paint paintValue = new Paint();
        paintValue.setAntiAlias(true);
        paintValue.setSubpixelText(true);
        paintValue.setColor(widgetUnit.getMainAccentuateColor());
        FontUtils.reloadFont(context, paintValue, "Sansation-Bold.ttf");
        if (ResolutionUtilsOld.getScaledWidth(context.getApplicationContext()) >= 1.0f) {
            paintValue.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(18, context) * newFontSize);
        } else {
            paintValue.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(19, context) * newFontSize);
        }
        paintValue.setStyle(Paint.Style.FILL);
        paintValue.setTextAlign(Paint.Align.CENTER);

        // Paint unit
        final Paint paintUnit = new Paint();
        paintUnit.setAntiAlias(true);
        paintUnit.setSubpixelText(true);
        paintUnit.setColor(widgetUnit.getStandardColor());
        paintUnit.setStyle(Paint.Style.FILL);
        FontUtils.reloadFont(context, paintUnit, "Sansation-Bold.ttf");
        if (ResolutionUtilsOld.getScaledWidth(context.getApplicationContext()) >= 1.0f) {
            paintUnit.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(16, context) * newFontSize);
        } else {
            paintUnit.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(16, context) * newFontSize);
        }
        paintUnit.setTextAlign(Paint.Align.CENTER);

        final Paint paintDate = new Paint();
        paintDate.setAntiAlias(true);
        paintDate.setSubpixelText(true);
        paintDate.setColor(widgetUnit.getStandardColor());
        paintDate.setStyle(Paint.Style.FILL);
        FontUtils.reloadFont(context, paintDate, "Sansation-Bold.ttf");
        if (ResolutionUtilsOld.getScaledWidth(context.getApplicationContext()) >= 1.0f) {
            paintDate.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(13, context) * newFontSize);
        } else {
            paintDate.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(15, context) * newFontSize);
        }
        paintDate.setTextAlign(Paint.Align.CENTER);

        //GSM
        entity = DataService.get().requestWidgetData(context);
        // Scans every entry and keeps the totals of entries typed "M". If several match, the last
        // one wins. If none match, the static totals from the previous render stay in place.
        for(int i = 0; i < entity.length; i++){
            if(entity[i].getType().equals("M")){
                calculatedGSMDay = MathUtils.roundedCalculatedEntity(entity[i].getDayTraffic());
                calculatedGSMMonth = MathUtils.roundedCalculatedEntity(entity[i].getCalendarMonthTransfer());
            }
        }

        float mobileGsmDay = 0.0f;
        float mobileGsmMonth = 0.0f;

        // Truncates rather than rounds to two decimals: 1.239 becomes (int) 123.9 = 123, then
        // 1.23. A null or non-positive total leaves the shown value at 0.0.
        if(calculatedGSMDay != null && calculatedGSMDay.getFloatValue() > 0.0f){
            mobileGsmDay = (((int) (calculatedGSMDay.getFloatValue() * 100))/(float) 100);
        }

        if(calculatedGSMMonth != null && calculatedGSMMonth.getFloatValue() > 0.0f){
            mobileGsmMonth = (((int) (calculatedGSMMonth.getFloatValue() * 100))/(float) 100);
        }

        //Mobile logo
        Bitmap mob = BitmapFactory.decodeResource(context.getResources(), R.drawable.mobile2);
        Bitmap mobLogo;
        if(!ResolutionUtilsOld.isTablet(context)){
            // Shrinks the decoded logo by the same amount in width and height. On tablets that
            // amount is 25 dp truncated to pixels, for example 50 px at density 2.0.
            mobLogo = PhotoUtil.resizeImage(mob, (mob.getWidth() - ResolutionUtilsOld.getCalculatedWidth(30, context)), (mob.getHeight() - ResolutionUtilsOld.getCalculatedWidth(30, context)));
        }else{
            mobLogo = PhotoUtil.resizeImage(mob, (mob.getWidth() - (int) (25.0f * dm.density)), (mob.getHeight() - (int) (25.0f * dm.density)));
        }

        Paint paintLogo = new Paint();
        String typemobile;
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        // Every phone type other than CDMA, including none or SIP, is labelled GSM.
        if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
            typemobile = "GSM";
        }else if(telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA){
            typemobile = "CDMA";
        }else {
            typemobile = "GSM";
        }

        float fTypeMobileSize = paintTitle.measureText(typemobile);
        float fValueMobileDaySize = paintValue.measureText(String.valueOf(mobileGsmDay));
        float fUnitMobileDaySize = paintUnit.measureText(calculatedGSMDay.getUnit().getName());
        float fValueMobileMonthSize = paintValue.measureText(String.valueOf(mobileGsmMonth));
        float fUnitMobileMonthSize = paintUnit.measureText(calculatedGSMMonth.getUnit().getName());

        // Each start x centers one row in the bitmap. The top row is the logo, a 2 px gap and the
        // type text: a width of 300 and a row of 100 gives (300 - 100) / 2 = 100. Each lower row
        // joins a value and its unit.
        int posStartMobile = (int)((bitmap.getWidth() - (fTypeMobileSize + mobLogo.getWidth() + 2)) / 2.0f);
        int posStartDayMobile = (int)((bitmap.getWidth() - (fValueMobileDaySize + fUnitMobileDaySize)) / 2.0f);
        int posStartMonthMobile = (int)((bitmap.getWidth() - (fValueMobileMonthSize + fUnitMobileMonthSize)) / 2.0f);

        // The logo is placed by its left edge, but the text paints use CENTER alignment. Each
        // drawText x therefore adds half the text width to the left edge it wants.
        canvas.drawBitmap(mobLogo, posStartMobile, ResolutionUtilsOld.getCalculatedHeight(5, context), paintLogo);

        canvas.drawText(typemobile, 2 + mobLogo.getWidth() + posStartMobile + paintTitle.measureText(typemobile) / 2, ResolutionUtilsOld.getCalculatedFontSize(20, context.getApplicationContext()), paintTitle);

        // The day value and its unit share one baseline, with the unit starting right after the
        // value's measured width. The month pair below repeats this at a lower baseline.
        canvas.drawText(String.valueOf(mobileGsmDay), posStartDayMobile + paintValue.measureText(String.valueOf(mobileGsmDay)) / 2, ResolutionUtilsOld.getCalculatedFontSize(40, context.getApplicationContext()), paintValue);

        canvas.drawText(calculatedGSMDay.getUnit().getName(), posStartDayMobile + fValueMobileDaySize + paintUnit.measureText(calculatedGSMDay.getUnit().getName()) / 2, ResolutionUtilsOld.getCalculatedFontSize(40, context.getApplicationContext()), paintUnit);

        canvas.drawText(String.valueOf(mobileGsmMonth), posStartMonthMobile + paintValue.measureText(String.valueOf(mobileGsmMonth)) / 2, ResolutionUtilsOld.getCalculatedFontSize(60, context.getApplicationContext()), paintValue);

        canvas.drawText(calculatedGSMMonth.getUnit().getName(), posStartMonthMobile + fValueMobileMonthSize + paintUnit.measureText(calculatedGSMMonth.getUnit().getName()) / 2, ResolutionUtilsOld.getCalculatedFontSize(60, context.getApplicationContext()), paintUnit);

        // Rounds the corners through PhotoUtil and keeps the bitmap it returns as the result.
        widget = PhotoUtil.getRoundedCornerBitmap(bitmap, context);
    }

    @Override
    public String getClassName() {
        return "StyleDayMonthGSM11";
    }

    @Override
    public Bitmap getWidgetLayout() {
        return this.widget;
    }
}
