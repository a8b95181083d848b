/*
 * Draws a ring showing the remaining fraction of a plan period, with the number of days left and a
 * label in its centre. `setWifiDrawProgress` and `setDrawProgress` read plan dates from
 * `DataContext` and set the target sweep `progress` and the starting sweep `actualProgress`.
 * `onDraw` then grows the arc toward the target by requesting a redraw on each frame. Until a
 * setter runs, `elapsedDate` is null and the sweep is zero.
 */
package com.solvoRix.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.elreNia.R;
import com.elreNia.base.DataContext;
import com.elreNia.util.ResolutionUtils;

import java.util.Date;

public class PlanDaysView extends View {

    /**
     * Milliseconds in one day: 24 * 60 * 60 * 1000.
     */
    static final long MILLIS_IN_ONE_DAY = 86400000L;

    Context context;
    Date elapsedDate;
    /**
     * Target sweep of the progress arc in degrees, where 360 is a full ring.
     */
    private int progress;
    /**
     * Sweep currently drawn during the animation; it moves up toward `progress` in 10-degree
     * steps.
     */
    private int actualProgress;

    public PlanDaysView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        Bitmap my_bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

        Paint mSourcePaint = new Paint();
        Paint arcPaint = new Paint();

        RectF buildingOval = new RectF();

        // The ring diameter is two thirds of the smaller view side, for example 300 px on a
        // 450x600 view, and radius is half of it.
        int diameter = (int) Math.min(my_bitmap.getWidth() / 1.5f, my_bitmap.getHeight() / 1.5f);
        int radius = diameter / 2;

        // The square bounds are centred in the view, so the ring sits in the middle.
        buildingOval.set(my_bitmap.getWidth() / 2 - radius, my_bitmap.getHeight() / 2 - radius, my_bitmap.getWidth() / 2 + radius, my_bitmap.getHeight() / 2 + radius);

        mSourcePaint.setColor(Color.parseColor("#0099CC"));

        arcPaint.setColor(Color.parseColor("#0099CC"));
        arcPaint.setStrokeWidth(2);
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeCap(Paint.Cap.BUTT);
        arcPaint.setStyle(Paint.Style.STROKE);

        Paint shadowPaint = new Paint();
        shadowPaint.set(mSourcePaint);
        shadowPaint.setColor(Color.argb(248, 255, 255, 255));
        shadowPaint.setStrokeWidth(2);
        shadowPaint.setMaskFilter(new BlurMaskFilter(30, BlurMaskFilter.Blur.OUTER));

        buildingOval.set(my_bitmap.getWidth() / 2 - radius, my_bitmap.getHeight() / 2 - radius,
                my_bitmap.getWidth() / 2 + radius, my_bitmap.getHeight() / 2 + radius);


