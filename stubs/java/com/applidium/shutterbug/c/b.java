/*
 * Stand-in for the loading manager of the Shutterbug image-loading library (served by no
 * registry), under the obfuscated name the app calls: b.a(Context) gives the manager, a(path)
 * evicts the bitmaps cached for a path and returns them. Written from the app's calls.
 * It also does the loading for FetchableImageView: a local path or an http(s) URL is decoded on a
 * background thread, cached in the a.f cache, and handed back on the main thread.
 */
package com.applidium.shutterbug.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.applidium.shutterbug.a.f;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class b {
    /** Told on the main thread; bitmap is null when the image could not be loaded. */
    public interface LoadCallback {
        void onLoaded(String url, Bitmap bitmap);
    }

    private static b instance;

    private final f cache;
    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            // Loads never keep the process alive.
            Thread thread = new Thread(runnable, "image-loader");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private b(Context context) {
        cache = f.a(context);
    }

    public static synchronized b a(Context context) {
        if (instance == null) {
            instance = new b(context);
        }
        return instance;
    }

    /** Evicts the bitmaps cached for the path; returns the evicted ones. */
    public Collection<Bitmap> a(String path) {
        return cache.remove(path);
    }

    /** The cached bitmap for the url, or null. */
    public Bitmap getCached(String url) {
        return cache.get(url);
    }

    /** Loads the url off the main thread and calls back on the main thread. */
    public void load(final String url, final LoadCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(url);
                if (bitmap != null) {
                    cache.put(url, bitmap);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(url, bitmap);
                    }
                });
            }
        });
    }

    private static Bitmap decode(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            InputStream in = null;
            try {
                in = new URL(url).openStream();
                return BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
        return BitmapFactory.decodeFile(path);
    }
}
