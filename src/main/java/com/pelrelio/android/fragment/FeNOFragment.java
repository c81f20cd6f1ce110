package com.pelrelio.android.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

/**
 * 五个主页标签页的基类：缓存的根视图和点击回调。
 */
public class FeNOFragment extends Fragment implements View.OnClickListener {

	/**
	 * Inflated once by the subclass in onCreateView and returned again each time the view is
	 * re-created, so its state and listeners survive tab switches.
	 */
	protected View rootView;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The fragment manager wraps the returned view in a new parent every time; the cached
		// root must leave the old one first.
		if (rootView != null && rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
	}

	@Override
	public void onClick(View v) {

	}
}
