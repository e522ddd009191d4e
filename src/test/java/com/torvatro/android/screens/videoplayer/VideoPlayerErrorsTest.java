/*
 * Checks which player errors end up as the session's last error and which ones lead to playing the
 * stream again. Before each test a viewer signs in. Each case writes HLS playlists into a
 * temporary folder, opens a session with its own id and URL, and starts the player. It then either
 * reads the error that starting set, or hands a built ExoPlaybackException straight to
 * PlayerErrorHandler.instance together with the player and idles the main looper so the posted
 * recovery runs. A recovery is proved by the player playing, a changed duration or a new engine
 * instance, with no error left on the session.
 */
package com.torvatro.android.screens.videoplayer;

import static com.torvatro.android.screens.videoplayer.PlayerTestSupport.fragment;
import static com.torvatro.android.screens.videoplayer.PlayerTestSupport.openSession;
import static com.torvatro.android.screens.videoplayer.PlayerTestSupport.signIn;
import static com.torvatro.android.screens.videoplayer.PlayerTestSupport.startPlayer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.AudioTrack;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.torvatro.android.media.ExoVideoPlayer;
import com.torvatro.android.media.PlayerErrorHandler;
import com.torvatro.shim.stream.StreamErrorEnum;
import com.torvatro.uimodels.stream.StreamingSessionModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerErrorsTest {
    /**
     * The rule gives each test a new, empty folder. Writing the same name twice replaces the file,
     * which is how one stream's playlist is made longer between errors.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void signInViewer() {
        signIn("viewer@example.com", "secret1");
    }

    /**
     * Writes an HLS media playlist of `segments` entries of 10 s each, named seg0.ts, seg1.ts and
     * so on, so its duration is segments × 10 s: 2 gives 20000 ms and 6 gives 60000 ms.
     */
    private File playlist(String name, int segments) throws Exception {
        StringBuilder text = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:10\n");
        for (int i = 0; i < segments; i++) {
            text.append("#EXTINF:10.0,\nseg").append(i).append(".ts\n");
        }
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), text.toString().getBytes());
        return file;
    }

    /**
     * Returns the session rather than the activity controller, so the caller can read the error
     * that starting the player left on the session.
     */
    private StreamingSessionModel play(int id, String url) throws Exception {
        StreamingSessionModel session = openSession(id, url, null);
        startPlayer(session);
        return session;
    }

    @Test
    public void errorsAreMappedFromTheExceptionAndReportedToTheSession() throws Exception {
        // The path names a file that was never written, so the source cannot be fetched.
        assertEquals(StreamErrorEnum.PLAYER_SRC_DOWNLOAD_FAILED, play(31, new File(folder.getRoot(), "none.m3u8").getPath()).getLastError());

        File broken = playlist("broken.m3u8", 1);
        // An EXTINF duration of "ten" is not a number, so the playlist cannot be parsed.
        Files.write(broken.toPath(), "#EXTM3U\n#EXTINF:ten,\nseg0.ts\n".getBytes());
        assertEquals(StreamErrorEnum.PLAYER_PLAYLIST_PARSE_ERROR, play(32, broken.getPath()).getLastError());

        // Input that is no playlist is bad input: played again three times, then reported.
        File garbled = playlist("garbled.m3u8", 1);
        // Four raw bytes replace the playlist text, so no #EXTM3U header is left.
        Files.write(garbled.toPath(), new byte[] {0x47, 0x11, 0x00, 0x10});
        assertEquals(StreamErrorEnum.PLAYER_STREAM_BAD_INPUT, play(33, garbled.getPath()).getLastError());
        // The next stream has retries of its own: bad input on it plays it again.
        StreamingSessionModel next = openSession(36, playlist("good.m3u8", 1).getPath(), null);
        ExoVideoPlayer player = fragment(startPlayer(next)).videoPlayer;
        // createForSource makes a source-type error whose getSourceException returns this
        // UnrecognizedInputFormatException.
        PlayerErrorHandler.instance.onPlayerError(RuntimeEnvironment.getApplication(),
                ExoPlaybackException.createForSource(new UnrecognizedInputFormatException("garbled")), player);
        ShadowLooper.idleMainLooper();
        // Session 36 had no earlier errors, so this bad input leads to playing again and leaves no
        // error.
        assertTrue(player.isPlaying());
        assertNull(next.getLastError());
    }

    @Test
    public void aDeadAudioSinkPlaysTheStreamAgainWithItsSound() throws Exception {
        StreamingSessionModel session = openSession(35, null, null);
        ExoVideoPlayer player = fragment(startPlayer(session)).videoPlayer;
        int audioRenderer = 1; // the stand-in's renderers: video, audio, text
        // Before the error, the audio renderer has a selected track.
        assertNotNull(player.getPlayer().getCurrentTrackSelections().get(audioRenderer));

        // The dead-object write error is wrapped as a renderer error at the audio index, with no
        // format and FORMAT_HANDLED support.
        PlayerErrorHandler.instance.onPlayerError(RuntimeEnvironment.getApplication(), ExoPlaybackException.createForRenderer(
                new AudioSink.WriteException(AudioTrack.ERROR_DEAD_OBJECT), audioRenderer, null, C.FORMAT_HANDLED), player);
        ShadowLooper.idleMainLooper();
        assertTrue(player.isPlaying());
        // The audio renderer still has a track after the replay, so sound was not dropped.
        assertNotNull(player.getPlayer().getCurrentTrackSelections().get(audioRenderer));
        assertNull(session.getLastError());
    }

    @Test
    public void webvttAndBehindLiveWindowErrorsPrepareTheStreamAgain() throws Exception {
        File media = playlist("media.m3u8", 2);
        StreamingSessionModel session = openSession(34, media.getPath(), null);
        ExoVideoPlayer player = fragment(startPlayer(session)).videoPlayer;
        // Two segments × 10 s = 20000 ms.
        assertEquals(20000, player.getDuration());

        // The playlist is made longer before the error, so a new prepare shows up as a longer
        // duration.
        playlist("media.m3u8", 4);
        ParserException cue = new ParserException("bad cue");
        // This frame places the ParserException inside WebvttDecoder.decode. The test expects this
        // case to lead to a new prepare, while the playlist parse failure above ends the session
        // with an error.
        cue.setStackTrace(new StackTraceElement[] {
                new StackTraceElement("com.google.android.exoplayer2.text.webvtt.WebvttDecoder", "decode", "WebvttDecoder.java", 1)});
        PlayerErrorHandler.instance.onPlayerError(RuntimeEnvironment.getApplication(), ExoPlaybackException.createForSource(cue), player);
        ShadowLooper.idleMainLooper();
        // 4 × 10 s = 40000 ms proves the rewritten playlist was read again.
        assertEquals(40000, player.getDuration());

        playlist("media.m3u8", 6);
        SimpleExoPlayer behind = player.getPlayer();
        PlayerErrorHandler.instance.onPlayerError(RuntimeEnvironment.getApplication(),
                ExoPlaybackException.createForSource(new BehindLiveWindowException()), player);
        ShadowLooper.idleMainLooper();
        // A different SimpleExoPlayer instance shows that falling behind the live window rebuilds
        // the engine rather than only preparing it again.
        assertNotSame(behind, player.getPlayer());
        assertEquals(60000, player.getDuration());
        assertTrue(player.isPlaying());
        assertNull(session.getLastError());
    }
}
