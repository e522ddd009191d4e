package com.torvatro.android.screens.overlay.devicepcpinoverlay;

import com.torvatro.uimodels.model.parentalcontrol.ParentalControlsSettingsResponse;

/**
 * What the parental control PIN overlay reports.
 */
public interface PinOverlayContract {
    /** Told each PIN check's outcome, or that the user gave up. */
    interface PinChallengeCallback {
        void onResponse(ParentalControlsSettingsResponse response);

        void onCancelled();
    }
}
