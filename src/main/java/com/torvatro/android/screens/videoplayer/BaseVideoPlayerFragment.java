/*
 * Owns the ExoVideoPlayer and the StreamingSessionModel looked up by id, and serves at once as
 * host of the controls, listener of the player and the session's quality listener. Controls call
 * the VideoPlayerControlsHost methods, which act through the protected player hooks and then
 * refresh the controls with showPlayback, so a subclass can swap the player by overriding the
 * hooks alone. onResume gates playback on the IFF answer kept in iffAccepted, and onPause only
 * undoes what an accepted onResume did. The channel list and play-on-TV run on worker threads and
 * post their results back through playerView.
 */
package com.torvatro.android.screens.videoplayer;

import android.app.PictureInPictureParams;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ui.PlayerView;
import com.torvatro.android.astound.R;
import com.torvatro.android.media.ExoVideoPlayer;
import com.torvatro.android.utils.TivoLogger;
import com.torvatro.android.utils.ToastUtils;
import com.torvatro.android.widget.LegacyVideoQualityDialog;
import com.torvatro.android.widget.VideoPlayerBottomControls;
import com.torvatro.android.widget.VideoPlayerControls;
import com.torvatro.android.widget.VideoPlayerControlsHost;
import com.torvatro.android.widget.VideoPlayerTopControls;
import com.torvatro.android.widget.VideoQualityDialog;
import com.torvatro.exoplayer.library.SimpleExoPlayerFactory;
import com.torvatro.shared.util.DeviceContext;
import com.torvatro.shim.stream.StreamErrorEnum;
import com.torvatro.standin.ServiceStandIn;
import com.torvatro.uimodels.mediaplayer.VideoPlayerCallbacks;
import com.torvatro.uimodels.model.ModelLocator;
import com.torvatro.uimodels.model.mediaplayer.VideoPlayDoneReason;
import com.torvatro.uimodels.model.mediaplayer.VideoPlayPauseReason;
import com.torvatro.uimodels.model.mediaplayer.VideoPlayerViewModel;
import com.torvatro.uimodels.model.watchvideo.VideoPlayerCcAvailabilityListener;
import com.torvatro.uimodels.stream.CellularStreamingCallback;
import com.torvatro.uimodels.stream.RestartStreamSessionReason;
import com.torvatro.uimodels.stream.StreamErrorCodes;
import com.torvatro.uimodels.stream.StreamNetworkStatus;
import com.torvatro.uimodels.stream.StreamingContentType;
import com.torvatro.uimodels.stream.StreamingEventListener;
import com.torvatro.uimodels.stream.StreamingSessionModel;
import com.torvatro.uimodels.stream.TranscoderTimedMetaData;
import com.torvatro.uimodels.stream.VideoModeEnum;
import com.torvatro.uimodels.stream.VideoPlayerAudioTrackModel;
import com.torvatro.uimodels.stream.analytics.StreamingDiagnosticsInfoModel;
import com.torvatro.uimodels.utils.PreferenceKeys;
import com.torvatro.util.FeatureActivationManager;
import com.torvatro.util.FeatureActivationValue;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the video player fragments. Its arguments are the player activity's extras, with the
 * streaming session's id (VideoPlayerActivity.EXTRA_STREAMING_SESSION_ID). The subclass binds the
 * views, then calls onViewsBound, and hands every touch on the video to handleTouchEvent. Once the
 * views are bound it plays the session in an ExoVideoPlayer: in the foreground (after answering the
 * transcoder's IFF challenge) it plays, in the background it pauses, and leaving ends the player.
 * A tap shows or hides the controls, a long press the diagnostics panel.
 */
public class BaseVideoPlayerFragment extends Fragment implements VideoPlayerControlsHost, VideoPlayerCallbacks,
        VideoPlayerCcAvailabilityListener, StreamingEventListener {
    /**
     * Set by the subclass before onViewsBound. When it is null, no session or player is created.
     */
    protected PlayerView playerView;
    protected ExoVideoPlayer videoPlayer;
    protected StreamingSessionModel session;
    protected VideoPlayerControls controls;
    protected VideoPlayerTopControls topControls;
    protected VideoPlayerBottomControls bottomControls;
    protected StreamingDiagnosticsInfoFragment_ diagnostics;
    private GestureDetector gestures;
    /** Null until the transcoder's IFF challenge is answered, then whether the answer was taken. */
    private Boolean iffAccepted;
    /**
     * Set only when onPause itself paused a playing, pausable stream, so onResume resumes that
     * pause and never one the user made.
     */
    private boolean pausedInBackground;

    /** Called once the views are bound, whether or not they were found. */
    protected void onViewsBound() {
        bindControls();
        if (playerView == null) {
            return;
        }
        // -1 stands for an absent id and is passed on as is to the session lookup and the player.
        int sessionId = getArguments() == null ? -1 : getArguments().getInt(VideoPlayerActivity.EXTRA_STREAMING_SESSION_ID, -1);
        session = ModelLocator.getCore().getStreamingSessionManager().getStreamingSessionModelBySessionId(sessionId);
        videoPlayer = new ExoVideoPlayer(requireActivity(), playerView, sessionId);
        videoPlayer.setPlayerListener(this);
        videoPlayer.setCcAvailabilityListener(this);
        if (session != null) {
            // The quality listener is installed only when there is a session; playQuality relies
            // on videoPlayer, which exists by this point.
            session.getVideoPlayerViewModel().setStreamingQualityListener(this::playQuality);
        }
        final StreamingDiagnosticsInfoModel diagnosticsModel = videoPlayer.getDiagnosticsInfoModel();
        // The diagnostics fragment is added only when the player offers a diagnostics model;
        // without it, toggleDiagnostics returns early.
        if (diagnosticsModel != null) {
            videoPlayer.registerBitrateListener(diagnosticsModel::bitrateChanged);
            diagnostics = new StreamingDiagnosticsInfoFragment_();
            getChildFragmentManager().beginTransaction().add(R.id.playerDiagnosticsContainer, diagnostics).commit();
        }
    }

    /** The controls of the screen: the newer top and bottom ones with the UX improvement on, else the legacy ones. */
    private void bindControls() {
        View root = requireView();
        boolean improved = FeatureActivationManager.getInstance(requireContext())
                .isFeatureEnabled(FeatureActivationValue.VIDEO_PLAYER_UX_IMPROVEMENT);
        controls = root.findViewById(R.id.playerControls);
        topControls = root.findViewById(R.id.playerTopControls);
        bottomControls = root.findViewById(R.id.playerBottomControls);
        // One set of controls stays in the layout and the other is removed and nulled. Later code
        // tells which set is in use by null checks, and topControls and bottomControls are always
        // both set or both null.
        if (improved) {
            ((ViewGroup) controls.getParent()).removeView(controls);
            controls = null;
        } else {
            ((ViewGroup) topControls.getParent()).removeView(topControls);
            ((ViewGroup) bottomControls.getParent()).removeView(bottomControls);
            topControls = null;
            bottomControls = null;
        }
        gestures = new GestureDetector(requireContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                toggleControls();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                toggleDiagnostics();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The controls and the diagnostics panel show the session's content, known once the player exists.
        if (controls != null) {
            controls.setHost(this);
        }
        if (topControls != null) {
            topControls.setHost(this);
            // bottomControls needs no check of its own, because it is kept or dropped together
            // with topControls.
            bottomControls.setHost(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayer == null || session == null) {
            return;
        }
        // The session hears of the foreground before the IFF answer, even when that answer then
        // fails.
        session.onScreenInForegroud();
        if (iffAccepted == null) {
            // Answered once per fragment instance; later resumes reuse the result, so a refused
            // answer keeps the player stopped on every resume.
            iffAccepted = answerIffChallenge();
        }
        if (!iffAccepted) {
            return;
        }
        videoPlayer.onVideoScreenForeground();
        if (pausedInBackground) {
            pausedInBackground = false;
            // Resumes only after the player has been told it is in the foreground.
            videoPlayer.resume();
        }
        videoPlayer.startHeartBeatIfStopped();
        showPlayback();
    }

    /**
     * Answers the transcoder's IFF challenge with the session's id and secret; a wrong answer ends
     * the session with a stream error. No challenge asks no answer.
     */
    private boolean answerIffChallenge() {
        byte[] challenge = session.getIffChallenge();
        if (challenge == null) {
            // A session without a challenge counts as accepted.
            return true;
        }
        byte[] response = new IffPacket(challenge).buildIffResponse(session.getTranscoderSessionId(), session.getSessionSecret());
        if (session.sendIffResponse(response)) {
            return true;
        }
        videoPlayer.reportStreamError(StreamErrorEnum.UNAUTHORISED, StreamErrorCodes.NO_ERROR_CODE_AVAILABLE,
                "IFF challenge of the transcoder not answered");
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Boolean.TRUE.equals also covers a null iffAccepted, so a pause before any accepted
        // resume does nothing. This mirrors onResume, which stops before its foreground calls.
        if (videoPlayer == null || session == null || !Boolean.TRUE.equals(iffAccepted)) {
            return;
        }
        // Content that the view model marks as not pausable keeps playing in the background, and
        // pausedInBackground stays false.
        if (session.getVideoPlayerViewModel().isPausable() && videoPlayer.isPlaying()) {
            videoPlayer.pausePlayback(VideoPlayPauseReason.APP_IS_IN_BACKGROUND);
            pausedInBackground = true;
        }
        videoPlayer.onVideoScreenBackground();
        session.onScreenInBackground();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            // The done reason is reported only when onViewsBound got as far as creating a player.
            videoPlayer.onVideoPlayerDone(VideoPlayDoneReason.PLAYER_SCREEN_DESTROY);
        }
    }

    protected void handleTouchEvent(MotionEvent event) {
        // gestures is null until onViewsBound binds the controls, so earlier touches are dropped.
        if (gestures != null) {
            gestures.onTouchEvent(event);
        }
    }

    private void toggleControls() {
        for (View view : new View[] {controls, topControls, bottomControls}) {
            if (view != null) {
                // Each view flips on its own, so the views stay in step only as long as they start
                // in the same visibility.
                view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        }
        showPlayback();
    }

    /** Opens or closes the diagnostics panel with the session's figures. */
    protected void toggleDiagnostics() {
        // getView is null until the child fragment, added by an asynchronous commit, has created
        // its view.
        if (diagnostics == null || diagnostics.getView() == null) {
            return;
        }
        // The model and DRM type are handed over on the first open only, and then kept.
        if (diagnostics.analyticsModel == null) {
            diagnostics.setAnalyticsModel(videoPlayer.getDiagnosticsInfoModel());
            if (session.getMobileDrmConfiguration() != null) {
                diagnostics.setDrmType(session.getMobileDrmConfiguration().getMobileDrmServerType());
            }
        }
        diagnostics.toggleDiagnostics();
    }

    // The player's state, as the controls act on it and show it. The offline player overrides these.

    protected boolean isPlayerPlaying() {
        return videoPlayer != null && videoPlayer.isPlaying();
    }

    protected int getPlayerPosition() {
        return videoPlayer == null ? 0 : videoPlayer.getCurrentPosition();
    }

    protected int getPlayerDuration() {
        return videoPlayer == null ? 0 : videoPlayer.getDuration();
    }

    protected void playerPlay() {
        videoPlayer.resume();
    }

    protected void playerPause() {
        videoPlayer.pausePlayback(VideoPlayPauseReason.USER_ACTION);
    }

    protected void playerSeekTo(int positionMs, boolean scrub) {
        videoPlayer.seekTo(positionMs, true, scrub);
    }

    /** Shows the position and state on the controls in use. */
    protected void showPlayback() {
        // Values are read through the hooks, so a subclass's own player is the one shown.
        int position = getPlayerPosition();
        int duration = getPlayerDuration();
        boolean playing = isPlayerPlaying();
        if (controls != null) {
            controls.showPlayback(position, duration, playing);
        }
        if (topControls != null) {
            topControls.showPlayback(playing);
            // The captions toggle shows as on only when captions exist and the saved preference is
            // on.
            boolean captions = videoPlayer != null && videoPlayer.hasClosedCaptions();
            bottomControls.showPlayback(position, duration, captions, captions && ModelLocator.getSharedPreferences()
                    .getBool(PreferenceKeys.PREFERENCE_VIDEO_PLAYER_CLOSED_CAPTION, false));
        }
    }

    // VideoPlayerControlsHost

    @Override
    public VideoPlayerViewModel getVideoPlayerViewModel() {
        return session == null ? null : session.getVideoPlayerViewModel();
    }

    @Override
    public void onPlayPause() {
        // The direction follows the current state: a playing player is paused, anything else is
        // played.
        boolean play = !isPlayerPlaying();
        if (videoPlayer != null) {
            // The player is told of the toggle first, even though a subclass's hooks may act on
            // another player.
            videoPlayer.onPlayPauseToggled(play);
        }
        if (play) {
            playerPlay();
        } else {
            playerPause();
        }
        showPlayback();
    }

    @Override
    public void onSkip(int deltaMs) {
        // Example: at 30000 ms a skip of -10000 seeks to 20000. Keeping the target in range is
        // left to the hook.
        playerSeekTo(getPlayerPosition() + deltaMs, false);
        showPlayback();
    }

    @Override
    public void onSeek(int positionMs, boolean scrub) {
        playerSeekTo(positionMs, scrub);
        showPlayback();
    }

    @Override
    public boolean onClosedCaptions() {
        return videoPlayer != null && videoPlayer.toggleClosedCaptions();
    }

    /** Lists "Off" and the subtitle and caption tracks; the choice is the player's text track. */
    @Override
    public void onSubtitles() {
        if (videoPlayer == null) {
            return;
        }
        List<String> names = new ArrayList<>();
        names.add(getString(R.string.player_subtitles_off));
        for (int i = 0; i < videoPlayer.getSubtitleCount(); i++) {
            names.add(videoPlayer.getSubtitleAtIndex(i).getName());
        }
        new AlertDialog.Builder(requireContext()).setTitle(R.string.player_subtitles)
                .setSingleChoiceItems(names.toArray(new String[0]), videoPlayer.getSelectedSubtitleIndex() + 1, (dialog, which) -> {
                    videoPlayer.onSubtitleChanged(which - 1);
                    dialog.dismiss();
                    showPlayback();
                }).show();
    }

    /** Lists the audio tracks, then "Subtitles off" and the subtitle and caption tracks. */
    @Override
    public void onAudioAndSubtitles() {
        if (videoPlayer == null || videoPlayer.getVideoPlayerAudioTrackModel() == null) {
            return;
        }
        final VideoPlayerAudioTrackModel audio = videoPlayer.getVideoPlayerAudioTrackModel();
        final int audioCount = audio.getCount();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < audioCount; i++) {
            names.add(getString(R.string.player_audio_track, audio.getAudioTrackInfo(i)));
        }
        names.add(getString(R.string.player_subtitles_off));
        for (int i = 0; i < videoPlayer.getSubtitleCount(); i++) {
            names.add(getString(R.string.player_subtitle_track, videoPlayer.getSubtitleAtIndex(i).getName()));
        }
        new AlertDialog.Builder(requireContext()).setTitle(R.string.player_audio_and_subtitles)
                .setItems(names.toArray(new String[0]), (dialog, which) -> {
                    // Example: with 2 audio and 3 subtitle tracks, items 0–1 are audio, item 2 is
                    // "Off" (2 - 2 - 1 = -1), and items 3–5 map to subtitles 0–2.
                    if (which < audioCount) {
                        selectAudioTrack(which);
                    } else {
                        videoPlayer.onSubtitleChanged(which - audioCount - 1);
                    }
                }).show();
    }

    /** Switches between the audio description track and the main audio track. */
    @Override
    public boolean onAudioDescription() {
        if (videoPlayer == null) {
            return false;
        }
        List<SimpleExoPlayerFactory.TrackInfo> tracks = videoPlayer.getPlayerFactory().getAvailableAudioTracks();
        boolean describing = isAudioDescription(tracks, videoPlayer.getCurrentAudioTrackIndex());
        for (int i = 0; i < tracks.size(); i++) {
            // Picks the first track whose role differs from the current one and returns the new
            // state. If every track has the same role, nothing changes and the current state is
            // returned. Example: with [main, described] and track 0 playing, track 1 is chosen and
            // true is returned.
            if (isAudioDescription(tracks, i) != describing) {
                selectAudioTrack(i);
                return !describing;
            }
        }
        return describing;
    }

    private static boolean isAudioDescription(List<SimpleExoPlayerFactory.TrackInfo> tracks, int index) {
        // An index at or past the end of the list counts as not describing.
        return index < tracks.size() && (tracks.get(index).format.roleFlags & C.ROLE_FLAG_DESCRIBES_VIDEO) != 0;
    }

    /** Plays the audio track and keeps the choice (by name) for the next playback. */
    private void selectAudioTrack(int index) {
        // Saved only when the player takes the change. The choice is stored by name so
        // onAudioTracksAvailable can match it in another content's track list.
        if (videoPlayer.onAudioTrackChanged(index)) {
            videoPlayer.onAudioTrackSelectionChanged(index);
            ModelLocator.getSharedPreferences().getEditor().putString(PreferenceKeys.PREFERENCE_VIDEO_PLAYER_AUDIO_TRACK,
                    videoPlayer.getVideoPlayerAudioTrackModel().getAudioTrackInfo(index)).commit();
        }
    }

    @Override
    public void onQuality() {
        DialogFragment dialog = FeatureActivationManager.getInstance(requireContext())
                .isFeatureEnabled(FeatureActivationValue.VIDEO_PLAYER_UX_IMPROVEMENT)
                ? VideoQualityDialog.newInstance(requireContext(), this, DeviceContext.get() != null && DeviceContext.get().isLocalMode())
                : LegacyVideoQualityDialog.newInstance(requireContext(), this, DeviceContext.get() != null && DeviceContext.get().isLocalMode());
        dialog.show(getParentFragmentManager(), "changeStreamingQualityDialog");
    }

    @Override
    public void onVideoInfo() {
        if (videoPlayer != null) {
            videoPlayer.onInfoClicked();
        }
    }

    @Override
    public void onDone() {
        if (videoPlayer != null) {
            videoPlayer.onDoneClicked();
        }
        // The activity finishes even when there is no player.
        requireActivity().finish();
    }

    /** Asks the DVR (off the main thread) to play the programme on its TV, and tells the user whether it did. */
    @Override
    public void onPlayOnTv() {
        if (videoPlayer != null) {
            videoPlayer.onSwitchOnTvClicked();
        }
        if (session == null) {
            return;
        }
        // playerView is not null here: a session exists only when onViewsBound got past its
        // playerView check. The context is taken on the main thread for use by the worker.
        final Context context = playerView.getContext();
        new Thread(() -> {
            String told = session.playOnTv() ? context.getString(R.string.player_playing_on_tv,
                    session.getVideoPlayerViewModel().getTitle()) : context.getString(R.string.player_play_on_tv_failed);
            // The toast is posted back to the main thread.
            playerView.post(() -> ToastUtils.showToast(context, told, Toast.LENGTH_SHORT));
        }).start();
    }

    @Override
    public void onPictureInPicture() {
        requireActivity().enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
    }

    /** Live TV: lists the DVR's channels (asked off the main thread); picking one switches the session to it. */
    @Override
    public void onChannelPicker() {
        if (session == null) {
            return;
        }
        new Thread(() -> {
            JSONArray channels;
            try {
                channels = ServiceStandIn.getChannels();
            } catch (Exception e) {
                // Any failure of the lookup is only logged, and no dialog opens.
                TivoLogger.w("VideoPlayer", "no channel line-up: " + e);
                return;
            }
            playerView.post(() -> showChannels(channels));
        }).start();
    }

    private void showChannels(final JSONArray channels) {
        // The fragment may have left the screen before the posted call runs.
        if (!isAdded()) {
            return;
        }
        String[] names = new String[channels.length()];
        for (int i = 0; i < names.length; i++) {
            // Each item is the channel number and the title joined by a space.
            names[i] = channels.optJSONObject(i).optString("channelNumber") + " " + channels.optJSONObject(i).optString("title");
        }
        new AlertDialog.Builder(requireContext()).setTitle(R.string.player_channels).setItems(names, (dialog, which) ->
                ModelLocator.getCore().getStreamingSessionManager().switchContent(session, channels.optJSONObject(which).optString("id")))
                .show();
    }

    /** Live TV: back to the live point. */
    @Override
    public void onCatchUp() {
        // The duration is taken as the end of what can be seeked to.
        playerSeekTo(getPlayerDuration(), false);
        showPlayback();
    }

    /** The unlock button shows only for locked content, which this build does not stream. */
    @Override
    public void onUnlock() {
    }

    // VideoPlayerCallbacks

    /** The position is followed from the start, after a restart of the stream too. */
    @Override
    public void onPlaybackStarted() {
        // The heartbeat is restarted here, because a stream restart can stop it.
        videoPlayer.startHeartBeatIfStopped();
        showPlayback();
    }

    @Override
    public void onPlaybackPosition(int positionMs) {
        showPlayback();
        StreamingDiagnosticsInfoModel diagnosticsModel = videoPlayer.getDiagnosticsInfoModel();
        if (diagnosticsModel != null) {
            diagnosticsModel.playbackProgressed();
        }
    }

    /** Plays the audio track the user chose last, when this content has it. */
    @Override
    public void onAudioTracksAvailable() {
        String chosen = ModelLocator.getSharedPreferences().getString(PreferenceKeys.PREFERENCE_VIDEO_PLAYER_AUDIO_TRACK, null);
        VideoPlayerAudioTrackModel audio = videoPlayer.getVideoPlayerAudioTrackModel();
        // A missing preference or audio model ends the loop before its first pass.
        for (int i = 0; chosen != null && audio != null && i < audio.getCount(); i++) {
            // The first track whose name matches is played, unless it is already the current one.
            if (chosen.equals(audio.getAudioTrackInfo(i)) && videoPlayer.getCurrentAudioTrackIndex() != i) {
                videoPlayer.onAudioTrackChanged(i);
                return;
            }
        }
    }

    @Override
    public void onTimedMetaData(TranscoderTimedMetaData timedMetaData) {
    }

    @Override
    public void onCcAvailabilityChanged() {
        showPlayback();
    }

    // StreamingEventListener: the quality dialog reports here; the session's other events go to its flow listener.

    @Override
    public void onStreamingQualityChanged(VideoModeEnum videoMode, boolean userInvoked) {
        if (session != null) {
            session.getVideoPlayerViewModel().notifyStreamingQualityChange(videoMode, userInvoked);
        }
    }

    /**
     * Plays the master playlist's variant for the quality: High the highest bitrate, Medium the
     * middle one, Low the lowest; Auto lets the player adapt.
     */
    private void playQuality(VideoModeEnum mode) {
        List<Integer> bitrates = new ArrayList<>();
        for (SimpleExoPlayerFactory.TrackInfo variant : videoPlayer.getPlayerFactory().getAvailableVideoTracks()) {
            bitrates.add(variant.format.bitrate);
        }
        // Sorted in descending order. Example: [800k, 3000k, 1500k, 500k] becomes [3000k, 1500k,
        // 800k, 500k] with last = 3, so High is 3000k, Low is 500k, and Medium is index 1, 1500k.
        // With two variants Medium is index 0, the highest. With no variants the cap is lifted.
        bitrates.sort(Collections.reverseOrder());
        int last = bitrates.size() - 1;
        videoPlayer.getPlayerFactory().setMaxVideoBitrate(mode == VideoModeEnum.AUTO || last < 0 ? Integer.MAX_VALUE
                : bitrates.get(mode == VideoModeEnum.HIGH ? 0 : mode == VideoModeEnum.LOW ? last : last / 2));
    }

    @Override
    public void onStreamingNetworkStatusUpdate(StreamNetworkStatus status) {
    }

    @Override
    public void onStreamingNetworkChangedToCellular(CellularStreamingCallback callback) {
    }

    @Override
    public void onStreamingSessionRestartRequired(RestartStreamSessionReason reason) {
    }

    @Override
    public void onStreamingSessionRestarted() {
    }

    @Override
    public void onContentSwitchStarted(StreamingContentType contentType) {
    }

    @Override
    public void onContentSwitched(StreamingContentType contentType) {
    }
}
