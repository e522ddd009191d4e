package com.torvatro.util;

/**
 * Features that can be switched on and off, with whether each is on by default.
 */
public enum FeatureActivationValue {
    VIDEO_PLAYER_UX_IMPROVEMENT(true);

    final boolean enabledByDefault;

    FeatureActivationValue(boolean enabledByDefault) {
        this.enabledByDefault = enabledByDefault;
    }
}
