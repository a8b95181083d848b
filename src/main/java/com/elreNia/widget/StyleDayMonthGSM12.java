/*
 * Renders a bitmap with three centered lines: a today label with today's mobile total and unit, a
 * used label with the calendar month total and unit, and the current date and time. The
 * constructor does all the work once. It sizes the bitmap for phone or tablet, builds paints from
 * the WidgetUnit's colors and font scale, reads totals from DataService, draws each line and
 * rounds the corners. Tablets place the lines at fixed dp baselines; other screens take baselines
 * from ResolutionUtilsOld.getCalculatedFontSize. The totals are static fields shared by all
 * instances, so they persist between renders when no mobile entry is present.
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
import com.elreNia.util.DateUtils;
import com.elreNia.util.FontUtils;
import com.elreNia.util.MathUtils;
import com.elreNia.util.PhotoUtil;
import com.elreNia.util.ResolutionUtils;
import com.elreNia.util.ResolutionUtilsOld;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Widget showing today's and the calendar month's mobile data usage with the current date and time.
 */
public class StyleDayMonthGSM12 implements IWidgetLayout{

    /**
     * These zero-kilobyte defaults keep unit names measurable before any data is read. Because
     * they are static, each render overwrites them for every instance.
     */
    private static CalculatedEntity calculatedGSMDay = new CalculatedEntity(Unit.UNIT_KB, "0");
    private static CalculatedEntity calculatedGSMMonth = new CalculatedEntity(Unit.UNIT_KB, "0");

    /**
     * Holds the latest result of requestWidgetData. It is reassigned on each render and read only
     * within initializeWidget.
     */
    private static IEntity[] entity = null;
    /**
     * The finished image, assigned at the end of initializeWidget and returned unchanged by
     * getWidgetLayout.
     */
    Bitmap widget;
    Context context;
    WidgetUnit widgetUnit;

