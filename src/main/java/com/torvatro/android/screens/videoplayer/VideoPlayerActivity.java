package com.torvatro.android.screens.videoplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.torvatro.android.screens.PlayerFlowDelegate;

/**
 * The full-screen video player of a streaming session: started with the session's id
 * (EXTRA_STREAMING_SESSION_ID), it shows ExoPlayerFragment; started with a finished download's path
 * (EXTRA_DOWNLOADED_FILE), SurfaceVideoPlayerFragment. The fragment gets the intent's extras as its
 * arguments.
 */
public class VideoPlayerActivity extends AppCompatActivity {
    public static final String EXTRA_STREAMING_SESSION_ID = "streamingSessionId";
    /** The path of a finished download to play offline instead of a streaming session. */
    public static final String EXTRA_DOWNLOADED_FILE = "downloadedFile";
    private long playbackPosition;
    /** The screen's streaming flow, which also shows the offline player's errors. */
    PlayerFlowDelegate flow;

    /** A player started from a player opens without a transition. */
    public static boolean shouldAddLaunchFlags(Activity activity) {
        return activity instanceof VideoPlayerActivity;
    }

    public static int getLaunchFlags() {
        return Intent.FLAG_ACTIVITY_NO_ANIMATION;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flow = new PlayerFlowDelegate(this, getIntent().getIntExtra(EXTRA_STREAMING_SESSION_ID, -1));
        if (savedInstanceState == null) {
            showPlayer();
        }
    }

    private void showPlayer() {
        Fragment player = getIntent().hasExtra(EXTRA_DOWNLOADED_FILE) ? new SurfaceVideoPlayerFragment() : new ExoPlayerFragment();
        player.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, player).commit();
    }

    /** The position the playback reached on the content's timeline, in ms. */
    public void setPlaybackPosition(long positionMs) {
        playbackPosition = positionMs;
    }

    /** The session switched to other content: the player starts afresh on it. */
    public void refreshAfterContentSwitch() {
        showPlayer();
    }
}
