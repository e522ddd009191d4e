/*
 * Declares what player screens call on a playback implementation: playback and seeking, audio
 * track, subtitle and caption choice, screen lifecycle and button actions. Progress flows back the
 * other way, through the VideoPlayerCallbacks that setPlayerListener installs.
 */
package com.torvatro.uimodels.mediaplayer

import com.torvatro.uimodels.model.mediaplayer.VideoPlayDoneReason
import com.torvatro.uimodels.model.mediaplayer.VideoPlayPauseReason
import com.torvatro.uimodels.model.watchvideo.VideoPlayerCcAvailabilityListener
import com.torvatro.uimodels.stream.VideoPlayerAudioTrackModel
import unnamed.VideoPlayerSubtitle

/**
 * A video player as the player screens drive it: playback control, position, audio tracks,
 * subtitles and closed captions, and the screen's user actions.
 */
interface VideoPlayer {
    val currentPosition: Int
    val duration: Int
    val videoPlayerAudioTrackModel: VideoPlayerAudioTrackModel?
    val subtitleCount: Int
    /**
     * Two separate counts: getSubtitleAtIndex pairs with subtitleCount, and
     * getSelectableSubtitleAtIndex pairs with selectableSubtitleCount.
     */
    val selectableSubtitleCount: Int

    fun isPlaying(): Boolean
    fun resume()
    /**
     * The VideoPlayPauseReason lets an implementation tell a background pause, the end of content
     * and a user pause apart.
     */
    fun pausePlayback(pauseReason: VideoPlayPauseReason)
    /**
     * The position is in milliseconds; the two flags mark a seek the user made and one made by
     * scrubbing.
     */
    fun seekTo(positionInMsec: Int, userInitiated: Boolean, isScrub: Boolean)
    /**
     * The parameter is nullable, so a screen may pass null here.
     */
    fun setPlayerListener(playerListener: VideoPlayerCallbacks?)
    fun setAudioRendererEnabled(audioEnabled: Boolean)
    fun onPlaybackIdle()

    fun onVideoScreenForeground()
    fun onVideoScreenBackground()
    /**
     * Gets HDMI_DETECTED or PLAYER_SCREEN_DESTROY as the reason playback ended.
     */
    fun onVideoPlayerDone(doneReason: VideoPlayDoneReason)

    fun getTrackCount(): Int
    fun getCurrentAudioTrackIndex(): Int
    fun onAudioTrackChanged(index: Int): Boolean
    /**
     * Unlike onAudioTrackChanged, which returns a Boolean, this reports the selection and returns
     * nothing.
     */
    fun onAudioTrackSelectionChanged(index: Int)

    fun getSubtitleAtIndex(index: Int): VideoPlayerSubtitle
    fun getSelectableSubtitleAtIndex(index: Int): VideoPlayerSubtitle
    fun getSelectedSubtitleIndex(): Int
    fun onSubtitleChanged(index: Int)
    fun getClosedCaptionCount(): Int
    fun hasClosedCaptions(): Boolean
    fun toggleClosedCaptions(): Boolean
    fun setCcAvailabilityListener(videoPlayerCCAvailbilityListener: VideoPlayerCcAvailabilityListener)

    fun onPlayPauseToggled(shouldPlay: Boolean)
    fun onDownloadClicked()
    fun onSwitchOnTvClicked()
    fun onInfoClicked()
    fun onDoneClicked()
}
