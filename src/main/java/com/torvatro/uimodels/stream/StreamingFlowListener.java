/*
 * Callbacks through which a session start reports to the screen. In StreamingSessionManager a
 * successful start calls onStreamingSessionCreationStarted, onStreamingSessionRequired,
 * onSetStreamingSessionId, onStreamingSessionModelCreated, onSessionCreateResponseReceived and
 * onStreamingSessionCreated in that order. A refusal goes to onSessionFlowError instead. Each
 * prompt method gets a callback object that reruns the start with the user's answer recorded.
 */
package com.torvatro.uimodels.stream;

import com.torvatro.shim.stream.StreamErrorEnum;
import com.torvatro.uimodels.model.contentmodel.CellularStreamingState;
import com.torvatro.uimodels.model.contentmodel.ParentalControlRestrictionType;
import com.torvatro.uimodels.model.scheduling.SchedulingAction;
import com.torvatro.uimodels.model.scheduling.TunerConflictState;
import com.torvatro.uimodels.stream.seachange.SeaChangeUrlParams;

/**
 * The screen side of a streaming session's life: creation, errors, prompts (cellular, parental
 * control, tuner conflict, cleanup) and release. A session model tells its one flow listener.
 */
public interface StreamingFlowListener extends StreamingEventListener {
    void onAuthenticationErrorOccured();

    /**
     * From the manager, errorCode is StreamErrorCodes.NO_ERROR_CODE_AVAILABLE and state is a short
     * log text naming the cause.
     */
    void onSessionFlowError(StreamErrorEnum error, int errorCode, String state, StreamingErrorCallback errorActions);

    void onSetStreamingSessionId(int streamingSessionId);

    void onStreamingSessionCreationStarted();

    void onStreamingSessionModelCreated(boolean recordAndWatch);

    void onStreamingSessionModelDone();

    void onStreamingSessionCreated();

    void onStreamingSessionReleased(String transcoderId);

    void onStreamingSessionRequired(String transcoderId);

    void onSessionCreateResponseReceived();

    void onCellularStreamingNotAllowed(CellularStreamingState event);

    void onTranscoderLiveTvCellularStreamingNotAllowed();

    void onTranscoderCellularStreamingNotAllowed();

    /**
     * The SchedulingAction wraps the deletion, which runs only once the user agrees.
     */
    void onDeleteExpiredSideload(StreamErrorEnum error, int errorCode, String state, SchedulingAction action);

    void onTunerConflict(TunerConflictState state);

    /**
     * isDrmClock is true when the premium licence check reported a clock mismatch.
     */
    void onCleanupRequired(String recordingId, boolean isDrmClock);

    void onParentalControlRestrictedDueToPIN(String ratingName, ParentalControlCallback parentalControlCallback);

    void onParentalControlRestrictedDueToAccount(String message);

    void onParentalControlRestrictedDueToHideAdult(ParentalControlRestrictionType restrictionType,
            ParentalControlCallback parentalControlCallback);

    void onChannelChangeFailed(StreamErrorEnum error);

    @Deprecated
    void onHandleDeepLinkUrl(SeaChangeUrlParams param);

    void showCleanupDialog(ContentCleanupState stateToUpdate);
}
