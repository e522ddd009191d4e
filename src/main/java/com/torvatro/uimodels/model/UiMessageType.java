package com.torvatro.uimodels.model;

/**
 * Which kind of messages the UI shows for a device: a DVR's, or a device without one (standalone).
 */
public enum UiMessageType {
    TIVO,
    NON_TIVO
}
