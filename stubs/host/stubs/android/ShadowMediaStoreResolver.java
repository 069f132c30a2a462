package stubs.android;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Host side only: puts the media store that this app sees on a device, {@link LegacyMediaProvider},
 * in place of Robolectric's scoped-storage fake media provider the first time a test reaches
 * content://media.
 */
@Implements(ContentResolver.class)
public class ShadowMediaStoreResolver extends ShadowContentResolver {
	/** The last test's, closed when the next test's replaces it. */
	private static LegacyMediaProvider installed;

	@Implementation
	@Override
	protected Uri insert(Uri url, ContentValues values) {
		install(url);
		return super.insert(url, values);
	}

	@Implementation
	@Override
	protected Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		install(uri);
		return super.query(uri, projection, selection, selectionArgs, sortOrder);
	}

	@Implementation
	@Override
	protected int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
		install(uri);
		return super.update(uri, values, where, selectionArgs);
	}

	@Implementation
	@Override
	protected int delete(Uri url, String where, String[] selectionArgs) {
		install(url);
		return super.delete(url, where, selectionArgs);
	}

	private static void install(Uri uri) {
		if (MediaStore.AUTHORITY.equals(uri.getAuthority()) && !(getProvider(uri) instanceof LegacyMediaProvider)) {
			if (installed != null) {
				installed.shutdown();
			}
			installed = Robolectric.setupContentProvider(LegacyMediaProvider.class, MediaStore.AUTHORITY);
		}
	}
}
