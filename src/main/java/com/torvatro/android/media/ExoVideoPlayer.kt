/*
 * Wraps an ExoPlayer built by SimpleExoPlayerFactory behind the app's VideoPlayer interface and
 * reacts to StreamingSessionListener callbacks from the StreamingSessionModel it looks up by id at
 * construction. Playback starts when the screen comes to the foreground or the session reports
 * ready, and runs openStreamingUrl, then startPlayback, then initPlayer, then the factory's
 * playUrl with DRM info built from the session. Two timers share the player with the UI thread: a
 * one-second heartbeat that pushes the position to the listener and the session, and a five-second
 * poll that posts to a Handler so frame counts reach the diagnostics model. Subtitle and audio
 * track lists are cached from the factory and rebuilt when the player reports track changes, and
 * the caption on/off state is kept in shared preferences. initPlayer does nothing while a player
 * reference is held, so releasePlayer or detachPlayer must run before a new player can be created.
 */
package com.torvatro.android.media

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import android.view.View
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.metadata.id3.PrivFrame
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.util.MimeTypes
import com.torvatro.android.screens.videoplayer.VideoPlayerActivity
import com.torvatro.android.utils.StringUtils
import com.torvatro.android.utils.TivoCryptSsUtil
import com.torvatro.android.utils.TivoLogger
import com.torvatro.android.utils.UserAgentInfo
import com.torvatro.core.util.MediaButtons
import com.torvatro.core.util.TrackerActions
import com.torvatro.exoplayer.library.DrmInfo
import com.torvatro.exoplayer.library.GeekStatsOverlay
import com.torvatro.exoplayer.library.SimpleExoPlayerFactory
import com.torvatro.exoplayer.library.TivoCryptDrmInfo
import com.torvatro.exoplayer.library.VcasDrmInfo
import com.torvatro.exoplayer.library.WidevineDrmInfo
import com.torvatro.exoplayer.library.errorhandlers.PlayerErrorHandlerListener
import com.torvatro.platform.deviceimpl.DeviceAndroidJava
import com.torvatro.shim.stream.StreamErrorEnum
import com.torvatro.uimodels.model.ModelLocator
import com.torvatro.uimodels.model.VideoPlayerSubtitleFactory
import com.torvatro.uimodels.model.mediaplayer.VideoPlayDoneReason
import com.torvatro.uimodels.model.mediaplayer.VideoPlayPauseReason
import com.torvatro.uimodels.model.watchvideo.VideoPlayerCcAvailabilityListener
import com.torvatro.uimodels.model.watchvideo.WatchVideoDrmType
import com.torvatro.uimodels.mediaplayer.VideoPlayer
import com.torvatro.uimodels.mediaplayer.VideoPlayerCallbacks
import com.torvatro.uimodels.stream.AppStatus
import com.torvatro.uimodels.stream.StreamErrorCodes
import com.torvatro.uimodels.stream.StreamingAnalyticsModel
import com.torvatro.uimodels.stream.StreamingSessionListener
import com.torvatro.uimodels.stream.StreamingSessionModel
import com.torvatro.uimodels.stream.TranscoderTimedMetaData
import com.torvatro.uimodels.stream.VideoPlayerAudioTrackModel
import com.torvatro.uimodels.stream.analytics.StreamingDiagnosticsInfoModel
import com.torvatro.uimodels.stream.analytics.StreamingVideoQualityMetricsModel
import com.torvatro.uimodels.stream.analytics.VideoPlaybackSpeed
import com.torvatro.uimodels.stream.drm.MobileDrmConfiguration
import com.torvatro.uimodels.utils.PreferenceKeys
import com.torvatro.util.NativeLibraryChecker
import com.torvatro.util.RootDetectionUtils
import unnamed.DebugAssert
import unnamed.VideoPlayerSubtitle
import java.io.IOException
import java.util.Calendar
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * Video player implementation that uses the ExoPlayer.
 *
 * @param ctx The Android context.
 * @param view The PlayerView the player should render into.
 * @param streamingSessionId The session id for streaming session
 *
 */
class ExoVideoPlayer(ctx: Context, view: View, streamingSessionId: Int) : VideoPlayer, StreamingSessionListener, Handler.Callback {

    /**
     * Kept as the given Context, so the Activity checks in runOnUiThreadIfActivity and
     * updateLinearPlaybackModel only pass when an Activity was supplied.
     */
    private val context = ctx
    /**
     * Set once in init from the constructor's view; startPlayback attaches each newly created
     * player to it.
     */
    private val playerView: PlayerView

    /**
     * Builds, owns and releases the SimpleExoPlayer, and supplies the available text and audio
     * tracks and the current track-selector parameters that setTrackRendererDisabled rebuilds.
     */
    val playerFactory: SimpleExoPlayerFactory
    /**
     * Turns track formats into the display names used for the subtitle list and the audio track
     * model.
     */
    private val trackNameProvider: TivoTrackNameProvider

    /**
     * Set by the factory's event-listener callback and cleared by detachPlayer, which also removes
     * it from the player, so it is expected to exist whenever a player does.
     */
    private var eventLogger: EventLogger? = null
    /**
     * Taken from the factory in initPlayer; applyTrackParameters dereferences it, so track
     * parameters can only be applied after initPlayer has run.
     */
    private var trackSelector: DefaultTrackSelector? = null

    /**
     * Null until initPlayer runs and again after detachPlayer; most members check it before
     * touching the player.
     */
    var player: SimpleExoPlayer? = null
        private set // ExoPlayer
    private var overlay: GeekStatsOverlay? = null

    /**
     * Resolved once in initStreamingSession; stays null when the session manager has no session
     * for the id.
     */
    var streamingSessionModel: StreamingSessionModel? = null
        private set
    /**
     * Picked from the session's first URL in openStreamingUrl unless already set; cleared by
     * releasePlayer, reportStreamError and onStreamingSessionReleased, so the next open picks
     * again.
     */
    var streamingUrl: String? = null
        private set

    var hlsMediaSourceFactory: HlsMediaSource.Factory? = null
        private set

    /**
     * Taken from the session at construction; trackMediaAction fetches it again lazily while it is
     * still null.
     */
    private var analyticsModel: StreamingAnalyticsModel? = null
    private var qualityMetricsModel: StreamingVideoQualityMetricsModel? = null
    private var drmConfiguration: MobileDrmConfiguration? = null
    /**
     * Non-null only while the heartbeat runs; startHeartBeatIfStopped relies on that to avoid a
     * second timer.
     */
    private var heartBeatTimer: Timer? = null
    /**
     * Replaced on every startPlayback, because a cancelled TimerTask cannot be scheduled again.
     */
    private var pollTask: TimerTask? = null
    /**
     * Reused across startPlayback calls and nulled by cancelPollingTasks, since a cancelled Timer
     * rejects new tasks.
     */
    private var pollTimer: Timer? = null

    /**
     * Set once a renderer error has become a stream error, so later renderer errors are not
     * reported again; nothing in this class resets it.
     */
    private var fatalErrorReported: Boolean = false
    /**
     * Set by startPlayback once a valid URL passes the root check; onVideoScreenForeground opens
     * the URL only while it is still false.
     */
    private var started: Boolean = false
    /**
     * Position in subtitles of the selected text track, or -1 when none is selected; every rebuild
     * in loadSubtitles resets it first.
     */
    private var selectedSubtitleIndex = -1
    /**
     * Cache of the factory's text tracks in the factory's order, so an index here is also a valid
     * index into the factory's text track list.
     */
    private val subtitles = mutableListOf<VideoPlayerSubtitle>()
    /**
     * Kept so a listener registered before the EventLogger exists can be handed to it in
     * initPlayer.
     */
    private var bitrateListener: EventLogger.BitrateListener? = null
    private var audioTrackModel: VideoPlayerAudioTrackModel? = null
    /**
     * Handler(Callback) binds to the looper of the constructing thread, so pollTask posts here and
     * handleMessage reads the decoder counters on that thread instead of the timer thread.
     */
    private val handler = Handler(this)
    /**
     * When false, handlePlaybackError reports nothing for renderer errors.
     */
    private var errorHandlingEnabled: Boolean = true

