package com.torvatro.shared.util;

/**
 * The runtime values the app asks the RuntimeValueProvider for.
 */
public enum RuntimeValueEnum {
    SHOW_ACCOUNT_LOCK_MSG,
    ENABLE_GEO_FENCING_AT_CDN_LEVEL
}
