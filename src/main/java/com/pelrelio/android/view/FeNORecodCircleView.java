/*
 * Draws a ring made of two dashed strokes of equal width: a faint black full circle, with a blue
 * arc over it. onDraw lengthens the arc by 6 degrees per frame and calls invalidate until the
 * sweep reaches 360, then draws the full ring and stops requesting frames. A touch down resets the
 * sweep to zero, which restarts the animation.
 */
package com.pelrelio.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelrelio.android.R;
import com.ww.wwutils.WWScreenUtils;

/**
 * 呼吸记录底部等待界面
 */
public class FeNORecodCircleView extends View implements View.OnTouchListener{
    private Paint paint1;
    private Paint paint2;
    private int strokewidth = 30;
	private float start = 0;
	float dashLength;  //小线段的长度

	public FeNORecodCircleView(Context context) {
		super(context);
		initPaint();
	}
	
	public FeNORecodCircleView(Context context,AttributeSet attrs){
		super(context, attrs);
		initPaint();
	}
	
	private void initPaint(){
		// Converts the 30-unit design width to pixels once, before dashLength and both paints use
		// it.
		strokewidth = WWScreenUtils.getScalePxValue(strokewidth);
		getLineWidth();
		this.setOnTouchListener(this);
		paint1 = new Paint();
        paint1.setAntiAlias(true);
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setColor(Color.BLACK);
        paint1.setAlpha(30);
        paint1.setStrokeWidth(strokewidth);
        // Both paints share the same dash pattern (equal on and off lengths, phase 1), so the blue
        // arc's dashes line up with the grey ones.
        paint1.setPathEffect(new DashPathEffect(new float[] { dashLength, dashLength, dashLength, dashLength }, 1));
        paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setColor(getResources().getColor(R.color.bg_color_blue));
        paint2.setAlpha(255);
        paint2.setStrokeWidth(strokewidth);
		paint2.setPathEffect(new DashPathEffect(new float[] { dashLength, dashLength, dashLength, dashLength }, 1));
	}
	
	// 使整个圆由33个点构成
	private void getLineWidth() {
		// 总共虚拟点个数（33）
		dashLength = (float) (Math.PI* (((float)(this.getWidth()/2)-strokewidth/2)* ((float)(this.getWidth()/2)-strokewidth/2)))/33;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Rotating by -120 degrees moves the arc's zero angle from three o'clock back to about
		// eleven o'clock, and the arc grows clockwise from there.
		canvas.rotate(-120, getWidth()/2, getHeight()/ 2);
		// At 6 degrees a frame the sweep reaches 360 after 60 frames; each invalidate here
		// schedules the next draw.
		if(start<360){
			canvas.drawCircle(getWidth()/2f, getHeight()/2f, getWidth()/2f-strokewidth/2, paint1);
			// Insetting the oval by half the stroke keeps the whole stroke inside the view bounds.
			RectF oval = new RectF(0+strokewidth/2, 0+strokewidth/2, getWidth()-strokewidth/2, getHeight()-strokewidth/2);// 设置个新的长方形，扫描测量
			canvas.drawArc(oval,0, start, false, paint2);// 初始化一个弧线
			start += 6;
			invalidate();
		}else{
			canvas.drawCircle(getWidth()/2f, getHeight()/2f, getWidth()/2f-strokewidth/2, paint1);
			RectF oval = new RectF(0+strokewidth/2, 0+strokewidth/2, getWidth()-strokewidth/2, getHeight()-strokewidth/2);// 设置个新的长方形，扫描测量
			canvas.drawArc(oval,0, 360, false, paint2);// 初始化一个弧线
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN resets the animation; move and up events just pass through.
		switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN: // 按下处理
	            start = 0;
	            invalidate();
	            break;
		}
		// Returns the view's own touch handling, so normal click behaviour still runs after the
		// reset.
		return super.onTouchEvent(event);
	}


}
