package com.evvalor.utilities;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts from a string resource or a text. With args the text is a String.format format;
 * without args it is shown as it is. Callers on a worker thread (audio errors reported while a
 * player or recorder starts in the background) have their toast shown from the main thread.
 */
public class Toaster {
	public static void show(Context context, int resId, Object... args) {
		show(context, context.getString(resId), args);
	}

	public static void show(final Context context, String text, Object... args) {
		final String message = (args == null || args.length == 0) ? text : String.format(text, args);
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
