package com.torvatro.android.screens;

import androidx.fragment.app.FragmentActivity;

import com.torvatro.uimodels.model.ModelLocator;

/**
 * The streaming flow of the player screen: it listens to the session the screen plays, closes the
 * screen when the flow ends, and ends the session when the screen is closed.
 */
public class PlayerFlowDelegate extends StreamingSessionFlowDelegate {

    public PlayerFlowDelegate(FragmentActivity activity, int sessionId) {
        super(activity);
        onSetStreamingSessionId(sessionId);
        streamingModel = ModelLocator.getCore().getStreamingSessionManager().getStreamingSessionModelBySessionId(sessionId);
        // Listens from the start: errors raised while the player opens (before the screen's resume)
        // are shown too.
        moveToForeground();
        ContentPaneFlowDelegate.follow(this, activity);
    }

    @Override
    public void destroy() {
        if (activity.isFinishing() && streamingModel != null) {
            // Told again (it was let go on pause), so that the transcoder's release is sent.
            streamingModel.setStreamingFlowListener(this);
            streamingModel.release();
        }
        super.destroy();
    }

    @Override
    public void onFlowDismissed() {
        activity.finish();
    }
}
