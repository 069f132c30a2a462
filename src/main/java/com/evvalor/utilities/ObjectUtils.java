package com.evvalor.utilities;

/**
 * Null-tolerant casts and conversions.
 */
public class ObjectUtils {
	/**
	 * The value as a T, or null when it is null or of another type.
	 */
	public static <T> T castOrNull(Class<T> type, Object value) {
		return type.isInstance(value) ? type.cast(value) : null;
	}

	public static <T> T firstNonNull(T first, T second) {
		return (first != null) ? first : second;
	}

	/**
	 * Like castOrNull, and for an enum type also reads a constant from its name(), e.g.
	 * convert(ConvertStatus.class, "COMPLETE"). A name that matches no constant gives null.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <T> T convert(Class<T> type, Object value) {
		if (type.isEnum() && value instanceof String) {
			try {
				return (T) Enum.valueOf((Class) type, (String) value);
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
		return castOrNull(type, value);
	}
}
