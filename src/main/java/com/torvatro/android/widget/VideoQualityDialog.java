/*
 * A single-choice dialog of video modes, whose labels come from a string array and map by index
 * onto VideoModeEnum. The current choice is read from default shared preferences under a key
 * picked by localMode. A pick writes the mode back under that key, tells the listener with the
 * user flag set, and dismisses the dialog.
 */
package com.torvatro.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.torvatro.android.astound.R;
import com.torvatro.uimodels.stream.StreamingEventListener;
import com.torvatro.uimodels.stream.VideoModeEnum;

/**
 * Lets the user pick the streaming video quality. The choice is kept apart for in home and away
 * from home, and reported to the listener as a user-invoked quality change.
 */
public class VideoQualityDialog extends DialogFragment {
    StreamingEventListener listener;
    boolean localMode;

    public static VideoQualityDialog newInstance(Context context, StreamingEventListener listener, boolean localMode) {
        return init(new VideoQualityDialog(), listener, localMode);
    }

    /**
     * The generic type lets a subclass instance be configured here and come back with its own
     * type.
     */
    static <T extends VideoQualityDialog> T init(T dialog, StreamingEventListener listener, boolean localMode) {
        dialog.listener = listener;
        dialog.localMode = localMode;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        // In-home and away-from-home choices are stored separately, so changing one leaves the
        // other as it is.
        final String key = localMode ? "videoQualityInHome" : "videoQualityAwayFromHome";
        DialogInterface.OnClickListener onPick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped label's index and is used as the enum ordinal, so
                // R.array.VIDEO_QUALITY_MODES must list the modes in enum order.
                VideoModeEnum mode = VideoModeEnum.values()[which];
                // The mode is stored by enum name, and apply writes it in the background.
                preferences.edit().putString(key, mode.name()).apply();
                if (listener != null) {
                    // The true flags the change as user-invoked. A null listener only skips this
                    // report; the preference is still saved.
                    listener.onStreamingQualityChanged(mode, true);
                }
                dismiss();
            }
        };
        // With no saved value, AUTO is checked. A saved name that is not in the enum makes valueOf
        // throw IllegalArgumentException.
        int checked = VideoModeEnum.valueOf(preferences.getString(key, VideoModeEnum.AUTO.name())).ordinal();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setTitle(R.string.VIDEO_QUALITY_TITLE);
        addChoices(builder, getResources().getStringArray(R.array.VIDEO_QUALITY_MODES), checked, onPick);
        return builder.create();
    }

    /** The choices are radio buttons with the current one checked. */
    void addChoices(AlertDialog.Builder builder, String[] labels, int checked, DialogInterface.OnClickListener onPick) {
        // onPick fires on every tap, and onPick itself dismisses the dialog.
        builder.setSingleChoiceItems(labels, checked, onPick);
    }
}
