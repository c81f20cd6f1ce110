/*
 * Base activity for the app's screens. It sets the screen scale in onCreate and offers
 * setSystemTitleBarBg, which subclasses call after setContentView to tint the status bar and pad
 * the root view. Subclasses pass themselves as the click listener and call super.onClick, which
 * does nothing here. The class also holds message-dialog helpers, a broadcast that asks for a
 * main-tab switch, and soft-keyboard show and hide helpers.
 */
package com.pelrelio.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.pelrelio.android.view.FeNOListener;
import com.pelrelio.android.view.FeNOToastDialog;
import com.ww.wwutils.SystemBarTintManager;
import com.ww.wwutils.WWScreenUtils;

public class FeNOActivity extends FragmentActivity implements View.OnClickListener
{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Runs inside super.onCreate, so it happens before subclasses inflate their layouts and
		// call WWScreenUtils.initScale.
		WWScreenUtils.setScale(this);
	}
	
	/**
	 * resid is a color resource for the status bar tint. Below KitKat (API 19) nothing changes.
	 * Otherwise the root view gets top and bottom padding equal to the system bar insets, so
	 * content is not drawn under the translucent bars; a null rootView skips the padding.
	 */
	public void setSystemTitleBarBg(int resid,View rootView)
	{
		//判断Android版本大于等于4.4的时候
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
		{
			//设置状态栏透明显示
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			// 创建状态栏的管理实例
			tintManager.setStatusBarTintEnabled(true);// 激活状态栏设置
			tintManager.setNavigationBarTintEnabled(true);// 激活导航栏设置
			// 设置一个颜色给系统栏
			tintManager.setStatusBarTintResource(resid);
			if (rootView != null) 
			{
				SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
				// 为状态栏和导航栏留出空间
				rootView.setPadding(0, config.getPixelInsetTop(false), 0, config.getPixelInsetBottom());
			}
		}
	}

	@SuppressLint("NewApi")
	private void setTranslucentStatus(boolean on) 
	{  
		Window win = getWindow();  
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;  
		if (on) 
		{  
			winParams.flags |= bits;  
		} else 
		{  
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * Left empty so every subclass can call super.onClick safely.
	 */
	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * The one- and no-button variants pass type 0 with no second menu, while the two-button
	 * variant passes type 2; setMenuText interprets the type.
	 */
	public void showFenoToastDialog(String message,String menu)
	{
		showFenoToastDialog(message, menu, null);
	}
	public void showFenoToastDialog(String message,String menu,FeNOListener listener)
	{
		showFenoToastDialog(0, message, menu, null, listener);
	}
	
	public void showFenoToastDialog(String message,String menu1,String menu2,FeNOListener listener)
	{
		showFenoToastDialog(2, message, menu1, menu2, listener);
	}

	/**
	 * The dialog is shown first and then filled with text, listener and menus.
	 */
	private void showFenoToastDialog(int type,String message,String menu1,String menu2,FeNOListener listener)
	{
		FeNOToastDialog feNOToastDialog = new FeNOToastDialog(this);
		feNOToastDialog.show();
		feNOToastDialog.setToastInfo(message);
		feNOToastDialog.setListener(listener);
		feNOToastDialog.setMenuText(type,menu1,menu2);
	}
	
	/**
	 * Sends a broadcast with action "feno_change_tab" and the target tab index in the "tab" extra;
	 * a registered receiver does the switch.
	 */
	public void changeMainTab(int index)
	{
		Intent intent = new Intent("feno_change_tab");
		intent.putExtra("tab",index);
		this.sendBroadcast(intent);
	}
	
	/**
	 * The view is made focusable and given focus before showSoftInput, since the keyboard attaches
	 * to the focused view. A null view is ignored.
	 */
	public void showInput(View foucusAbleView) 
	{
		if (foucusAbleView != null) 
		{
			foucusAbleView.setFocusable(true);
			foucusAbleView.setFocusableInTouchMode(true);
			foucusAbleView.requestFocus();
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(foucusAbleView, InputMethodManager.SHOW_FORCED);
		}
	}

	/**
	 * getCurrentFocus returns null when no view has focus; the resulting exception is swallowed,
	 * so the call then does nothing.
	 */
	public void hideInput() 
	{
		try 
		{
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) 
		{

		}
	}
}
