/*
 * Draws a circular gauge for a percentage. The gauge has a 240-degree track of short radial
 * strokes running from the lower left, over the top, to the lower right. On top of it go a
 * gradient arc for the current value, five ticks labelled 0% to 100%, and centred text with the
 * percentage, a remaining-amount string and a separator line. Every point on the dial is a
 * position t on a 60-step clock face, drawn at angle t·π/30 − π/2 around a centre at half the
 * width and 1/1.9 of the height, so position 0 is straight up and positions 40..80 span the gauge.
 * reloadDataInPercent sets the target. Each onDraw then repaints every layer, and while animating
 * it moves the arc on by one position and calls invalidate until the target is passed.
 */
package com.solvoRix;

import android.content.Context;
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

import com.elreNia.util.ResolutionUtils;
import com.solvoRix.components.Utils;

public class TMyView extends View {
    private Bitmap bitmap;
    /**
     * Gauge radius in pixels. onDraw recomputes it from the view size every frame, and onDrawDots
     * then enlarges it for the tick and label layers.
     */
    private int mRadiusOut;
    /**
     * Dial position where the arc ends: 40 + 40 × percent / 100, so 0% gives 40 and 100% gives 80
     * (the same spot as position 20).
     */
    private int stopProgressDots;
    /**
     * End of the arc for the current animated frame. Once it is greater than stopProgressDots,
     * onDrawProgress draws the final, static state.
     */
    private int actualProgressDots;
    private int lineLength;
    /**
     * Added to actualTextProgress on each animated frame, so the shown percentage rises along with
     * the arc.
     */
    private float textIncrement;
    private float actualTextProgress = 0;
    /**
     * Whole percentage shown once the animation has finished.
     */
    private int txtProgress;
    /**
     * Extra width, 20dp, added to the separator line; half of it is also the gap between the
     * percentage baseline and the line.
     */
    private int space;
    private boolean isRun = false;
    private Context context;
    String remaining = "";
    /**
     * Spacing, in dial positions, between strokes of the track and the arc. A smaller step draws
     * more, denser strokes: 0.4 gives about 50 strokes per 20-position half of the track, 0.1
     * about 200.
     */
    float step = 0.2f;

    public TMyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // isLargeScreen is checked first, so a context for which it returns true gets 0.2 even if
        // isXLargeScreen would also hold.
        if (ResolutionUtils.isLargeScreen(context)) {
            step = 0.2f;
        } else if (ResolutionUtils.isXLargeScreen(context)) {
            step = 0.1f;
        } else {
            step = 0.4f;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both sizes are converted from dp on every frame.
        space = ResolutionUtils.convertDipToPixels(20, context);
        lineLength = ResolutionUtils.convertDipToPixels(2, context);

        // A new bitmap the size of the view is made on each draw; only its width and height are
        // read, as the base for the radius and the centre point.
        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // The radius is 30% of the shorter side, e.g. a 400×300 view gives 300 × 0.6 / 2 = 90 px.
        mRadiusOut = (int) ((Math.min(bitmap.getWidth(), bitmap.getHeight()) * 0.60f) / 2);

        // Order matters. Background and progress use the base radius; onDrawDots then adds 4dp to
        // mRadiusOut, which places the ticks and later the labels outside the arc. Because
        // mRadiusOut is reset just above, the 4dp does not pile up across frames.
        onDrawBackground(canvas);
        onDrawProgress(canvas);
        onDrawDots(canvas);
        onDrawNumbers(canvas);
    }

