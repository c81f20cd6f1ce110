package com.ww.photo.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

/**
 * ImageView with pinch, double-tap and drag zoom. The picture starts fitted in the view (centre)
 * and the zoom is reset whenever a new picture is set. While zoomed, drags move the picture
 * until it reaches an edge; then the parent pager may take the drag.
 */
public class PhotoView extends ImageView {
	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 2.0f;
	private static final float MAX_SCALE = 3.0f;
	private static final int ZOOM_DURATION = 200;

	// fits the picture in the view
	private final Matrix mBaseMatrix = new Matrix();
	// the user's zoom and drag on top of it
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	private final float[] mValues = new float[9];
	private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;
	// false while the ImageView constructor runs: the fields above are not created yet
	private boolean mReady;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float scale = getScale();
				if (Float.isNaN(factor) || Float.isInfinite(factor)) {
					return false;
				}
				// keeps the zoom between MIN_SCALE and MAX_SCALE
				if (scale * factor > MAX_SCALE) {
					factor = MAX_SCALE / scale;
				} else if (scale * factor < MIN_SCALE) {
					factor = MIN_SCALE / scale;
				}
				mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				checkAndApplyMatrix();
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (mScaleDetector.isInProgress()) {
					return false;
				}
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				checkAndApplyMatrix();
				// at the edge the drag is handed back to the pager
				RectF rect = getDisplayRect();
				int width = getWidth() - getPaddingLeft() - getPaddingRight();
				boolean fitsWidth = rect.width() <= width + 1;
				boolean atLeft = rect.left >= -1;
				boolean atRight = rect.right <= width + 1;
				if (fitsWidth || (atLeft && distanceX < 0) || (atRight && distanceX > 0)) {
					ViewParent parent = getParent();
					if (parent != null) {
						parent.requestDisallowInterceptTouchEvent(false);
					}
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getScale();
				float target;
				if (scale < MID_SCALE) {
					target = MID_SCALE;
				} else if (scale < MAX_SCALE) {
					target = MAX_SCALE;
				} else {
					target = MIN_SCALE;
				}
				postOnAnimationCompat(new AnimatedZoom(scale, target, e.getX(), e.getY()));
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}
		});
		mReady = true;
		resetMatrix();
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// always MATRIX: the zoom is drawn through the image matrix
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		resetMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getDrawable() == null) {
			return super.onTouchEvent(ev);
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// the pager gets the drag back in onScroll when the picture is at an edge
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
		mScaleDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		return true;
	}

	/**
	 * Fits the current picture in the view and drops the user's zoom.
	 */
	private void resetMatrix() {
		if (!mReady) {
			return;
		}
		mSuppMatrix.reset();
		mBaseMatrix.reset();
		Drawable d = getDrawable();
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
				&& viewWidth > 0 && viewHeight > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null) {
			mDisplayRect.setEmpty();
		} else {
			mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			getDrawMatrix().mapRect(mDisplayRect);
		}
		return mDisplayRect;
	}

	private Matrix getDrawMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	private void applyMatrix() {
		setImageMatrix(getDrawMatrix());
	}

	/**
	 * Keeps the picture centred where it is smaller than the view and its edges at the view's
	 * edges where it is larger, then draws it.
	 */
	private void checkAndApplyMatrix() {
		RectF rect = getDisplayRect();
		int viewWidth = getWidth() - getPaddingRight() - getPaddingLeft();
		int viewHeight = getHeight() - getPaddingBottom() - getPaddingTop();
		float dx = 0, dy = 0;
		if (rect.height() <= viewHeight) {
			dy = (viewHeight - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < viewHeight) {
			dy = viewHeight - rect.bottom;
		}
		if (rect.width() <= viewWidth) {
			dx = (viewWidth - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < viewWidth) {
			dx = viewWidth - rect.right;
		}
		mSuppMatrix.postTranslate(dx, dy);
		applyMatrix();
	}

	private void postOnAnimationCompat(Runnable runnable) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			SDK16.postOnAnimation(this, runnable);
		} else {
			postDelayed(runnable, 1000 / 60);
		}
	}

	/**
	 * Double-tap zoom, animated from the current to the target scale around the tap.
	 */
	private class AnimatedZoom implements Runnable {
		private final long mStartTime = System.currentTimeMillis();
		private final float mZoomStart, mZoomEnd, mFocalX, mFocalY;

		AnimatedZoom(float currentZoom, float targetZoom, float focalX, float focalY) {
			mZoomStart = currentZoom;
			mZoomEnd = targetZoom;
			mFocalX = focalX;
			mFocalY = focalY;
		}

		@Override
		public void run() {
			float t = Math.min(1f, (System.currentTimeMillis() - mStartTime) / (float) ZOOM_DURATION);
			float scale = mZoomStart + mInterpolator.getInterpolation(t) * (mZoomEnd - mZoomStart);
			float delta = scale / getScale();
			mSuppMatrix.postScale(delta, delta, mFocalX, mFocalY);
			checkAndApplyMatrix();
			if (t < 1f) {
				postOnAnimationCompat(this);
			}
		}
	}
}
