package com.torvatro.uimodels.model.parentalcontrol;

/**
 * Outcome of a parental control PIN check.
 */
public enum ParentalControlsSettingsResponse {
    PC_UNLOCK_SUCCEEDED, PC_UNLOCK_FAILED, PC_QUERY_FAILED
}
