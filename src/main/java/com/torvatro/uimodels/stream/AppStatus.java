package com.torvatro.uimodels.stream;

/**
 * Application state changes reported to streaming analytics.
 */
public enum AppStatus {
}
