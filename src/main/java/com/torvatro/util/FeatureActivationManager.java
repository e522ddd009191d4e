package com.torvatro.util;

import android.content.Context;

import com.torvatro.uimodels.model.ModelLocator;

/**
 * Tells whether a feature is on: the signed-in account has the feature of that name.
 */
public final class FeatureActivationManager {

    private FeatureActivationManager() {
    }

    /** The features are the account's, so no part of them needs the context. */
    public static FeatureActivationManager getInstance(Context context) {
        return new FeatureActivationManager();
    }

    public boolean isFeatureEnabled(FeatureActivationValue feature) {
        return ModelLocator.getSignInManager().hasFeature(feature.name());
    }
}
