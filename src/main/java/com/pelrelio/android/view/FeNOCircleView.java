/*
 * Draws a dashed progress ring: a faint black dashed circle as the track and a white dashed arc
 * over it, running clockwise from the top. showSocre sets a new target and starts a background
 * thread. That thread steps the drawn arc toward the target and posts invalidate through the
 * handler on each frame. min_value is the arc being drawn and max_value the target, both in
 * degrees.
 */
package com.pelrelio.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ww.wwutils.WWScreenUtils;

public class FeNOCircleView extends View implements View.OnTouchListener {
    private Paint paint1;
    private Paint paint2;
    /**
     * Dash length; each gap is 1.3 times this, derived in getLineWidth from the ring's
     * circumference.
     */
    private float dash_unit;
    private int screenWidth;
    private float strokewidth;
    private float frame_value;

    public FeNOCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();

    }

    public FeNOCircleView(Context context) {
        super(context);
        initPaint();

    }

    private void initPaint() {
        // new Handler() binds to the constructing thread's Looper, so the view must be built on a
        // Looper thread, normally the main one, for the posted invalidates to run there.
        handler = new Handler();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        strokewidth = WWScreenUtils.getScalePxValueFloat(30);
        frame_value = WWScreenUtils.getScalePxValueFloat(590);
        // Must run before the paints are built, since both dash effects read dash_unit.
        getLineWidth();
        setOnTouchListener(this);
        paint1 = new Paint();
        paint1.setAntiAlias(true);
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setColor(Color.BLACK);
        paint1.setAlpha(60);
        paint1.setStrokeWidth(strokewidth);
        paint1.setPathEffect(new DashPathEffect(new float[] { dash_unit, dash_unit * 1.3f }, 1));

        paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setColor(Color.WHITE);
        paint2.setAlpha(222);
        paint2.setStrokeWidth(strokewidth);
        paint2.setPathEffect(new DashPathEffect(new float[] { dash_unit, dash_unit * 1.3f }, 1));
    }

    private void getLineWidth() {
        // π·(frame_value − strokewidth) is the circumference along the stroke's centre for a ring
        // of outer diameter frame_value. Dividing by 181.4 makes one dash plus its 1.3x gap cover
        // 2.3/181.4 of it, about 79 pairs around the ring.
        float length = (float) (Math.PI * (frame_value - strokewidth));
        // Only a 720-pixel-wide screen gets a different divisor; 1080 and every other width share
        // 181.4.
        switch (screenWidth) {
            case 720:
                dash_unit = length / 181.05f;
                break;
            case 1080:
                dash_unit = length / 181.4f;
                break;
            default:
                dash_unit = length / 181.4f;
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float offset = -90;
        // Rotating by −90 degrees about the centre moves angle 0 from three o'clock to twelve, so
        // arcs start at the top.
        canvas.rotate(offset, getWidth() / 2.0f, getHeight() / 2.0f);
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, getWidth() / 2.0f - strokewidth / 2, paint1);
        float value = 0;
        // When no animation is running, min equals max and the full target arc is drawn; otherwise
        // the in-between min_value is drawn.
        if (min_value == max_value) {
            value = max_value;
            // Insetting by half the stroke keeps the stroke inside the bounds and on the same
            // radius as the track circle.
            RectF f = new RectF(strokewidth / 2 + 0, strokewidth / 2 + 0, getWidth() - strokewidth / 2, getHeight() - strokewidth / 2);
            canvas.drawArc(f, 0, value, false, paint2);
        } else {
            value = min_value;
            RectF f = new RectF(strokewidth / 2 + 0, strokewidth / 2 + 0, getWidth() - strokewidth / 2, getHeight() - strokewidth / 2);
            canvas.drawArc(f, 0, value, false, paint2);
        }
    }

    private float min_value = 0;
    private float max_value = 0;
    private Handler handler;
    public void showSocre(int value) {
        final float old_value = max_value;
        // Scores map to degrees at 3.6 per point, so 100 fills the ring (360) and 50 gives 180.
        final float new_value = value * 3.6f;
        if (new_value == max_value) {
            return;
        } else if (new_value > max_value) {
            // In both directions the old target becomes the start and the new value the end.
            min_value = max_value;
            max_value = new_value;
        } else if (new_value < max_value) {
            min_value = max_value;
            max_value = new_value;
        }
        new Thread() {
            public void run() {
                try {
                    do {
                        if (new_value < old_value) {
                            // Moves 4.2 degrees every 30 ms and clamps so it lands exactly on
                            // max_value, which ends the loop. Going from 0 to 360 takes 86 steps,
                            // about 2.6 seconds.
                            min_value += -4.2f;
                            if (min_value < max_value) {
                                min_value = max_value;
                            }
                        } else {
                            min_value += 4.2f;
                            if (min_value > max_value) {
                                min_value = max_value;
                            }
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                invalidate();
                            }
                        });
                        sleep(30);
                    } while (min_value != max_value);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            };
        }.start();

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Delegates to the view's own onTouchEvent, giving default View touch handling.
        return super.onTouchEvent(event);
    }

}
