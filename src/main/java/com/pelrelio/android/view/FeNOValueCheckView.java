/*
 * A swipeable yes/no row: dragging it left slides a check panel in from the right, and when that
 * panel reaches the left edge the checked state flips once and the listener is told. onTouch feeds
 * each drag step to moveViews, which moves valueView and derives checkView's offset from it. On
 * release, reSetViews animates both back and, when that animation ends, redraws the label through
 * changeCheckStatus and re-arms toggling. A short tap plays the showToast nudge instead. isTouch
 * blocks touch handling while the reset animation runs, and flagCount limits each drag to one
 * toggle.
 */
package com.pelrelio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrelio.android.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.ww.wwutils.WWScreenUtils;

public class FeNOValueCheckView  extends LinearLayout implements View.OnTouchListener{
	private float X;//触摸时候的坐标记录
	private float XX;//移动距离的记录
	private Context context;
	private View valueView,checkView;
	private boolean isTouch;//全局的触摸标志，默认true
	/**
	 * Bounds valueView's translation in both directions, so the row can never be pushed further
	 * than this many scaled pixels either way.
	 */
	private int MAX_VALUEVIEW_TRANX;//项目的最大移动距离
	private int MAX_CHECKVIEW_TRANX;//复选框的最大移动距离
	private ImageView checkedOnImg,checkedOffImg,imageView;
	private TextView textView1,textView2;
	private View topLine,btmLine;
	private boolean flag;//复选框当前的选中状态
	private FeNOValueCheckViewListener checkViewListener;//自定义复选框状态改变回调接口
	/**
	 * One-drag latch: 0 lets moveViews toggle, 1 blocks further toggles until the reset
	 * animation's end listener clears it.
	 */
	private int flagCount;
	public FeNOValueCheckView(Context context) {
		super(context);
		this.context=context;
		initViews();
	}
	public FeNOValueCheckView(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context=context;
		initViews();
	}
	
