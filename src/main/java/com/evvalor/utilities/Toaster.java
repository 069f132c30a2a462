package com.evvalor.utilities;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from a string resource or a text. With args the text is a String.format format;
 * without args it is shown as it is.
 */
public class Toaster {
	public static void show(Context context, int resId, Object... args) {
		show(context, context.getString(resId), args);
	}

	public static void show(Context context, String text, Object... args) {
		String message = (args == null || args.length == 0) ? text : String.format(text, args);
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
