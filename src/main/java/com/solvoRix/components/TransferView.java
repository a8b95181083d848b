/*
 * Draws a ring gauge for a transfer figure: a dark full circle as the track, a blue arc growing
 * clockwise from the top, the number in the centre and its unit below it. setTransfer stores the
 * value and unit, turns the value into a sweep angle by treating it as a percentage of a full
 * turn, and resets the animation. Each onDraw then either draws one animation frame, which
 * advances the arc by 5 degrees and calls invalidate, or, once the target is passed, the final arc
 * and the exact value.
 */
package com.solvoRix.components;

import android.content.Context;
import android.graphics.Bitmap;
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

import com.elreNia.util.ResolutionUtils;

public class TransferView extends View {

	private int transfer=0;
	private String unit="KB";

	/**
	 * Target sweep in degrees, 360·transfer/100 in integer arithmetic.
	 */
	private int progress;
	/**
	 * Sweep drawn so far; it grows by 5 per animated frame.
	 */
	private int actualProgressDots = 0;
	private Context context;



	public TransferView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context=context;
	}
	 

	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        Paint paintLine = new Paint();
        
 		RectF bpRect = new RectF();
        // The ring's diameter is the smaller side divided by 1.1; a 440×330 view gives 300, a
        // radius of 150 centred in the view.
        int circleDiameter_ = (int) Math.min(bitmap.getWidth()    / 1.1f, bitmap.getHeight()    / 1.1f);
		int circleRadius_   = circleDiameter_ / 2;
		bpRect.set   (    	bitmap.getWidth()     / 2 - circleRadius_,
						bitmap.getHeight()     / 2 - circleRadius_,
				       	bitmap.getWidth()     / 2 + circleRadius_,
			      		bitmap.getHeight()     / 2 + circleRadius_);
        
        
        paint.setColor(Color.parseColor("#0099CC"));
       
        paintLine.setColor(Color.parseColor("#0099CC"));
        paintLine.setStrokeWidth(2f);
        paintLine.setAntiAlias(true);
        paintLine.setStrokeCap(Paint.Cap.BUTT);
        paintLine.setStyle(Paint.Style.STROKE);

        
		Paint paintFillArc = new Paint();
		paintFillArc.set(paint);
		paintFillArc.setColor(Color.argb(248, 255, 255, 255));
		paintFillArc.setStrokeWidth(2);
		bpRect.set(			bitmap.getWidth()     / 2 - circleRadius_,
					bitmap.getHeight()     / 2 - circleRadius_,
			       	bitmap.getWidth()     / 2 + circleRadius_,
		      		bitmap.getHeight()     / 2 + circleRadius_);

		Paint paint1 = new Paint();
		paint1.set(paint);
		paint1.setColor(Color.parseColor("#0099CC"));
		paint1.setStrokeWidth(2f);
		
		
		paint1.setShader( new LinearGradient(0, 0, 0, getHeight(),Color.parseColor("#0099CC"), Color.parseColor("#6200EA"),Shader.TileMode.CLAMP));
		                
		Paint paintLine1 = new Paint();
        paintLine1.setColor(Color.parseColor("#1E1E1E"));
        paintLine1.setStrokeWidth(2f);
        paintLine1.setAntiAlias(true);
        paintLine1.setStrokeCap(Paint.Cap.BUTT);
        paintLine1.setStyle(Paint.Style.STROKE);
        

		// The full dark circle is drawn first, so the progress arc covers it.
		canvas.drawArc(bpRect, 0,360, false, paintLine1);

		boolean isTablet = ResolutionUtils.isTablet(context);
		
		Paint txt_paint = new Paint();
        txt_paint.setColor(Color.parseColor("#FFFFFF"));
		// Tablets get the smaller 20sp number and phones 30sp.
		if(!isTablet)
		{
			txt_paint.setTextSize(ResolutionUtils.convertFontSizeToSp(30, context));
		}
		else 
		{
			txt_paint.setTextSize(ResolutionUtils.convertFontSizeToSp(20, context));
		}
        txt_paint.setAntiAlias(true);

        Typeface tf=Utils.getFontInstance(context,"Sansation-Light.ttf");
        txt_paint.setTypeface(tf);
        
        String valueTop = String.valueOf(transfer);
        Rect txt_bounds = new Rect(); //Rectangle that wraps around text boundaries
        txt_paint.getTextBounds(valueTop, 0, valueTop.length(), txt_bounds);
        
        float fontWidth = txt_paint.measureText(valueTop);
        float fontHeight = 0;


        float LRx_txt = bpRect.centerX() - fontWidth / 2.0f;
        float LRy = bpRect.centerY();
        
		      // An animated frame is drawn while the sweep has not passed the target; a zero or
		      // negative target goes straight to the final drawing.
		      if(actualProgressDots <= progress && progress > 0) 
		      {
	        	  // Start angle 270 is the top, since Android measures angles clockwise from the
	        	  // right.
	        	  canvas.drawArc(bpRect, 270, actualProgressDots, false, paintLine);
	        	  
	        	  // The number counts up in proportion to the sweep, using integer division:
	        	  // transfer 50, progress 180 and sweep 90 show 90·50/180 = 25.
	        	  canvas.drawText(String.valueOf(Math.round(actualProgressDots*transfer/progress)), LRx_txt, LRy, txt_paint);
	        	  
	        	  // At 5 degrees per frame, a target of 180 takes 37 animated frames (sweeps 0
	        	  // through 180) before the final branch takes over.
	        	  actualProgressDots+=5;
	        	  
			      	invalidate();
		     }
		     else
		     {
	      	
				canvas.drawArc(bpRect, 270, progress, false, paintLine);
				
				canvas.drawText(valueTop,LRx_txt, LRy, txt_paint);
				
		     }

        Paint txtPaintUnit = new Paint();
        txtPaintUnit.setColor(Color.parseColor("#FFFFFF"));
        txtPaintUnit.setTextSize(ResolutionUtils.convertFontSizeToSp(20, context));
        txtPaintUnit.setAntiAlias(true);
        txtPaintUnit.setTypeface(tf);

        String unitText = unit;
        // The height is measured with the number's paint, not the unit's, and it sets how far
        // below the centre the unit's baseline sits.
        txt_paint.getTextBounds(unitText, 0, unitText.length(), txt_bounds);
		
		fontWidth = txtPaintUnit.measureText(unitText);
		fontHeight = txt_bounds.height() + fontHeight;
		
		canvas.drawText(unitText, bpRect.centerX() - fontWidth / 2.0f , fontHeight + LRy, txtPaintUnit);
		
 	}


    /**
     * Transfer 25 gives progress 90, a quarter turn. The number itself is displayed unchanged, and
     * no redraw is requested here.
     */
    public void setTransfer(int transfer,String unit)
    {
    	this.transfer=transfer;
    	this.unit=unit;
    	
    	this.progress=(360*transfer)/100;
    	actualProgressDots=0;
    }

}
