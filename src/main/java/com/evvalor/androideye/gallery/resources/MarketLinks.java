/*
 * Builds a market: link to this app's own store details page from the application's package name.
 */
package com.evvalor.androideye.gallery.resources;

import android.content.Context;
import android.net.Uri;

public class MarketLinks {
    public static Uri marketUri(Context context) {
        return Uri.parse("market://details?id="
                + context.getApplicationContext().getApplicationInfo().packageName);
    }
}