        Paint arcGradientPaint = new Paint();
        arcGradientPaint.set(mSourcePaint);
        arcGradientPaint.setColor(Color.parseColor("#0099CC"));
        arcGradientPaint.setStrokeWidth(2);
        arcGradientPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));

        Shader shader = new LinearGradient(0, 0, 0, this.getHeight(),
                Color.parseColor("#0099CC"), Color.parseColor("#6200EA"),
                Shader.TileMode.CLAMP);
        arcGradientPaint.setShader(shader);

        Paint arcBackground = new Paint();
        arcBackground.setColor(Color.parseColor("#1E1E1E"));
        arcBackground.setStrokeWidth(2);
        arcBackground.setAntiAlias(true);
        arcBackground.setStrokeCap(Paint.Cap.BUTT);
        arcBackground.setStyle(Paint.Style.STROKE);

        // The full dark ring is drawn first so the progress arc paints over it.
        canvas.drawArc(buildingOval, 0, 360, false, arcBackground);

        // animate the arc in steps of 10 degrees until the target progress is reached
        if (actualProgress <= progress) {
            canvas.drawArc(buildingOval, 270, actualProgress, false, arcPaint);
            actualProgress += 10;
            invalidate();
        } else {
            canvas.drawArc(buildingOval, 270, progress, false, arcPaint);
        }

        Paint textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        textPaint.setTextSize(ResolutionUtils.convertFontSizeToSp(30,context));
        textPaint.setAntiAlias(true);

        Typeface face = Utils.getFontInstance(context, "Sansation-Light.ttf");

        textPaint.setTypeface(face);

        Date now = new Date();
        // When no setter has run, the end date is taken as now, so one full day remains and "1" is
        // shown.
        if (elapsedDate == null) {
            elapsedDate = now;
        }
        // Adding one day counts the end day itself as remaining.
        float diff = elapsedDate.getTime()+(MILLIS_IN_ONE_DAY)-now.getTime();
        // The long division truncates before rounding, so 1.5 days left gives 1, and 0.7 days
        // gives 0, which falls through to the "0.5" case.
        int daysLeft = Math.round((elapsedDate.getTime()+(MILLIS_IN_ONE_DAY)-now.getTime())/MILLIS_IN_ONE_DAY);

        String text;
        if (daysLeft > 0) {
            text = String.valueOf(daysLeft);
        } else if (diff > 0 && diff < MILLIS_IN_ONE_DAY){
            text = "0.5";
        } else {
            text = "0";
        }

        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        float x = (my_bitmap.getWidth() / 2) - (textPaint.measureText(text) / 2);
        // Dividing the height by 2.3 puts the number slightly above the ring's centre.
        float y = (my_bitmap.getHeight() / 2.3f) + (bounds.height() / 2);
        canvas.drawText(text, x, y, textPaint);

        Paint mPaintTitle = new Paint();
        mPaintTitle.setColor(Color.parseColor("#FFFFFF"));
        mPaintTitle.setTextSize(ResolutionUtils.convertFontSizeToSp(22,context));
        mPaintTitle.setAntiAlias(true);
        mPaintTitle.setTypeface(face);

        String drawText = context.getApplicationContext().getString(R.string.plan_days);

        textPaint.getTextBounds(drawText, 0, drawText.length(), bounds);

        x = (my_bitmap.getWidth() / 2) - (mPaintTitle.measureText(drawText) / 2);
        // The label baseline moves down by the label's text height, measured with the number's
        // paint, so the label sits below the number.
        y += bounds.height();

        canvas.drawText(drawText, x, y, mPaintTitle);
    }

    public void setWifiDrawProgress(boolean animate) {
        Date planOriginalDate = DataContext.getInstance(context).getWifiPlanParsedOriginalDate();
        elapsedDate = DataContext.getInstance(context).getWifiParsedDateElapsedTransfer();
        Date now = new Date();
        // Both counts use truncating division. For a 30-day plan with 12 days left, percentage =
        // 1200 / 30 = 40, so `progress` = 40 * 360 / 100 = 144 degrees.
        int daysToEndPlan = Math.round((elapsedDate.getTime()+(MILLIS_IN_ONE_DAY)-now.getTime())/MILLIS_IN_ONE_DAY);
        int daysInPlan = Math.round((elapsedDate.getTime()-planOriginalDate.getTime())/MILLIS_IN_ONE_DAY);

        // When the plan length is not positive, the Wi-Fi ring shows a full 100 percent.
        int percentage = 100;

        if (daysInPlan > 0) {
            percentage = (daysToEndPlan * 100) / daysInPlan;
        }

        progress = percentage*360/100;
        actualProgress = 0;
        // Without animation the drawn sweep starts at the target, so the first draw shows the
        // final arc.
        if (!animate) {
            actualProgress = progress;
        }

    }

    /**
     * Mobile counterpart of `setWifiDrawProgress`. Here a non-positive plan length gives 0
     * percent, an empty ring.
     */
    public void setDrawProgress(boolean animate) {
        Date planOriginalDate = DataContext.getInstance(context).getPlanParsedOriginalDate();
        elapsedDate = DataContext.getInstance(context).getMobileParsedDateElapsedTransfer();
        Date now = new Date();
        int daysToEndPlan = Math.round((elapsedDate.getTime()+(MILLIS_IN_ONE_DAY)-now.getTime())/MILLIS_IN_ONE_DAY);
        int daysInPlan = Math.round((elapsedDate.getTime()-planOriginalDate.getTime())/MILLIS_IN_ONE_DAY);

        int percentage = 0;

        if (daysInPlan > 0) {
            percentage = (daysToEndPlan * 100) / daysInPlan;
        }

        progress = percentage*360/100;
        actualProgress = 0;
        if (!animate) {
            actualProgress = progress;
        }

    }

}
