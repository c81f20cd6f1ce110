package com.ww.wwutils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of the auth text. Key, mode and padding must be the ones the server uses.
 */
public class WWAESUtil {
	// 16 bytes = AES-128; replace with the key shared with the server
	private static final String AES_KEY = "YOUR_AES_KEY_16B";
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	public WWAESUtil() {
	}

	/**
	 * Returns the encrypted UTF-8 bytes of content, or null if encryption fails.
	 */
	public byte[] encrypt(String content) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(AES_KEY.getBytes("UTF-8"), "AES");
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			return cipher.doFinal(content.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
