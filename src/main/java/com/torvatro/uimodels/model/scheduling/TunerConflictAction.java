package com.torvatro.uimodels.model.scheduling;

/**
 * One way out of a tuner conflict. Navigation types are handled by the screen; the others run
 * their work through execute().
 */
public class TunerConflictAction extends SchedulingAction {
    public enum ActionType {
        NONE, GO_TO_MY_SHOWS, GO_TO_TODO_LIST, NO_WATCH_LIVE_AND_CONTINUE_RECORDING,
        CONTINUE_WATCH_LIVE_TV_AND_CANCEL_RECORDING, STOP_WATCH_LIVE_TV_THEN_START_RECORDING
    }

    private final ActionType actionType;

    public TunerConflictAction(ActionType actionType, Runnable work) {
        super(work);
        this.actionType = actionType;
    }

    public ActionType getActionType() {
        return actionType;
    }
}
