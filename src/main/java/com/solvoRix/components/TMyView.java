/*
 * Draws an animated gauge for a usage percentage. A dark track of short radial strokes runs
 * clockwise from the 0% mark at lower left, over the top, to the 100% mark at lower right, and
 * gradient-coloured strokes cover it up to the current value. One of the two reload methods sets
 * the percentage, the end position and the per-frame text step from the Wi-Fi or the mobile
 * figures. Each onDraw then draws the track, the progress, the tick marks and the labels, in that
 * order. While animating, onDrawProgress advances one position per frame and calls invalidate
 * until it passes the end, after which frames draw the final state. Inside the ring it shows the
 * percentage, a per-day amount derived from actualTransfer and elapsedDate, and a caption.
 */
package com.solvoRix.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.solvoRix.R;
import com.elreNia.base.DataContext;
import com.elreNia.beans.CalculatedEntity;
import com.elreNia.plan.PlanConfiguration;
import com.elreNia.plan.PlanMobileConfigurationImpl;
import com.elreNia.plan.PlanWirelessConfigurationImpl;
import com.elreNia.util.MathUtils;
import com.elreNia.util.ResolutionUtils;

import java.util.Date;

/**
 * Positions on the ring use sixty units per turn, like a clock face: angle = i·π/30 − π/2 puts 0
 * at the top, 15 at the right, 30 at the bottom and 45 at the left. The gauge covers 40 through 60
 * and 0 through 20, and values above 60 wrap, so 40 to 80 is one continuous sweep from 0% to 100%.
 */
public class TMyView extends View {

	/**
	 * Margin of 20dp in pixels, set on each draw; it shrinks the radius on both sides and pads the
	 * divider under the percentage text.
	 */
	private int space;
	/**
	 * End position of the progress run in ring units, from 40 at 0% to 80 at 100%.
	 */
	private int stopProgressDots;
	/**
	 * Percentage shown during the animation; it grows by txtIncrement per frame and is printed
	 * truncated to an int.
	 */
	private float actualTextProgress=0;
	/**
	 * Exact integer percentage, drawn once the animation has finished.
	 */
	private int txtProgress;
	private boolean isRun=false;

	/**
	 * Top and bottom colours of the vertical gradient on the progress strokes; progressColor alone
	 * also colours the ticks and the divider.
	 */
	int progressColor;
	int progressColorEnd;



	/**
	 * Transfer amount the per-day figure is computed from, set by the reload methods.
	 */
	long actualTransfer;
	/**
	 * Reference time for the per-day figure; if it is still null when an animated frame runs, it
	 * is set to that frame's time.
	 */
	Date elapsedDate;

	private Context context;


	/**
	 * Distance between neighbouring strokes in ring units, so a smaller step gives denser strokes:
	 * 0.4 gives about fifty strokes per twenty units, 0.1 about two hundred.
	 */
	float step=0.2f;

	public TMyView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray styledAttributes = context.obtainStyledAttributes(attrs,
				R.styleable.TMyView, 0, 0);

		// Indexes 0 and 1 are the first two attributes of the TMyView styleable; either one falls
		// back to the runner colour when absent.
		progressColor=styledAttributes.getColor(0,getResources().getColor(R.color.runner));
		progressColorEnd=styledAttributes.getColor(1,getResources().getColor(R.color.runner));
		styledAttributes.recycle();


		this.context=context;

