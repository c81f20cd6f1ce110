/*
 * Checks where the splash screen goes after about 2 s: to login without a stored token, and to the
 * main screen once sign-up has stored one.
 */
package com.pelrelio.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ww.wwutils.PreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SplashActivityTest extends FeNOTestBase {

	@Test
	public void withoutTokenSplashOpensLogin() {
		SplashActivity splash = open(SplashActivity.class);
		wait(2000);
		follow(splash, FeNOLoginActivity.class);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void afterSignUpSplashOpensMain() {
		signUp(newPhone());
		// Sign-up must leave a non-empty token for the second case to hold.
		assertFalse(PreferencesUtil.getToken(RuntimeEnvironment.getApplication()).isEmpty());
		SplashActivity splash = open(SplashActivity.class);
		wait(2000);
		follow(splash, FeNOMainActivity.class);
	}
}
