/*
 * Draws a FeNO history chart: a fixed grid labelled 0 to 500, readings as dots joined by straight
 * lines, and the first and last dates beneath. setFenoValues is the entry point. It maps each
 * positive reading to a screen point, copies those points into linePts, formats the date range and
 * requests a redraw. onDraw always paints the grid and adds lines, dots and dates only when there
 * is data. All geometry is fixed at construction in pixels scaled by WWScreenUtils.
 */
package com.pelrelio.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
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

public class FeNOGraphFenoView extends View {

    // Draw variables
    private float first_x, first_y;
    private float canvas_w, canvas_h;
    private float grid_step;
    /**
     * Plot bounds, each inset 20 scaled pixels from the grid edge; points are spread between
     * start_x and end_x.
     */
    private float start_x, start_y, end_x, end_y;
    /**
     * Pixels per FeNO unit. With the unscaled design sizes, (740 − 40) / 500 = 1.4.
     */
    private float value_scale;
    private final int MAX_VALUE = 500;
    private List<FeNoDb.FenoValue> fenoValues;
    private List<String> dates;
    private Point[] linePts;

    public FeNOGraphFenoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        value_scale = 1;
        init();
    }

    public FeNOGraphFenoView(Context context) {
        super(context);
        value_scale = 1;
        init();
    }

    private void init()
    {
        first_x = WWScreenUtils.getScalePxValueFloat(150);
        first_y = WWScreenUtils.getScalePxValueFloat(260);
        canvas_w = WWScreenUtils.getScalePxValueFloat(880);
        canvas_h = WWScreenUtils.getScalePxValueFloat(740);
        grid_step = WWScreenUtils.getScalePxValueFloat(140);

        start_x = first_x + WWScreenUtils.getScalePxValueFloat(20);
        start_y = first_y + WWScreenUtils.getScalePxValueFloat(20);
        end_x = first_x+canvas_w-WWScreenUtils.getScalePxValueFloat(20);
        end_y = first_y+canvas_h-WWScreenUtils.getScalePxValueFloat(20);
        value_scale = (end_y - start_y)/MAX_VALUE;

    }

    private void setDates(String start_date, String end_date)
    {
        dates = new ArrayList<String>();
        // Both dates must be non-empty. Both are parsed before either is added, so the list ends
        // with either 0 or 2 entries; a parse failure is only logged.
        if (!TextUtils.isEmpty(start_date) && !TextUtils.isEmpty(end_date))
        {
            try{
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date date1 = sdf1.parse(start_date);
                Date date2 = sdf1.parse(end_date);
                // Reformats "yyyy-MM-dd" input as the shorter "yy/MM/dd" for the axis labels.
                sdf1 = new SimpleDateFormat("yy/MM/dd", Locale.getDefault());
                dates.add(sdf1.format(date1));
                dates.add(sdf1.format(date2));
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setFenoValues(List<FeNoDb.FenoValue> feno_values) {
        // Rebuilt on each call, so a null or empty list clears the chart.
        this.fenoValues = new ArrayList<FeNoDb.FenoValue>();
        // init dates
        String start_date = null;
        String end_date = null;
        if (feno_values!=null && !feno_values.isEmpty())
        {
            float x = start_x;
            float dis = 0;
            if (feno_values.size()>1)
            {
                // Readings are spaced by their index in the input list, skipped ones included, so
                // a skipped reading leaves an empty slot. With 5 readings the step is a quarter of
                // end_x − start_x, and a single reading sits at start_x.
                dis = (end_x-start_x)/(feno_values.size()-1);
            }
            for (int i=0;i<feno_values.size();i++)
            {
                FeNoDb.FenoValue fenoValue = feno_values.get(i);
                // Date labels come from the first and last input entries whatever their values.
                if (i==0)
                {
                    start_date = fenoValue.date;
                }
                if (i==feno_values.size()-1)
                {
                    end_date = fenoValue.date;
                }
                // Readings of zero or less get no point; the line joins their neighbours directly.
                if (fenoValue.val>0)
                {
                    Point point = new Point();
                    point.x = (int) (x+(i*dis));
                    // With design sizes, value 0 lands at 980 − 20 = 960 and 500 at 960 − 700 =
                    // 260, that is first_y. The point is stored on the FenoValue itself.
                    point.y = (int) (end_y-WWScreenUtils.getScalePxValueFloat(20)-(fenoValue.val*value_scale));
                    fenoValue.point = point;
                    this.fenoValues.add(fenoValue);
                }
            }

        }
        setDates(start_date, end_date);
        initFenoValues();
    }

    private void initFenoValues()
    {
        // One slot per kept reading; each kept reading got a point above, so every slot is filled.
        linePts = new Point[fenoValues.size()];
        if (!fenoValues.isEmpty()) {
            for (int i=0;i<fenoValues.size();i++)
            {
                FeNoDb.FenoValue feno_val = fenoValues.get(i);
                if (feno_val.point!=null) {
                    linePts[i] = feno_val.point;
                }
            }
        }
        invalidate();
    }


    /**
     * Paints six horizontal lines grid_step apart from first_y down, labels from 500 to 0 beside
     * them, and seven vertical lines grid_step apart.
     */
    private void drawLineBg(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setAlpha(127);
        // draw first lines

        float line_1_x1 = first_x;
        float line_1_x2 = first_x + canvas_w;

        float line_1_y1 = first_y;
        float line_1_y2 = first_y;
        canvas.drawLine(line_1_x1, line_1_y1, line_1_x2, line_1_y2, paint);

        line_1_y1 = first_y+grid_step;
        line_1_y2 = first_y+grid_step;
        canvas.drawLine(line_1_x1, line_1_y1, line_1_x2, line_1_y2, paint);

        line_1_y1 = first_y+grid_step*2;
        line_1_y2 = first_y+grid_step*2;
        canvas.drawLine(line_1_x1, line_1_y1, line_1_x2, line_1_y2, paint);

        line_1_y1 = first_y+grid_step*3;
        line_1_y2 = first_y+grid_step*3;
        canvas.drawLine(line_1_x1, line_1_y1, line_1_x2, line_1_y2, paint);

        line_1_y1 = first_y+grid_step*4;
        line_1_y2 = first_y+grid_step*4;
        canvas.drawLine(line_1_x1, line_1_y1, line_1_x2, line_1_y2, paint);

        line_1_y1 = first_y+grid_step*5;
        line_1_y2 = first_y+grid_step*5;
        canvas.drawLine(line_1_x1, line_1_y1, line_1_x2, line_1_y2, paint);

        paint.setTextSize(WWScreenUtils.getScalePxValueFloat(40));
        paint.setAlpha(255);
        paint.setTextAlign(Paint.Align.RIGHT);
        float offset_y = WWScreenUtils.getScalePxValueFloat(14);
        float offset_x = WWScreenUtils.getScalePxValueFloat(50);
        // Draw left numbers
        canvas.drawText("FeNO", first_x/2+offset_x, first_y+offset_y-WWScreenUtils.getScalePxValueFloat(80), paint);
        // Fixed labels, 100 per grid step; they match the data because grid line k sits at first_y
        // + 140k in design pixels, where a value of 500 − 100k is plotted.
        canvas.drawText("500", first_x/2+offset_x, first_y+offset_y, paint);
        canvas.drawText("400", first_x/2+offset_x, first_y+grid_step+offset_y, paint);
        canvas.drawText("300", first_x/2+offset_x, first_y+grid_step*2+offset_y, paint);
        canvas.drawText("200", first_x/2+offset_x, first_y+grid_step*3+offset_y, paint);
        canvas.drawText("100", first_x/2+offset_x, first_y+grid_step*4+offset_y, paint);
        canvas.drawText("0", first_x/2+offset_x, first_y+grid_step*5+offset_y, paint);

        // start point
        float line_x = first_x+WWScreenUtils.getScalePxValueFloat(20);
        // Vertical lines start 20 scaled pixels above first_y and run canvas_h down.
        float line_y = first_y-WWScreenUtils.getScalePxValueFloat(20);
        paint.setAlpha(127);
        canvas.drawLine(line_x, line_y, line_x, line_y+canvas_h, paint);
        line_x = first_x+WWScreenUtils.getScalePxValueFloat(20)+grid_step;
        line_y = first_y-WWScreenUtils.getScalePxValueFloat(20);
        canvas.drawLine(line_x, line_y, line_x, line_y+canvas_h, paint);
        line_x = first_x+WWScreenUtils.getScalePxValueFloat(20)+grid_step*2;
        line_y = first_y-WWScreenUtils.getScalePxValueFloat(20);
        canvas.drawLine(line_x, line_y, line_x, line_y+canvas_h, paint);
        line_x = first_x+WWScreenUtils.getScalePxValueFloat(20)+grid_step*3;
        line_y = first_y-WWScreenUtils.getScalePxValueFloat(20);
        canvas.drawLine(line_x, line_y, line_x, line_y+canvas_h, paint);
        line_x = first_x+WWScreenUtils.getScalePxValueFloat(20)+grid_step*4;
        line_y = first_y-WWScreenUtils.getScalePxValueFloat(20);
        canvas.drawLine(line_x, line_y, line_x, line_y+canvas_h, paint);
        line_x = first_x+WWScreenUtils.getScalePxValueFloat(20)+grid_step*5;
        line_y = first_y-WWScreenUtils.getScalePxValueFloat(20);
        canvas.drawLine(line_x, line_y, line_x, line_y+canvas_h, paint);
        line_x = first_x+WWScreenUtils.getScalePxValueFloat(20)+grid_step*6;
        line_y = first_y-WWScreenUtils.getScalePxValueFloat(20);
        canvas.drawLine(line_x, line_y, line_x, line_y+canvas_h, paint);
    }

    private void drawCircleLines(Canvas canvas) {
        if (linePts == null || linePts.length == 0)
            return;
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
        paint.setDither(true);
        Path path = new Path();
        // Each point after the first is joined to the one before by a line drawn straight onto the
        // canvas.
        for (int i = 0; i < linePts.length; i++) {
            Point point = linePts[i];
            if (i == 0) {
                path.moveTo(point.x, point.y);
            } else {
                Point last_pt = linePts[i - 1];
                Point current_pt = linePts[i];
                canvas.drawLine(last_pt.x, last_pt.y, current_pt.x, current_pt.y, paint);
            }
        }

    }

    private void drawPoints(Canvas canvas)
    {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Filled dots of 6 scaled pixels radius; onDraw paints them after the lines so they sit on
        // top.
        paint.setColor(Color.rgb(0xfc, 0xd4, 0x46));
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (int i=0;i<linePts.length;i++)
        {
            canvas.drawCircle(linePts[i].x, linePts[i].y, WWScreenUtils.getScalePxValueFloat(6), paint);
        }
    }

    private void drawDates(Canvas canvas)
    {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTextSize(WWScreenUtils.getScalePxValueFloat(36));
        paint.setAlpha(255);
        paint.setTextAlign(Paint.Align.CENTER);
        // Dates sit 50 scaled pixels below end_y, the first centred on start_x and the last just
        // left of end_x.
        float text_y = end_y + WWScreenUtils.getScalePxValueFloat(50);
        if (0<dates.size())
        {
            canvas.drawText(dates.get(0), start_x, text_y, paint);
        }
        if (1<dates.size())
        {
            canvas.drawText(dates.get(1), end_x-WWScreenUtils.getScalePxValueFloat(14), text_y, paint);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLineBg(canvas);
        // Grid first, then lines, then dots on top; dates only when setDates produced them.
        if (linePts!=null&& linePts.length>0)
        {
            drawCircleLines(canvas);
            drawPoints(canvas);
        }
        if (dates!=null && !dates.isEmpty()) {
            drawDates(canvas);
        }
    }

}
