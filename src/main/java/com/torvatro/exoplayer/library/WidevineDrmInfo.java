/*
 * Carries what Widevine playback needs as a DrmInfo: the license server, the headers for license
 * requests and a multi-session flag, all fixed at construction.
 */
package com.torvatro.exoplayer.library;

import java.util.Map;

/**
 * Widevine: license server and the headers sent with license requests.
 */
public class WidevineDrmInfo extends DrmInfo {
    public final String licenseUrl;
    public final Map<String, String> requestHeaders;
    public final boolean multiSession;

    public WidevineDrmInfo(String licenseUrl, Map<String, String> requestHeaders, boolean multiSession) {
        this.licenseUrl = licenseUrl;
        // Keeps the caller's map object itself, so later changes the caller makes to it show
        // through here.
        this.requestHeaders = requestHeaders;
        this.multiSession = multiSession;
    }
}
