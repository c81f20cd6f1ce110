package com.ww.wwutils;

/**
 * Standard Base64 without line breaks, used for the auth header value.
 */
public class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
