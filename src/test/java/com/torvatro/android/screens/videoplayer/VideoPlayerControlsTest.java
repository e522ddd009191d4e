/*
 * Drives the player screen through its controls after signing in and opening a session with
 * PlayerTestSupport. Two layouts are checked. One account gets top and bottom control bars and no
 * legacy controls view; the other gets only the legacy controls view, and each test asserts the
 * other layout's views are absent. Every click is followed by a main-looper idle, so its effect on
 * the ExoVideoPlayer, on the buttons' selected state and on the shared preferences can be read at
 * once. The audio track chosen in one session is expected again in the next.
 */
package com.torvatro.android.screens.videoplayer;

import static com.torvatro.android.screens.videoplayer.PlayerTestSupport.fragment;
import static com.torvatro.android.screens.videoplayer.PlayerTestSupport.openSession;
import static com.torvatro.android.screens.videoplayer.PlayerTestSupport.signIn;
import static com.torvatro.android.screens.videoplayer.PlayerTestSupport.startPlayer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torvatro.android.astound.R;
import com.torvatro.android.media.ExoVideoPlayer;
import com.torvatro.android.widget.LegacyVideoQualityDialog;
import com.torvatro.android.widget.VideoQualityDialog;
import com.torvatro.uimodels.model.ModelLocator;
import com.torvatro.uimodels.stream.StreamingSessionModel;
import com.torvatro.uimodels.stream.VideoModeEnum;
import com.torvatro.uimodels.stream.analytics.StreamingDiagnosticsInfoModel;
import com.torvatro.uimodels.utils.PreferenceKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerControlsTest {

    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a tap; dispatching touch events lets
        // the view's touch handling toggle the controls, which performClick would skip.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void pickInLatestDialog(int item) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The row is clicked by position, so the child at that position must already be laid out;
        // the position doubles as the row id.
        list.performItemClick(list.getChildAt(item), item, item);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void improvedControlsDriveThePlayer() throws Exception {
        signIn("viewer@example.com", "secret1");
        StreamingSessionModel session = openSession(11, null, null);
        ActivityController<VideoPlayerActivity> controller = startPlayer(session);
        BaseVideoPlayerFragment screen = fragment(controller);
        ExoVideoPlayer player = screen.videoPlayer;
        View top = screen.topControls;
        View bottom = screen.bottomControls;
        assertNull(screen.controls);
        assertNull(screen.requireView().findViewById(R.id.playerControls));

        // The controls start visible, so the first tap hides the top bar and the second shows it
        // again.
        tap(screen.playerView);
        assertEquals(View.GONE, top.getVisibility());
        tap(screen.playerView);
        assertEquals(View.VISIBLE, top.getVisibility());

        // Playback starts playing, so the first click pauses it and clears the button's selected
        // state; the second resumes.
        click(top, R.id.playPauseButton);
        assertFalse(player.isPlaying());
        assertFalse(top.findViewById(R.id.playPauseButton).isSelected());
        click(top, R.id.playPauseButton);
        assertTrue(player.isPlaying());

        // A forward skip moves at least 30 s and the backward skip brings the position back below
        // 30 s; the content lasts one minute, as the total time shows.
        click(top, R.id.skipForwardButton);
        assertTrue(player.getCurrentPosition() >= 30000);
        click(top, R.id.skipBackwardButton);
        assertTrue(player.getCurrentPosition() < 30000);
        assertEquals("1:00", ((TextView) bottom.findViewById(R.id.videoTotalTime)).getText().toString());

        // Turning captions on selects the analog caption track.
        click(bottom, R.id.closedCaptionButton);
        assertTrue(bottom.findViewById(R.id.closedCaptionButton).isSelected());
        assertEquals("English (Analog CC1)", player.getSubtitleAtIndex(player.getSelectedSubtitleIndex()).getName());

        click(bottom, R.id.subtitlesButton);
        // Row 2 selects subtitle index 1, so rows are shifted by one; picking a subtitle also
        // stores captions as off in the shared preferences.
        pickInLatestDialog(2);
        assertEquals(1, player.getSelectedSubtitleIndex());
        assertFalse(ModelLocator.getSharedPreferences().getBool(PreferenceKeys.PREFERENCE_VIDEO_PLAYER_CLOSED_CAPTION, true));
        click(bottom, R.id.subtitlesButton);
        // Row 0 selects no subtitle, index -1.
        pickInLatestDialog(0);
        assertEquals(-1, player.getSelectedSubtitleIndex());
        // Turning captions on again after choosing none restores the analog track.
        click(bottom, R.id.closedCaptionButton);
        assertEquals("English (Analog CC1)", player.getSubtitleAtIndex(player.getSelectedSubtitleIndex()).getName());

        // Audio description switches to audio track 2, and switching it off returns to track 0.
        click(bottom, R.id.audioDescriptionButton);
        assertTrue(bottom.findViewById(R.id.audioDescriptionButton).isSelected());
        assertEquals(2, player.getCurrentAudioTrackIndex());
        click(bottom, R.id.audioDescriptionButton);
        assertEquals(0, player.getCurrentAudioTrackIndex());

        // The info widget shows the description and first air date taken from the transcoder item.
        click(top, R.id.videoInfoButton);
        assertEquals(View.VISIBLE, top.findViewById(R.id.video_player_info_widget).getVisibility());
        assertEquals("The ward's old chief comes back.", ((TextView) top.findViewById(R.id.videoDescription)).getText().toString());
        assertEquals("2019-10-03", ((TextView) top.findViewById(R.id.firstAirDate)).getText().toString());

        click(bottom, R.id.videoQualityWidget);
        Object dialog = controller.get().getSupportFragmentManager().findFragmentByTag("changeStreamingQualityDialog");
        // The improved layout opens the newer quality dialog under the fragment tag; excluding
        // LegacyVideoQualityDialog tells it apart from the legacy layout's dialog.
        assertTrue(dialog instanceof VideoQualityDialog && !(dialog instanceof LegacyVideoQualityDialog));

        click(top, R.id.doneButton);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void theChosenQualityPlaysItsVariantAndAutoAdaptsAgain() throws Exception {
        signIn("viewer@example.com", "secret1");
        BaseVideoPlayerFragment screen = fragment(startPlayer(openSession(14, null, null)));
        // The diagnostics model keeps a list of bitrates whose last entry is the variant playing
        // now.
        StreamingDiagnosticsInfoModel figures = screen.videoPlayer.getDiagnosticsInfoModel();
        click(screen.bottomControls, R.id.videoQualityWidget);
        // Rows follow the order of VideoModeEnum: LOW plays the 600 kbps variant, and AUTO adapts
        // back up to 2000 kbps.
        pickInLatestDialog(VideoModeEnum.LOW.ordinal());
        assertEquals("600 kbps", figures.getBitrateAt(figures.getBitrateListCount() - 1));
        click(screen.bottomControls, R.id.videoQualityWidget);
        pickInLatestDialog(VideoModeEnum.AUTO.ordinal());
        assertEquals("2000 kbps", figures.getBitrateAt(figures.getBitrateListCount() - 1));
    }

    @Test
    public void legacyControlsWithoutTheFeatureAndTheAudioChoiceIsKept() throws Exception {
        // This account gets the legacy controls.
        signIn("nodvr@example.com", "secret2");
        ActivityController<VideoPlayerActivity> first = startPlayer(openSession(12, null, null));
        BaseVideoPlayerFragment screen = fragment(first);
        View controls = screen.controls;
        assertNull(screen.topControls);
        assertNull(screen.requireView().findViewById(R.id.playerBottomControls));

        click(controls, R.id.skipForwardButton);
        click(controls, R.id.skipBackwardButton);
        // Forward then back leaves the position between 20 and 30 s, unlike the improved controls,
        // whose pair ends below 30 s.
        assertTrue(screen.videoPlayer.getCurrentPosition() >= 20000 && screen.videoPlayer.getCurrentPosition() < 30000);

        // One combined dialog picks audio and subtitles; row 1 selects audio track 1.
        click(controls, R.id.audioAndSubtitlesButton);
        pickInLatestDialog(1);
        assertEquals(1, screen.videoPlayer.getCurrentAudioTrackIndex());

        click(controls, R.id.channelInfo);
        // The channel info dialog's list is filled from a background answer, so the test polls
        // until its first row is loaded.
        PlayerTestSupport.waitFor(() -> "702 Late Night TV".equals(
                ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(0)), 3000);

        click(controls, R.id.videoQualityWidget);
        assertTrue(first.get().getSupportFragmentManager().findFragmentByTag("changeStreamingQualityDialog") instanceof LegacyVideoQualityDialog);
        // The first player is torn down fully before the second session opens, so the audio choice
        // has to come from kept state rather than the live screen.
        first.pause().stop().destroy();

        ExoVideoPlayer next = fragment(startPlayer(openSession(13, null, null))).videoPlayer;
        // The new session starts on audio track 1, which is Spanish.
        assertEquals(1, next.getCurrentAudioTrackIndex());
        assertEquals("Spanish", next.getVideoPlayerAudioTrackModel().getAudioTrackInfo(1));
    }
}
