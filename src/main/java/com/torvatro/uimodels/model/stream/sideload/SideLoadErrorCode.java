package com.torvatro.uimodels.model.stream.sideload;

/**
 * Why a download of a recording to the device failed, where the stream error alone does not say.
 */
public enum SideLoadErrorCode {
    /** The recording no longer exists on the DVR. */
    NO_RECORDING,
    /** The DVR did not answer the search for the recording. */
    RECORDING_SEARCH_FAILED
}
