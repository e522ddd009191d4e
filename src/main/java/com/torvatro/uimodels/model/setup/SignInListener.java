package com.torvatro.uimodels.model.setup;

/**
 * Told the outcome of SignInManager.serverSignIn, on the main thread.
 */
public interface SignInListener {

    void signInSucceeded();

    void signInFailed(SignInResponse response);

    void onSignInBackOffFailed(SignInResponse response);
}
