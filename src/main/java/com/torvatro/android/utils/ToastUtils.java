/*
 * Shows a toast from a literal text or from a string resource; duration goes straight to Toast,
 * normally Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
 */
package com.torvatro.android.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages shown over the current screen.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showToast(Context context, CharSequence message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void showToastById(Context context, int messageResId, int duration) {
        Toast.makeText(context, messageResId, duration).show();
    }
}
