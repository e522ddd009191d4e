/*
 * Checks how track names are built from the attributes of an HLS master playlist, and that a
 * downloaded file plays in the platform media player. The first test writes a master playlist with
 * two audio, two subtitle and two closed-caption renditions and one variant, starts a session on
 * it, and reads the names back through ExoVideoPlayer. The second builds the activity directly
 * with EXTRA_DOWNLOADED_FILE, after registering a 90000 ms duration for the file with
 * ShadowMediaPlayer.
 */
package com.torvatro.android.screens.videoplayer;

import static com.torvatro.android.screens.videoplayer.PlayerTestSupport.fragment;
import static com.torvatro.android.screens.videoplayer.PlayerTestSupport.openSession;
import static com.torvatro.android.screens.videoplayer.PlayerTestSupport.signIn;
import static com.torvatro.android.screens.videoplayer.PlayerTestSupport.startPlayer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.torvatro.android.media.ExoVideoPlayer;
import com.torvatro.android.widget.VideoPlayerControlsHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTracksTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void trackNamesComeFromLanguageLabelAndCaptionChannel() throws Exception {
        signIn("viewer@example.com", "secret1");
        File master = folder.newFile("master.m3u8");
        // Each rendition tests one naming path: an empty name with a language, a name alone, a
        // name with "und", neither, and two caption channels. The variant points at an absolute
        // path so it resolves outside the temporary folder.
        Files.write(master.toPath(), ("#EXTM3U\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",NAME=\"\",LANGUAGE=\"fr\"\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",NAME=\"de-AT\"\n"
                + "#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"s\",NAME=\"Extras\",LANGUAGE=\"und\"\n"
                + "#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"s\",NAME=\"\"\n"
                + "#EXT-X-MEDIA:TYPE=CLOSED-CAPTIONS,GROUP-ID=\"c\",NAME=\"\",LANGUAGE=\"es\",INSTREAM-ID=\"SERVICE2\"\n"
                + "#EXT-X-MEDIA:TYPE=CLOSED-CAPTIONS,GROUP-ID=\"c\",NAME=\"\",INSTREAM-ID=\"CC7\"\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=800000\n" + new File("stubs/streams/night-shift-s2e5/720p.m3u8").getAbsolutePath() + "\n").getBytes());
        ExoVideoPlayer player = fragment(startPlayer(openSession(41, master.getPath(), null))).videoPlayer;

        List<String> subtitles = new ArrayList<>();
        // Closed captions are counted among the subtitles, so the list holds four names.
        for (int i = 0; i < player.getSubtitleCount(); i++) {
            subtitles.add(player.getSubtitleAtIndex(i).getName());
        }
        // "Extras" comes from NAME. Empty name and no language gives "Subtitle". Spanish on
        // SERVICE2 gives "Spanish (Digital CC2)". No language on CC7 gives "Unknown subtitles and
        // CC (CC)".
        assertEquals(Arrays.asList("Extras", "Subtitle", "Spanish (Digital CC2)", "Unknown subtitles and CC (CC)"), subtitles);
        assertEquals(2, player.getClosedCaptionCount());
        // Four entries less the two caption tracks leaves two selectable subtitles.
        assertEquals(2, player.getSelectableSubtitleCount());
        // The French track with an empty name is named "A0" after its index, while the name
        // "de-AT" becomes "German".
        assertEquals("A0", player.getVideoPlayerAudioTrackModel().getAudioTrackInfo(0));
        assertEquals("German", player.getVideoPlayerAudioTrackModel().getAudioTrackInfo(1));
    }

    @Test
    public void aDownloadPlaysOfflineInTheMediaPlayer() {
        String path = new File("stubs/recordings/night-shift-s2e5.ts").getAbsolutePath();
        // MediaInfo(90000, 0) gives the file a duration of 90000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(90000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra(VideoPlayerActivity.EXTRA_DOWNLOADED_FILE, path);
        // setup runs create, start and resume; the idle then lets the media player prepare and
        // start.
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        BaseVideoPlayerFragment screen = fragment(controller);

        // A downloaded file gets the surface-based fragment rather than the ExoPlayer one.
        assertTrue(screen instanceof SurfaceVideoPlayerFragment);
        assertTrue(screen.isPlayerPlaying());
        assertEquals(90000, screen.getPlayerDuration());
        // One skip forward from the start is expected to reach at least 30000 ms.
        screen.onSkip(VideoPlayerControlsHost.SKIP_FORWARD_MS);
        ShadowLooper.idleMainLooper();
        assertTrue(screen.getPlayerPosition() >= 30000);
        controller.pause();
        assertFalse(screen.isPlayerPlaying());
    }
}
