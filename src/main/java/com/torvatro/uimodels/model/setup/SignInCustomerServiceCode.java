package com.torvatro.uimodels.model.setup;

/**
 * The service's account state behind a failed sign-in.
 */
public enum SignInCustomerServiceCode {
    WAITING_FOR_PROVISIONING
}
