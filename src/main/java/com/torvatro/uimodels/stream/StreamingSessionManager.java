package com.torvatro.uimodels.stream;

import android.util.SparseArray;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the app's streaming sessions by session id.
 */
public class StreamingSessionManager {
    private final SparseArray<StreamingSessionModel> sessions = new SparseArray<>();
    private final Set<String> heldTranscoders = new HashSet<>();

    public synchronized void addStreamingSessionModel(StreamingSessionModel model) {
        sessions.put(model.getSessionId(), model);
    }

    /** The session with this id, or null. */
    public synchronized StreamingSessionModel getStreamingSessionModelBySessionId(int sessionId) {
        return sessions.get(sessionId);
    }

    /** Holds the DVR transcoder with this id for streaming. */
    public synchronized void requireTranscoder(String transcoderId) {
        heldTranscoders.add(transcoderId);
    }

    /** Lets the DVR transcoder with this id go when streaming is over. */
    public synchronized void releaseTranscoder(String transcoderId) {
        heldTranscoders.remove(transcoderId);
    }
}
