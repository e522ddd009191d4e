package com.torvatro.android.screens;

import android.app.Activity;

import com.torvatro.android.utils.TivoLogger;
import com.torvatro.uimodels.model.explore.ExploreItem;

/**
 * Screen helpers.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** Opens the screen of a catalogue item. No item screen exists yet: the request is logged. */
    public static void openExploreItem(Activity activity, ExploreItem item) {
        TivoLogger.info("ScreenUtils", "openExploreItem " + item);
    }
}
