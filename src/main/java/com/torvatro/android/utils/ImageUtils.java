package com.torvatro.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.torvatro.android.astound.R;
import com.torvatro.android.widget.TivoImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from URLs into image views, reading them off the main thread.
 */
public final class ImageUtils {
    private static final String TAG = "ImageUtils";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, TAG);
        thread.setDaemon(true);
        return thread;
    });

    private ImageUtils() {
    }

    /**
     * Shows the placeholder (nothing when it is 0), then the picture at url, or the one at
     * fallbackUrl when url can't be read. onLoaded, when given, runs once a picture is shown. A view
     * that was handed another URL meanwhile (a recycled row) keeps the newer one.
     */
    public static void loadImage(final String url, final TivoImageView view, int placeholderResId,
                                 final Runnable onLoaded, final String fallbackUrl) {
        view.setImageResource(placeholderResId);
        view.setTag(R.id.image_url_tag, url);
        if (url == null) {
            return;
        }
        LOADER.execute(() -> {
            Bitmap loaded = decode(url);
            if (loaded == null && fallbackUrl != null) {
                loaded = decode(fallbackUrl);
            }
            final Bitmap bitmap = loaded;
            MAIN.post(() -> {
                if (bitmap != null && url.equals(view.getTag(R.id.image_url_tag))) {
                    view.setImageBitmap(bitmap);
                    if (onLoaded != null) {
                        onLoaded.run();
                    }
                }
            });
        });
    }

    private static Bitmap decode(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            TivoLogger.w(TAG, "Cannot load image " + url + ": " + e);
            return null;
        }
    }
}
