package com.melrerel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.melrerel.MelrerelManager;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Logging, networking and text helpers shared by the SDK.
 */
public class Utils {

	private static final String TAG = "Melrerel";
	private static final Pattern IPV4 = Pattern.compile("^(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})(:\\d+)?(/.*)?$");
	// A custom field name written as {{name}} in a push text is replaced by the value saved for it.
	private static final Pattern DYNAMIC_TEXT = Pattern.compile("\\{\\{([^{}]+)\\}\\}");

	public static void Debug(String message) {
		if (MelrerelManager.isDebug())
			Log.d(TAG, message);
	}

	public static void Log(String message) {
		Log.i(TAG, message);
	}

	public static void Warn(String message) {
		Log.w(TAG, message);
	}

	public static void Error(String message) {
		Log.e(TAG, message);
	}

	/**
	 * Exceptions are logged only in debug mode; otherwise nothing is written.
	 */
	public static void DebugException(Throwable e) {
		if (MelrerelManager.isDebug())
			Log.d(TAG, e.toString(), e);
	}

	public static boolean checkForParallelExecutionCapability() {
		// HONEYCOMB is API level 11, where executeOnExecutor first appears.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * @return true when the link's host (a port or path may follow) is an IPv4 address
	 */
	public static boolean checkIPv4(String link) {
		Matcher matcher = IPV4.matcher(link);
		if (!matcher.matches())
			return false;
		for (int i = 1; i <= 4; i++) {
			if (Integer.parseInt(matcher.group(i)) > 255)
				return false;
		}
		return true;
	}

	public static boolean isNetworkingAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when no network is active.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Downloads an image.
	 * @return the bitmap, or null when it can't be loaded
	 */
	public static Bitmap getImageBitmap(String url) {
		try {
			InputStream stream = new URL(url).openStream();
			try {
				// decodeStream gives null for data it can't decode; the stream is closed either
				// way.
				return BitmapFactory.decodeStream(stream);
			} finally {
				stream.close();
			}
		} catch (Exception e) {
			Warn("getImageBitmap failed for " + url + " : " + e.toString());
			return null;
		}
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// A BitmapDrawable's own bitmap is returned as is, without a copy.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
			return ((BitmapDrawable) drawable).getBitmap();
		// Intrinsic sizes are -1 for drawables without a size, such as a plain color. A floor of 1
		// keeps createBitmap from throwing.
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Replaces each {{name}} in the text with the custom field value saved under that name, or
	 * with nothing when none is saved.
	 */
	public static String checkForDynamicText(String text) {
		if (text == null || MelrerelManager.getSharedPreferences() == null)
			return text;
		// Every saved preference is searched, not only custom fields, so any saved key can be
		// named.
		Map<String, ?> saved = MelrerelManager.getSharedPreferences().getAll();
		Matcher matcher = DYNAMIC_TEXT.matcher(text);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			// Trimmed, so "{{ name }}" finds "name".
			Object value = saved.get(matcher.group(1).trim());
			// quoteReplacement keeps a $ or \ in the value literal; otherwise appendReplacement
			// would treat it as a group reference or escape.
			matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? "" : value.toString()));
		}
		matcher.appendTail(result);
		return result.toString();
	}
}
