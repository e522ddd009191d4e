package com.torvatro.uimodels.stream;

/**
 * Told by a StreamingSessionModel about changes of the streaming session (the video player
 * implements it).
 */
public interface StreamingSessionListener {
    void onStreamingSessionModelReady();

    void onStreamingRestartRequested();

    void onStreamingStopped();

    void onStreamingSessionReleased();

    void onPauseStreaming();

    void onResumeStreaming();
}
