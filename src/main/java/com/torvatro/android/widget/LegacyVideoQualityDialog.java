/*
 * Shows the video qualities as a plain list: addChoices hands the labels to the dialog builder as
 * items, so one tap on a label reports its index to onPick.
 */
package com.torvatro.android.widget;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.torvatro.uimodels.stream.StreamingEventListener;

/**
 * The older video quality picker: a plain list of the qualities.
 */
public class LegacyVideoQualityDialog extends VideoQualityDialog {

    public static LegacyVideoQualityDialog newInstance(Context context, StreamingEventListener listener, boolean localMode) {
        // Creation goes through the parent's init with an instance of this class, so only the way
        // the choices are drawn differs.
        return init(new LegacyVideoQualityDialog(), listener, localMode);
    }

    @Override
    void addChoices(AlertDialog.Builder builder, String[] labels, int checked, DialogInterface.OnClickListener onPick) {
        builder.setItems(labels, onPick);
    }
}