    /**
     * Last requested pause; onStreamingSessionModelReady reapplies it, and initPlayer creates a
     * player that does not start by itself when it is APP_IS_IN_BACKGROUND.
     */
    private var pauseReason: VideoPlayPauseReason? = null
    /**
     * Bookmark in milliseconds read from the session on each startPlayback; used as the start
     * position only when shouldSeekToBookmark returns true.
     */
    private var bookmarkPosition: Int = 0
    /**
     * Created lazily on the first matching private ID3 frame and reused for every later frame.
     */
    private var transcoderTimedMetaData: TranscoderTimedMetaData? = null

    private var ccAvailabilityListener: VideoPlayerCcAvailabilityListener? = null

    /**
     * Records an audio-disable request made before any player exists; initPlayer applies it to the
     * new player and clears it.
     */
    private var audioRenderingDisabled: Boolean = false

    var playerListener: VideoPlayerCallbacks? = null
        private set

    companion object Defaults {
        /** Default position update interval in milliseconds.  */
        private val UPDATE_PERIOD_MS: Long = 1000

        /** Default polling interval in milliseconds.  */
        private val POLLING_PERIOD_MS: Long = 5 * UPDATE_PERIOD_MS

        /**
         * The only message code posted to handler; handleMessage does not inspect the message, so
         * any message triggers a stats update.
         */
        private val MESSAGE_UPDATE_STATS = 0
        private val LOG_TAG = "ExoPlayer"
    }

    /**
     * The factory is built before the session lookup, and its two listeners capture this player so
     * errors and the event logger are routed back here.
     */
    init {

        // The unchecked cast below throws ClassCastException for any view that is not a
        // PlayerView.
        if (view !is PlayerView) {
            TivoLogger.w(LOG_TAG, " view must be a PlayerView view = $view")
            reportStreamError(StreamErrorEnum.PLAYER_STREAMING_NO_VIDEO_CONTROLLER, StreamErrorCodes.NO_ERROR_CODE_AVAILABLE, "view must be a PlayerView view = $view")
        }

        TivoLogger.i(LOG_TAG, "Created ExoPlayer which only supports showing combined subs and CC list in UI")

        this.playerView = view as PlayerView

        playerFactory = SimpleExoPlayerFactory.Builder(context)
                .setPlaybackErrorHandlerListener(object : PlayerErrorHandlerListener {
                    // Only a FAILED outcome is passed to PlayerErrorHandler together with this
                    // player; IN_PROGRESS and SUCCESS only log.
                    override fun playerErrorProcessed(error: ExoPlaybackException, status: PlayerErrorHandlerListener.HandlingStatus) {
                        when (status) {
                            PlayerErrorHandlerListener.HandlingStatus.IN_PROGRESS -> {
                                TivoLogger.i(LOG_TAG, "playerErrorProcessed() - error: ${error.message} status: $status")
                            }
                            PlayerErrorHandlerListener.HandlingStatus.SUCCESS -> {
                                TivoLogger.i(LOG_TAG, "playerErrorProcessed() - recovered from ${error.message}")
                            }
                            PlayerErrorHandlerListener.HandlingStatus.FAILED -> {
                                TivoLogger.i(LOG_TAG, "playerErrorProcessed() - failed ${error.message}")
                                PlayerErrorHandler.instance.onPlayerError(context, error, this@ExoVideoPlayer)
                            }
                            PlayerErrorHandlerListener.HandlingStatus.WARNING -> {
                                TivoLogger.i(LOG_TAG, "playerErrorProcessed() - warning ${error.message}")
                                // WARNING outcomes go to handlePlaybackError, which acts only on
                                // renderer errors with an unsupported format or DRM.
                                handlePlaybackError(error)
                            }
                            else -> { }
                        }
                    }
                })
                .setEventListenerFactory(object : SimpleExoPlayerFactory.EventListenerFactory {

                    // The factory obtains its analytics listener here; storing it lets
                    // detachPlayer remove it later and lets initPlayer and registerBitrateListener
                    // give it the bitrate listener.
                    override fun createEventLogger(trackSelector: MappingTrackSelector?): AnalyticsListener {
                        eventLogger = EventLogger(trackSelector, this@ExoVideoPlayer)
                        return eventLogger as EventLogger
                    }
                })
                .setUserAgentPrefix(buildUserAgent())
                .build()

        trackNameProvider = TivoTrackNameProvider(context)
        // The error handler's retries build their media sources with the factory the player uses.
        hlsMediaSourceFactory = playerFactory.getHlsMediaSourceFactory()
        // The session is resolved last, so the factory and the name provider already exist when
        // this player registers as the session's listener.
        initStreamingSession(streamingSessionId)
    }

    /**
     * Releases any resources used by the player instance.
     */
    fun releasePlayer() {
        // Polling stops first; the factory releases the player, then detachPlayer drops the local
        // references, so nothing here keeps using a released player.
        cancelPollingTasks()
        playerFactory.releasePlayer()
        detachPlayer()
        stopHeartBeat()
        // Diagnostics are paused here as they are in pausePlayback and seekTo, since no player
        // remains to feed them.
        getDiagnosticsInfoModel()?.pause()
        // Clearing the URL makes the next openStreamingUrl pick the session's first URL again.
        streamingUrl = null

        TivoLogger.d(LOG_TAG, "MediaPlayer is released.")
    }

    /**
     * Attempt to detach player from activities and views it was registered with.
     *
     * Note: this method does not immediately release player resources.
     */
    fun detachPlayer() {
        // The EventLogger is removed before both references are dropped; the non-null assertion
        // relies on the logger having been created with the player.
        if (player != null) {
            player!!.removeAnalyticsListener(eventLogger!!)
        }

        eventLogger = null
        player = null
    }

    /**
     * Returns true only for non-linear, seekable content; linear content, or a session without a
     * view model, starts at C.POSITION_UNSET instead of the bookmark.
     */
    private fun shouldSeekToBookmark(): Boolean {
        var shouldSeek = false

        TivoLogger.i(LOG_TAG, " seekToBookmarkBeforePreparingPlayer")
        if (streamingSessionModel != null && streamingSessionModel!!.videoPlayerViewModel != null
                && !streamingSessionModel!!.videoPlayerViewModel!!.isLinear
                && streamingSessionModel!!.videoPlayerViewModel!!.isSeekable) {
            TivoLogger.d(LOG_TAG, "Seek to saved Pause Point " + bookmarkPosition)
            shouldSeek = true
        }
        return shouldSeek
    }

    /**
     * Open the video Url.
     */
    private fun openStreamingUrl() {
        // A URL already set, for instance by setStreamingUrl, is kept; otherwise the session's URL
        // at index 0 is used when the session offers at least one.
        if (streamingSessionModel != null) {
            if (streamingUrl == null) {
                if (streamingSessionModel!!.geStreamingUrlCount() > 0) {
                    streamingUrl = streamingSessionModel!!.selectStreamingUrl(0)
                }
            }
        }

        // reportStreamError also stops the heartbeat and releases the player.
        if (streamingUrl == null) {
            reportStreamError(StreamErrorEnum.PLAYER_ERROR_OPENING_URL, StreamErrorCodes.NO_ERROR_CODE_AVAILABLE, "failed to create streaming session, strVideoPath is null")
        }

        TivoLogger.i(LOG_TAG, "VideoUrlPath = $streamingUrl")
        // startPlayback runs even after the error above; its own URL check decides whether
        // anything plays.
        startPlayback() //Setup the video player and a play a video
    }

