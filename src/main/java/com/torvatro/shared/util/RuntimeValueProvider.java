package com.torvatro.shared.util;

import com.torvatro.uimodels.model.ModelLocator;

/**
 * Answers runtime values: a flag is on when the signed-in account has the feature of that name.
 */
public class RuntimeValueProvider {

    /**
     * @param deviceId the device asked about, -1 for none
     * @param extra    no extra data is used
     */
    public boolean onGetBool(RuntimeValueEnum key, int deviceId, Object extra) {
        return ModelLocator.getSignInManager().hasFeature(key.name());
    }
}
