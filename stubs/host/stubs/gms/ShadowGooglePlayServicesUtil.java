package stubs.gms;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host-only stand-in for a device that has Google Play services. The real play-services-base
 * 8.4.0 runs in the app, but Robolectric's device has no Google-signed Play services package, so
 * the real check answers SERVICE_MISSING and the app hides its map. Tests of the map register this
 * Robolectric shadow (@Config(shadows = ...)) to run on a device where the check answers SUCCESS.
 */
@Implements(value = GooglePlayServicesUtil.class, isInAndroidSdk = false)
public class ShadowGooglePlayServicesUtil {

	@Implementation
	protected static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
