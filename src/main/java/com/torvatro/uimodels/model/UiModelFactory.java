/*
 * Builds a SignInResponse from a code and two messages, always passing null as the constructor's
 * second argument.
 */
package com.torvatro.uimodels.model;

import com.torvatro.uimodels.model.setup.SignInResponse;
import com.torvatro.uimodels.model.setup.SignInResponseCode;

/**
 * Creates the model objects that the UI hands around.
 */
public final class UiModelFactory {

    private UiModelFactory() {
    }

    public static SignInResponse createSignInResponse(SignInResponseCode code, String developerLogMessage, String userDisplayMessage) {
        // Callers cannot supply that second argument through this factory.
        return new SignInResponse(code, null, developerLogMessage, userDisplayMessage);
    }
}
