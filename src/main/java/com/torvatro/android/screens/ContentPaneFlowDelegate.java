package com.torvatro.android.screens;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.torvatro.android.screens.content.infopane.InfoPane;
import com.torvatro.uimodels.model.ModelLocator;

import java.lang.ref.WeakReference;

/**
 * The streaming flow of a content pane's Watch: it follows the pane's screen to the background and
 * back, and puts the pane back as it was when the flow ends.
 */
public class ContentPaneFlowDelegate extends StreamingSessionFlowDelegate {
    private final WeakReference<InfoPane> pane;

    /** @param infoPane the pane whose Watch this is; null for a screen without one (the shows on the device) */
    public ContentPaneFlowDelegate(FragmentActivity activity, InfoPane infoPane) {
        super(activity, infoPane);
        pane = new WeakReference<>(infoPane);
        follow(this, infoPane instanceof LifecycleOwner ? (LifecycleOwner) infoPane : activity);
    }

    /** Starts streaming the catalogue item with this id. */
    public void watch(String contentId) {
        ModelLocator.getCore().getStreamingSessionManager().startStreaming(activity, contentId, this);
    }

    @Override
    public void onFlowDismissed() {
        InfoPane infoPane = pane.get();
        if (infoPane != null) {
            infoPane.reset();
        }
    }

    /** The cleanup prompt ends the flow as it shows, as the other prompts reset the pane first. */
    @Override
    public void onCleanupRequired(String recordingId, boolean isDrmClock) {
        onFlowDismissed();
        super.onCleanupRequired(recordingId, isDrmClock);
    }

    /** Moves the flow to the background and back with the screen, and ends it with the screen. */
    static void follow(final StreamingSessionFlowDelegate flow, LifecycleOwner owner) {
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_PAUSE) {
                flow.moveToBackground();
            } else if (event == Lifecycle.Event.ON_RESUME) {
                flow.moveToForeground();
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                flow.destroy();
            }
        });
    }
}