    /**
     * Stops any running heartbeat first so only one timer exists; each tick sends the position to
     * the listener when playing or paused, and to the session only while playing.
     */
    private fun startHeartBeat() {
        stopHeartBeat()
        TivoLogger.i(LOG_TAG, "startHeartBeat method - starting heartbeat...")
        heartBeatTimer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                // Timer tasks run on the timer's own thread, so the player is read only after the
                // hop to the UI thread; with a non-Activity context each tick does nothing.
                runOnUiThreadIfActivity(Runnable {
                    if (isPlaying() || isPaused()) {
                        val currentPosition = this@ExoVideoPlayer.currentPosition
                        updateLinearPlaybackModel()
                        playerListener?.onPlaybackPosition(currentPosition)
                        if (isPlaying()) {
                            streamingSessionModel?.onCurrentPlayTime(currentPosition, this@ExoVideoPlayer.duration)
                        }
                    } else {
                        TivoLogger.i(LOG_TAG, "ignoring heartbeat because not in playing or paused state")
                    }
                })
            }
        }

        // The first tick comes one UPDATE_PERIOD_MS after the start, then one every 1000 ms at a
        // fixed rate.
        heartBeatTimer?.scheduleAtFixedRate(task, UPDATE_PERIOD_MS, UPDATE_PERIOD_MS)
    }

    // Cancel any Polling timer tasks that may be running.
    private fun cancelPollingTasks() {
        // Cancelling the Timer discards all its scheduled tasks; nulling it makes startPlayback
        // create a fresh Timer, since a cancelled one would reject new schedules.
        pollTimer?.cancel()

        pollTimer = null

        if (pollTask != null) {
            pollTask!!.cancel()
            pollTask = null
        }
    }

    private fun stopHeartBeat() {
        TivoLogger.i(LOG_TAG, "stopHeartBeat - stopping heartbeat...")
        // Safe to call repeatedly; nulling the field is what lets startHeartBeatIfStopped start a
        // new heartbeat.
        if (heartBeatTimer != null) {
            heartBeatTimer!!.cancel()
            heartBeatTimer = null
        }
    }

    /**
     * Starts the heartbeat unless it is already running.
     */
    fun startHeartBeatIfStopped() {
        // Used to restart the heartbeat after onVideoScreenBackground or reportStreamError stopped
        // it.
        if (heartBeatTimer == null) {
            startHeartBeat()
        }
    }

    /**
     * Runs only for linear content and keeps the view model's cached live range and current time
     * in step with the player.
     */
    private fun updateLinearPlaybackModel() {
        if (streamingSessionModel != null && streamingSessionModel!!.videoPlayerViewModel != null
                && streamingSessionModel!!.videoPlayerViewModel!!.isLinear) {

            val timelineDurationMs = liveTimelineDurationMs
            val positionInMs = currentPosition.toLong()
            val playbackStartTimeMs = playbackStartTimeMs
            // Adding the position back cancels it out, so the result is window start plus timeline
            // duration: window start 1,000,000, position 30,000 and duration 600,000 give
            // 1,030,000 - 30,000 + 600,000 = 1,600,000, the live edge.
            val wallClockMs: Long = if (playbackStartTimeMs > 0) {
                playbackStartTimeMs - positionInMs + timelineDurationMs
            } else {
                // Without a known window start the current wall-clock time stands in for the live
                // edge.
                Calendar.getInstance().timeInMillis
            }
            if (streamingSessionModel!!.videoPlayerViewModel!!.isSeekable) {
                // A seekable stream that is not playing and reports a negative position is moved
                // back to 0.
                if (!isPlaying() && positionInMs < 0) {
                    seekTo(0, false, false)
                }
            }
            // With the numbers above the cached range is 1,000,000 to 1,600,000, one timeline
            // duration ending at the live edge.
            streamingSessionModel!!.videoPlayerViewModel!!.updateCachedContent(wallClockMs.toDouble() - timelineDurationMs, wallClockMs.toDouble())
            // Player position mapped into model time: timelineStart 5,000, nonSeekableStartPart
            // 2,000 and position 30,000 give 37,000.
            val position = streamingSessionModel!!.videoPlayerViewModel!!.timelineStart + streamingSessionModel!!.videoPlayerViewModel!!.nonSeekableStartPart + positionInMs.toDouble()
            streamingSessionModel!!.videoPlayerViewModel!!.updateCurrentPlayerTime(position)

            // Only a VideoPlayerActivity context receives the mapped position.
            if (context is VideoPlayerActivity) {
                context.setPlaybackPosition(position.toLong())
            }
        }
    }

    /**
     * Wall-clock time of the current position, the window's start time plus the player position; 0
     * when the timeline is empty or the start is C.TIME_UNSET, and the player must exist.
     */
    private val playbackStartTimeMs: Long
        get() {
            val timeline = player!!.currentTimeline
            if (!timeline.isEmpty) {
                val window = Timeline.Window()
                timeline.getWindow(player!!.currentWindowIndex, window)

                val positionMs = currentPosition.toLong()
                val windowStartTimeMs = if (window.windowStartTimeMs == C.TIME_UNSET) null else window.windowStartTimeMs
                if (windowStartTimeMs != null) {
                    return windowStartTimeMs + positionMs
                }
            }
            return 0
        }

    /**
     * Sums durationUs over every timeline window and converts to milliseconds, so windows of
     * 300,000,000 µs and 120,000,000 µs give 420,000 ms; 0 without a session, for non-linear
     * content, without a player or for an empty timeline.
     */
    private val liveTimelineDurationMs: Long
        get() {
            if (streamingSessionModel == null) {
                return 0
            }

            val videoModel = streamingSessionModel!!.videoPlayerViewModel
            if (!videoModel!!.isLinear || player == null) {
                return 0
            }
            val timeline = player!!.currentTimeline
            if (!timeline.isEmpty) {
                var sum: Long = 0
                val window = Timeline.Window()
                for (i in 0 until timeline.windowCount) {
                    timeline.getWindow(i, window)
                    sum += window.durationUs
                }
                return C.usToMs(sum)
            }
            return 0
        }

    /**
     * Counts subtitles and closed captions together; an empty cache is reloaded first, so with no
     * text tracks each call reloads and still returns 0.
     */
    override val subtitleCount: Int
        get() {
            if (subtitles.size == 0) {
                loadSubtitles(false)
            }

            TivoLogger.i(LOG_TAG, "getSubtitlesCount = " + subtitles.size)
            return subtitles.size
        }

    /**
     * Returns the cache itself rather than a copy, after the same lazy load as subtitleCount.
     */
    private val allSubtitles: List<VideoPlayerSubtitle>
        get() {
            if (subtitles.size == 0) {
                loadSubtitles(false)
            }

            return subtitles
        }

    /**
     * Positions in this filtered list differ from positions in subtitles once a caption track
     * comes first: with [CC, English] English is 0 here but 1 in subtitles.
     */
    private val selectableSubtitles: List<VideoPlayerSubtitle>
        get() {
            val selectable = mutableListOf<VideoPlayerSubtitle>()
            for (subtitle in allSubtitles) {
                if (!subtitle.isClosedCaption) {
                    selectable.add(subtitle)
                }
            }

            TivoLogger.i(LOG_TAG, "getSelectableSubtitles = $selectable")

            return selectable.toList()
        }

    override val selectableSubtitleCount: Int
        get() = selectableSubtitles.size

    /**
     * Index is into the filtered list built on each call; an index out of range throws.
     */
    override fun getSelectableSubtitleAtIndex(index: Int): VideoPlayerSubtitle {
        TivoLogger.w(LOG_TAG, "index obtained from getSelectableSubtitleAtIndex should not be passed to setSubtitles")
        return selectableSubtitles[index]
    }

    /**
     * Index is into the combined list, which matches the factory's text track order.
     */
    override fun getSubtitleAtIndex(index: Int): VideoPlayerSubtitle {
        if (subtitles.size == 0) {
            loadSubtitles(false)
        }

        TivoLogger.i(LOG_TAG, "getSubtitleAtIndex at " + index + " " + subtitles[index])
        return subtitles[index]
    }

    /**
     * Counts only the CEA-608/708 entries of the combined list.
     */
    override fun getClosedCaptionCount(): Int {
        TivoLogger.i(LOG_TAG, "getClosedCaptionsCount = " + getClosedCaptions().size)
        return getClosedCaptions().size
    }

    /**
     * True when any text track exists, caption or not, and only once a player has been created.
     */
    override fun hasClosedCaptions(): Boolean {
        return player != null && subtitleCount > 0
    }

    /**
     * Builds a new list on each call from the cached entries flagged as closed captions.
     */
    private fun getClosedCaptions(): List<VideoPlayerSubtitle> {
        val ccs = mutableListOf<VideoPlayerSubtitle>()
        for (subtitle in allSubtitles) {
            if (subtitle.isClosedCaption) {
                ccs.add(subtitle)
            }
        }
        TivoLogger.i(LOG_TAG, "getClosedCaptions = $ccs")
        return ccs.toList()
    }

    /**
     * Convenience method to set whether a renderer is disabled.
     *
     * @param trackType The type of the renderer.
     * @param isDisabled Whether the renderer should be disabled.
     */
    private fun setTrackRendererDisabled(trackType: Int, isDisabled: Boolean) {
        // Rebuilds the factory's current parameters to change only the first renderer of the given
        // type and applies them to selector and factory; without a player only an audio disable is
        // remembered, while text changes and audio enables are dropped.
        TivoLogger.i(LOG_TAG, "trackType $trackType rendering is now ${!isDisabled}")
        if (player != null) {
            var i = 0
            val rendererCount = player!!.rendererCount
            while (i < rendererCount) {
                if (player!!.getRendererType(i) != trackType) {
                    i++
                } else {
                    val modifiedParameters = playerFactory.getCurrentParameters()
                            .buildUpon()
                            .setRendererDisabled(i, isDisabled)
                            .build()
                    applyTrackParameters(modifiedParameters)

                    break
                }
            }
        } else if (trackType == C.TRACK_TYPE_AUDIO && isDisabled) {
            // The player is not created yet, so remember to disable audio once it is.
            audioRenderingDisabled = true
        }

    }

    /**
     * Selector and factory are given the same parameters so the next
     * getCurrentParameters().buildUpon() starts from what was applied; the selector exists once
     * initPlayer has run.
     */
    private fun applyTrackParameters(parameters: DefaultTrackSelector.Parameters) {
        trackSelector!!.setParameters(parameters)
        playerFactory.setCurrentParameters(parameters)
    }

    /**
     * Only renderer errors count, and only while handling is enabled and nothing was reported:
     * unsupported type or subtype and exceeded capabilities become HW_CODEC_NOT_SUPPORTED,
     * unsupported DRM becomes STREAMING_FORMAT_UNSUPPORTED_DRM, and any other support value
     * reports nothing and leaves the flag clear.
     */
    private fun handlePlaybackError(exception: ExoPlaybackException) {
        // Don't report an error twice.
        if (exception.type == ExoPlaybackException.TYPE_RENDERER && errorHandlingEnabled && !fatalErrorReported) {

            when (exception.rendererFormatSupport) {
                C.FORMAT_UNSUPPORTED_TYPE, C.FORMAT_EXCEEDS_CAPABILITIES, C.FORMAT_UNSUPPORTED_SUBTYPE -> {
                    reportStreamError(StreamErrorEnum.HW_CODEC_NOT_SUPPORTED, StreamErrorCodes.NO_ERROR_CODE_AVAILABLE, "Hardware codec is not supported. Check EventLogger logs.")
                    fatalErrorReported = true
                }
                C.FORMAT_UNSUPPORTED_DRM -> {
                    reportStreamError(StreamErrorEnum.STREAMING_FORMAT_UNSUPPORTED_DRM, StreamErrorCodes.NO_ERROR_CODE_AVAILABLE, "Unsupported DRM format")
                    fatalErrorReported = true
                }
            }
        }
    }

    /**
     * Builds a string identifying software and hardware versions.
     *
     * @return user agent string.
     */

    fun buildUserAgent(): String {
        // Result has the form "prefix (MODEL MANUFACTURER Android RELEASE; device suffix)" and is
        // passed to the factory as the user-agent prefix during construction.
        var labelStr: String
        labelStr = "StreamClient/4.8.3-1427132 ("

        labelStr += Build.MODEL + " " + Build.MANUFACTURER + " Android " + Build.VERSION.RELEASE
        labelStr += "; " + UserAgentInfo.getDeviceSuffix()

        labelStr += ')'
        return labelStr
    }

    /**
     * Executes a runnable on the UI thread when the context is an Activity; otherwise does nothing.
     *
     * @param runnable - the block of code to run on UI thread.
     */
    private fun runOnUiThreadIfActivity(runnable: Runnable) {
        // Any other context skips the runnable entirely, so every listener callback and heartbeat
        // tick routed through here has no effect then.
        if (context is Activity) {
            context.runOnUiThread(runnable)
        }
    }

    // VideoPlayer

    override fun onVideoScreenForeground() {
        // Non-pausable content resumes playing; until playback has started once, the pause reason
        // is cleared so initPlayer creates a player that starts when ready, and the URL is opened.
        TivoLogger.i(LOG_TAG, " videoScreenForeground mPauseReason $pauseReason")
        if (streamingSessionModel != null && streamingSessionModel!!.videoPlayerViewModel != null) {
            if (!streamingSessionModel!!.videoPlayerViewModel!!.isPausable) {
                if (player != null) {
                    player!!.playWhenReady = true
                }
            }
        }

        if (!started) {
            pauseReason = null
            openStreamingUrl()
        }
    }

    /**
     * Non-pausable content stops playing here; the pause analytics event is sent in every case,
     * and pauseReason is left unchanged.
     */
    override fun onVideoScreenBackground() {
        TivoLogger.i(LOG_TAG, " videoScreenBackground")
        if (streamingSessionModel != null && streamingSessionModel!!.videoPlayerViewModel != null) {
            if (!streamingSessionModel!!.videoPlayerViewModel!!.isPausable) {
                if (player != null) {
                    player!!.playWhenReady = false
                }
            }
        }
        analyticsModel?.trackMediaEvents(TrackerActions.MEDIA_PAUSE, VideoPlayPauseReason.APP_IS_IN_BACKGROUND, qualityMetricsModel)
        stopHeartBeat()
    }

    /**
     * Only records the button click for analytics.
     */
    override fun onDownloadClicked() {
        trackMediaAction(TrackerActions.BUTTON_CLICK, MediaButtons.DOWNLOAD_BUTTON)
    }

    /**
     * Clearing END_OF_CONTENT keeps onStreamingSessionModelReady from pausing the restarted stream
     * again; releasePlayer nulls the player, so initPlayer always builds a fresh one here.
     */
    override fun onStreamingRestartRequested() {
        TivoLogger.i(LOG_TAG, "onStreamingSessionRestartRequested")
        runOnUiThreadIfActivity(Runnable {
            TivoLogger.d(LOG_TAG, " restartStreamingSession mPauseReason: $pauseReason")
            if (pauseReason == VideoPlayPauseReason.END_OF_CONTENT) {
                pauseReason = null
            }

            cancelPollingTasks()

            releasePlayer()

            // Create Player again. Player was released above.
            if (player == null) {
                initPlayer()
            }
        })
    }

    /**
     * Also reached from reportStreamError, so every reported stream error releases the player.
     */
    override fun onStreamingStopped() {
        TivoLogger.i(LOG_TAG, "onStreamingStopped mPlayer  = $player")
        runOnUiThreadIfActivity(Runnable { releasePlayer() })
    }

    /**
     * Clears the URL and polling but keeps the player itself.
     */
    override fun onStreamingSessionReleased() {
        runOnUiThreadIfActivity(Runnable {
            TivoLogger.i(LOG_TAG, "onStreamingSessionReleased")
            streamingUrl = null
            cancelPollingTasks()
        })
    }

    /**
     * Unlike pausePlayback, only stops the player and leaves pause reason, diagnostics, session
     * and analytics untouched.
     */
    override fun onPauseStreaming() {
        TivoLogger.i(LOG_TAG, " onPauseStreaming")
        runOnUiThreadIfActivity(Runnable {
            if (player != null) {
                player!!.playWhenReady = false
            }
        })
    }

    /**
     * Unlike resume, only restarts the player without clearing the pause reason or notifying
     * session and analytics.
     */
    override fun onResumeStreaming() {
        TivoLogger.i(LOG_TAG, "onResumeStreaming mPlayer = " + player)
        runOnUiThreadIfActivity(Runnable {
            if (player != null) {
                player!!.playWhenReady = true
            }
        })
    }

    /**
     * Only records the button click for analytics.
     */
    override fun onSwitchOnTvClicked() {
        trackMediaAction(TrackerActions.BUTTON_CLICK, MediaButtons.SWITCH_ON_TV_BUTTON)
    }

    /**
     * The player is released for every reason; HDMI becomes a stream error, PLAYER_SCREEN_DESTROY
     * sends nothing, and every other reason is forwarded to the session.
     */
    override fun onVideoPlayerDone(doneReason: VideoPlayDoneReason) {
        TivoLogger.d(LOG_TAG, " videoPlayerDone reason = $doneReason")
        releasePlayer()

        when (doneReason) {
            VideoPlayDoneReason.HDMI_DETECTED -> {
                // HDMI detected, report a streaming error
                reportStreamError(StreamErrorEnum.STREAMING_NOT_PERMITTED_HDMI, StreamErrorCodes.NO_ERROR_CODE_AVAILABLE, "Secure surface not supported on this device")
            }

            VideoPlayDoneReason.PLAYER_SCREEN_DESTROY -> {
            }   //activity is being destroyed

            else -> streamingSessionModel?.sendVideoPlayerDoneEvent(doneReason)
        }
    }

    /**
     * Index is into the factory's audio track list; returns false when it is out of range or the
     * factory does not select the track.
     */
    override fun onAudioTrackChanged(index: Int): Boolean {
        TivoLogger.i(LOG_TAG, "onAudioTrackChanged $index")
        return selectAudioTrack(index)
    }

    /**
     * -1 turns captions off and stores false; any other value is an index into the combined
     * subtitle list, whose track is selected and whose caption flag is stored.
     */
    override fun onSubtitleChanged(index: Int) {
        if (index == -1) {
            //turn off subtittles
            TivoLogger.i(LOG_TAG, "onSubtitleChanged : Turning off subtitles")
            setClosedCaptionEnabled(false)
            ModelLocator.getSharedPreferences().editor.putBool(PreferenceKeys.PREFERENCE_VIDEO_PLAYER_CLOSED_CAPTION, false).commit()
        } else {
            selectSubtitleTrack(index)
            TivoLogger.i(LOG_TAG, "onSubtitleChanged : Current subtitle track index =$index")
            saveSubtitleSelection(index)
        }
    }

    /**
     * Only records which button was pressed; playback itself is not changed here.
     */
    override fun onPlayPauseToggled(shouldPlay: Boolean) {
        trackMediaAction(TrackerActions.BUTTON_CLICK, if (shouldPlay) MediaButtons.PLAY_BUTTON else MediaButtons.PAUSE_BUTTON)
    }

    /**
     * Always 0, whatever tracks the player has.
     */
    override fun getTrackCount(): Int {
        return 0
    }

    /**
     * Reads the stored flag and writes its opposite: a stored false becomes true, CAPS_ON_BUTTON
     * is tracked, the text renderer is enabled, and true is returned.
     */
    override fun toggleClosedCaptions(): Boolean {
        val isClosedCaptionOn = ModelLocator.getSharedPreferences().getBool(PreferenceKeys.PREFERENCE_VIDEO_PLAYER_CLOSED_CAPTION, false)
        ModelLocator.getSharedPreferences().editor.putBool(PreferenceKeys.PREFERENCE_VIDEO_PLAYER_CLOSED_CAPTION, !isClosedCaptionOn).commit()

        trackMediaAction(TrackerActions.BUTTON_CLICK, if (isClosedCaptionOn) MediaButtons.CAPS_OFF_BUTTON else MediaButtons.CAPS_ON_BUTTON)

        setClosedCaptionEnabled(!isClosedCaptionOn)

        TivoLogger.v(LOG_TAG, " toggled CC to " + !isClosedCaptionOn)

        return !isClosedCaptionOn
    }

    /**
     * The player's Long position is narrowed to Int; 0 without a player.
     */
    override val currentPosition: Int
        get() = if (player != null) player!!.currentPosition.toInt() else 0

    /**
     * Linear content reports the summed live timeline, everything else the player's own duration;
     * 0 without a player.
     */
    override val duration: Int
        get() {
            val durationMs: Long
            if (player == null) {
                return 0
            }

            if (streamingSessionModel != null && streamingSessionModel!!.videoPlayerViewModel != null
                    && streamingSessionModel!!.videoPlayerViewModel!!.isLinear) {
                // Getting the live duration from timeline
                durationMs = liveTimelineDurationMs
            } else {
                // Getting the duration from player
                durationMs = player!!.duration
            }
            return durationMs.toInt()
        }

    override val videoPlayerAudioTrackModel: VideoPlayerAudioTrackModel?
        get() = audioTrackModel

    /**
     * Playing means neither idle nor ended and set to play when ready; isPaused checks the same
     * states without play-when-ready, so at most one of them is true and both are false without a
     * player.
     */
    override fun isPlaying(): Boolean {
        player?.let { p ->
            return ((p.playbackState != Player.STATE_ENDED
                    && p.playbackState != Player.STATE_IDLE
                    && p.playWhenReady))
        }
        return false
    }

    fun isPaused(): Boolean {
        player?.let { p ->
            return ((p.playbackState != Player.STATE_ENDED
                    && p.playbackState != Player.STATE_IDLE
                    && !p.playWhenReady))
        }
        return false
    }

    /**
     * Clearing the pause reason keeps onStreamingSessionModelReady from pausing again; the session
     * is told the position it resumes from.
     */
    override fun resume() {
        if (player != null) {
            player!!.playWhenReady = true
        }
        pauseReason = null

        streamingSessionModel?.play(currentPosition)

        trackMediaAction(TrackerActions.MEDIA_RESUME, null)
    }

    /**
     * Returns the first selected track in the factory's audio list; 0 is also returned when
     * nothing is selected or there are no tracks.
     */
    override fun getCurrentAudioTrackIndex(): Int {
        TivoLogger.i(LOG_TAG, "getCurrentAudioTrackIndex")
        val audioTracks = playerFactory.getAvailableAudioTracks()
        if (audioTracks.size > 0) {
            for (i in 0 until audioTracks.size) {
                if (audioTracks[i].isSelected) {
                    TivoLogger.i(LOG_TAG, "getCurrentAudioTrackIndex index: $i")
                    return i
                }
            }
        }
        return 0
    }

    /**
     * Records the reason for later reuse, stops the player, marks diagnostics as paused, and tells
     * session and analytics the pause position and reason.
     */
    override fun pausePlayback(pauseReason: VideoPlayPauseReason) {
        TivoLogger.i(LOG_TAG, "MediaPlayer pause for reason $pauseReason")
        this.pauseReason = pauseReason
        if (player != null) {
            player!!.playWhenReady = false
        }
        getDiagnosticsInfoModel()?.pause()
        getDiagnosticsInfoModel()?.trickplayChange(VideoPlaybackSpeed.PAUSE)
        TivoLogger.i(LOG_TAG, "mStreamingSessionModel.pause " + "at Position: " + currentPosition)
        streamingSessionModel?.pause(currentPosition)
        analyticsModel?.trackMediaEvents(TrackerActions.MEDIA_PAUSE, pauseReason, qualityMetricsModel)
    }

    /**
     * Acts only when the session has a seekable view model; otherwise it only logs, and without a
     * session it does nothing.
     */
    override fun seekTo(positionInMsec: Int, userInitiated: Boolean, isScrub: Boolean) {

        TivoLogger.i(LOG_TAG, "MediaPlayer SeekTo positionInMsec $positionInMsec isUserAction $userInitiated isScrub $isScrub")

        streamingSessionModel?.let { model ->
            model.videoPlayerViewModel?.let { viewModel ->
                if (viewModel.isSeekable) {
                    getDiagnosticsInfoModel()?.pause()
                    getDiagnosticsInfoModel()?.trickplayChange(VideoPlaybackSpeed.SEEK)
                    // The request is clamped to [0, duration]: with duration 600,000, 650,000
                    // becomes 600,000 and -5,000 becomes 0; linear content clamps against the live
                    // timeline.
                    var newPosition = positionInMsec
                    if (newPosition < 0) {
                        newPosition = 0
                    } else if (newPosition > duration) {
                        newPosition = duration
                    }
                    // Without an active player state the previous position counts as 0.
                    val prevPosition = if (isPlaying() || isPaused()) {
                        currentPosition
                    } else {
                        0
                    }

                    TivoLogger.i(LOG_TAG, "SeekTo " + newPosition + " from prevPosition " + prevPosition + " Duration" + duration)

                    player?.seekTo(newPosition.toLong())

                    if (userInitiated) {
                        model.sendSeekToEvent(prevPosition, newPosition)
                        val trackerAction: TrackerActions
                        var trackerMediaButtons: MediaButtons? = null

                        // A scrub wins over direction; otherwise 120,000 to 90,000 tracks
                        // SKIP_BACKWARD_BUTTON, 90,000 to 120,000 SKIP_FORWARD_BUTTON, and equal
                        // positions return without tracking.
                        when {
                            isScrub -> trackerAction = TrackerActions.MEDIA_SCRUB
                            prevPosition > newPosition -> {
                                trackerAction = TrackerActions.BUTTON_CLICK
                                trackerMediaButtons = MediaButtons.SKIP_BACKWARD_BUTTON

                            }
                            prevPosition < newPosition -> {
                                trackerAction = TrackerActions.BUTTON_CLICK
                                trackerMediaButtons = MediaButtons.SKIP_FORWARD_BUTTON

                            }
                            else -> return
                        }
                        trackMediaAction(trackerAction, trackerMediaButtons)
                    }
                    return
                }
            }
            if (model.videoPlayerViewModel != null) {
                TivoLogger.i(LOG_TAG, "Seek failed because isSeekable is false for this model")
            } else {
                TivoLogger.i(LOG_TAG, "Seek failed because getVideoPlayerViewModel is null")
            }
        }
    }

    override fun onInfoClicked() {
        trackMediaAction(TrackerActions.BUTTON_CLICK, MediaButtons.INFO_BUTTON)
    }

    override fun onDoneClicked() {
        trackMediaAction(TrackerActions.BUTTON_CLICK, MediaButtons.DONE_BUTTON)
    }

    /**
     * Only informs diagnostics; the track itself is selected through selectAudioTrack.
     */
    override fun onAudioTrackSelectionChanged(index: Int) {
        TivoLogger.i(LOG_TAG, "onAudioTrackSelectionChange $index")
        if (getDiagnosticsInfoModel() != null) {
            getDiagnosticsInfoModel()!!.audioTrackChanged(index)
        }
    }

    override fun setPlayerListener(playerListener: VideoPlayerCallbacks?) {
        this.playerListener = playerListener
    }

    override fun setAudioRendererEnabled(audioEnabled: Boolean) {
        // setTrackRendererDisabled takes the opposite, a disable flag.
        setTrackRendererDisabled(C.TRACK_TYPE_AUDIO, !audioEnabled)
    }

    /**
     * Intentionally empty.
     */
    override fun onPlaybackIdle() {
    }

    /**
     * Enabled passes the device's default language code, for example "en", to the factory;
     * disabled passes null.
     */
    private fun setClosedCaptionEnabled(enabled: Boolean) {
        setTrackRendererDisabled(C.TRACK_TYPE_TEXT, !enabled)
        var lang: String? = null
        if (enabled) {
            lang = Locale.getDefault().language
        }
        playerFactory.setCloseCaption(enabled, lang)
    }

    override fun setCcAvailabilityListener(videoPlayerCCAvailbilityListener: VideoPlayerCcAvailabilityListener) {
        this.ccAvailabilityListener = videoPlayerCCAvailbilityListener
    }

    /**
     * Loads the cache first when empty, so the index matches the current text tracks; -1 means no
     * selection.
     */
    override fun getSelectedSubtitleIndex(): Int {
        if (subtitles.size == 0) {
            loadSubtitles(false)
        }

        return selectedSubtitleIndex
    }

    /**
     * Registered once per player in initPlayer; each track change forces a subtitle rebuild, which
     * resets the selected index, and refreshes the audio list.
     */
    inner class TracksChangedListener : Player.EventListener {
        override fun onTracksChanged(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {
            loadSubtitles(true)
            initAudioTrackList()
        }
    }

    fun trackApplicationEvent(appStatus: AppStatus) {
        TivoLogger.d(LOG_TAG, " trackApplicationEvent from ExoPlayer appStatus $appStatus")
        analyticsModel?.trackApplicationEvent(appStatus)
    }

    /**
     * Null unless both the session and its view model exist.
     */
    fun getDiagnosticsInfoModel(): StreamingDiagnosticsInfoModel? {
        streamingSessionModel?.let { m ->
            m.videoPlayerViewModel?.let { v ->
                return v.streamingDiagnosticsInfoModel
            }
        }
        return null
    }

    /**
     * Button clicks and scrubs go to user-action tracking with the button; every other action is
     * tracked as a media event with quality metrics and no pause reason.
     */
    fun trackMediaAction(mediaAction: TrackerActions, buttons: MediaButtons?) {
        TivoLogger.d(LOG_TAG, " trackAnalyticsEvent mediaAction $mediaAction mediaButtons $buttons")
        if (analyticsModel == null)
            analyticsModel = streamingSessionModel?.getStreamingAnalyticsModel()

        when (mediaAction) {
            TrackerActions.BUTTON_CLICK, TrackerActions.MEDIA_SCRUB -> analyticsModel?.trackUserActionMediaEvents(mediaAction, buttons)
            else -> analyticsModel?.trackMediaEvents(mediaAction, null, qualityMetricsModel)
        }
    }

    /**
     * Runs on the handler's thread; missing decoder counters count as 0, and dropped buffers are
     * passed before rendered ones.
     */
    override fun handleMessage(msg: Message): Boolean {

        val player: SimpleExoPlayer = player ?: return false


        val decoderCounters = player.videoDecoderCounters
        val renderedOutputBufferCount = decoderCounters?.renderedOutputBufferCount ?: 0
        val droppedBufferCount = decoderCounters?.droppedBufferCount ?: 0
        getDiagnosticsInfoModel()?.setFramesRendered(droppedBufferCount, renderedOutputBufferCount)
        // Returning false lets Handler.handleMessage run as well, which does nothing for a plain
        // Handler.
        return false
    }

    private fun getTextTrackCount(): Int {
        val textTracks = playerFactory.getAvailableTextTracks()
        // A null track list counts as no text tracks.
        return textTracks?.size ?: 0
    }

    /**
     * Starts playback of the streaming URL.
     */
    fun startPlayback() {
        // An invalid URL returns before anything starts, and root-check results 2 and 3, already
        // reported as stream errors, stop playback too.
        if (!StringUtils.isValid(streamingUrl)) {
            TivoLogger.e(LOG_TAG, "MediaPlayer url not valid=$streamingUrl")
            return
        }

        //perform root device check
        val rootCheckResult = checkRootDevice()
        if (rootCheckResult in intArrayOf(2, 3)) {
            TivoLogger.w(LOG_TAG, "checkRootedDevice returned: $rootCheckResult")
            return
        }

        TivoLogger.e(LOG_TAG, "Start url = $streamingUrl")
        // Marked started before the player is created, so onVideoScreenForeground no longer
        // reopens the URL.
        started = true
        bookmarkPosition = streamingSessionModel?.getCurrentBookmarkPosition() ?: 0
        if (player == null) {
            initPlayer()
        }

        // Attach ExoPlayer to the view.
        playerView.player = player

        // For non-linear seekable content with bookmark 90,000 playback starts at 90,000;
        // otherwise C.POSITION_UNSET is passed.
        val startPositionMs = if (shouldSeekToBookmark()) bookmarkPosition.toLong() else C.POSITION_UNSET.toLong()

        getDiagnosticsInfoModel()?.let { diagnosticsInfoModel ->
            diagnosticsInfoModel.setVideoPlayerController(this)
            diagnosticsInfoModel.setVideoPath(streamingUrl)
        }

        trackMediaAction(TrackerActions.MEDIA_OPEN, null)

        playerFactory.playUrl(Uri.parse(streamingUrl), buildDrmInfo(), startPositionMs) //Setup the video player and a play a video
        // Captions start off; loadSubtitles may turn them back on after the next track change from
        // a selected text track or the stored preference.
        setClosedCaptionEnabled(false)
        playerListener?.onPlaybackStarted()

        // A fresh task each time, because a cancelled TimerTask cannot be scheduled again.
        pollTask = object : TimerTask() {
            override fun run() {
                handler.sendEmptyMessage(MESSAGE_UPDATE_STATS)
            }
        }

        if (pollTimer == null) {
            pollTimer = Timer()
        }

        // Starts at once and repeats every POLLING_PERIOD_MS, 5000 ms.
        pollTimer!!.schedule(pollTask, 0, POLLING_PERIOD_MS)
    }

    /**
     * Add player statistics overlay onto the UI.
     *
     * @param subscreen - Block of the UI to render into.
     */
    fun attachStatsOverlay(subscreen: View) {
        // The overlay is bound to the player at the time of the call; before initPlayer that
        // player is null.
        overlay = GeekStatsOverlay(subscreen, context)
        overlay!!.setPlayer(player, playerFactory.getCurrentTrickPlayControl())
    }

    fun toggleStatsOverlay() {
        overlay?.toggleVisible()
    }

    /**
     * Set a callback for bitrate changes.
     *
     * @param listener - An instance of a class implementing the interface.
     */
    fun registerBitrateListener(listener: EventLogger.BitrateListener) {
        // Applied at once when the EventLogger exists; otherwise initPlayer hands the stored
        // listener to the next logger.
        bitrateListener = listener
        if (eventLogger != null) {
            eventLogger!!.setBitrateListener(listener)
        }
    }

    fun setErrorHandlingEnabled(enable: Boolean) {
        errorHandlingEnabled = enable
    }

    /**
     * Forwards the error to the session when there is one, stops the heartbeat, releases the
     * player on the UI thread, and clears the URL so the next open picks again.
     */
    fun reportStreamError(streamingError: StreamErrorEnum, streamingErrorCode: Int, inStreamingErrorMessage: String) {
        streamingSessionModel?.onVideoPlayerErrorEvent(streamingError, streamingErrorCode, inStreamingErrorMessage)
        stopHeartBeat()

        onStreamingStopped()

        streamingUrl = null
    }

    /**
     * A URL set here is kept by openStreamingUrl instead of the session's first URL.
     */
    fun setStreamingUrl(streamingUrl: String?) {
        this.streamingUrl = streamingUrl
    }

    /**
     * Attempt to configure the ExoPlayer
     */
    fun initPlayer() {
        // Does nothing while a player exists; a new player starts when ready unless the last pause
        // reason was APP_IS_IN_BACKGROUND.
        if (player == null) {
            player = createPlayer(pauseReason != VideoPlayPauseReason.APP_IS_IN_BACKGROUND)
            trackSelector = playerFactory.getTrackSelector()

            eventLogger?.setBitrateListener(bitrateListener)

            player?.addListener(TracksChangedListener())

            if (audioRenderingDisabled) {
                setAudioRendererEnabled(false)
                audioRenderingDisabled = false
            }

            // Only the first metadata entry is checked; a private frame with the owner and id
            // compared below and non-empty data updates the shared timed-metadata object, which
            // then goes to the session and the listener.
            player?.addMetadataOutput { metadata ->
                if (metadata[0] is PrivFrame) {
                    val firstEntry = metadata[0] as PrivFrame
                    val owner = firstEntry.owner
                    val id = firstEntry.id
                    if ("TiVo".contentEquals(owner) && "PRIV".contentEquals(id)) {
                        val data = firstEntry.privateData
                        if (data != null && data.isNotEmpty()) {
                            if (transcoderTimedMetaData == null) {
                                transcoderTimedMetaData = ModelLocator.createTranscoderTimedMetaData()
                            }

                            transcoderTimedMetaData?.setTimedMetaData(data, 0)
                            if (streamingSessionModel != null) {
                                streamingSessionModel!!.setTranscoderTimedMetaData(transcoderTimedMetaData)
                            }
                            if (playerListener != null) {
                                playerListener!!.onTimedMetaData(transcoderTimedMetaData)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Check if the device is rooted.

     * @return 0 if not rooted, 1 if root detection is ignored, 2 if rooted, 3 if the native library failed to load.
     */
    private fun checkRootDevice(): Int {

        // Load TivoCrypt lib
        val isLibLoaded = NativeLibraryChecker.loadLibrary("tivoCrypt", TivoCryptLibraryLoader)
        // The native library is loaded first; a fatal result code is reported as
        // STREAMING_ROOTED_DEVICE with that code and wins over the ignored check, and a load
        // failure is reported as VIDEO_LIB_INIT_FAILED.
        if (isLibLoaded) {
            val resultCode = NativeLibraryChecker.rootDetectionResult
            val isDeviceRooted = TivoCryptSsUtil.isRootDeviceDetectionFatal(resultCode)
            var result = 0

            if (isDeviceRooted) {
                reportStreamError(StreamErrorEnum.STREAMING_ROOTED_DEVICE, resultCode,
                        RootDetectionUtils.getRootedDeviceInfo(resultCode))

                result = 2
            } else if (TivoCryptSsUtil.isRootDeviceDetectionIgnored(resultCode)) {
                TivoLogger.e(LOG_TAG, "Root detection ignored: resultCode: $resultCode")
                result = 1
            }

            return result

        } else {
            reportStreamError(StreamErrorEnum.VIDEO_LIB_INIT_FAILED, StreamErrorCodes.NO_ERROR_CODE_AVAILABLE, "Can't load native player library")
            return 3
        }
    }

    /**
     * Chooses DRM info by server type: VERIMATRIX gives VcasDrmInfo, WIDEVINE gives
     * WidevineDrmInfo, and no configuration or any other type gives TivoCryptDrmInfo from the
     * session's wb key and the Android id; a session is required.
     */
    private fun buildDrmInfo(): DrmInfo {
        val sessionModel: StreamingSessionModel = streamingSessionModel!!
        drmConfiguration = sessionModel.getMobileDrmConfiguration()
        if (drmConfiguration != null && drmConfiguration!!.getMobileDrmServerType() === WatchVideoDrmType.VERIMATRIX) {
            TivoLogger.i(LOG_TAG, "buildDrmInfo DRM : VERIMATRIX")
            val deviceUniqueIdentifier = DeviceAndroidJava.getDeviceUniqueIdentifier()
            val defaultKeyServiceUrl = drmConfiguration!!.getMobileDrmServerUrl()

            val externalStorageDirectory = context.getExternalFilesDir("/demoVR")
            val testVideoPath: String? = externalStorageDirectory?.path

            val vcasPathFile = context.getExternalFilesDir("VCAS")
            // The app-specific VCAS directory is created when missing before its path is resolved.
            if (!vcasPathFile!!.exists()) {
                vcasPathFile.mkdirs()
            }

            var vcasPath: String? = testVideoPath
            try {
                // When the canonical path fails with IOException, the demoVR directory path is
                // used instead, which is null when that directory is unavailable.
                vcasPath = vcasPathFile.canonicalPath
            } catch (e: IOException) {
                TivoLogger.i(LOG_TAG, "Failed to open VCAS storage directory.", e)
            }

            return VcasDrmInfo(defaultKeyServiceUrl, deviceUniqueIdentifier, vcasPath, false)
        } else if (drmConfiguration != null && drmConfiguration!!.getMobileDrmServerType() === WatchVideoDrmType.WIDEVINE) {
            TivoLogger.i(LOG_TAG, "buildDrmInfo DRM : WIDEWINE")
            val defaultKeyServiceUrl = drmConfiguration!!.getMobileDrmServerUrl()
            val customHeaderName = drmConfiguration!!.getMobileDrmCustomHeaderName()
            val customHeaderValue = drmConfiguration!!.getMobileDrmCustomHeaderValue(customHeaderName)
            val streamUrl = drmConfiguration!!.getMobileDrmServerUrl()
            // The map holds exactly one header, keyed by the configured header name.
            val headerMap = mapOf(customHeaderName to customHeaderValue)
            return WidevineDrmInfo(streamUrl, headerMap, true)
        }
        TivoLogger.i(LOG_TAG, "buildDrmInfo DRM : TIVOCRYPT")
        val wbKey = sessionModel.getWbKey()
        val uniqueId = DeviceAndroidJava.getSecureSettingsAndroidId()
        return TivoCryptDrmInfo(context, wbKey, uniqueId)
    }

    /**
     * Initialize the Streaming session
     *
     * @param sessionId Id of streaming session
     */
    private fun initStreamingSession(sessionId: Int) {
        // Looks the session up by id, takes its analytics and quality models, logs MEDIA_START and
        // registers this player as listener; a failed lookup is reported as
        // FAILED_TO_CREATE_SESSION.
        DebugAssert.isTrue("streamingSessionModel can't be null", sessionId != -1)
        TivoLogger.w(LOG_TAG, "initStreamingSessionModel = $sessionId")

        streamingSessionModel = ModelLocator.getCore().streamingSessionManager.getStreamingSessionModelBySessionId(sessionId)
        this.streamingSessionModel?.let { session ->
            analyticsModel = session.streamingAnalyticsModel
            qualityMetricsModel = session.videoPlayerViewModel?.getStreamingVideoQualityMetricsModel()
            analyticsModel?.trackMediaEvents(TrackerActions.MEDIA_START, null, qualityMetricsModel)

            session.setStreamingSessionModelListener(this@ExoVideoPlayer)
            streamingUrl = null
        } ?: run {
            reportStreamError(StreamErrorEnum.FAILED_TO_CREATE_SESSION, StreamErrorCodes.NO_ERROR_CODE_AVAILABLE, "Failed to get streaming session from session manager")
        }
    }

    private fun createPlayer(playWhenReady: Boolean): SimpleExoPlayer {
        return playerFactory.createPlayer(playWhenReady, false)
    }

    /**
     * Matches CEA-608 or CEA-708 sample MIME types by substring, so "application/cea-608" is true,
     * "text/vtt" false and null false.
     */
    private fun isClosedCaptionMime(mime: String?): Boolean {
        return mime != null && (mime.contains(MimeTypes.APPLICATION_CEA608) || mime.contains(MimeTypes.APPLICATION_CEA708))
    }

    /**
     * Rebuilds when forced or when the track count changed; entry i comes from factory text track
     * i, so tracks [CC selected, English] give subtitles [CC, English] and selectedSubtitleIndex
     * 0.
     */
    fun loadSubtitles(forceRefresh: Boolean) {
        val subtitleCount = getTextTrackCount()
        if (forceRefresh || subtitleCount != subtitles.size) {
            this.subtitles.clear()
            selectedSubtitleIndex = -1
            val textTracks = playerFactory.getAvailableTextTracks()
            if (textTracks != null) {
                for (i in 0 until subtitleCount) {
                    val track = textTracks[i]
                    val subtitle = VideoPlayerSubtitleFactory.createVideoPlayerAssetSubtitle(
                            trackNameProvider.getTextTrackName(track.format), i, isClosedCaptionMime(track.format.sampleMimeType))
                    subtitles.add(subtitle)
                    if (track.isSelected) {
                        selectedSubtitleIndex = i
                    }
                }
            }

            // The listener is notified on every rebuild, even when the rebuilt list has the same
            // tracks.
            ccAvailabilityListener?.let { listener ->
                listener.onCcAvailabilityChanged()
                // After a rebuild the stored caption preference is reapplied (a selected track keeps
                // the one text renderer on), but only when a CC availability listener is set.
                setClosedCaptionEnabled(selectedSubtitleIndex >= 0 || ModelLocator.getSharedPreferences()
                        .getBool(PreferenceKeys.PREFERENCE_VIDEO_PLAYER_CLOSED_CAPTION, false))
            }
        }
    }

    /**
     * Only stores the listener; unlike registerBitrateListener it is not passed to an existing
     * EventLogger and takes effect at the next initPlayer.
     */
    fun setBitrateListener(listener: EventLogger.BitrateListener?) {
        bitrateListener = listener
    }

    /**
     * Initialize the AudioTrack list for the assets
     */
    fun initAudioTrackList() {
        // The first call binds to the session's audio track model; later calls clear it for linear
        // content, while non-linear entries are kept because the list is filled only when the
        // model's count is 0 or less.
        TivoLogger.i(LOG_TAG, " initAudioTrackListModel")
        val audioTracks = playerFactory.getAvailableAudioTracks()
        val audioTracksCount = audioTracks.size
        TivoLogger.i(LOG_TAG, "getAudioTracks() audioTracksCount = $audioTracksCount")

        if (audioTrackModel == null) {
            audioTrackModel = streamingSessionModel?.videoPlayerViewModel?.videoPlayerAudioTrackModel
        } else {
            // For linear content clear the audio track info before initializing it again
            if (streamingSessionModel!!.videoPlayerViewModel!!.isLinear) {
                audioTrackModel!!.clearAudioTrackInfo()
            }
        }

        if (audioTrackModel != null) {
            if (audioTrackModel!!.getCount() <= 0) {
                var audioTrackIndex = 0
                for (audioTrack in audioTracks) {
                    val trackFormat = audioTrack.format
                    // Each name gets the track's position as a string, so two tracks are named
                    // with "0" and "1".
                    val description = trackNameProvider.getAudioTrackName(trackFormat, audioTrackIndex.toString())
                    audioTrackIndex++
                    TivoLogger.i(LOG_TAG, "AudioDescription strDescription = $description")
                    audioTrackModel!!.addAudioTrackInfo(description)
                }
            }
        }

        // The listener hears of audio tracks only when at least one exists.
        if (audioTracks.isNotEmpty()) {
            playerListener?.onAudioTracksAvailable()
        }
    }

    /**
     * Opens the URL on the UI thread, then reapplies a recorded pause; a background pause is left
     * out because initPlayer already creates a player that does not start by itself.
     */
    override fun onStreamingSessionModelReady() {
        TivoLogger.i(LOG_TAG, "onStreamingSessionModelReady mPlayer = $player")
        runOnUiThreadIfActivity(Runnable {
            openStreamingUrl()
            if (pauseReason != null && pauseReason != VideoPlayPauseReason.APP_IS_IN_BACKGROUND) {
                TivoLogger.i(LOG_TAG, "onStreamingSessionModelReady pause $pauseReason")
                pausePlayback(pauseReason!!)
            }
        })
    }

    /**
     * An index past the end is ignored; the text renderer is enabled before the selection so the
     * chosen track is rendered.
     */
    private fun selectSubtitleTrack(index: Int) {
        val textTracks = ArrayList(playerFactory.getAvailableTextTracks())
        if (index < textTracks.size) {
            setTrackRendererDisabled(C.TRACK_TYPE_TEXT, false)
            playerFactory.selectTrack(textTracks[index])
        }
    }

    /**
     * Returns the factory's selection result, or false for an index past the end.
     */
    fun selectAudioTrack(index: Int): Boolean {
        TivoLogger.i(LOG_TAG, "toggleAudioDescription - Current audio track index =$index")
        var audioTrackSelected = false

        val audioTracks = playerFactory.getAvailableAudioTracks()
        if (index < audioTracks.size) {
            audioTrackSelected = playerFactory.selectTrack(audioTracks[index])
        }

        return audioTrackSelected
    }

    /**
     * A null track list counts as not a closed caption, so false is stored.
     */
    private fun saveSubtitleSelection(index: Int) {
        // Save to preferences
        val textTracks = playerFactory.getAvailableTextTracks()
        val info = textTracks?.get(index)
        val isClosedCaption = info?.let {
            isClosedCaptionMime(it.format.sampleMimeType)
        } ?: false
        // The preference is true only for CEA-608 or CEA-708 tracks; the one text renderer stays on
        // for the chosen track, as selectSubtitleTrack left it.
        if (isClosedCaption) {
            ModelLocator.getSharedPreferences().editor.putBool(PreferenceKeys.PREFERENCE_VIDEO_PLAYER_CLOSED_CAPTION, true).commit()
        } else {
            // For non-closed-caption subtitles, store false
            ModelLocator.getSharedPreferences().editor.putBool(PreferenceKeys.PREFERENCE_VIDEO_PLAYER_CLOSED_CAPTION, false).commit()
        }
    }
}
