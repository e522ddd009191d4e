/*
 * Wraps the app's default SharedPreferences: reads go straight to it, while writes go through an
 * Editor that collects puts until commit. Each getEditor call starts a separate batch of changes.
 */
package com.torvatro.uimodels.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in the default SharedPreferences.
 */
public class SharedPreferencesModel {

    private final SharedPreferences preferences;

    public SharedPreferencesModel(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getBool(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public Editor getEditor() {
        // Nothing put through the returned Editor is stored until its commit is called.
        return new Editor(preferences.edit());
    }

    /**
     * Collects changes until commit.
     */
    public static class Editor {
        private final SharedPreferences.Editor editor;

        /**
         * Package-private, so callers outside the package get Editors only from getEditor.
         */
        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Editor putBool(String key, boolean value) {
            editor.putBoolean(key, value);
            // Returns itself so puts chain, as in getEditor().putBool(k, true).putString(s,
            // v).commit().
            return this;
        }

        public Editor putString(String key, String value) {
            editor.putString(key, value);
            return this;
        }

        public boolean commit() {
            // Writes synchronously and returns false if the write to storage failed.
            return editor.commit();
        }
    }
}