    /**
     * Puts the five percentage labels at positions 40, 50, 0, 10 and 20 on a ring of mRadiusOut
     * (already enlarged by onDrawDots) + lineLength + 6dp. The loop visits all 60 positions, but
     * only those five draw anything.
     */
    private void onDrawNumbers(Canvas canvas) {
        double dot_angle2;
        float dot_position_x_text2, dot_position_y_text2;
        Paint paintDot5 = new Paint();
        paintDot5.setTextSize(ResolutionUtils.convertFontSizeToSp(9, context));
        paintDot5.setColor(Color.parseColor("#A0A0A0"));
        paintDot5.setAntiAlias(true);
        paintDot5.setStyle(Paint.Style.FILL);

        int i;
        // Numbers
        for (i = 0; i <= 59; i++) {

            dot_angle2 = (i * Math.PI / 30) - (Math.PI / 2);
            dot_position_x_text2 = (float) (Math.cos(dot_angle2) * (mRadiusOut + lineLength + ResolutionUtils.convertDipToPixels(6, context)) + (bitmap.getWidth() / 2));
            dot_position_y_text2 = (float) (Math.sin(dot_angle2) * (mRadiusOut + lineLength + ResolutionUtils.convertDipToPixels(6, context)) + (bitmap.getHeight() / 1.9f));


            // Positions 16..44 are the lower half of the dial, since 15 and 45 lie on the
            // horizontal through the centre. Labels there, here 100% and 0%, are moved down half a
            // text height so they sit below their anchor point.
            if (i > 15 && i < 45)
                dot_position_y_text2 = dot_position_y_text2 + (paintDot5.getTextSize() / 2);


            // Horizontal alignment follows the side of the dial. 50% at the top is centred on its
            // anchor. 0% and 25% on the left end at the anchor, because their full width is
            // subtracted. 75% and 100% on the right start at the anchor.
            switch (i) {
                case 0:
                    String per50 = "50%";
                    dot_position_x_text2 = dot_position_x_text2 - (int) (paintDot5.measureText(per50) / 2);
                    canvas.drawText(per50, dot_position_x_text2, dot_position_y_text2, paintDot5);
                    break;
                case 10:
                    String per75 = "75%";
                    canvas.drawText(per75, dot_position_x_text2, dot_position_y_text2, paintDot5);
                    break;
                case 20:
                    String per100 = "100%";
                    canvas.drawText(per100, dot_position_x_text2, dot_position_y_text2, paintDot5);
                    break;
                case 40:
                    String per00 = "0%";
                    dot_position_x_text2 = dot_position_x_text2 - (int) (paintDot5.measureText(per00));
                    canvas.drawText(per00, dot_position_x_text2, dot_position_y_text2, paintDot5);
                    break;
                case 50:
                    String per25 = "25%";
                    dot_position_x_text2 = dot_position_x_text2 - (int) (paintDot5.measureText(per25));
                    canvas.drawText(per25, dot_position_x_text2, dot_position_y_text2, paintDot5);
                    break;
            }
        }
    }

