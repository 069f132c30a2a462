/*
 * Stand-in for FetchableImageView of the Shutterbug image-loading library (served by no
 * registry), with the members and obfuscated overloads the app calls. Written from the app's
 * calls: it shows the image at a local path or an http(s) URL, loaded off the main thread by the
 * c.b manager and kept in the a.f memory cache, with an optional drawable while loading and one
 * on failure. The boolean second argument of the a(...) overloads has no known meaning and is not
 * used here.
 */
package com.applidium.shutterbug;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.applidium.shutterbug.c.b;

public class FetchableImageView extends ImageView {
    /** Told on the main thread when an image set with setImage or a(...) arrives or fails. */
    public interface FetchableImageViewListener {
        void onImageFetched(Bitmap bitmap, String url);

        void onImageFailure(String url);
    }

    private FetchableImageViewListener listener;
    /** The url whose result is wanted; a result for any other url is dropped. */
    private String currentUrl;

    public FetchableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(FetchableImageViewListener listener) {
        this.listener = listener;
    }

    /** Shows the image at url; null clears the view. */
    public void setImage(String url) {
        a(url, false, null, null, false);
    }

    public void a(String url, boolean unused, int placeholderResource) {
        Drawable placeholder = getResources().getDrawable(placeholderResource);
        a(url, unused, placeholder, placeholder, false);
    }

    public void a(String url, boolean unused, Drawable loading, Drawable failure) {
        a(url, unused, loading, failure, false);
    }

    /**
     * Shows loading until the image at url arrives, or failure if it can't be loaded; greyscale
     * draws the image without colour.
     */
    public void a(final String url, boolean unused, Drawable loading, final Drawable failure,
            boolean greyscale) {
        if (greyscale) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            setColorFilter(new ColorMatrixColorFilter(matrix));
        } else {
            clearColorFilter();
        }
        currentUrl = url;
        if (url == null || url.length() == 0) {
            setImageDrawable(failure);
            return;
        }
        b manager = b.a(getContext());
        Bitmap cached = manager.getCached(url);
        if (cached != null) {
            show(url, cached, failure);
            return;
        }
        setImageDrawable(loading);
        manager.load(url, new b.LoadCallback() {
            @Override
            public void onLoaded(String loadedUrl, Bitmap bitmap) {
                if (loadedUrl.equals(currentUrl)) {
                    show(loadedUrl, bitmap, failure);
                }
            }
        });
    }

    private void show(String url, Bitmap bitmap, Drawable failure) {
        if (bitmap != null) {
            setImageBitmap(bitmap);
            if (listener != null) {
                listener.onImageFetched(bitmap, url);
            }
        } else {
            setImageDrawable(failure);
            if (listener != null) {
                listener.onImageFailure(url);
            }
        }
    }
}
