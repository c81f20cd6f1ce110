package com.ww.wwutils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens: parsing, app info, network state, toasts and the temp
 * files (avatar, share images) kept in the app's external cache folder.
 */
public class WWUitls {

	/**
	 * The app's folder on external storage, so the camera, crop and QQ apps can write and read the
	 * files placed there.
	 */
	private static final String TEMP_FILE_DIR = "/Android/data/com.pelrelio.android/cache/temp/";

	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	/**
	 * Lenient parse: null, "" or anything that is not an integer gives 0.
	 */
	public static int string2Int(String str) {
		if (str == null) {
			return 0;
		}
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Reads a meta-data value of the application's manifest, or null if absent.
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				return ai.metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * True if there is a connected active network.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Current time in Unix seconds, used in the auth header.
	 */
	public static String getCurentTime() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/**
	 * Temp folder path ending with a separator. The folder may not exist yet (see doMkdir).
	 */
	public static String getTempFilePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + TEMP_FILE_DIR;
	}

	public static void doMkdir(File dir) {
		dir.mkdirs();
	}

	/**
	 * Deletes every file in the temp folder (the avatar and the saved share bitmaps).
	 */
	public static void deleteTempFiles() {
		File[] files = new File(getTempFilePath()).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile()) {
				file.delete();
			}
		}
	}

	/**
	 * Writes the bitmap as a JPEG into the temp folder and returns its absolute path, or null if
	 * it could not be written.
	 */
	public static String saveTempBitmap(Context context, Bitmap bitmap) {
		File dir = new File(getTempFilePath());
		if (!dir.exists()) {
			doMkdir(dir);
		}
		File file = new File(dir, "temp_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Copies the picture a picker handed back as its result's uri into file, where a picker that
	 * writes EXTRA_OUTPUT would have put it. Does nothing when uri is null or already that file.
	 */
	public static void copyPickedImage(Context context, Uri uri, File file) {
		if (uri == null || uri.equals(Uri.fromFile(file))) {
			return;
		}
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * versionCode of the installed app, or 0.
	 */
	public static int getAppVersionInt(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * versionName of the installed app, or "".
	 */
	public static String getAppVersionStr(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Server text for a TextView: null gives "", and literal "\n" or &lt;br&gt; become line breaks.
	 */
	public static String StringFromatTextView(String str) {
		if (str == null) {
			return "";
		}
		return str.replace("\\r\\n", "\n").replace("\\n", "\n")
				.replaceAll("(?i)<br\\s*/?>", "\n");
	}

	/**
	 * Puts the cursor at the end of the text.
	 */
	public static void checkEditLightIndex(EditText editText) {
		editText.setSelection(editText.getText().length());
	}

	public static boolean isEmail(String email) {
		if (email == null) {
			return false;
		}
		return EMAIL_PATTERN.matcher(email).matches();
	}

	public static void showToastWithMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
