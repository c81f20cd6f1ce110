/*
 * Prints debug messages to standard output, the error log or the info log under one shared tag,
 * only while isDebug is true.
 */
package com.ww.wwhttputils;

import android.util.Log;

public class DebugLog {
	public static boolean isDebug = true;
	private static String tag = "AppLog";

	public static int SYSTEM_OUT = 0;
	public static int DEBUG_E = 1;
	public static int DEBUG_I = 2;
	
	/**
	 * The switch matches the literals 0, 1 and 2 rather than the three fields, and silently drops
	 * any other type.
	 */
	public static void debugShowMsg(int type,String msg){
		if(isDebug){
			switch (type) {
			case 0:
				System.out.println(msg);
				break;
			case 1:
				Log.e(tag, msg);
				break;
			case 2:
				Log.i(tag, msg);
				break;
			default:
				break;
			}
		}
	}
}
