package com.torvatro.android.screens;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.torvatro.android.screens.content.infopane.InfoPaneFragment;
import com.torvatro.uimodels.model.explore.ExploreItem;

/**
 * Screen helpers.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** Opens the content pane of a catalogue item over the activity (all the app's screens are FragmentActivities). */
    public static void openExploreItem(Activity activity, ExploreItem item) {
        InfoPaneFragment.newInstance(item).show(((FragmentActivity) activity).getSupportFragmentManager(), InfoPaneFragment.TAG);
    }
}