    /**
     * Draws the five tick marks beside the labelled positions. It also enlarges the shared
     * mRadiusOut by 4dp, which onDrawNumbers relies on.
     */
    private void onDrawDots(Canvas canvas) {
        double dot_angle2;
        float dot_position_x_stop, dot_position_y_stop;
        float dot_position_x, dot_position_y;
        float dot_position_x_line, dot_position_y_line;
        int i;


        // dots
        mRadiusOut = mRadiusOut + ResolutionUtils.convertDipToPixels(4, context);

        Paint paintDot2 = new Paint();
        paintDot2.setColor(Color.parseColor("#0099CC"));
        paintDot2.setStrokeWidth(2);
        paintDot2.setAntiAlias(true);
        paintDot2.setStrokeCap(Paint.Cap.BUTT);
        paintDot2.setStyle(Paint.Style.STROKE);

        // Walks the even positions of the right half, 0..20. A tick, running from the radius out
        // to the radius + 3 × lineLength with a 2 px stroke, is drawn only at 0, 10 and 20.
        for (i = 0; i <= 20; i += 2) {
            dot_angle2 = (i * Math.PI / 30) - (Math.PI / 2);
            dot_position_x = (float) (Math.cos(dot_angle2) * mRadiusOut + (bitmap.getWidth() / 2));
            dot_position_y = (float) (Math.sin(dot_angle2) * mRadiusOut + (bitmap.getHeight() / 1.9f));


            if (i == 0 || i == 10 || i == 20) {
                dot_position_x_stop = (float) (Math.cos(dot_angle2) * (mRadiusOut + (lineLength * 3)) + (bitmap.getWidth() / 2));
                dot_position_y_stop = (float) (Math.sin(dot_angle2) * (mRadiusOut + (lineLength * 3)) + (bitmap.getHeight() / 1.9f));

                canvas.drawLine(dot_position_x, dot_position_y, dot_position_x_stop, dot_position_y_stop, paintDot2);

            } else {
                dot_position_x_line = (float) (Math.cos(dot_angle2) * (mRadiusOut + (lineLength * 3)) + (bitmap.getWidth() / 2));
                dot_position_y_line = (float) (Math.sin(dot_angle2) * (mRadiusOut + (lineLength * 3)) + (bitmap.getHeight() / 1.9f));

            }

        }

        // Same walk for the left half, 40..58, with ticks at 40 and 50. Position 60 would fall on
        // the same spot as 0, which the first loop already covers.
        for (i = 40; i <= 59; i += 2) {
            dot_angle2 = (i * Math.PI / 30) - (Math.PI / 2);
            dot_position_x = (float) (Math.cos(dot_angle2) * mRadiusOut + (bitmap.getWidth() / 2));
            dot_position_y = (float) (Math.sin(dot_angle2) * mRadiusOut + (bitmap.getHeight() / 1.9f));

            if (i == 40 || i == 50) {
                dot_position_x_stop = (float) (Math.cos(dot_angle2) * (mRadiusOut + (lineLength * 3)) + (bitmap.getWidth() / 2));
                dot_position_y_stop = (float) (Math.sin(dot_angle2) * (mRadiusOut + (lineLength * 3)) + (bitmap.getHeight() / 1.9f));

                canvas.drawLine(dot_position_x, dot_position_y, dot_position_x_stop, dot_position_y_stop, paintDot2);

            } else {
                dot_position_x_line = (float) (Math.cos(dot_angle2) * (mRadiusOut + (lineLength * 3)) + (bitmap.getWidth() / 2));
                dot_position_y_line = (float) (Math.sin(dot_angle2) * (mRadiusOut + (lineLength * 3)) + (bitmap.getHeight() / 1.9f));

            }

        }
    }

    /**
     * Paints the dark track as radial strokes, each from mRadiusOut out to mRadiusOut + lineLength
     * with a 10 px stroke. The two loops cover positions 40..60 and 0..20, the same ground as
     * 40..80.
     */
    private void onDrawBackground(Canvas canvas) {
        double dot_angle2;
        float dot_position_x, dot_position_y;
        float dot_position_x_stop, dot_position_y_stop;
        float t;

        //background
        Paint paintDot = new Paint();
        paintDot.setColor(Color.parseColor("#1E1E1E"));
        paintDot.setStrokeWidth(10);
        paintDot.setAntiAlias(true);
        paintDot.setStrokeCap(Paint.Cap.BUTT);
        paintDot.setStyle(Paint.Style.STROKE);

        for (t = 40; t <= 60; t = t + step) {
            dot_angle2 = (t * Math.PI / 30) - (Math.PI / 2);
            dot_position_x = (float) (Math.cos(dot_angle2) * mRadiusOut + (bitmap.getWidth() / 2));
            dot_position_y = (float) (Math.sin(dot_angle2) * mRadiusOut + (bitmap.getHeight() / 1.9f));

            dot_position_x_stop = (float) (Math.cos(dot_angle2) * (mRadiusOut + lineLength) + (bitmap.getWidth() / 2));
            dot_position_y_stop = (float) (Math.sin(dot_angle2) * (mRadiusOut + lineLength) + (bitmap.getHeight() / 1.9f));
            canvas.drawLine(dot_position_x, dot_position_y, dot_position_x_stop, dot_position_y_stop, paintDot);
        }


        for (t = 0; t <= 20; t = t + step) {
            dot_angle2 = (t * Math.PI / 30) - (Math.PI / 2);

            dot_position_x = (float) (Math.cos(dot_angle2) * mRadiusOut + (bitmap.getWidth() / 2));
            dot_position_y = (float) (Math.sin(dot_angle2) * mRadiusOut + (bitmap.getHeight() / 1.9f));
            dot_position_x_stop = (float) (Math.cos(dot_angle2) * (mRadiusOut + lineLength) + (bitmap.getWidth() / 2));
            dot_position_y_stop = (float) (Math.sin(dot_angle2) * (mRadiusOut + lineLength) + (bitmap.getHeight() / 1.9f));

            canvas.drawLine(dot_position_x, dot_position_y, dot_position_x_stop, dot_position_y_stop, paintDot);
        }
    }

