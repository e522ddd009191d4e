package com.torvatro.uimodels.stream.analytics;

/**
 * The video quality metrics of a streaming session, sent along with media analytics events.
 */
public class StreamingVideoQualityMetricsModel {
}
