package stubs.video;

import com.evvalor.android.stagefright.NativeLibraryLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host-only stand-in for the app's native video library: its loading. Runs only on the host, as
 * a Robolectric shadow (registered in robolectric.properties). The importer and exporter run in
 * Java here (ShadowCyclopsImporter, ShadowCyclopsExporter), so no library is loaded.
 */
@Implements(value = NativeLibraryLoader.class, isInAndroidSdk = false)
public class ShadowNativeLibraryLoader {

	@Implementation
	protected static void loadLibraries() {
	}
}
