/*
 * Helpers shared by the player tests, called in order. signIn goes through the shared sign-in
 * manager. openSession gets a transcoder session from ServiceStandIn and registers a streaming
 * session model with the session manager. startPlayer then launches VideoPlayerActivity by that
 * model's session id. waitFor drives the main looper between real sleeps so that answers posted
 * from background threads get delivered.
 */
package com.torvatro.android.screens.videoplayer;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.torvatro.standin.ServiceStandIn;
import com.torvatro.uimodels.model.ModelLocator;
import com.torvatro.uimodels.model.mediaplayer.VideoPlayerViewModel;
import com.torvatro.uimodels.model.setup.SignInListener;
import com.torvatro.uimodels.model.setup.SignInResponse;
import com.torvatro.uimodels.stream.StreamingSessionModel;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.function.BooleanSupplier;

/** Signs in, opens a streaming session as the app does, and starts the player screen on it. */
final class PlayerTestSupport {
    static final String CONTENT_ID = "show-night-shift-s2e5";

    private PlayerTestSupport() {
    }

    static void signIn(String email, String password) {
        // A one-element array lets the anonymous listener set a flag the lambda can read; only
        // success sets it, so a failed sign-in waits the full 5 s and then fails with "timed out".
        final boolean[] done = {false};
        ModelLocator.getSignInManager().setSignInListener(new SignInListener() {
            public void signInSucceeded() {
                done[0] = true;
            }

            public void signInFailed(SignInResponse response) {
            }

            public void onSignInBackOffFailed(SignInResponse response) {
            }
        });
        ModelLocator.getSignInManager().serverSignIn(email, password);
        waitFor(() -> done[0], 5000);
    }

    /**
     * A session of the test content on the transcoder, kept by the manager; the url replaces the
     * content's playlist when given, the secret the transcoder's when given.
     */
    static StreamingSessionModel openSession(int id, String url, String secret) throws Exception {
        JSONObject transcoder = ServiceStandIn.openTranscoderSession(CONTENT_ID);
        JSONObject item = transcoder.getJSONObject("item");
        VideoPlayerViewModel viewModel = new VideoPlayerViewModel(false, true, true);
        // Title, description, first air date and start time come from the transcoder item, while
        // the genre and cast are fixed strings.
        viewModel.setProgramInfo(item.getString("title"), item.getString("description"), "Drama", "Ada Night, Ben Ward",
                item.getString("firstAirDate"), item.getString("startTime"));
        StreamingSessionModel model = new StreamingSessionModel(id,
                Collections.singletonList(url != null ? url : transcoder.getString("url")), viewModel, null, null, 0);
        model.setTranscoderSession(transcoder.getString("sessionId"), secret != null ? secret : transcoder.getString("secret"));
        // Registering the model lets VideoPlayerActivity find it by the session id passed in the
        // intent extra.
        ModelLocator.getCore().getStreamingSessionManager().addStreamingSessionModel(model);
        return model;
    }

    static ActivityController<VideoPlayerActivity> startPlayer(StreamingSessionModel model) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra(VideoPlayerActivity.EXTRA_STREAMING_SESSION_ID, model.getSessionId());
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        // One idle runs the work posted during setup before the caller looks up the fragment.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    static BaseVideoPlayerFragment fragment(ActivityController<VideoPlayerActivity> controller) {
        // The player fragment is expected in the activity's content frame.
        return (BaseVideoPlayerFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Lets the main looper and background threads run until the condition holds. */
    static void waitFor(BooleanSupplier condition, long timeoutMs) {
        // Wall-clock time is used because background threads run in real time; the extra idle
        // after the loop delivers anything posted during the last sleep before the final check.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
