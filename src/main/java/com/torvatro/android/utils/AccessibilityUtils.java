/*
 * Puts a custom accessibility delegate on a view, so screen readers name its click action with the
 * caller's label instead of the default wording.
 */
package com.torvatro.android.utils;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * Accessibility helpers.
 */
public final class AccessibilityUtils {

    private AccessibilityUtils() {
    }

    /** Makes screen readers announce the view's click action with the given label ("double tap to ..."). */
    public static void setClickActionLabel(View view, final String label) {
        // This sets the view's one accessibility delegate, so it takes the place of any delegate
        // set before, and a later call with another label wins.
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                // The super call fills in the node's default info first, and the labelled click
                // action is then added on top of it.
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                        AccessibilityNodeInfoCompat.ACTION_CLICK, label));
            }
        });
    }
}
