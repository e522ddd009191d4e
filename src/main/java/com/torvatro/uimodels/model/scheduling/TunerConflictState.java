package com.torvatro.uimodels.model.scheduling;

import com.torvatro.uimodels.model.TitleModel;

/**
 * A conflict between live TV and a recording for the DVR's tuners: what to tell the user and the
 * two choices offered.
 */
public class TunerConflictState {
    public enum BodyTextType {
        CANNOT_WATCH_LIVE_TV, ABOUT_TO_START_RECORDING, CURRENTLY_RECORDING
    }

    /**
     * The text of the conflict: its type and, for a recording about to start, the recording's
     * start time (ms since the epoch), title and channel number.
     */
    public static class BodyTextModel {
        private final BodyTextType bodyTextType;
        private final long startingTime;
        private final TitleModel titleModel;
        private final String channelNumber;

        public BodyTextModel(BodyTextType bodyTextType, long startingTime, TitleModel titleModel, String channelNumber) {
            this.bodyTextType = bodyTextType;
            this.startingTime = startingTime;
            this.titleModel = titleModel;
            this.channelNumber = channelNumber;
        }

        public BodyTextType getBodyTextType() {
            return bodyTextType;
        }

        public long getStartingTime() {
            return startingTime;
        }

        public TitleModel getTitleModel() {
            return titleModel;
        }

        public String getChannelNumber() {
            return channelNumber;
        }
    }

    private final BodyTextModel bodyTextModel;
    private final TunerConflictAction positiveAction;
    private final TunerConflictAction negativeAction;

    public TunerConflictState(BodyTextModel bodyTextModel, TunerConflictAction positiveAction,
            TunerConflictAction negativeAction) {
        this.bodyTextModel = bodyTextModel;
        this.positiveAction = positiveAction;
        this.negativeAction = negativeAction;
    }

    public BodyTextModel getBodyTextModel() {
        return bodyTextModel;
    }

    public TunerConflictAction getPositiveAction() {
        return positiveAction;
    }

    public TunerConflictAction getNegativeAction() {
        return negativeAction;
    }
}
