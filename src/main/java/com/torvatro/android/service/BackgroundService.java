/*
 * Dispatches each start request by its "requestType" extra to the streaming session manager's
 * transcoder calls, then stops that start.
 */
package com.torvatro.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torvatro.android.utils.TivoLogger;
import com.torvatro.uimodels.model.ModelLocator;
import com.torvatro.uimodels.stream.StreamingSessionManager;

/**
 * Takes the app's background requests: holding and releasing a DVR transcoder for streaming
 * ("requireTranscoderForStreaming", "releaseTranscoderForStreaming" with "transcoderId").
 */
public class BackgroundService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is treated as an unknown request and is only logged.
        String requestType = intent == null ? null : intent.getStringExtra("requestType");
        StreamingSessionManager manager = ModelLocator.getCore().getStreamingSessionManager();
        if ("requireTranscoderForStreaming".equals(requestType)) {
            manager.requireTranscoder(intent.getStringExtra("transcoderId"));
        } else if ("releaseTranscoderForStreaming".equals(requestType)) {
            manager.releaseTranscoder(intent.getStringExtra("transcoderId"));
        } else {
            TivoLogger.warn("BackgroundService", "unknown request " + requestType);
        }
        // stopSelf(startId) stops the service only if no later start has arrived. START_NOT_STICKY
        // means the system does not recreate the service after killing it.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
