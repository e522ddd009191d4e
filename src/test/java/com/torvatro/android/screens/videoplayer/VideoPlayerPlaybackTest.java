/*
 * Checks the player screen's lifecycle and the checks that stop a session before it plays. Each
 * test signs in, opens a session by id, and starts VideoPlayerActivity through a helper that
 * returns its ActivityController. The test then drives the controller through pause, resume, stop
 * and destroy, and asserts on the ExoVideoPlayer, the session's bookmark and the session's last
 * error. The later cases change the build tags and fingerprint, pass an answer string when opening
 * the session, or install a SecurityManager so that loading a native library fails.
 */
package com.torvatro.android.screens.videoplayer;

import static com.torvatro.android.screens.videoplayer.PlayerTestSupport.fragment;
import static com.torvatro.android.screens.videoplayer.PlayerTestSupport.openSession;
import static com.torvatro.android.screens.videoplayer.PlayerTestSupport.signIn;
import static com.torvatro.android.screens.videoplayer.PlayerTestSupport.startPlayer;
import static com.torvatro.android.screens.videoplayer.PlayerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torvatro.android.media.ExoVideoPlayer;
import com.torvatro.shim.stream.StreamErrorEnum;
import com.torvatro.uimodels.model.ModelLocator;
import com.torvatro.uimodels.stream.StreamingSessionModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.security.Permission;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerPlaybackTest {

    @Before
    public void signInViewer() {
        signIn("viewer@example.com", "secret1");
    }

    @Test
    public void playsTheSessionReportsPositionPausesInBackgroundAndEndsOnLeaving() throws Exception {
        StreamingSessionModel session = openSession(1, null, null);
        // The threads are captured before start, so the threads the player starts can be found by
        // difference. java.util.Timer names its threads "Timer-N".
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<VideoPlayerActivity> controller = startPlayer(session);
        List<Thread> timers = Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> !before.contains(thread) && thread.getName().startsWith("Timer-")).collect(Collectors.toList());
        ExoVideoPlayer player = fragment(controller).videoPlayer;

        assertTrue(player.isPlaying());
        // With no URL given, the session plays the default stream, which is 60000 ms long.
        assertEquals(60000, player.getDuration());
        assertEquals("stubs/streams/night-shift-s2e5.m3u8", player.getStreamingUrl());
        // Five seconds of looper time move the position on. Because the heartbeat runs on its own
        // thread, waitFor allows it up to 3000 ms to report at least 5000 ms.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // The heartbeat (a timer, once a second) reports the position to the session.
        waitFor(() -> session.getCurrentBookmarkPosition() >= 5000, 3000);

        controller.pause();
        assertFalse(player.isPlaying());
        // While paused, three seconds of looper time must leave the position where it stopped.
        int pausedAt = player.getCurrentPosition();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(pausedAt, player.getCurrentPosition());
        controller.resume();
        assertTrue(player.isPlaying());

        // After a full teardown the player is released, so getPlayer returns null.
        controller.pause().stop().destroy();
        assertNull(player.getPlayer());
        assertNull(session.getLastError());
        // The player's timers (statistics polling, heartbeat) stop with it.
        assertEquals(2, timers.size());
        // join returns when its 2000 ms limit runs out even if the thread is still running, so
        // isAlive is what catches a timer that did not stop.
        for (Thread timer : timers) {
            timer.join(2000);
            assertFalse(timer.isAlive());
        }
    }

    @Test
    public void aWrongIffAnswerEndsTheSessionWithAStreamError() throws Exception {
        // The answer is 64 characters: "00" followed by 31 copies of "11". Starting with it must
        // end the session before any player is built.
        StreamingSessionModel session = openSession(2, null, "00" + "11".repeat(31));
        ActivityController<VideoPlayerActivity> controller = startPlayer(session);

        assertEquals(StreamErrorEnum.UNAUTHORISED, session.getLastError());
        assertNull(fragment(controller).videoPlayer.getPlayer());
        // Pausing and resuming after the error does not build a player.
        controller.pause().resume();
        assertNull(fragment(controller).videoPlayer.getPlayer());
    }

    @Test
    public void rootDetectionStopsARootedDeviceOrAFailedLibraryAndLetsAnEmulatorPlay() throws Exception {
        // "test-keys" among the build tags makes the device count as rooted.
        ShadowBuild.setTags("release-keys,test-keys");
        StreamingSessionModel rooted = openSession(3, null, null);
        ActivityController<VideoPlayerActivity> controller = startPlayer(rooted);
        assertEquals(StreamErrorEnum.STREAMING_ROOTED_DEVICE, rooted.getLastError());
        assertNull(fragment(controller).videoPlayer.getPlayer());
        // The screen's flow shows the error raised while the player opened; OK ends the session.
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) shown.findViewById(android.R.id.message)).getText().toString().contains("(rooted)"));
        // Pressing OK and idling the looper finishes the activity and removes session 3 from the
        // manager.
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get().isFinishing());
        assertNull(ModelLocator.getCore().getStreamingSessionManager().getStreamingSessionModelBySessionId(3));
        // This activity is torn down before the next case reuses the same test environment.
        controller.pause().stop().destroy();

        ShadowBuild.setTags("release-keys");
        // With test-keys gone and a generic sdk_phone fingerprint, the device counts as an
        // emulator and may play.
        ShadowBuild.setFingerprint("generic/sdk_phone/generic:14/UE1A/1:userdebug/release-keys");
        StreamingSessionModel emulator = openSession(4, null, null);
        assertTrue(fragment(startPlayer(emulator)).videoPlayer.isPlaying());
        assertNull(emulator.getLastError());

        // A device that refuses to link the native library.
        StreamingSessionModel refused = openSession(5, null, null);
        // checkPermission allows everything, so this manager can be installed and later removed.
        // checkLink refuses only "tivoCrypt", so loading that library throws SecurityException.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkLink(String library) {
                if (library.equals("tivoCrypt")) {
                    throw new SecurityException(library);
                }
            }
        });
        try {
            controller = startPlayer(refused);
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(StreamErrorEnum.VIDEO_LIB_INIT_FAILED, refused.getLastError());
        assertNull(fragment(controller).videoPlayer.getPlayer());
    }
}
