/*
 * Builds a dialog from a horizontal row that holds an optional progress bar and a message, wrapped
 * in an AppCompat AlertDialog. The factory methods store the title, message, touch-outside and
 * hide-progress choices in the arguments bundle, and set cancelable and the theme on the fragment.
 * onCreateDialog reads the bundle back. setMessageId writes the new message into the bundle as
 * well as into the live view, so a dialog built later still shows it.
 */
package com.torvatro.android.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog with a spinning progress bar and a message, for work in progress. A whisper shows the
 * message alone.
 */
public class ProgressDialogFragment extends DialogFragment {
    /**
     * Keys of the arguments bundle that onCreateDialog reads back.
     */
    private static final String TITLE_ID = "titleId";
    private static final String MESSAGE_ID = "messageId";
    private static final String CANCEL_ON_TOUCH_OUTSIDE = "cancelOnTouchOutside";
    private static final String HIDE_PROGRESS = "hideProgress";

    /**
     * Set in onCreateDialog and null before then, which is why setMessageId checks it before
     * updating the view.
     */
    private TextView messageView;

    /**
     * @param titleId title string, 0 for none
     * @param messageId message string
     * @param themeId dialog theme, 0 for the default
     */
    public static ProgressDialogFragment newInstance(int titleId, int messageId, int themeId, boolean cancelable,
            boolean cancelOnTouchOutside) {
        return newWhisperInstance(titleId, messageId, themeId, cancelable, cancelOnTouchOutside, false);
    }

    /**
     * @param hideProgress true for a whisper: the message without a progress bar
     */
    public static ProgressDialogFragment newWhisperInstance(int titleId, int messageId, int themeId, boolean cancelable,
            boolean cancelOnTouchOutside, boolean hideProgress) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt(TITLE_ID, titleId);
        args.putInt(MESSAGE_ID, messageId);
        args.putBoolean(CANCEL_ON_TOUCH_OUTSIDE, cancelOnTouchOutside);
        args.putBoolean(HIDE_PROGRESS, hideProgress);
        fragment.setArguments(args);
        fragment.setCancelable(cancelable);
        // getTheme() in onCreateDialog returns the theme chosen here.
        fragment.setStyle(STYLE_NORMAL, themeId);
        return fragment;
    }

    /** Changes the message, also while the dialog is showing. */
    public void setMessageId(int messageId) {
        // requireArguments throws when the fragment has no arguments, so this works only on
        // instances made by the factory methods.
        requireArguments().putInt(MESSAGE_ID, messageId);
        if (messageView != null) {
            messageView.setText(messageId);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        LinearLayout content = new LinearLayout(requireContext());
        content.setGravity(Gravity.CENTER_VERTICAL);
        // 24 dp in pixels: at density 2.0 the padding is 48 px, and the cast drops any fraction,
        // so 24 × 1.33 gives 31.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        if (!args.getBoolean(HIDE_PROGRESS)) {
            content.addView(new ProgressBar(requireContext()));
        }
        messageView = new TextView(requireContext());
        // Left padding only, to keep the message apart from the progress bar; a whisper keeps the
        // same indent.
        messageView.setPadding(padding, 0, 0, 0);
        messageView.setText(args.getInt(MESSAGE_ID));
        content.addView(messageView);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), getTheme()).setView(content);
        if (args.getInt(TITLE_ID) != 0) {
            builder.setTitle(args.getInt(TITLE_ID));
        }
        Dialog dialog = builder.create();
        // Touch-outside cancelling is set on the created dialog itself, while whether back cancels
        // comes from setCancelable in the factory.
        dialog.setCanceledOnTouchOutside(args.getBoolean(CANCEL_ON_TOUCH_OUTSIDE));
        return dialog;
    }
}