	private void initViews(){
		MAX_VALUEVIEW_TRANX=WWScreenUtils.getScalePxValue(1080);//手机屏幕宽度
		MAX_CHECKVIEW_TRANX=WWScreenUtils.getScalePxValue(360);
		View view=LayoutInflater.from(context).inflate(R.layout.view_feno_vlaue, null);
		valueView=view.findViewById(R.id.value_view);
		checkView=view.findViewById(R.id.check_view);
		checkedOnImg=(ImageView) view.findViewById(R.id.checked_on_img);
		checkedOffImg=(ImageView) view.findViewById(R.id.checked_off_img);
		imageView=(ImageView) view.findViewById(R.id.image_1);
		textView1=(TextView) view.findViewById(R.id.text_1);
		textView2=(TextView) view.findViewById(R.id.text_2);
		topLine=(View) view.findViewById(R.id.line_1);
		btmLine=(View) view.findViewById(R.id.line_2);
		// Scaling runs on the inflated tree before it is attached, so child sizes are adjusted
		// before the first layout.
		WWScreenUtils.initScale(view);
		addView(view);
		setOnTouchListener(this);
		ViewHelper.setTranslationX(valueView, 0);
		// At rest checkView sits a full MAX_CHECKVIEW_TRANX to the right, which matches what
		// moveViews computes when valueView's offset is 0.
		ViewHelper.setTranslationX(checkView, MAX_CHECKVIEW_TRANX);
		ViewHelper.setAlpha(checkedOnImg, 0);
		ViewHelper.setAlpha(checkedOffImg, 1);
		changeCheckStatus();
		// Touch is enabled only after the views and offsets are in place.
		this.isTouch=true;
	}
	/**
	 * 
	 * @param listener 为复选框的状态改变添加监听器
	 */
	public void setListener(FeNOValueCheckViewListener listener){
		checkViewListener=listener;
	}
	/**
	 * 
	 * 复位
	 * 
	 */
	private void reSetViews(){
		// Touches are ignored until the animation ends, so a new drag cannot fight the running
		// animators.
		isTouch=false;
		ObjectAnimator animator1=ObjectAnimator.ofFloat(valueView, "translationX", 0f);
		animator1.setDuration(300);
		animator1.start();
		ObjectAnimator animator2=ObjectAnimator.ofFloat(checkView, "translationX", MAX_CHECKVIEW_TRANX);
		animator2.setDuration(300);
		animator2.start();
		// Only the checkView animator carries the listener; both animators last 300 ms, so its end
		// marks the end of the whole reset.
		animator2.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				// Clearing the latch here, not at ACTION_UP, keeps a second toggle from happening
				// while the views slide back through the edge.
				flagCount=0;
				isTouch=true;
				changeCheckStatus();
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
				
			}
		});
	}
	/**
	 * 主view和复选框的移动
	 */
	private void moveViews(float deltaX){
		// deltaX is the move since the previous touch event, because onTouch resets X after every
		// event.
		float v_x=ViewHelper.getTranslationX(valueView);//valueView的当前位置
		// Clamps valueView. With MAX_VALUEVIEW_TRANX at 1080, a view at -1000 moved by -150 would
		// reach -1150 and is pinned to -1080.
		if(v_x+deltaX<-MAX_VALUEVIEW_TRANX){
			ViewHelper.setTranslationX(valueView, -MAX_VALUEVIEW_TRANX);
		}else if(v_x+deltaX>MAX_VALUEVIEW_TRANX){
			ViewHelper.setTranslationX(valueView, MAX_VALUEVIEW_TRANX);
		}else{
			ViewHelper.setTranslationX(valueView, v_x+deltaX);
		}
		// checkView trails valueView, offset by MAX_CHECKVIEW_TRANX and clamped to [0, MAX]. With
		// MAX at 360, valueView at -100 puts checkView at 260; at -400 the sum is -40, so
		// checkView is pinned at 0.
		float c_x=MAX_CHECKVIEW_TRANX+ViewHelper.getTranslationX(valueView);
		if(c_x<0){
			ViewHelper.setTranslationX(checkView, 0);
		}else if(c_x>MAX_CHECKVIEW_TRANX){
			ViewHelper.setTranslationX(checkView, MAX_CHECKVIEW_TRANX);
		}else{
			ViewHelper.setTranslationX(checkView, c_x);
		}
		/**
		 * 当复选框到达边线时切换状态
		 */
		if(ViewHelper.getTranslationX(checkView)==0&&flagCount==0){//表明滑动条接触到边界位置
			flagCount=1;//将其标志置为1，防止一次滑动中多次切换状态，reSetViews中动画结束后会重新赋值为0。
			// Only the images change here; the panel background and Yes/No text are redrawn by
			// changeCheckStatus after the reset animation.
			flag=!flag;
			ViewHelper.setAlpha(checkedOnImg, flag?1:0);
			ViewHelper.setAlpha(checkedOffImg, !flag?1:0);
			if(checkViewListener!=null){
				checkViewListener.onCecked(this, flag);
			}
		}
	}
	/**
	 * 手动设置复选框的状态
	 * @param status
	 */
	public void setCheckStatus(boolean status){
		// Does not notify the listener; only a drag in moveViews does.
		this.flag=status;
		changeCheckStatus();
	}
	/**
	 * 改变复选框的状态
	 */
	private void changeCheckStatus(){
		// When flag is true the panel gets the recod_check_off background and the "No" label; when
		// false, recod_check_on and "Yes". The check images follow flag directly.
		checkView.setBackgroundResource(flag?R.drawable.recod_check_off:R.drawable.recod_check_on);
		((TextView)checkView).setText(flag?"否\nNo":"是\nYes");
		ViewHelper.setAlpha(checkedOnImg, flag?1:0);
		ViewHelper.setAlpha(checkedOffImg, !flag?1:0);
	}
	/**
	 * 获取滑动条当前的状态
	 * @return
	 */
	public boolean getCheckedStatus(){
		return flag;
	}
	/**
	 * 
	 * 设置项目类型
	 * 
	 * @param type
	 * 
	 */
	public void setValueType(int type){
		// Only types 0 to 3 change the row; any other value leaves the current icon, texts and
		// lines as they are.
		switch (type) {
		case 0:
			imageView.setBackgroundResource(R.drawable.recod_img_4);
			textView1.setText("喘息");
			textView2.setText("Breathing");
			topLine.setVisibility(View.VISIBLE);
			btmLine.setVisibility(View.GONE);
			break;
		case 1:
			imageView.setBackgroundResource(R.drawable.recod_img_5);
			textView1.setText("胸闷");	
			textView2.setText("Chest tightness");	
			topLine.setVisibility(View.VISIBLE);
			btmLine.setVisibility(View.GONE);
			break;
		case 2:
			imageView.setBackgroundResource(R.drawable.recod_img_6);
			textView1.setText("气短");
			textView2.setText("Shortness of breah");	
			topLine.setVisibility(View.VISIBLE);
			btmLine.setVisibility(View.GONE);
			break;
		case 3:
			imageView.setBackgroundResource(R.drawable.recod_img_7);
			textView1.setText("咳嗽");
			textView2.setText("Cough");	
			topLine.setVisibility(View.VISIBLE);
			// Type 3 is the only one that shows the bottom divider.
			btmLine.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	/**
	 * 
	 * 项目的触摸事件
	 * 
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		if(isTouch){
			switch (arg1.getAction()) {
			case MotionEvent.ACTION_DOWN://在屏幕上按下，传递当前坐标
				X=arg1.getRawX();
				XX=0;
				break;
			case MotionEvent.ACTION_POINTER_DOWN://有第二个手指按到屏幕
				
				break;
			case MotionEvent.ACTION_MOVE://手指移动，传递每一次所走的位移
				// X still holds the previous event's position here, because it is updated only
				// after the switch, so the value passed is this step's movement alone.
				moveViews(arg1.getRawX()-X);
				// XX adds up the absolute length of every step, so a drag left then right still
				// counts as movement.
				XX=XX+Math.abs(arg1.getRawX()-X);
				break;
			case MotionEvent.ACTION_POINTER_UP://非主要手指离开屏幕
				
				break;
			case MotionEvent.ACTION_UP://手指离开屏幕，传递当前移动距离来判断后续动作
				// More than 10 px of total travel counts as a drag and the row springs back;
				// anything less is a tap and plays the nudge animation.
				if(XX>10){
					reSetViews();
				}else{
					showToast();
				}
				break;
			case MotionEvent.ACTION_CANCEL://触摸取消时，做复位处理
				reSetViews();
				break;
			}
			// Updating X after every handled event is what makes each ACTION_MOVE delta
			// incremental.
			X=arg1.getRawX();
		}
		// Returns true even while isTouch is false, so this view keeps the gesture during the
		// reset animation.
		return true;
	}
	/**
	 * 点击时左移后弹回的提示动画
	 */
	private void showToast(){
		// All four animators start now; the first two shift both views 120 scaled px left over 200
		// ms.
		ObjectAnimator animator1=ObjectAnimator.ofFloat(valueView, "translationX", -WWScreenUtils.getScalePxValue(120));
		animator1.setDuration(200);
		animator1.start();
		ObjectAnimator animator2=ObjectAnimator.ofFloat(checkView, "translationX", MAX_CHECKVIEW_TRANX-WWScreenUtils.getScalePxValue(120));
		animator2.setDuration(200);
		animator2.start();
		// The 200 ms start delay makes this return begin as the leftward move ends, giving a 400
		// ms there-and-back nudge. It never brings checkView to 0, so it never toggles.
		ObjectAnimator animator3=ObjectAnimator.ofFloat(valueView, "translationX", 0f);
		animator3.setDuration(200);
		animator3.setStartDelay(200);
		animator3.start();
		ObjectAnimator animator4=ObjectAnimator.ofFloat(checkView, "translationX", MAX_CHECKVIEW_TRANX);
		animator4.setDuration(200);
		animator4.setStartDelay(200);
		animator4.start();
	}
	/**
	 * Called only from moveViews, once per drag, after flag and the check images have already
	 * changed.
	 */
	public interface FeNOValueCheckViewListener{
		/**
		 * 为自定义的复选框提供改变后的状态值。true为checked，否则为unchecked
		 * @param fnoView
		 * @param isChecked
		 */
		public void onCecked(FeNOValueCheckView fnoView,boolean isChecked);
	}
}