    /**
     * Has two branches. While actualProgressDots ≤ stopProgressDots it draws one animated frame: a
     * partial arc, a counting percentage text, and a request for another frame. Once past the stop
     * it draws the full arc and the final percentage. Both branches draw the same remaining text,
     * caption and separator line.
     */
    private void onDrawProgress(Canvas canvas) {
        double dot_angle;
        float dot_position_x, dot_position_y;
        float dot_position_x_stop, dot_position_y_stop;
        float t;

        Paint paintHoursActive = new Paint();
        paintHoursActive.setColor(Color.parseColor("#0099CC"));
        paintHoursActive.setStrokeWidth(ResolutionUtils.convertDipToPixels((float) 2.7, context));
        paintHoursActive.setAntiAlias(true);
        paintHoursActive.setStrokeCap(Paint.Cap.BUTT);
        paintHoursActive.setStyle(Paint.Style.STROKE);

        // The gradient runs vertically over the whole view height, so each arc stroke's colour
        // depends on its y position, not on how far the progress has got.
        Paint _paintBlur = new Paint();
        _paintBlur.setAntiAlias(true);
        _paintBlur.setColor(Color.parseColor("#0099CC"));
        _paintBlur.setStrokeWidth(8);
        _paintBlur.setShader(
                new LinearGradient(
                        0,
                        0,
                        0,
                        getHeight(),
                        Color.parseColor("#0099CC"),
                        Color.parseColor("#6200EA"),
                        Shader.TileMode.CLAMP
                )
        );


        // reloadDataInPercent decides which branch runs first: 40 when animating, or
        // stopProgressDots + 1 when not.
        if (actualProgressDots <= stopProgressDots) {
            // t goes on past 60 for values above 50%. cos and sin wrap the angle, so t = 70 draws
            // at the same spot as position 10.
            for (t = 40; t <= actualProgressDots; t = t + step) {
                dot_angle = (t * Math.PI / 30) - (Math.PI / 2);

                dot_position_x = (float) (Math.cos(dot_angle) * mRadiusOut + (bitmap.getWidth() / 2));
                dot_position_y = (float) (Math.sin(dot_angle) * mRadiusOut + (bitmap.getHeight() / 1.9f));
                dot_position_x_stop = (float) (Math.cos(dot_angle) * (mRadiusOut + lineLength) + (bitmap.getWidth() / 2));
                dot_position_y_stop = (float) (Math.sin(dot_angle) * (mRadiusOut + lineLength) + (bitmap.getHeight() / 1.9f));
                canvas.drawLine(dot_position_x, dot_position_y, dot_position_x_stop, dot_position_y_stop, _paintBlur);
            }

            Typeface type = Utils.getFontInstance(context, "Sansation-Light.ttf");

            Rect bounds = new Rect();
            Paint paintElapsed = new Paint();
            paintElapsed.setTextSize(ResolutionUtils.convertFontSizeToSp(35, context));
            paintElapsed.setColor(Color.WHITE);
            paintElapsed.setAntiAlias(true);
            paintElapsed.setTypeface(type);

            String transferTxt = "0%";
            // The text rises by textIncrement per frame. For 50%, textIncrement is 2.5, so frames
            // show 0, 2, 5, 7 … and 50 on the frame where actualProgressDots is 60. Past 100 the
            // text stays "0%".
            if ((actualTextProgress >= 0) && (actualTextProgress <= 100)) {
                transferTxt = String.valueOf((int) actualTextProgress) + "%";
                actualTextProgress = actualTextProgress + textIncrement;
            }

            // The replacement is written back into the field, so later frames and the final branch
            // also see "0 MB".
            if (remaining == null || remaining.isEmpty())
                remaining = "0 MB";

            String elapsedTxt = remaining;

            String elapsedTxtInfo = "Remaining";

            // Percentage baseline is at height/1.9, level with the dial centre, and the text is
            // centred by subtracting half its measured width.
            canvas.drawText(transferTxt, getWidth() / 2 - paintElapsed.measureText(transferTxt) / 2, getHeight() / 1.9f, paintElapsed);

            Rect bounds2 = new Rect();
            // The remaining string is measured with the large percentage paint, and that height is
            // how far below the percentage baseline the smaller remaining text is placed.
            paintElapsed.getTextBounds(elapsedTxt, 0, elapsedTxt.length(), bounds2);
            Paint paintElapsed2 = new Paint();
            paintElapsed2.setTextSize(ResolutionUtils.convertFontSizeToSp(13, context));
            paintElapsed2.setColor(Color.GRAY);
            paintElapsed2.setTypeface(type);
            paintElapsed2.setAntiAlias(true);

            canvas.drawText(elapsedTxt, getWidth() / 2 - paintElapsed2.measureText(elapsedTxt) / 2, getHeight() / 1.9f + bounds2.height(), paintElapsed2);

            Rect bounds3 = new Rect();
            paintElapsed2.getTextBounds(elapsedTxt, 0, elapsedTxt.length(), bounds3);
            // The caption baseline uses height/1.85, a little lower than the 1.9 centre, plus the
            // heights of the remaining string at both sizes.
            canvas.drawText(elapsedTxtInfo, getWidth() / 2 - paintElapsed2.measureText(elapsedTxtInfo) / 2, getHeight() / 1.85f + bounds2.height() + bounds3.height(), paintElapsed2);

            // separator line under the percentage
            float maxLenght = Math.max(paintElapsed.measureText(transferTxt), paintElapsed2.measureText(elapsedTxt));
            // The line is as wide as the wider of the percentage and the remaining text, plus
            // space. E.g. 80 px and 60 px texts with a 40 px space give a 120 px line centred on
            // the view.
            maxLenght = maxLenght + space;

            Paint paintHours = new Paint();
            paintHours.setColor(Color.parseColor("#0099CC"));
            paintHours.setStrokeWidth(2);
            paintHours.setAntiAlias(true);
            paintHours.setStrokeCap(Paint.Cap.BUTT);
            paintHours.setStyle(Paint.Style.STROKE);

            canvas.drawLine(getWidth() / 2 - maxLenght / 2, (getHeight() / 1.9f) + (space / 2), getWidth() / 2 + maxLenght / 2, (getHeight() / 1.9f) + (space / 2), paintHours);


            // Moves the arc on by one position per frame; invalidate schedules the next onDraw. A
            // 50% animation therefore draws 21 frames, for positions 40..60, before the next call
            // takes the final branch.
            actualProgressDots++;

            invalidate();
        } else {
            // Static state: the full arc up to stopProgressDots, with the percentage taken from
            // txtProgress rather than from the animated counter.
            for (t = 40; t <= stopProgressDots; t = t + step) {
                dot_angle = (t * Math.PI / 30) - (Math.PI / 2);

                dot_position_x = (float) (Math.cos(dot_angle) * mRadiusOut + (bitmap.getWidth() / 2));
                dot_position_y = (float) (Math.sin(dot_angle) * mRadiusOut + (bitmap.getHeight() / 1.9f));
                dot_position_x_stop = (float) (Math.cos(dot_angle) * (mRadiusOut + lineLength) + (bitmap.getWidth() / 2));
                dot_position_y_stop = (float) (Math.sin(dot_angle) * (mRadiusOut + lineLength) + (bitmap.getHeight() / 1.9f));

                canvas.drawLine(dot_position_x, dot_position_y, dot_position_x_stop, dot_position_y_stop, _paintBlur);
            }

            Typeface type = Utils.getFontInstance(context, "Sansation-Light.ttf");

            Rect bounds = new Rect();
            Paint paintElapsed = new Paint();
            paintElapsed.setTextSize(ResolutionUtils.convertFontSizeToSp(35, context));
            paintElapsed.setColor(Color.WHITE);
            paintElapsed.setAntiAlias(true);
            paintElapsed.setTypeface(type);

            if (remaining == null || remaining.isEmpty())
                remaining = "0 MB";

            String elapsedTxt = remaining;
            String elapsedTxtInfo = "Remaining";

            String transferTxt = "0%";
            // A value of 0 or less shows "0%".
            if (txtProgress > 0)
                transferTxt = String.valueOf(txtProgress) + "%";

            canvas.drawText(transferTxt, getWidth() / 2 - paintElapsed.measureText(transferTxt) / 2, getHeight() / 1.9f, paintElapsed);

            Rect bounds2 = new Rect();
            paintElapsed.getTextBounds(elapsedTxt, 0, elapsedTxt.length(), bounds2);
            Paint paintElapsed2 = new Paint();
            paintElapsed2.setTextSize(ResolutionUtils.convertFontSizeToSp(13, context));
            paintElapsed2.setColor(Color.GRAY);
            paintElapsed2.setTypeface(type);
            paintElapsed2.setAntiAlias(true);

            canvas.drawText(elapsedTxt, getWidth() / 2 - paintElapsed2.measureText(elapsedTxt) / 2, getHeight() / 1.9f + bounds2.height(), paintElapsed2);

            Rect bounds3 = new Rect();
            paintElapsed2.getTextBounds(elapsedTxt, 0, elapsedTxt.length(), bounds3);
            canvas.drawText(elapsedTxtInfo, getWidth() / 2 - paintElapsed2.measureText(elapsedTxtInfo) / 2, getHeight() / 1.85f + bounds2.height() + bounds3.height(), paintElapsed2);

            // separator line under the percentage
            float maxLenght = Math.max(paintElapsed.measureText(transferTxt), paintElapsed2.measureText(elapsedTxt));
            maxLenght = maxLenght + space;

            Paint paintHours = new Paint();
            paintHours.setColor(Color.parseColor("#0099CC"));
            paintHours.setStrokeWidth(ResolutionUtils.convertDipToPixels(2, context));
            paintHours.setAntiAlias(true);
            paintHours.setStrokeCap(Paint.Cap.BUTT);
            paintHours.setStyle(Paint.Style.STROKE);

            canvas.drawLine(getWidth() / 2 - maxLenght / 2, (getHeight() / 1.9f) + (space / 2), getWidth() / 2 + maxLenght / 2, (getHeight() / 1.9f) + (space / 2), paintHours);

        }
    }

