package com.torvatro.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Tells whether a feature is on: as stored in the "features" preferences, else its default.
 */
public final class FeatureActivationManager {
    private final SharedPreferences preferences;

    private FeatureActivationManager(Context context) {
        preferences = context.getSharedPreferences("features", Context.MODE_PRIVATE);
    }

    public static FeatureActivationManager getInstance(Context context) {
        return new FeatureActivationManager(context);
    }

    public boolean isFeatureEnabled(FeatureActivationValue feature) {
        return preferences.getBoolean(feature.name(), feature.enabledByDefault);
    }
}
