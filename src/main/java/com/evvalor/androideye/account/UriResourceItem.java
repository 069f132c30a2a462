/*
 * Opens a resource entry by starting an ACTION_VIEW activity for its stored URI from the list
 * fragment.
 */
package com.evvalor.androideye.account;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * A resource entry that opens a URI through ACTION_VIEW.
 */
public class UriResourceItem extends ResourceItem {
    private final Uri uri;

    public UriResourceItem(String name, int icon, String label, Uri uri) {
        super(name, icon, label);
        this.uri = uri;
    }

    @Override
    protected void show(Fragment from) {
        // The system picks the app that handles the URI.
        from.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