    /**
     * Rendering runs here, so the bitmap exists as soon as the object does. The context must
     * supply resources, display metrics and strings.
     */
    public StyleDayMonthGSM12(Context context, WidgetUnit widgetUnit){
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
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Phones get 160 by 80 dp through ResolutionUtils. Tablets replace this with 190 by 90 dp
        // rounded to the nearest pixel, for example 380 by 180 px at density 2.0.
        widthSize = ResolutionUtils.convertDipToPixels(160, context);
        heightSize = ResolutionUtils.convertDipToPixels(80, context);
        widthSizePort = (int) (190.0f * dm.density + 0.5f);
        heightSizePort = (int) (90.0f * dm.density + 0.5f);
        if(ResolutionUtilsOld.isTablet(context)){
            widthSize = widthSizePort;
            heightSize = heightSizePort;
        }
        final Bitmap bitmap = Bitmap.createBitmap(widthSize, heightSize, Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(bitmap);

        final int colorBackground = widgetUnit.getBackgroundColor();
        final int alphaNumberBackground = widgetUnit.getTransparency();
        // A negative font scale becomes 1. Zero or positive values scale every text size exactly
        // as given.
        if(widgetUnit.getFontSize() < 0){
            newFontSize = 1;
        }else{
            newFontSize = widgetUnit.getFontSize();
        }
        // Apply transparency for the background
        if (alphaNumberBackground == 0) {
            canvas.drawARGB(0, Color.red(colorBackground), Color.green(colorBackground), Color.blue(colorBackground));
        } else {
            // Converts the transparency percent to alpha with integer division: 30 gives 30 * 255
            // / 100 = 76. A percent of 0 takes the branch above and stays fully transparent.
            int alphaBackground = (alphaNumberBackground * 255 / 100);
            canvas.drawARGB(alphaBackground, Color.red(colorBackground), Color.green(colorBackground), Color.blue(colorBackground));
        }

        // Paint title
        final Paint paintTitle = new Paint();
        paintTitle.setAntiAlias(true);
        paintTitle.setSubpixelText(true);
        paintTitle.setColor(widgetUnit.getAccentuateColor());
        paintTitle.setStyle(Paint.Style.FILL);
        // Three size tiers are checked in order: a phone matched by isHeightPhoneResolution, then
        // a tablet, then any other screen. The value, unit and date paints follow the same order,
        // so a screen matching both of the first two tests gets the first tier.
        if (ResolutionUtilsOld.isHeightPhoneResolution(context)) {
            paintTitle.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(17, context) * newFontSize);
        } else if(ResolutionUtilsOld.isTablet(context)){
            paintTitle.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(16, context) * newFontSize);
        }else{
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
        if (ResolutionUtilsOld.isHeightPhoneResolution(context)) {
            paintValue.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(22, context) * newFontSize);
        } else if(ResolutionUtilsOld.isTablet(context)){
            paintValue.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(22, context) * newFontSize);
        }else{
            paintValue.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(25, context) * newFontSize);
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
        if (ResolutionUtilsOld.isHeightPhoneResolution(context)) {
            paintUnit.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(17, context) * newFontSize);
        } else if(ResolutionUtilsOld.isTablet(context)){
            paintUnit.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(17, context) * newFontSize);
        }else{
            paintUnit.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(19, context) * newFontSize);
        }
        paintUnit.setTextAlign(Paint.Align.CENTER);

        final Paint paintDate = new Paint();
        paintDate.setAntiAlias(true);
        paintDate.setSubpixelText(true);
        paintDate.setColor(widgetUnit.getStandardColor());
        paintDate.setStyle(Paint.Style.FILL);
        FontUtils.reloadFont(context, paintDate, "Sansation-Bold.ttf");
        if (ResolutionUtilsOld.isHeightPhoneResolution(context)) {
            paintDate.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(13, context) * newFontSize);
        } else if(ResolutionUtilsOld.isTablet(context)){
            paintDate.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(12, context) * newFontSize);
        }else{
            paintDate.setTextSize(ResolutionUtilsOld.getCalculatedFontSize(14, context) * newFontSize);
        }
        paintDate.setTextAlign(Paint.Align.CENTER);

        entity = DataService.get().requestWidgetData(context);
        // Keeps the totals of entries typed "M", and the last match wins. With no match, the
        // static totals from an earlier render remain.
        for(int i = 0; i < entity.length; i++){
            if(entity[i].getType().equals("M")){
                calculatedGSMDay = MathUtils.roundedCalculatedEntity(entity[i].getDayTraffic());
                calculatedGSMMonth = MathUtils.roundedCalculatedEntity(entity[i].getCalendarMonthTransfer());
            }
        }

        float mobileGsmDay = 0.0f;
        float mobileGsmMonth = 0.0f;

        // Truncates to two decimals: 0.057 becomes (int) 5.7 = 5, then 0.05. A null or
        // non-positive total leaves 0.0 on screen.
        if(calculatedGSMDay != null && calculatedGSMDay.getFloatValue() > 0.0f){
            mobileGsmDay = (((int) (calculatedGSMDay.getFloatValue() * 100))/(float) 100);
        }

        if(calculatedGSMMonth != null && calculatedGSMMonth.getFloatValue() > 0.0f){
            mobileGsmMonth = (((int) (calculatedGSMMonth.getFloatValue() * 100))/(float) 100);
        }

        String todayString = context.getApplicationContext().getString(R.string.widget_data_today);

        String todayMobile = todayString;
        // A label longer than 9 characters is cut to its first 9 and given a trailing period, so a
        // 12-character label becomes 10 characters.
        if (todayMobile.length() > 9) {
            String todayTemp = todayMobile.substring(0, 9);
            todayMobile = todayTemp + ".";
        }

        final float fTodayMobileTextSize = paintTitle.measureText(todayMobile);
        final float fValueTodaySize = paintValue.measureText(String.valueOf(mobileGsmDay));
        float fUnitTodaySize = paintUnit.measureText(calculatedGSMDay.getUnit().getName());

        // The cast applies to the difference before the integer division by 2. A width of 320 and
        // a row of 201.6 gives (int) 118.4 = 118, then 59. Label, value and unit are laid left to
        // right from that start on one baseline.
        int posStartTodayMN = (int)(bitmap.getWidth() - (fTodayMobileTextSize + fValueTodaySize + fUnitTodaySize)) / 2;

        // On tablets the baselines are 26, 56 and 83 dp for the today, month and date rows. The
        // date appears lowest even though it is drawn second.
        if(ResolutionUtilsOld.isTablet(context)){
            // Paints use CENTER alignment, so each x is the wanted left edge plus half the
            // measured text width.
            canvas.drawText(todayMobile, posStartTodayMN + paintTitle.measureText(todayMobile) / 2, ResolutionUtilsOld.convertDipToPixels(26, context.getApplicationContext()), paintTitle);

            canvas.drawText(String.valueOf(mobileGsmDay), posStartTodayMN + fTodayMobileTextSize + paintValue.measureText(String.valueOf(mobileGsmDay)) / 2, ResolutionUtilsOld.convertDipToPixels(26, context.getApplicationContext()), paintValue);

            canvas.drawText(calculatedGSMDay.getUnit().getName(), posStartTodayMN + fTodayMobileTextSize + fValueTodaySize + paintUnit.measureText(calculatedGSMDay.getUnit().getName()) / 2, ResolutionUtilsOld.convertDipToPixels(26, context.getApplicationContext()), paintUnit);

        }else{
            canvas.drawText(todayMobile, posStartTodayMN + paintTitle.measureText(todayMobile) / 2, ResolutionUtilsOld.getCalculatedFontSize(29, context.getApplicationContext()), paintTitle);

            canvas.drawText(String.valueOf(mobileGsmDay), posStartTodayMN + fTodayMobileTextSize + paintValue.measureText(String.valueOf(mobileGsmDay)) / 2, ResolutionUtilsOld.getCalculatedFontSize(29, context.getApplicationContext()), paintValue);

            canvas.drawText(calculatedGSMDay.getUnit().getName(), posStartTodayMN + fTodayMobileTextSize + fValueTodaySize + paintUnit.measureText(calculatedGSMDay.getUnit().getName()) / 2, ResolutionUtilsOld.getCalculatedFontSize(29, context.getApplicationContext()), paintUnit);
        }

        //Date today
        String dateFull = DateUtils.reloadFormatDate(context);
        String dateTime = new SimpleDateFormat(dateFull + " HH:mm").format(new Date());

        float fDateSize = paintDate.measureText(dateTime);
        // Centers the date line alone, with the same cast-then-integer-halving as the today row.
        int posStartDate = (int) (bitmap.getWidth() - fDateSize) / 2;
        if(ResolutionUtilsOld.isTablet(context)){
            canvas.drawText(dateTime, posStartDate + paintDate.measureText(dateTime) / 2, ResolutionUtilsOld.convertDipToPixels(83, context.getApplicationContext()), paintDate);
        }else{
            canvas.drawText(dateTime, posStartDate + paintDate.measureText(dateTime) / 2, ResolutionUtilsOld.getCalculatedFontSize(70, context.getApplicationContext()), paintDate);
        }

        // The used label is measured and drawn in full, with no length cut like the today label
        // gets.
        String usedMobile = context.getApplicationContext().getString(R.string.widget_data_used);
        float fUsedMobileTextSize = paintTitle.measureText(usedMobile);
        float fValueMobileMonthSize = paintValue.measureText(String.valueOf(mobileGsmMonth));
        float fUnitMobileMonthSize = paintUnit.measureText(calculatedGSMMonth.getUnit().getName());

        // Centers the label, month value and unit as one row, then places each piece after the
        // measured widths of those before it.
        int posStartMonthMN = (int)(bitmap.getWidth() - (fUsedMobileTextSize + fValueMobileMonthSize + fUnitMobileMonthSize)) / 2;

        if(ResolutionUtilsOld.isTablet(context)){
            canvas.drawText(usedMobile, posStartMonthMN + paintTitle.measureText(usedMobile) / 2, ResolutionUtilsOld.convertDipToPixels(56, context.getApplicationContext()), paintTitle);

            canvas.drawText(String.valueOf(mobileGsmMonth), posStartMonthMN + fUsedMobileTextSize + paintValue.measureText(String.valueOf(mobileGsmMonth)) / 2, ResolutionUtilsOld.convertDipToPixels(56, context.getApplicationContext()), paintValue);

            canvas.drawText(calculatedGSMMonth.getUnit().getName(), posStartMonthMN + fUsedMobileTextSize + fValueMobileMonthSize + paintUnit.measureText(calculatedGSMMonth.getUnit().getName()) / 2, ResolutionUtilsOld.convertDipToPixels(56, context.getApplicationContext()), paintUnit);
        }else{
            canvas.drawText(usedMobile, posStartMonthMN + paintTitle.measureText(usedMobile) / 2, ResolutionUtilsOld.getCalculatedFontSize(52, context.getApplicationContext()), paintTitle);

            canvas.drawText(String.valueOf(mobileGsmMonth), posStartMonthMN + fUsedMobileTextSize + paintValue.measureText(String.valueOf(mobileGsmMonth)) / 2, ResolutionUtilsOld.getCalculatedFontSize(52, context.getApplicationContext()), paintValue);

            canvas.drawText(calculatedGSMMonth.getUnit().getName(), posStartMonthMN + fUsedMobileTextSize + fValueMobileMonthSize + paintUnit.measureText(calculatedGSMMonth.getUnit().getName()) / 2, ResolutionUtilsOld.getCalculatedFontSize(52, context.getApplicationContext()), paintUnit);
        }
        // Rounds the corners through PhotoUtil and stores the returned bitmap as the widget.
        widget = PhotoUtil.getRoundedCornerBitmap(bitmap, context);
    }

    @Override
    public String getClassName() {
        return "StyleDayMonthGSM12";
    }

    @Override
    public Bitmap getWidgetLayout() {
        return this.widget;
    }
}