    /**
     * Sets the target value and resets the animation state; it does not request a redraw itself.
     * percentActual is turned into a whole percentage of percentTotal, which becomes the arc end
     * stopProgressDots, and remainingPlan is shown under the percentage.
     */
    public void reloadDataInPercent(boolean showAnim, long percentTotal, long percentActual, String remainingPlan) {
        remaining = remainingPlan;

        int percentOut = 0;
        // Raising the total to the actual value caps the percentage at 100.
        if (percentActual > percentTotal)
            percentTotal = percentActual;

        // A total of zero or less leaves 0%. Integer division truncates, e.g. actual 500 of total
        // 2000 gives 500 × 100 / 2000 = 25.
        if (percentTotal > 0)
            percentOut = (int) ((percentActual * 100) / percentTotal);

        // E.g. 25% gives 40 × 25 / 100 + 40 = 50, the position of the 25% label. 33% gives 1320 /
        // 100 = 13, so 53.
        stopProgressDots = ((40 * percentOut) / 100) + 40;

        txtProgress = percentOut;

        // Position 40 is where the arc begins, at the 0% label.
        actualProgressDots = 40;
        // Without animation, the arc starts past its stop and onDrawProgress goes straight to the
        // final state.
        if (!showAnim) // se richiesta nessuna animazione
            actualProgressDots = stopProgressDots + 1;

        // Spreads the percentage text over the frames of the arc animation, e.g. 50% over
        // positions 40..60 gives 50 / 20 = 2.5 per frame. When showAnim is false the text
        // animation branch is not entered, because actualProgressDots is already past
        // stopProgressDots.
        textIncrement = (float) percentOut / (float) (stopProgressDots - actualProgressDots);
        // The counting text always starts again from 0 when new data arrives.
        actualTextProgress = 0;
    }
}
