/*
 * Reads the window's translucent status and navigation flags once, and gets the bar heights from
 * the platform's internal dimen resources through SystemBarConfig. Each tint is a plain View added
 * to the decor view at the top or bottom; it is created on the first enable and after that only
 * shown or hidden. setStatusBarTintResource has an effect only once the status bar tint view
 * exists.
 */
package com.ww.wwutils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Draws a tint view behind the translucent status bar (and navigation bar). The window's
 * translucent flags must be set before it is created.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class SystemBarTintManager {

	private final SystemBarConfig mConfig;
	private final ViewGroup mDecorView;
	private boolean mStatusBarAvailable;
	private boolean mNavBarAvailable;
	private View mStatusBarTintView;
	private View mNavBarTintView;

	public SystemBarTintManager(Activity activity) {
		Window win = activity.getWindow();
		mDecorView = (ViewGroup) win.getDecorView();
		// The flags are read only here, so changing them later does not affect this instance.
		int flags = win.getAttributes().flags;
		mStatusBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
		mNavBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
		mConfig = new SystemBarConfig(activity, mStatusBarAvailable, mNavBarAvailable);
		// Without a navigation bar, where the height is 0, the navigation tint stays off even if
		// its flag is set.
		if (mConfig.mNavigationBarHeight == 0) {
			mNavBarAvailable = false;
		}
	}

	/**
	 * Nothing happens when the status bar is not translucent; the first call creates the view.
	 */
	public void setStatusBarTintEnabled(boolean enabled) {
		if (!mStatusBarAvailable) {
			return;
		}
		if (mStatusBarTintView == null) {
			mStatusBarTintView = addTintView(mConfig.mStatusBarHeight, Gravity.TOP);
		}
		// Disabling only hides the view; it stays in the decor view.
		mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setNavigationBarTintEnabled(boolean enabled) {
		if (!mNavBarAvailable) {
			return;
		}
		if (mNavBarTintView == null) {
			mNavBarTintView = addTintView(mConfig.mNavigationBarHeight, Gravity.BOTTOM);
		}
		mNavBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/**
	 * Sets a colour or drawable resource as the status bar tint.
	 */
	public void setStatusBarTintResource(int res) {
		// A call made before the status tint has been enabled is dropped, so enable it first and
		// then set the tint.
		if (mStatusBarTintView != null) {
			mStatusBarTintView.setBackgroundResource(res);
		}
	}

	public SystemBarConfig getConfig() {
		return mConfig;
	}

	/**
	 * The view is added last, so it draws above the content; it starts GONE and the enable call
	 * decides its visibility.
	 */
	private View addTintView(int height, int gravity) {
		View view = new View(mDecorView.getContext());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, height);
		params.gravity = gravity;
		view.setLayoutParams(params);
		view.setVisibility(View.GONE);
		mDecorView.addView(view);
		return view;
	}

	/**
	 * Sizes of the system bars, for padding the content below a translucent status bar.
	 */
	public static class SystemBarConfig {
		private final boolean mTranslucentStatusBar;
		private final boolean mTranslucentNavBar;
		private final int mStatusBarHeight;
		private final int mNavigationBarHeight;

		private SystemBarConfig(Activity activity, boolean translucentStatusBar, boolean translucentNavBar) {
			Resources res = activity.getResources();
			mTranslucentStatusBar = translucentStatusBar;
			mTranslucentNavBar = translucentNavBar;
			mStatusBarHeight = getInternalDimensionSize(res, "status_bar_height");
			mNavigationBarHeight = hasNavBar(res) ? getInternalDimensionSize(res, "navigation_bar_height") : 0;
		}

		private static int getInternalDimensionSize(Resources res, String key) {
			// getIdentifier returns 0 when the resource does not exist, and that case yields a
			// height of 0.
			int id = res.getIdentifier(key, "dimen", "android");
			return id > 0 ? res.getDimensionPixelSize(id) : 0;
		}

		private static boolean hasNavBar(Resources res) {
			int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
			// A missing resource counts as no navigation bar.
			return id > 0 && res.getBoolean(id);
		}

		/**
		 * Status bar height when it is translucent, else 0 (the screens have no action bar to add).
		 */
		public int getPixelInsetTop(boolean withActionBar) {
			// For example, a translucent status bar 75 px tall gives 75, whatever withActionBar
			// is.
			return mTranslucentStatusBar ? mStatusBarHeight : 0;
		}

		/**
		 * Navigation bar height when it is translucent, else 0.
		 */
		public int getPixelInsetBottom() {
			return mTranslucentNavBar ? mNavigationBarHeight : 0;
		}
	}
}
