/*
 * Hands a runnable to View.postOnAnimation, an API 16 call, which runs it on the next animation
 * frame.
 */
package com.ww.photo.zoom;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16{
	   // 若SDK版本   16也可以使用动画
	   // Jelly Bean feature 
       public static void postOnAnimation(View view, Runnable r) { 
          view.postOnAnimation( r); 
      } 
}
