/*
 * Immutable description of a failed sign-in: the response code, plus an optional customer-service
 * code, log text and display text. As SignInManager builds them, any field but the code may be
 * null. Only a service error carries a display message, and only an unprovisioned account carries
 * a customer-service code.
 */
package com.torvatro.uimodels.model.setup;

/**
 * The outcome of a failed sign-in, as the model layer reports it.
 */
public class SignInResponse {
    private final SignInResponseCode responseCode;
    private final SignInCustomerServiceCode customerServiceCode;
    private final String developerLogMessage;
    /**
     * Text meant for the user; null in most failures SignInManager reports.
     */
    private final String userDisplayMessage;

    public SignInResponse(SignInResponseCode responseCode, SignInCustomerServiceCode customerServiceCode,
            String developerLogMessage, String userDisplayMessage) {
        this.responseCode = responseCode;
        this.customerServiceCode = customerServiceCode;
        this.developerLogMessage = developerLogMessage;
        this.userDisplayMessage = userDisplayMessage;
    }

    public SignInResponseCode getResponseCode() {
        return responseCode;
    }

    /** @return the account state behind the failure, or null */
    public SignInCustomerServiceCode getCustomerServiceCode() {
        return customerServiceCode;
    }

    public String getDeveloperLogMessage() {
        return developerLogMessage;
    }

    public String getUserDisplayMessage() {
        return userDisplayMessage;
    }
}
