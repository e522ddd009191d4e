package com.torvatro.util;

/**
 * Features that can be switched on for an account (named in the account's features).
 */
public enum FeatureActivationValue {
    VIDEO_PLAYER_UX_IMPROVEMENT
}
