/*
 * Keeps a bitmap of the current drawable, using a BitmapDrawable's own bitmap or drawing any other
 * drawable into a new one, and wraps it in a clamped BitmapShader. onDraw sets the shader's matrix
 * for a centre crop and fills a circle with it, then strokes the border ring on top. ImageView's
 * own drawing is not called, so scale type and image matrix have no effect here.
 */
package com.ww.wwutils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelrelio.android.R;

/**
 * ImageView that draws its picture cropped to a circle (centre crop), with an optional border
 * ring of border_width / border_color.
 */
public class CircleImageView extends ImageView {

	/**
	 * Anti-aliasing smooths the circle's edge.
	 */
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();

	private int mBorderWidth;
	private int mBorderColor = Color.BLACK;
	private Bitmap mBitmap;
	// false while the ImageView constructor runs: the paints above are not created yet
	private boolean mReady;

	/**
	 * This constructor reads no attributes, so the border width stays 0 and no ring is drawn until
	 * setBorderWidth.
	 */
	public CircleImageView(Context context) {
		super(context);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		a.recycle();
		init();
	}

	/**
	 * The stroke style makes the border paint draw only the ring; init ends with updateBitmap so a
	 * picture set during the ImageView constructor, before mReady was true, gets its shader.
	 */
	private void init() {
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mReady = true;
		updateBitmap();
	}

	/**
	 * The width is in pixels; the picture's radius shrinks by the same amount on the next draw.
	 */
	public void setBorderWidth(int borderWidth) {
		mBorderWidth = borderWidth;
		invalidate();
	}

	public void setBorderColor(int borderColor) {
		mBorderColor = borderColor;
		invalidate();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		updateBitmap();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		updateBitmap();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		updateBitmap();
	}

	/**
	 * A new shader is built on each picture change; with no picture the shader is cleared and only
	 * the border is drawn.
	 */
	private void updateBitmap() {
		if (!mReady) {
			return;
		}
		mBitmap = getBitmapFromDrawable(getDrawable());
		if (mBitmap != null) {
			mBitmapPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		} else {
			mBitmapPaint.setShader(null);
		}
		invalidate();
	}

	private static Bitmap getBitmapFromDrawable(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// The minimum of 2 covers drawables with no intrinsic size, which report -1, such as plain
		// colours; the small bitmap is scaled up in onDraw.
		int w = Math.max(drawable.getIntrinsicWidth(), 2);
		int h = Math.max(drawable.getIntrinsicHeight(), 2);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Nothing is drawn before layout, or when the padding takes up the whole view.
		if (width <= 0 || height <= 0) {
			return;
		}
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		// For example, 120x80 of content gives a radius of 40 centred in it.
		float radius = Math.min(width, height) / 2f;

		if (mBitmap != null && mBitmap.getWidth() > 0 && mBitmap.getHeight() > 0) {
			// centre crop of the bitmap into the circle's square
			float size = radius * 2;
			// Taking the larger ratio makes the shorter side fill the diameter: a 200x100 bitmap
			// with size 80 gives scale 0.8, so 160x80, shifted so its centre is the circle's, with
			// 40 px cut off each side.
			float scale = Math.max(size / mBitmap.getWidth(), size / mBitmap.getHeight());
			mShaderMatrix.setScale(scale, scale);
			mShaderMatrix.postTranslate(cx - mBitmap.getWidth() * scale / 2f,
					cy - mBitmap.getHeight() * scale / 2f);
			// The shader cannot be null here, since updateBitmap sets it whenever mBitmap is
			// non-null.
			mBitmapPaint.getShader().setLocalMatrix(mShaderMatrix);
			// The picture's radius leaves out the full border width so that the ring does not
			// cover it.
			canvas.drawCircle(cx, cy, radius - mBorderWidth, mBitmapPaint);
		}
		if (mBorderWidth > 0) {
			mBorderPaint.setColor(mBorderColor);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			// A stroke is centred on its path, so radius 40 with border 4 strokes at 38 and covers
			// 36 to 40, meeting the picture's edge at 36.
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}
}
