package com.torvatro.uimodels.stream;

/**
 * Told when the parental control PIN challenge for restricted content has been passed.
 */
public interface ParentalControlCallback {
    void pinChallengeSucceeded();
}
