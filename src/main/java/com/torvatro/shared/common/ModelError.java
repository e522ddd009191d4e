package com.torvatro.shared.common;

/**
 * What went wrong when a model could not load its data.
 */
public class ModelError {
    private final String message;

    public ModelError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
