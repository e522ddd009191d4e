/*
 * Keeps the running application in a static field and sets the model layer up with it at process
 * start; static getters give code outside activities both it and one shared value provider.
 */
package com.torvatro.android;

import android.app.Application;

import com.torvatro.shared.util.RuntimeValueProvider;
import com.torvatro.uimodels.model.ModelLocator;

/**
 * The manifest's application: sets the model layer up when the app starts.
 */
public class TivoApplication extends Application {

    private static TivoApplication instance;
    private static final RuntimeValueProvider runtimeValueProvider = new RuntimeValueProvider();

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the model setup, so getInstance() already returns this application while
        // that setup runs.
        instance = this;
        ModelLocator.setUp(this);
    }

    public static TivoApplication getInstance() {
        return instance;
    }

    public static RuntimeValueProvider getRuntimeValueProvider() {
        return runtimeValueProvider;
    }
}
