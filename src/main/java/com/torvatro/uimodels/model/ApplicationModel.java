package com.torvatro.uimodels.model;

/**
 * Application-wide state: whether a user is signed in.
 */
public class ApplicationModel {

    private volatile boolean userSignedOut = true;

    public boolean isUserSignedOut() {
        return userSignedOut;
    }

    public void setUserSignedOut(boolean userSignedOut) {
        this.userSignedOut = userSignedOut;
    }
}
