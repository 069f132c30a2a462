package stubs.video;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Host-only stand-in for the app's native video library: the handles that its encoder,
 * renderer, importer and exporter hand to Java, as keys to the Java objects that stand in for
 * the native state. Runs only on the host, under Robolectric. Handles start at 1; 0 means none.
 */
final class NativeHandles {
	private static final AtomicLong lastHandle = new AtomicLong();
	private static final Map<Long, Object> objects = new ConcurrentHashMap<Long, Object>();

	private NativeHandles() {
	}

	static long add(Object object) {
		long handle = lastHandle.incrementAndGet();
		objects.put(handle, object);
		return handle;
	}

	/** The object of a live handle, or null. */
	static <T> T get(long handle, Class<T> type) {
		return type.cast(objects.get(handle));
	}

	static <T> T remove(long handle, Class<T> type) {
		return type.cast(objects.remove(handle));
	}
}
