/*
 * Loads an image from a local path or a URL on a background thread, scales it to the fixed width
 * and height, and stores it in the shared LruCache under its source string. On the UI thread it
 * then hands the bitmap, with its ClusterMarker, to the listener. The source string arrives as the
 * first execute parameter.
 */
package com.evvalor.androideye.cloud.maps;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.evvalor.utilities.BitmapUtils;
import com.evvalor.utilities.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Use an AsyncTask to load some source image and scale it to a specific size.
 */
public class ClusterIconLoader extends AsyncTask {

    String source;
    ClusterMarker icon;
    android.support.v4.util.LruCache<String, Bitmap> cache;
    IconLoadListener listener;
    int width;
    int height;

    @Override
    protected Object doInBackground(Object[] objects) {
        return loadBitmap(objects);
    }

    @Override
    protected void onPostExecute(Object unused) {
        deliver((Bitmap)unused);
    }

    public ClusterIconLoader(android.support.v4.util.LruCache<String, Bitmap> cache,
                             ClusterMarker icon,
                             IconLoadListener listener,
                             int width, int height) {
        this.icon = icon;
        this.cache = cache;
        this.listener = listener;
        this.width = width;
        this.height = height;
    }

    protected Bitmap loadBitmap(Object... params) {
        String url = (String)params[0];
        source = url;
        Bitmap bitmap = null;
        try {
            // If decodeSource yields null, createScaledBitmap throws, the catch logs it and null
            // is returned, which deliver then drops. If scaling itself fails, the unscaled decoded
            // bitmap is returned and nothing is cached.
            bitmap = decodeSource(url);
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
            cacheBitmap(url, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    protected void deliver(Bitmap bitmap) {
        if (bitmap != null)
            listener.onIconLoaded(icon, bitmap);
    }

    /**
     * Only fills an empty slot, so a bitmap already cached under the same location is kept.
     */
    public void cacheBitmap(String location, Bitmap bitmap) {
        if (getCached(location) == null)
            cache.put(location, bitmap);
    }

    public Bitmap getCached(String location) {
        return cache.get(location);
    }

    private Bitmap decodeSource(String source) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            // A source that begins with the file separator is read as a local file, and anything
            // else must parse as a URL.
            if (source.startsWith(File.separator)) {
                File file = new File(source);
                is = new FileInputStream(file);
            } else {
                URL url = new URL(source);
                is = url.openStream();
            }
            // A cancelled task skips decoding and returns null, and the stream is closed in
            // finally whether or not decoding ran.
            if (!isCancelled() && is != null)
                bitmap = BitmapUtils.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(is);
        }
        return bitmap;
    }
}
