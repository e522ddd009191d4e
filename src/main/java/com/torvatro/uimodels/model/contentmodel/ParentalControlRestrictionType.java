package com.torvatro.uimodels.model.contentmodel;

/**
 * Why adult content is held back: by the account, by the device PIN, because device parental
 * controls are not set, or by default.
 */
public enum ParentalControlRestrictionType {
    ACCOUNT_RESTRICTED, PIN_RESTRICTED, RESTRICTED_DUE_TO_DEVICE_PC_NOT_SET, DEFAULT_RESTRICTED
}
