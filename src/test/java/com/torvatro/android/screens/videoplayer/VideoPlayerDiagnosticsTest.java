/*
 * Checks that a long press on the player view shows and hides the diagnostics panel, and that the
 * panel's bitrate list and figures follow the row that is picked. The test signs in, opens session
 * 21 and starts the player. It then drives the panel through long presses, a bitrate change and
 * list clicks, idling the main looper after each step so any posted work runs before the
 * assertions. The rows and the picked row survive hiding and showing the panel again.
 */
package com.torvatro.android.screens.videoplayer;

import static com.torvatro.android.screens.videoplayer.PlayerTestSupport.fragment;
import static com.torvatro.android.screens.videoplayer.PlayerTestSupport.openSession;
import static com.torvatro.android.screens.videoplayer.PlayerTestSupport.signIn;
import static com.torvatro.android.screens.videoplayer.PlayerTestSupport.startPlayer;
import static com.torvatro.android.screens.videoplayer.PlayerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvatro.android.astound.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerDiagnosticsTest {

    /**
     * A long press is one gesture: a down event, one second of main-looper time so the view's
     * long-press timeout passes, then an up event that carries the same down time. The final idle
     * runs anything the up event posted.
     */
    private static void longPress(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * The cast fails with ClassCastException if the id is not a TextView, and a missing id gives a
     * NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void longPressTogglesTheDiagnosticsWithTheSelectedBitratesFiguresRefreshing() throws Exception {
        signIn("viewer@example.com", "secret1");
        BaseVideoPlayerFragment screen = fragment(startPlayer(openSession(21, null, null)));
        // requireView throws IllegalStateException unless the diagnostics fragment already has its
        // view once startPlayer returns.
        View panel = screen.diagnostics.requireView();
        ListView bitrates = panel.findViewById(R.id.bitrateListView);

        longPress(screen.playerView);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.videoDiagnosticsInfo).getVisibility());
        // At first there is one row: 2000000 bps is shown as 2000000 / 1000 = "2000 kbps", while
        // the figure field shows the raw bits per second.
        assertEquals(1, bitrates.getCount());
        assertEquals("2000 kbps", bitrates.getItemAtPosition(0));
        assertEquals("2000000", text(panel, R.id.videoDiagnosticIndicatedBitrate));
        assertEquals("stubs/streams/night-shift-s2e5.m3u8", text(panel, R.id.videoDiagnosticUri));

        // The player moves to another bitrate: a second row, whose figures show while it is the last.
        screen.videoPlayer.getDiagnosticsInfoModel().bitrateChanged(800000);
        // Idling lets the list pick up the new bitrate before its rows are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(2, bitrates.getCount());
        // Picking row 1, the 800000 bps rung, switches the figures to that row.
        bitrates.performItemClick(bitrates.getChildAt(1), 1, 1);
        assertEquals("800000", text(panel, R.id.videoDiagnosticIndicatedBitrate));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // After two seconds of looper time, waitFor allows up to 3000 ms for the elapsed-time
        // field to leave "0", which shows the figures of the last row keep refreshing.
        waitFor(() -> !text(panel, R.id.videoDiagnosticElapsedTime).equals("0"), 3000);

        bitrates.performItemClick(bitrates.getChildAt(0), 0, 0);
        assertEquals("2000000", text(panel, R.id.videoDiagnosticIndicatedBitrate));
        // A second long press hides the panel.
        longPress(screen.playerView);
        assertEquals(View.GONE, panel.findViewById(R.id.videoDiagnosticsInfo).getVisibility());
        // A third long press shows it again with both rows kept, and row 0's figure is still
        // shown.
        longPress(screen.playerView);
        assertEquals(2, bitrates.getCount());
        assertEquals("2000000", text(panel, R.id.videoDiagnosticIndicatedBitrate));
    }
}