		// The large check is tested before the extra-large one; screens matching neither get the
		// coarsest step, 0.4.
		if (ResolutionUtils.isLargeScreen(context))
		{
			step=0.2f;
		}else if(ResolutionUtils.isXLargeScreen(context))
		{
			step=0.1f;
		}else
		{
			step=0.4f;
		}
		
    }


    @Override
    protected void onDraw(Canvas canvas) {
    	
        super.onDraw(canvas);
        // Recomputed on each draw, so the margin, the stroke length and the radius follow the
        // current size and density.
        space= ResolutionUtils.convertDipToPixels(20,context);
		mLineLength=ResolutionUtils.convertDipToPixels(2,context);
        
        // A new bitmap the size of the view is made only to read its width and height; nothing is
        // drawn into it.
        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // Radius left after the two margins and one stroke length; for example, a 400×600 view
        // with space 40 and stroke 4 gives (400 − 80 − 4) / 2 = 158.
        int mRadius = (int) ((Math.min(bitmap.getWidth(),
        		bitmap.getHeight()) -space*2- mLineLength) / 2.0f);
        // Reset here because onDrawDots enlarges mRadiusOut in place; without the reset, the ticks
        // and labels would move outward on every frame.
        mRadiusOut=mRadius;
        // Order matters: the track and the progress use the base radius, and onDrawNumbers runs
        // after onDrawDots so that it sees the radius enlarged by 14dp.
        onDrawBackground(canvas);
        
        onDrawProgress(canvas);
        
        onDrawDots(canvas);
        onDrawNumbers(canvas);
    }


    /**
     * Places the five percentage labels just outside the tick marks, on a circle centred at two
     * thirds of the view's height, with radius mRadiusOut plus one stroke length plus 7dp.
     */
    private void onDrawNumbers(Canvas canvas) {
		
		Paint rect_paint = new Paint();
		 
		
		//Set Text Size and type
		
		rect_paint.setTextSize(ResolutionUtils.convertFontSizeToSp(12,context));
		rect_paint.setColor(Color.parseColor("#A0A0A0"));
		rect_paint.setAntiAlias(true);
		rect_paint.setStyle(Paint.Style.FILL);
		 
			// All sixty positions are computed, but only 0, 10, 20, 40 and 50 get text: 0% at
			// lower left, 25% at upper left, 50% at the top, 75% at upper right and 100% at lower
			// right.
			for(int i = 0; i <= 59; i++) 
			{
				//For circle -90 has been subtracted so that numbering starts from Top
				
				double angle = i * Math.PI / 30.0 - Math.PI / 2.0;

				float cx = (float) (bitmap.getWidth() / 2 + Math.cos(angle) * (mRadiusOut+mLineLength+ResolutionUtils.convertDipToPixels(7, context)));
				float cy = (float) (bitmap.getHeight() / (1.5f) + Math.sin(angle) * (mRadiusOut+mLineLength+ResolutionUtils.convertDipToPixels(7, context)));
				
				// labels on the lower half are moved down by half the text size
				if(i > 15 && i < 45)
					{
						// Of the labelled positions, only 20 and 40 fall in this range.
						cy = cy + (rect_paint.getTextSize()/2.0f);
					}
				

				
				switch(i)
				{
				// Alignment follows the side: the top label is centred on its point, right-side
				// labels start at it and left-side labels end at it, so the text extends away from
				// the ring.
				case 0:
					canvas.drawText("50%", cx-((int)rect_paint.measureText("50%"))/2, cy, rect_paint);
					break;
				case 10:

					canvas.drawText("75%", cx, cy, rect_paint);
					break;
				case 20:
					canvas.drawText("100%", cx, cy, rect_paint);

					break;
				case 40:
					canvas.drawText("0%", cx-((int)rect_paint.measureText("0%")), cy, rect_paint);

					break;
				case 50:
					canvas.drawText("25%", cx-((int)rect_paint.measureText("25%")), cy, rect_paint);

					break;
				default:
					break;
				}
				
			}
	}

	/**
	 * Draws short ticks at the five labelled positions, 14dp beyond the track strokes. The larger
	 * mRadiusOut stays in place for the rest of this frame and is reset by onDraw on the next one.
	 */
	private void onDrawDots(Canvas canvas) {
		mRadiusOut+=ResolutionUtils.convertDipToPixels(14, context);
		Paint paintLine = new Paint();
		paintLine.setColor(progressColor);
		paintLine.setStrokeWidth(2f);
		paintLine.setAntiAlias(true);
		paintLine.setStrokeCap(Paint.Cap.BUTT);
		paintLine.setStyle(Paint.Style.STROKE);

		for (int i = 0; i <= 20; i = i + 2) {
			double angle = i * Math.PI / 30.0 - Math.PI / 2.0;

			float cx = (float) (bitmap.getWidth() / 2
					+ Math.cos(angle) *mRadiusOut);
			float cy = (float) (bitmap.getHeight() / (1.5f) 
					+ Math.sin(angle) *mRadiusOut);

			float cx1;
			float cy1;

			// only the labelled marks get a tick
			if (i == 0 || i == 10||i==20) {
				// Each tick runs outward three stroke lengths from the enlarged radius.
				cx1 = (float) (bitmap.getWidth() / 2
						+ Math.cos(angle) * (mRadiusOut+mLineLength*3));
				cy1 = (float) (bitmap.getHeight() / (1.5f) 
						+ Math.sin(angle) * (mRadiusOut+mLineLength*3));

				canvas.drawLine(cx, cy, cx1, cy1, paintLine);
			}
		}
		// Second half of the scale, 40 to 58, where only the 0% and 25% marks get a tick.
		for (int i = 40; i <= 59; i = i + 2) {
			double angle = i * Math.PI / 30.0 - Math.PI / 2.0;

			float cx = (float) (bitmap.getWidth() / 2
					+ Math.cos(angle) *mRadiusOut);
			float cy = (float) (bitmap.getHeight() / (1.5f) 
					+ Math.sin(angle) *mRadiusOut);

			float cx1;
			float cy1;

			// only the labelled marks get a tick
			if (i == 40 || i == 50) {
				cx1 = (float) (bitmap.getWidth() / 2
						+ Math.cos(angle) * (mRadiusOut+mLineLength*3));
				cy1 = (float) (bitmap.getHeight() / (1.5f) 
						+ Math.sin(angle) * (mRadiusOut+mLineLength*3));

				canvas.drawLine(cx, cy, cx1, cy1, paintLine);
			}
		}

	}




	/**
	 * Draws the unfilled track as dark 10-pixel radial strokes from mRadiusOut outward by
	 * mLineLength, one every step units. Two loops are used because the ring units restart at 0 at
	 * the top.
	 */
	private void onDrawBackground(Canvas canvas) {
        Paint paintLine = new Paint();
        paintLine.setColor(Color.parseColor("#1E1E1E"));
        paintLine.setStrokeWidth(10f);
        paintLine.setAntiAlias(true);
        paintLine.setStrokeCap(Paint.Cap.BUTT);
        paintLine.setStyle(Paint.Style.STROKE);
      

        for (float i = 40; i <= 60; i+=step) {
            float cx;
			float cy;
            float cx1;
			float cy1;
            double angle = i * Math.PI / 30.0 - Math.PI / 2.0;

            cx = (float) (bitmap.getWidth() / 2 + Math.cos(angle)* mRadiusOut);
            cy = (float) (bitmap.getHeight() / (1.5f)  + Math.sin(angle)* mRadiusOut);

            cx1 = (float) (bitmap.getWidth() / 2 + Math.cos(angle)  * (mRadiusOut + mLineLength));
            cy1 = (float) (bitmap.getHeight() / (1.5f) + Math.sin(angle)* (mRadiusOut + mLineLength));

            canvas.drawLine(cx, cy, cx1, cy1, paintLine);
        }
        for (float i = 0; i <= 20; i+=step) {
            float cx;
			float cy;
            float cx1;
			float cy1;
            double angle = i * Math.PI / 30.0 - Math.PI / 2.0;

            cx = (float) (bitmap.getWidth() / 2 + Math.cos(angle)* mRadiusOut);
            cy = (float) (bitmap.getHeight() / (1.5f)  + Math.sin(angle)* mRadiusOut);

            cx1 = (float) (bitmap.getWidth() / 2 + Math.cos(angle)  * (mRadiusOut + mLineLength));
            cy1 = (float) (bitmap.getHeight() / (1.5f) + Math.sin(angle)* (mRadiusOut + mLineLength));

            canvas.drawLine(cx, cy, cx1, cy1, paintLine);
        }

    }

    /**
     * Draws the filled part of the gauge and the text block in its centre. While
     * actualProgressDots has not passed stopProgressDots, it draws one animation frame and
     * schedules the next. Otherwise it draws the final state from stopProgressDots and txtProgress
     * and asks for no further frame.
     */
    private void onDrawProgress(Canvas canvas) {
        float cx;
		float cy;
        float cx1;
		float cy1;
        Paint paintLine = new Paint();
        paintLine.setColor(progressColor);
        paintLine.setStrokeWidth(ResolutionUtils.convertDipToPixels(2.7f,context));
        paintLine.setAntiAlias(true);
        paintLine.setStrokeCap(Paint.Cap.BUTT);
        paintLine.setStyle(Paint.Style.STROKE);


        Paint paintLineGradient = new Paint();
        paintLineGradient.setAntiAlias(true);
        paintLineGradient.setColor(progressColor);
        paintLineGradient.setStrokeWidth(8f);
        // The gradient spans the whole view from top to bottom, so a stroke's colour depends on
        // its height, not on how far along the arc it lies.
        paintLineGradient.setShader( new LinearGradient(0, 0, 0, getHeight(), progressColor, progressColorEnd,Shader.TileMode.CLAMP));


        if (actualProgressDots<=stopProgressDots) {
            // Positions above 60 wrap past the top, so a run from 40 to 60 fills the left half up
            // to the 50% mark.
            for (float i = 40; i <= actualProgressDots; i += step) {
                double angle = i * Math.PI / 30.0 - Math.PI / 2.0;

                cx = (float) (bitmap.getWidth() / 2 + Math.cos(angle) * mRadiusOut);
                cy = (float) (bitmap.getHeight() / (1.5f) + Math.sin(angle) * mRadiusOut);

                cx1 = (float) (bitmap.getWidth() / 2 + Math.cos(angle) * (mRadiusOut + mLineLength));
                cy1 = (float) (bitmap.getHeight() / (1.5f) + Math.sin(angle) * (mRadiusOut + mLineLength));

                canvas.drawLine(cx, cy, cx1, cy1, paintLineGradient);
            }

            Typeface tf = Utils.getFontInstance(context, "Sansation-Light.ttf");
            Rect txt_bounds = new Rect();
            Paint txtPaint = new Paint();
            txtPaint.setTextSize(ResolutionUtils.convertFontSizeToSp(47, context));
            txtPaint.setColor(Color.WHITE);
            txtPaint.setAntiAlias(true);
            txtPaint.setTypeface(tf);

            Date currentTimeDate = new Date();
            if (elapsedDate == null) {
                elapsedDate = currentTimeDate;
            }

            float millisLeft;
            int daysLeft;
            CalculatedEntity entity;

            // Time left until one day after elapsedDate; daysLeft is that span divided by a day's
            // length and rounded to an int.
            millisLeft = (elapsedDate.getTime() + PlanDaysView.MILLIS_IN_ONE_DAY) - currentTimeDate.getTime();
            daysLeft = Math.round(((elapsedDate.getTime() + PlanDaysView.MILLIS_IN_ONE_DAY) - currentTimeDate.getTime()) / PlanDaysView.MILLIS_IN_ONE_DAY);

            // With at least one day left, the transfer is spread across the days; with under a day
            // left, the whole transfer is shown; otherwise the figure is zero.
            if (daysLeft > 0) {
                entity = MathUtils.roundedCalculatedEntity((actualTransfer / (daysLeft)));
            } else if (millisLeft > 0 && millisLeft < PlanDaysView.MILLIS_IN_ONE_DAY) {
                entity = MathUtils.roundedCalculatedEntity(actualTransfer);
            } else {
                entity = MathUtils.roundedCalculatedEntity(0);
            }

            String averageUseForDay;
            // When no time is left, a fixed 0 MB is shown instead of the entity's value and unit.
            if (millisLeft > 0) {
                averageUseForDay = String.valueOf(entity.getFloatValue()) + " " + entity.getUnit().getName();
            } else {
                averageUseForDay = "0 MB";
            }

            String percentText;
            // The text is printed before it is advanced, so the first frame shows 0%. At 50% the
            // increment is 2.5, and the frame at position 60 shows 20 × 2.5 = 50%. NaN, or a value
            // beyond 100, shows 0%.
            if (actualTextProgress >= 0 && actualTextProgress <= 100) {
                percentText = String.valueOf((int) actualTextProgress) + "%";
                actualTextProgress += txtIncrement;

            } else {
                percentText = "0%";
            }

            averageUseForDay = averageUseForDay + "/" + context.getApplicationContext().getString(com.elreNia.R.string.plan_day);

            String average = context.getApplicationContext().getString(com.elreNia.R.string.plan_available);

            String  valueTop = percentText;
            float wPcentage = txtPaint.measureText(valueTop);
            // The percentage's baseline sits at the ring's centre height, two thirds down the
            // view.
            canvas.drawText(valueTop, getWidth() / (2)
                            - wPcentage / 2,
                    getHeight() / (1.5f), txtPaint);

            Rect txt_boundsAverageUseForMonth = new Rect();
            // Measured with the 47sp paint, so the gap below the percentage follows the large
            // font's height for this string.
            txtPaint.getTextBounds(averageUseForDay, 0, averageUseForDay.length(), txt_boundsAverageUseForMonth);

            String valueAverageUseForDay = averageUseForDay;

            Paint txtPaintAverageUseForMonth = new Paint();
            txtPaintAverageUseForMonth.setTextSize(ResolutionUtils
                    .convertFontSizeToSp(17, context));
            txtPaintAverageUseForMonth.setColor(Color.GRAY);
            txtPaintAverageUseForMonth.setTypeface(tf);
            txtPaintAverageUseForMonth.setAntiAlias(true);

            float fontWidth = txtPaintAverageUseForMonth.measureText(valueAverageUseForDay);

            canvas.drawText(valueAverageUseForDay, getWidth()
                    / (2) - fontWidth / 2, getHeight()
                    / (1.5f) + txt_boundsAverageUseForMonth.height(), txtPaintAverageUseForMonth);


            Rect txt_boundsAverage = new Rect();
            txtPaintAverageUseForMonth.getTextBounds(valueAverageUseForDay, 0, valueAverageUseForDay.length(), txt_boundsAverage);

            float fontWidthAverage = txtPaintAverageUseForMonth.measureText(average);
            // The caption's baseline uses height / 1.45, a little below the ring centre, plus both
            // measured heights, which places it under the per-day line.
            canvas.drawText(average, getWidth()
                    / (2) - fontWidthAverage / 2, getHeight()
                    / (1.45f) + txt_boundsAverageUseForMonth.height() + txt_boundsAverage.height(), txtPaintAverageUseForMonth);

            // The divider spans the wider of the two main lines plus space, centred, half a margin
            // below the percentage's baseline.
            fontWidth = Math.max(wPcentage, txtPaintAverageUseForMonth.measureText(valueAverageUseForDay)) + space;

            Paint paintLine1 = new Paint();
            paintLine1.setColor(progressColor);
            paintLine1.setStrokeWidth(2f);
            paintLine1.setAntiAlias(true);
            paintLine1.setStrokeCap(Paint.Cap.BUTT);
            paintLine1.setStyle(Paint.Style.STROKE);

            canvas.drawLine(getWidth() / 2 - (fontWidth / 2.0f), getHeight() / 1.5f + space / 2, getWidth() / 2 + (fontWidth / 2.0f), getHeight() / 1.5f + space / 2, paintLine1);


            // One unit per frame is 6 degrees per frame; at 50% the run from 40 to 60 takes 21
            // animated frames. The invalidate call is what requests each next frame.
            actualProgressDots += 1;
            invalidate();
        } else {
            // Final state: the same drawing as an animated frame, but up to stopProgressDots, with
            // the exact txtProgress text and no invalidate.
            for (float i = 40; i <= stopProgressDots; i+=step) {
                double angle = i * Math.PI / 30.0 - Math.PI / 2.0;

                cx = (float) (bitmap.getWidth() / 2 + Math.cos(angle) * mRadiusOut);
                cy = (float) (bitmap.getHeight() / (1.5f) + Math.sin(angle) * mRadiusOut);

                cx1 = (float) (bitmap.getWidth() / 2 + Math.cos(angle) * (mRadiusOut + mLineLength));
                cy1 = (float) (bitmap.getHeight() / (1.5f) + Math.sin(angle) * (mRadiusOut + mLineLength));

                canvas.drawLine(cx, cy, cx1, cy1, paintLineGradient);
            }

            Typeface tf = Utils.getFontInstance(context, "Sansation-Light.ttf");
            Rect txt_bounds = new Rect();
            Paint txtPaint = new Paint();
            txtPaint.setTextSize(ResolutionUtils.convertFontSizeToSp(47, context));
            txtPaint.setColor(Color.WHITE);
            txtPaint.setAntiAlias(true);
            txtPaint.setTypeface(tf);

            Date currentTimeDate = new Date();

            float millisLeft;
            int daysLeft;

            millisLeft = (elapsedDate.getTime() + PlanDaysView.MILLIS_IN_ONE_DAY) - currentTimeDate.getTime();
            daysLeft = Math.round(((elapsedDate.getTime() + PlanDaysView.MILLIS_IN_ONE_DAY) - currentTimeDate.getTime()) / PlanDaysView.MILLIS_IN_ONE_DAY);

            CalculatedEntity entity;

            if (daysLeft > 0) {
                entity = MathUtils.roundedCalculatedEntity((actualTransfer / (daysLeft)));
            } else if (millisLeft > 0 && millisLeft < PlanDaysView.MILLIS_IN_ONE_DAY) {
                entity = MathUtils.roundedCalculatedEntity(actualTransfer);
            } else {
                entity = MathUtils.roundedCalculatedEntity(0);
            }

            String averageUseForDay;
            if (millisLeft > 0) {
                averageUseForDay = String.valueOf(entity.getFloatValue()) + " " + entity.getUnit().getName();
            } else {
                averageUseForDay = "0 MB";
            }

            averageUseForDay = averageUseForDay + "/" + context.getApplicationContext().getString(com.elreNia.R.string.plan_day);

            String average = context.getApplicationContext().getString(com.elreNia.R.string.plan_available);

            String valueTop = txtProgress + "%";
            float wPcentage = txtPaint.measureText(valueTop);
            canvas.drawText(valueTop, getWidth() / (2)
                            - wPcentage / 2,
                    getHeight() / (1.5f), txtPaint);

            Rect txt_boundsAverageUseForMonth = new Rect();
            txtPaint.getTextBounds(averageUseForDay, 0, averageUseForDay.length(), txt_boundsAverageUseForMonth);


            String valueAverageUseForDay = averageUseForDay;

            Paint txtPaintAverageUseForMonth = new Paint();
            txtPaintAverageUseForMonth.setTextSize(ResolutionUtils
                    .convertFontSizeToSp(17, context));
            txtPaintAverageUseForMonth.setColor(Color.GRAY);
            txtPaintAverageUseForMonth.setTypeface(tf);
            txtPaintAverageUseForMonth.setAntiAlias(true);


            float fontWidth = txtPaintAverageUseForMonth.measureText(valueAverageUseForDay);

            canvas.drawText(valueAverageUseForDay, getWidth() / (2)
                    - fontWidth / 2, getHeight() / (1.5f)
                    + txt_boundsAverageUseForMonth.height(), txtPaintAverageUseForMonth);


            Rect txt_boundsAverage = new Rect();
            txtPaintAverageUseForMonth.getTextBounds(valueAverageUseForDay, 0, valueAverageUseForDay.length(), txt_boundsAverage);

            float fontWidthAverage = txtPaintAverageUseForMonth.measureText(average);
            canvas.drawText(average, getWidth() / (2)
                    - fontWidthAverage / 2, getHeight() / (1.45f)
                    + txt_boundsAverageUseForMonth.height() + txt_boundsAverage.height(), txtPaintAverageUseForMonth);

            fontWidth = Math.max(wPcentage, txtPaintAverageUseForMonth.measureText(valueAverageUseForDay))+ space;

            Paint paintLine1 = new Paint();
            paintLine1.setColor(progressColor);
            // Here the divider is 2dp converted for density, whereas the animated frame uses 2 raw
            // pixels.
            paintLine1.setStrokeWidth(ResolutionUtils.convertDipToPixels(2,context));
            paintLine1.setAntiAlias(true);
            paintLine1.setStrokeCap(Paint.Cap.BUTT);
            paintLine1.setStyle(Paint.Style.STROKE);

            canvas.drawLine(getWidth() / 2 - (fontWidth / 2.0f), getHeight() / 1.5f + space / 2, getWidth() / 2 + (fontWidth / 2.0f), getHeight() / 1.5f + space / 2, paintLine1);
        }

    }

	

    /**
     * Outer radius used by the track and the progress; onDrawDots enlarges it for the ticks and
     * labels within one frame.
     */
    private int mRadiusOut;
    /**
     * Only its width and height are read.
     */
    private Bitmap bitmap;
    /**
     * Radial length of each stroke, 2dp in pixels.
     */
    private int mLineLength;

	/**
	 * Current end of the animated run in ring units; it starts at 40 and moves one unit per frame.
	 */
	private int actualProgressDots;
	/**
	 * Percentage added to the text per animated frame, so that the text reaches the target when
	 * the run reaches its end.
	 */
	private float txtIncrement;

	/**
	 * Loads the Wi-Fi figures into the gauge state. actualTransfer comes from the plan's
	 * calculation when a plan start date is set, and from the wireless entity's elapsed transfer
	 * otherwise. It is compared with the original elapsed transfer to get a whole percentage. No
	 * redraw is requested here, so the new values appear on the next draw.
	 */
	public void reloadWifiDataInPercent(boolean startAnim)
	{
		long originalTransfer;

		originalTransfer= DataContext.getInstance(context).getWifiOriginalElapsedTransfer();
		elapsedDate=DataContext.getInstance(context).getWifiParsedDateElapsedTransfer();

		PlanConfiguration planConfiguration = new PlanWirelessConfigurationImpl(context);

		if (planConfiguration.readStartDatePlan() > 0)
		{
			actualTransfer = planConfiguration.calculateLeftTransfer();
		}else
		{
			actualTransfer = DataContext.getInstance(context).getWirelessEntity().getElapsedTransfer();
		}

		// originalTransfer is clamped up to actualTransfer, so the ratio never exceeds 100%.
		if (actualTransfer>originalTransfer)
			originalTransfer=actualTransfer;

		long actualValue=0;
		// An originalTransfer of zero or less leaves the value at 0%, which avoids a division by zero.
		// For example, 300 out of 1200 gives 25.
		if (originalTransfer>0)
			actualValue = (actualTransfer * 100 / originalTransfer);
		
		// Maps 0–100% onto ring units 40–80: 25% gives 10 + 40 = 50, the 25% label. Integer
		// division puts every value from 0% to 2% at 40.
		stopProgressDots= (int)( (40 * actualValue) / 100) + 40;

		txtProgress=(int)actualValue;

		this.actualProgressDots=40;
		// Past the stop, so the first frame already draws the final state.
		if (!startAnim)
			this.actualProgressDots=stopProgressDots+1;
		// The text increment per frame is the percentage divided by the number of frames. When the
		// start equals the stop, because the value is 0%, this divides by 0.0f and gives NaN, not
		// an exception.
		txtIncrement=((float)txtProgress)/((float)stopProgressDots-actualProgressDots);
		actualTextProgress=0;

	}

	/**
	 * Mobile counterpart of the Wi-Fi reload: the same percentage, end position and text step,
	 * read from the mobile original transfer, the mobile plan configuration, the mobile entity and
	 * the mobile date.
	 */
	public void reloadDataInPercent(boolean startAnim)
	{
			long originalTransfer;

			originalTransfer = DataContext.getInstance(context).getMobileOriginalElapsedTransfer();

			PlanConfiguration planConfiguration = new PlanMobileConfigurationImpl(context);

			if (planConfiguration.readStartDatePlan() > 0)
			{
				actualTransfer = planConfiguration.calculateLeftTransfer();
			}else
			{
				actualTransfer = DataContext.getInstance(context).getMobileEntity().getElapsedTransfer();
			}

			elapsedDate=DataContext.getInstance(context).getMobileParsedDateElapsedTransfer();
			// Example: an actualTransfer of 1500 against an original of 1000 becomes 1500 of 1500,
			// which gives 100% and end position 80.
			if (actualTransfer>originalTransfer)
				originalTransfer=actualTransfer;
			long actualValue=0;
			if (originalTransfer>0)
				actualValue = (actualTransfer * 100 / originalTransfer);
			
			stopProgressDots= (int)( (40 * actualValue) / 100) + 40;
			txtProgress=(int)actualValue;
			
			this.actualProgressDots=40;
			// Without animation, the start is one past the end, so the draw goes straight to the
			// final branch; the negative increment that results is never used there.
			if (!startAnim)
				this.actualProgressDots=stopProgressDots+1;
			
				txtIncrement=((float)txtProgress)/((float)stopProgressDots-actualProgressDots);
				actualTextProgress=0;


	}
}
