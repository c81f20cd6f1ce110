package com.pelrelio.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host (README: "Start the app"): FeNOApplication and the launcher
 * SplashActivity against the API stand-in; after the splash's 2 s it prints the screen it lands
 * on and saves a picture of it as target/app-start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart extends FeNOTestBase {

	@Test
	public void start() throws Exception {
		SplashActivity splash = open(SplashActivity.class);
		wait(2000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity shown = open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		View root = shown.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/app-start.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("App started on " + shown.getClass().getSimpleName() + "; screen saved as " + png.getAbsolutePath());
	}
}
