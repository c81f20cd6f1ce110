package com.ww.wwhttputils;

/**
 * Result of one API call. result is the server's status (1 = OK, 111 = token invalid), message
 * is the server text shown on failure, errorcode is errcode, and response is the JSON text of
 * data (set only when status is 1; in WeChat mode the whole body).
 */
public class ResponseMsg {
	private int result = 0;
	private String message;
	private int errorcode;
	private String response;

	public ResponseMsg() {
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getErrorcode() {
		return errorcode;
	}

	public void setErrorcode(int errorcode) {
		this.errorcode = errorcode;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}
}
