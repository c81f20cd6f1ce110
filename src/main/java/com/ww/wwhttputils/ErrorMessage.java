/*
 * Collects error strings, logs each one through DebugLog in debug mode, and returns the first one
 * for display.
 */
package com.ww.wwhttputils;

import java.util.ArrayList;

public class ErrorMessage {
	private ArrayList<String> errorMsg = new ArrayList<String>(); 

	public ErrorMessage() {
		
	}
	
	public void addErrorMsg(String msg){
		if(this.errorMsg != null)
			this.errorMsg.add(msg);
	}
	
	public void showErrorMsg(){
		if(DebugLog.isDebug){
			if(this.errorMsg != null){
				int size = this.errorMsg.size();
				for(int i =0; i < size; i ++)
					DebugLog.debugShowMsg(DebugLog.DEBUG_E, "error code:" + errorMsg.get(i));
			}
		}
	}
	
	/**
	 * After release the list is null, so later adds are ignored and getErrorMsg returns the
	 * default text.
	 */
	public void release(){
		if(this.errorMsg != null){
			this.errorMsg.clear();
			this.errorMsg = null;
		}
	}
	
	//返回一个错误信息，用于显示给用户
	public String getErrorMsg(){
		// Only the first recorded message reaches the user; with none recorded, or after release,
		// a generic network error text is returned.
		if(this.errorMsg != null && this.errorMsg.size() > 0){
			return this.errorMsg.get(0);
		}else
			return "网络异常，请稍后再试。";
	}
}
