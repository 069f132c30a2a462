/*
 * Stand-in for the image cache of the Shutterbug image-loading library (served by no registry),
 * under the obfuscated name the app calls: f.a(Context) gives the cache, a() empties it.
 * Written from the app's calls; it keeps decoded bitmaps in memory, keyed by their path or URL.
 */
package com.applidium.shutterbug.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.util.ArrayList;
import java.util.Collection;

public class f {
    private static f instance;

    private final LruCache<String, Bitmap> bitmaps;

    private f() {
        // An eighth of the heap, weighed in bytes.
        int size = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        bitmaps = new LruCache<String, Bitmap>(size) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /** The one cache of the process. */
    public static synchronized f a(Context context) {
        if (instance == null) {
            instance = new f();
        }
        return instance;
    }

    /** Empties the cache. */
    public void a() {
        bitmaps.evictAll();
    }

    public Bitmap get(String key) {
        return bitmaps.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        bitmaps.put(key, bitmap);
    }

    /** Removes the bitmap cached for the key and returns what was removed (empty or one). */
    public Collection<Bitmap> remove(String key) {
        Collection<Bitmap> removed = new ArrayList<Bitmap>();
        Bitmap bitmap = bitmaps.remove(key);
        if (bitmap != null) {
            removed.add(bitmap);
        }
        return removed;
    }
}
