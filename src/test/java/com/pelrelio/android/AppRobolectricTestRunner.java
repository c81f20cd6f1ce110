package com.pelrelio.android;

import com.pelrelio.apistub.FeNOApiServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner whose sandbox takes Apache HttpClient from the class path (android-all holds a
 * stripped copy) and leaves the API stand-in in the JVM's own class loader, so one server serves
 * every test and every sandbox.
 */
public class AppRobolectricTestRunner extends RobolectricTestRunner {

	static {
		// one stand-in for the whole run; WWApiConfig reads the host when each sandbox loads it
		if (System.getProperty("feno.api.host") == null) {
			System.setProperty("feno.api.host", FeNOApiServer.start(0).getBaseUrl());
		}
		// it answers WeChat's sign-in server's access-token path too
		if (System.getProperty("feno.wx.host") == null) {
			System.setProperty("feno.wx.host", System.getProperty("feno.api.host"));
		}
	}

	public AppRobolectricTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.doNotAcquirePackage("com.pelrelio.apistub.")
				// equals() ignores packagesToNotAcquire: without this a plain runner's sandbox is reused
				.doNotAcquireClass("org.apache.http.params.HttpConnectionParams")
				.build();
	}
}
