package com.torvatro.uimodels.stream;

import com.torvatro.uimodels.model.ModelLocator;
import com.torvatro.uimodels.utils.PreferenceKeys;

/**
 * App-wide streaming policy: whether the user has allowed streaming and downloading over a
 * cellular network. The choice is a stored setting (PreferenceKeys.PREFERENCE_STREAMING_ON_CELLULAR),
 * which the settings screen also switches.
 */
public final class StreamingPolicy {

    private StreamingPolicy() {
    }

    public static void allowStreamingOnCellularNetwork() {
        ModelLocator.getSharedPreferences().getEditor().putBool(PreferenceKeys.PREFERENCE_STREAMING_ON_CELLULAR, true).commit();
    }

    /** @return whether streaming may use the current network: any other than cellular, a cellular one once allowed */
    public static boolean isStreamingAllowedOnCellularNetwork() {
        return !ModelLocator.getNetworkConnectionManager().isCellular() || ModelLocator.getSharedPreferences().getBool(PreferenceKeys.PREFERENCE_STREAMING_ON_CELLULAR, false);
    }
}
