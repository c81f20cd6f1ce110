/*
 * Draws a peak-flow chart on a fixed, screen-scaled grid. init computes the frame geometry once.
 * setFenoValues turns a list of readings into pixel points, per-point colours and a start/end date
 * pair. onDraw paints the grid, then the points and dates if there are any. setFenoValues writes
 * into the FenoValue objects it is given (their point and color fields) and keeps only readings
 * with val > 0, in input order; linePts holds the same points at the same indexes.
 */
package com.pelrelio.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.pelrelio.android.database.FeNoDb;
import com.ww.wwutils.WWScreenUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FeNOGraphPefView extends View{

	/**
	 * Selects the chart title suffix in drawLineBg: 0 picks the first label and any other value
	 * the second; it starts at 0.
	 */
	private int day;
	private float first_x;
	private float first_y;
	private float start_x;
	private float start_y;
	private float end_x;
	private float end_y;
	private float i_w;
	private float i_h;
	private float value_scale = 1;
	private List<String> dates;
	private List<FeNoDb.FenoValue> values;
	private Point[] linePts;
	/**
	 * Top of the vertical value range; the y axis runs from 0 to this and is labelled in five
	 * equal steps.
	 */
	private final int MAX_VALUE = 1000;
	private float canvas_w;
	private float canvas_h;
	public FeNOGraphPefView(Context context) {
        super(context);
        init();
    }

    public FeNOGraphPefView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public void setDayOrNeight(int dayOrNeight){
    	day = dayOrNeight;
    	invalidate();
    }
    
    /**
     * Computes all geometry once from scaled design units: the frame starts at first_x/first_y and
     * is canvas_w by canvas_h, and start/end inset the plot area 20 units inside it.
     */
    private void init(){
    	first_x = WWScreenUtils.getScalePxValueFloat(150);
    	first_y = WWScreenUtils.getScalePxValueFloat(160);
    	i_w = WWScreenUtils.getScalePxValueFloat(125 + 15);
    	i_h = WWScreenUtils.getScalePxValueFloat(100 - 7);
    	
    	canvas_w = WWScreenUtils.getScalePxValueFloat(880);
    	canvas_h = WWScreenUtils.getScalePxValueFloat(505);
    	
    	start_x = first_x + WWScreenUtils.getScalePxValueFloat(20);
    	start_y = first_y + WWScreenUtils.getScalePxValueFloat(20);
    	end_x = first_x + canvas_w - WWScreenUtils.getScalePxValueFloat(20);
    	end_y = first_y + canvas_h - WWScreenUtils.getScalePxValueFloat(20);
    	
    	// Pixels per reading unit, so a val of MAX_VALUE rises the full height from end_y to
    	// start_y. setFenoValues subtracts a further 20 units, which puts val 1000 at end_y - 20 -
    	// (end_y - start_y) = start_y - 20 = first_y, the top grid line.
    	value_scale = (end_y - start_y) / MAX_VALUE;
    }
    
    /**
     * Leaves dates holding either both formatted labels or none. Both strings are parsed before
     * anything is added, so a parse failure in either one leaves the list empty and only prints
     * the stack trace.
     */
    private void setDates(String startDate,String endDate){
    	dates = new ArrayList<String>();
    	if(TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)){
    		return;
    	}
    	try {
			SimpleDateFormat sdf_old_data = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			Date sDate = sdf_old_data.parse(startDate);
			Date eDate = sdf_old_data.parse(endDate);
			SimpleDateFormat sdf_new_data = new SimpleDateFormat("yy/MM/dd", Locale.getDefault());
			dates.add(sdf_new_data.format(sDate));
			dates.add(sdf_new_data.format(eDate));
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Replaces the plotted data. Null or empty input leaves both values and dates empty, and
     * onDraw then paints only the grid.
     */
    public void setFenoValues(List<FeNoDb.FenoValue> vs){
    	values = new ArrayList<FeNoDb.FenoValue>();
    	String startDate = null;
    	String endDate = null;
    	if(vs != null && !vs.isEmpty()){
    		float start_date_x = start_x;
    		float interval = 0;
    		if(vs.size() > 1){
    			// Spreads input indexes evenly across the plot width: four readings sit at 0, 1/3,
    			// 2/3 and the full width from start_x. A single reading keeps interval 0 and sits
    			// at start_x.
    			interval = (end_x - start_x) / (vs.size() - 1);
    		}
    		for(int i = 0; i< vs.size();i++){
    			
    			FeNoDb.FenoValue fv= vs.get(i);
    			// Date labels come from the first and last input entries, even when those readings
    			// are dropped below for having val <= 0.
    			if(i == 0){
    				startDate = fv.date;
    			}
    			if(i == vs.size() - 1){
    				endDate = fv.date;
    			}
    			// Readings with val <= 0 are dropped but keep their index in the x position, so
    			// they leave a gap rather than shifting later points left.
    			if(fv.val > 0){
    				Point pt =new Point();
    				pt.x = (int) (start_date_x + interval * i);
    				pt.y = (int) (end_y - WWScreenUtils.getScalePxValueFloat(20) - fv.val * value_scale);
    				fv.point = pt;
    				
    				// Only levels 20, 10 and 5 get a colour here; any other level keeps whatever
    				// color the object already had.
    				if(fv.level == 20){
    					fv.color = Color.rgb(160, 225, 171);
    				}
    				if(fv.level == 10){
    					fv.color = Color.rgb(237, 238, 95);
    				}
    				if(fv.level == 5){
    					fv.color = Color.rgb(228, 0, 77);
    				}
    				values.add(fv);
    			}
    		}
    	}
    	setDates(startDate, endDate);
    	initFenoValues();
    }
    
    /**
     * Copies each stored point into linePts at the same index as in values, which drawPoints
     * relies on to pair a position with values.get(i).color. Every entry in values was given a
     * point in setFenoValues.
     */
    private void initFenoValues(){
    	linePts = new Point[values.size()];
    	if(!values.isEmpty()){
    		for(int i = 0; i< values.size();i++){
    			FeNoDb.FenoValue fv = values.get(i);
    			if(fv.point != null){
    				linePts[i] = fv.point;
    			}
    		}
    	}
    	invalidate();
    }
    
    /**
     * Paints six horizontal lines i_h apart starting at first_y, with right-aligned axis labels
     * beside them and the title above. It then paints seven vertical lines i_w apart.
     */
    private void drawLineBg(Canvas canvas){
    	Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setAlpha(127);
		float left_site = first_x;
		float top_site = first_y;
		float right_site = left_site + canvas_w;
		
		canvas.drawLine(left_site, top_site, right_site, top_site, paint);
		canvas.drawLine(left_site, top_site + i_h, right_site, top_site + i_h, paint);
		canvas.drawLine(left_site, top_site + i_h * 2, right_site, top_site + i_h * 2, paint);
		canvas.drawLine(left_site, top_site + i_h * 3, right_site, top_site + i_h * 3, paint);
		canvas.drawLine(left_site, top_site + i_h * 4, right_site, top_site + i_h * 4, paint);
		canvas.drawLine(left_site, top_site + i_h * 5, right_site, top_site + i_h * 5, paint);
		
		paint.setTextSize(WWScreenUtils.getScalePxValueFloat(40));
		paint.setAlpha(255);
		paint.setTextAlign(Paint.Align.RIGHT);
		// With MAX_VALUE 1000 this is 200, giving the labels 1000, 800, 600, 400, 200 and 0, one
		// per horizontal line.
		int interval_v = MAX_VALUE / 5;
		float offset_text = WWScreenUtils.getScalePxValueFloat(14);
		float add_x = WWScreenUtils.getScalePxValueFloat(60);
		String date_flag = day == 0 ? "白天" : "夜晚";
		canvas.drawText("峰流速  "+date_flag, left_site/2 + add_x * 3, top_site + offset_text - WWScreenUtils.getScalePxValueFloat(80), paint);
		
		canvas.drawText(""+MAX_VALUE, left_site/2 + add_x, top_site + offset_text, paint);
		
		canvas.drawText(MAX_VALUE - interval_v * 1+"", left_site/2 + add_x, top_site + offset_text + i_h * 1, paint);
		canvas.drawText(MAX_VALUE - interval_v * 2+"", left_site/2 + add_x, top_site + offset_text + i_h * 2, paint);
		canvas.drawText(MAX_VALUE - interval_v * 3+"", left_site/2 + add_x, top_site + offset_text + i_h * 3, paint);
		canvas.drawText(MAX_VALUE - interval_v * 4+"", left_site/2 + add_x, top_site + offset_text + i_h * 4, paint);
		canvas.drawText("0", left_site/2 + add_x, top_site + offset_text + i_h * 5, paint);
		
		// The vertical lines start 20 units right of the horizontal grid, in line with start_x,
		// and 20 units above it, so they overhang the top line.
		left_site += WWScreenUtils.getScalePxValueFloat(20);
		top_site -= WWScreenUtils.getScalePxValueFloat(20);
		
		paint.setAlpha(127);
		canvas.drawLine(left_site, top_site, left_site, top_site + canvas_h, paint);
		canvas.drawLine(left_site + i_w, top_site, left_site + i_w, top_site + canvas_h, paint);
		canvas.drawLine(left_site + i_w * 2, top_site, left_site + i_w * 2, top_site + canvas_h, paint);
		canvas.drawLine(left_site + i_w * 3, top_site, left_site + i_w * 3, top_site + canvas_h, paint);
		canvas.drawLine(left_site + i_w * 4, top_site, left_site + i_w * 4, top_site + canvas_h, paint);
		canvas.drawLine(left_site + i_w * 5, top_site, left_site + i_w * 5, top_site + canvas_h, paint);
		canvas.drawLine(left_site + i_w * 6, top_site, left_site + i_w * 6, top_site + canvas_h, paint);
    }
    
    private void drawPoints(Canvas canvas){
    	Paint paint = new Paint();
    	paint.setAntiAlias(true);
    	paint.setStyle(Paint.Style.FILL);
    	paint.setStrokeCap(Paint.Cap.ROUND);
    	// linePts and values have the same length, so index i picks the matching colour.
    	for (int i = 0; i < linePts.length; i++) {
    		paint.setColor(values.get(i).color);
			canvas.drawCircle(linePts[i].x, linePts[i].y, WWScreenUtils.getScalePxValueFloat(8), paint);
		}
    }
    
    private void drawDates(Canvas canvas){
    	Paint paint = new Paint();
    	paint.setAntiAlias(true);
    	paint.setColor(Color.WHITE);
    	paint.setTextSize(WWScreenUtils.getScalePxValueFloat(36));
		paint.setAlpha(255);
		paint.setTextAlign(Paint.Align.CENTER);
		float date_jj = WWScreenUtils.getScalePxValueFloat(14);
		int i = 0;
    	float date_scall_y = end_y + WWScreenUtils.getScalePxValueFloat(50);
    	// The first label is centred under start_x and the second just left of end_x, both 50
    	// units below end_y; any label that is missing is skipped.
    	if(i < dates.size()){
    		canvas.drawText(dates.get(i), start_x, date_scall_y, paint);
    	}
    	i++;
    	if(i < dates.size()){
    		canvas.drawText(dates.get(i), end_x - date_jj, date_scall_y, paint);
    	}
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLineBg(canvas);
        // linePts stays null until setFenoValues runs, so before that only the grid is drawn.
        if(linePts != null && linePts.length > 0){
        	drawPoints(canvas);
        }
        if(dates != null && !dates.isEmpty()){
        	drawDates(canvas);
        }
    }
}
