package com.evvalor.utilities;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collection;

/**
 * String helpers: resource formatting, joining, safe substrings and character-count ellipsizing.
 */
public class StringArrays {
	/**
	 * The string resource used as a String.format format, e.g. "%1$s shared" with "Bob".
	 */
	public static String format(Context context, int resId, Object... args) {
		return context.getString(resId, args);
	}

	/**
	 * Joins the parts that have text; null and empty parts are skipped, so
	 * join(", ", {"Paris", null, "France"}) gives "Paris, France" and all-empty parts give "".
	 */
	public static String join(String separator, String[] parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (TextUtils.isEmpty(part))
				continue;
			if (sb.length() > 0)
				sb.append(separator);
			sb.append(part);
		}
		return sb.toString();
	}

	/**
	 * Like substring, but the bounds are clipped to the string, so safeSubstring("abc", 0, 8) is "abc".
	 * A null string gives null.
	 */
	public static String safeSubstring(String text, int begin, int end) {
		if (text == null)
			return null;
		end = Math.min(Math.max(end, 0), text.length());
		begin = Math.min(Math.max(begin, 0), end);
		return text.substring(begin, end);
	}

	public static String[] toArray(Collection<String> strings) {
		return strings.toArray(new String[strings.size()]);
	}

	/**
	 * Shortens text longer than maxChars to maxChars characters, one of them an ellipsis placed at
	 * the start, the middle or the end (MIDDLE keeps "abcdefghij" at 5 as "ab" + ellipsis + "ij").
	 */
	public static String ellipsize(String text, int maxChars, TextUtils.TruncateAt where) {
		if (text == null || text.length() <= maxChars)
			return text;
		int keep = Math.max(maxChars - 1, 0);
		switch (where) {
		case START:
			return "\u2026" + text.substring(text.length() - keep);
		case MIDDLE:
			int head = (keep + 1) / 2;
			return text.substring(0, head) + "\u2026" + text.substring(text.length() - (keep - head));
		default:
			return text.substring(0, keep) + "\u2026";
		}
	}
}
