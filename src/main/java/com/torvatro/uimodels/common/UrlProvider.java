package com.torvatro.uimodels.common;

/**
 * Addresses of the service's web pages. The account site's address is a setting: system property
 * torvatro.account.url.
 */
public final class UrlProvider {

    private static final String ACCOUNT_URL = System.getProperty("torvatro.account.url", "http://localhost:8080/account");

    private UrlProvider() {
    }

    public static String getMMAForgotPasswordUrlForPhone() {
        return ACCOUNT_URL + "/forgot-password?layout=phone";
    }

    public static String getMMAForgotPasswordUrlForTablet() {
        return ACCOUNT_URL + "/forgot-password?layout=tablet";
    }
}
