/*
 * Draws a two-line text block: a grey legend label above a blue value followed by its white unit
 * name, centred horizontally in the upper quarter of the view. `reloadWifiData` and
 * `reloadMobileData` fill the shared `entity` field from either a plan configuration or the
 * `DataContext`, and `onDraw` reads that field. Neither reload method requests a redraw, so the
 * new value appears only on the next draw pass.
 */
package com.solvoRix.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.elreNia.R;
import com.elreNia.base.DataContext;
import com.elreNia.beans.CalculatedEntity;
import com.elreNia.plan.PlanConfiguration;
import com.elreNia.plan.PlanMobileConfigurationImpl;
import com.elreNia.plan.PlanWirelessConfigurationImpl;
import com.elreNia.util.MathUtils;
import com.elreNia.util.ResolutionUtils;

public class ElapsedMyView extends View {

    Context context;
    /**
     * Value and unit shown by `onDraw`; stays null until one of the reload methods runs, and then
     * both strings are drawn as "0".
     */
    CalculatedEntity entity;

    public ElapsedMyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Call fontInstance only once
        Typeface face = Utils.getFontInstance(context, "Sansation-Light.ttf");

        float x,y;
        Rect bounds = new Rect();

        Paint mPaintText = new Paint();
        mPaintText.setTextSize(ResolutionUtils.convertFontSizeToSp(20,context));
        mPaintText.setColor(Color.GRAY);
        mPaintText.setAntiAlias(true);
        mPaintText.setTypeface(face);

        Paint mPaintValue = new Paint();
        mPaintValue.setTextSize(ResolutionUtils.convertFontSizeToSp(35,context));
        mPaintValue.setColor(Color.parseColor("#0099CC"));
        mPaintValue.setAntiAlias(true);
        mPaintValue.setTypeface(face);

        Paint mPaintUnit = new Paint();
        mPaintUnit.setTextSize(ResolutionUtils.convertFontSizeToSp(20,context));
        mPaintUnit.setColor(Color.WHITE);
        mPaintUnit.setAntiAlias(true);
        mPaintUnit.setTypeface(face);

        String legend = context.getApplicationContext().getString(R.string.plan_remaining);
        String remaining = "0";
        String remainingUnit = "0";

        if (entity != null) {
            remaining = entity.getValue();
            remainingUnit = entity.getUnit().getName();
        }

        float textLength = mPaintText.measureText(legend);

        // The value and its unit are drawn on one line, so their combined width is compared with
        // the legend's width.
        float width = mPaintValue.measureText(remaining) + mPaintUnit.measureText(remainingUnit);
        float maxLength = Math.max(textLength, width);

        // Both lines start at the same `x`, which centres the wider line. For example, a 400 px
        // view with a 120 px legend and a 160 px value line gives x = (400 - 160) / 2 = 120.
        x = (getWidth() - maxLength) / 2;

        mPaintValue.getTextBounds(remaining, 0, remaining.length(), bounds);

        // `getHeight() / 4` is integer division. The legend baseline sits 5 dip above that quarter
        // mark; on a 400 px view the mark is at 100.
        y = getHeight() / 4 - ResolutionUtils.convertDipToPixels(5, context);

        canvas.drawText(legend, x, y, mPaintText);

        // The value baseline sits one value-text height below the quarter mark, so it lands under
        // the legend.
        y = getHeight() / 4 + bounds.height();

        // The unit starts exactly where the value text ends, so the two read as one word such as a
        // number and its unit.
        canvas.drawText(remainingUnit, x + mPaintValue.measureText(remaining), y, mPaintUnit);
        canvas.drawText(remaining, x , y, mPaintValue);

    }

    public void reloadWifiData() {

        PlanConfiguration planConfig = new PlanWirelessConfigurationImpl(context);

        // if plan start date, calculate left transfer from that date
        if (planConfig.readStartDatePlan() > 0) {
            // A stored plan start date above zero means the remaining transfer is computed by the
            // plan configuration; otherwise the elapsed transfer already held by `DataContext` is
            // shown.
            entity = MathUtils.roundedCalculatedEntityToOne(planConfig.calculateLeftTransfer());
        } else { //else, use the elapsed transfer from the data context.
            entity = MathUtils.roundedCalculatedEntityToOne(DataContext.getInstance(context.getApplicationContext()).getWirelessEntity().getElapsedTransfer());
        }
    }

    /**
     * Mobile counterpart of `reloadWifiData`, reading the mobile plan configuration and the mobile
     * entity instead.
     */
    public void reloadMobileData() {

        PlanConfiguration planConfig = new PlanMobileConfigurationImpl(context);

        // if plan start date, calculate left transfer from that date
        if (planConfig.readStartDatePlan() > 0) {
            entity = MathUtils.roundedCalculatedEntityToOne(planConfig.calculateLeftTransfer());
        } else { //else, use the elapsed transfer from the data context.
            entity = MathUtils.roundedCalculatedEntityToOne(DataContext.getInstance(context.getApplicationContext()).getMobileEntity().getElapsedTransfer());
        }

    }
}
