/*
 * Custom view that draws one transfer figure. It shows a small GSM or WIFI label, the amount in
 * large blue text, and to its right the unit above a caption. The base size, caption resource and
 * dataType come from layout attributes. reload picks the figure for dataType from the DataContext
 * mobile or Wi-Fi entity and rounds it to a value and unit. It stores them through reloadData and
 * requests a redraw, and onDraw then lays the strings out, centred horizontally.
 */
package com.solvoRix.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.elreNia.base.DataContext;
import com.elreNia.beans.CalculatedEntity;
import com.elreNia.interfaces.IEntity;
import com.elreNia.util.MathUtils;
import com.elreNia.util.Preference;
import com.elreNia.util.ResolutionUtils;
import com.solvoRix.R;

public class DataView extends View {

    private int progress;

    /**
     * Amount and unit drawn by onDraw; they read 0 MB until reloadData replaces them.
     */
    private String TransferData = "0";
    private String transferUnit = "MB";


    Context context;
    String name;
    int viewNameId;
    int size;
    int dataType;

    public DataView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // Attributes are read by index, in DayMonthView order: text size (default 40), caption
        // string resource, and dataType (default 0).
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.DayMonthView, 0, 0);

        size = attr.getInteger(0, 40);

        viewNameId = attr.getResourceId(1,
                0);

        // The caption attribute must be set, because getString throws for the default id 0.
        name = context.getString(viewNameId);

        dataType = attr.getInteger(2, 0);

        attr.recycle();
    }

    public void reloadData(String data) {

        // data is "<amount> <unit>"
        String [] value = data.split(" ");

        // Expects the "<amount> <unit>" string that reload builds; without a space, value[1]
        // throws.
        TransferData = value[0];

        transferUnit = value[1];

    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Re-read on every draw, so the caption comes from the current resources.
        name = context.getString(viewNameId);

        super.onDraw(canvas);
        Typeface type = Utils.getFontInstance(context, "Sansation-Light.ttf");
        Rect bounds = new Rect();

        int modifier = 2;
        int point = ResolutionUtils.convertFontSizeToSp(modifier, context);

        Paint paintDesc = new Paint();
        Paint paintTransfer = new Paint();
        Paint paintUnit = new Paint();

        // The caption uses half the base size less the converted step of 2, the unit uses half,
        // and the amount uses the full size.
        paintDesc.setTextSize(ResolutionUtils.convertFontSizeToSp(size/2 - point, context));
        paintDesc.setColor(Color.GRAY);
        paintDesc.setAntiAlias(true);
        paintDesc.setTypeface(type);

        paintTransfer.setTextSize(ResolutionUtils.convertFontSizeToSp(size, context));
        paintTransfer.setColor(Color.parseColor("#0099CC"));
        paintTransfer.setAntiAlias(true);
        paintTransfer.setTypeface(type);

        paintUnit.setTextSize(ResolutionUtils.convertFontSizeToSp(size/2, context));
        paintUnit.setColor(Color.WHITE);
        paintUnit.setAntiAlias(true);
        paintUnit.setTypeface(type);


        // The right-hand column is as wide as the longer of caption and unit.
        float maxLenght = Math.max(paintDesc.measureText(name), paintUnit.measureText(transferUnit));

        // Left margin that centres the amount plus the column. A width of 200, an amount of 60 and
        // a column of 40 give a margin of 50.
        float space = (getWidth() - (maxLenght + (paintTransfer.measureText(TransferData)))) /2;

        paintTransfer.getTextBounds(TransferData, 0, TransferData.length(), bounds);

        // dataType 2 and 3 are Wi-Fi figures and get WIFI; all others get GSM. This label sits one
        // amount height above the middle. The amount's baseline is half a height below the middle.
        // The unit's baseline is the middle itself, and the caption shares the amount's baseline;
        // both start where the amount ends.
        canvas.drawText(dataType == 2 || dataType == 3 ? "WIFI" : "GSM", space, (getHeight() /2) - bounds.height() , paintDesc);
        canvas.drawText(TransferData, space, (getHeight() /2) + bounds.height()/2, paintTransfer);
        canvas.drawText(transferUnit, (paintTransfer.measureText(TransferData) + space), (getHeight() /2), paintUnit);
        canvas.drawText(name, (paintTransfer.measureText(TransferData) + space), (getHeight() /2) + bounds.height()/2, paintDesc);

    }

    public void setDrawProgress(int progress) {
        this.progress = progress; }

    /**
     * Loads the figure named by dataType from the DataContext entities and redraws: 0 mobile
     * today, 1 mobile month, 2 Wi-Fi today, 3 Wi-Fi month, 4 roaming today, 5 roaming in the
     * billing period, 6 tethering today, 7 tethering in the billing period. A month follows KSTT
     * as WearDevice does: 0 the last 30 days, 1 the calendar month, 2 the billing period.
     */
    public void reload() {
        IEntity mobile = DataContext.getInstance(context).getMobileEntity();
        IEntity wireless = DataContext.getInstance(context).getWirelessEntity();
        long value;
        // Values outside 1 to 7, including 0, fall to the default case and show today's mobile
        // traffic.
        switch (dataType) {
            case 1:
                value = month(mobile);
                break;
            case 2:
                value = wireless.getDayTraffic();
                break;
            case 3:
                value = month(wireless);
                break;
            case 4:
                value = mobile.getRoamingToday();
                break;
            case 5:
                value = mobile.getRoamingPeriodMonth();
                break;
            case 6:
                value = mobile.getTetheringToday();
                break;
            case 7:
                value = mobile.getTetheringPeriodMonth();
                break;
            default:
                value = mobile.getDayTraffic();
                break;
        }
        // The rounded value and its unit are joined with one space, giving the form that
        // reloadData splits.
        CalculatedEntity rounded = MathUtils.roundedCalculatedEntity(value);
        reloadData(rounded.getValue() + " " + rounded.getUnit().getName());
        // Only schedules a redraw; onDraw then reads the new fields.
        invalidate();
    }

    private long month(IEntity entity) {
        // The preference is read on every call, so a change applies at the next reload. Any value
        // other than 1 or 2 uses getMonthTraffic.
        switch (new Preference(context).readInt("KSTT")) {
            case 1:
                return entity.getCalendarMonthTransfer();
            case 2:
                return entity.getAccountPeriodMonth();
            default:
                return entity.getMonthTraffic();
        }
    }
}
