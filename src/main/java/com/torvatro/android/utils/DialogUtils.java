/*
 * Builds and shows alert dialogs as AlertDialogFragments. Every public method ends in
 * showExtendedDialog, which logs a non-empty state and appends non-empty error code text to the
 * message after a blank line. It then copies the texts and listeners onto a Builder and shows the
 * fragment under the given tag. The variants differ only in what they fix: no neutral button, a
 * three-button dialog that can't be cancelled, or the error codes dropped when showErrorCodes is
 * false.
 */
package com.torvatro.android.utils;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.torvatro.android.widget.AlertDialogFragment;

/**
 * Shows the app's alert dialogs. An error dialog may carry a state, which is logged, and an error
 * code text, which is shown under the message. A null button text leaves the button out.
 */
public final class DialogUtils {
    /**
     * Log tag for the state line that showExtendedDialog writes.
     */
    private static final String TAG = "DialogUtils";

    private DialogUtils() {
    }

    /**
     * Passes a null neutral text and listener, so the dialog has at most a positive and a negative
     * button.
     */
    public static DialogFragment showDialog(FragmentActivity activity, String tag, String title, String message,
            String positiveText, String negativeText, DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener, String state, String errorCodes, boolean cancelable) {
        return showExtendedDialog(activity, tag, title, message, positiveText, negativeText, positiveListener,
                negativeListener, null, null, state, errorCodes, cancelable);
    }

    /** The same dialog as showDialog. */
    public static DialogFragment showAlert(FragmentActivity activity, String tag, String title, String message,
            String positiveText, String negativeText, DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener, String state, String errorCodes, boolean cancelable) {
        return showDialog(activity, tag, title, message, positiveText, negativeText, positiveListener,
                negativeListener, state, errorCodes, cancelable);
    }

    /** A dialog that cannot be cancelled, with positive, negative and neutral buttons. */
    public static DialogFragment showThreeButtonDialog(FragmentActivity activity, String tag, String title,
            String message, String positiveText, String negativeText, String neutralText,
            DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener,
            DialogInterface.OnClickListener neutralListener, String state, String errorCodes) {
        return showExtendedDialog(activity, tag, title, message, positiveText, negativeText, positiveListener,
                negativeListener, neutralText, neutralListener, state, errorCodes, false);
    }

    /**
     * @param showErrorCodes whether the error code text is shown under the message
     */
    public static DialogFragment showDialogWithOptions(FragmentActivity activity, String tag, String title,
            String message, String positiveText, String negativeText, DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener, String state, String errorCodes, boolean cancelable,
            boolean showErrorCodes) {
        // Passing null for the error codes when showErrorCodes is false makes showExtendedDialog
        // leave the message as it is, while the state is still logged.
        return showExtendedDialog(activity, tag, title, message, positiveText, negativeText, positiveListener,
                negativeListener, null, null, state, showErrorCodes ? errorCodes : null, cancelable);
    }

    public static DialogFragment showExtendedDialog(FragmentActivity activity, String tag, String title,
            String message, String positiveText, String negativeText, DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener, String neutralText,
            DialogInterface.OnClickListener neutralListener, String state, String errorCodes, boolean cancelable) {
        // Only a non-empty state is logged; for example, tag "retry" with state "s1" logs "dialog
        // retry state s1".
        if (StringUtils.isNotEmpty(state)) {
            TivoLogger.info(TAG, "dialog " + tag + " state " + state);
        }
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(activity);
        builder.title = title;
        // For example, message "Try again" with codes "E12" becomes "Try again", a blank line,
        // then "E12"; null or empty codes leave the message unchanged.
        builder.message = StringUtils.isNotEmpty(errorCodes) ? message + "\n\n" + errorCodes : message;
        builder.positiveText = positiveText;
        builder.negativeText = negativeText;
        builder.neutralText = neutralText;
        builder.positiveListener = positiveListener;
        builder.negativeListener = negativeListener;
        builder.neutralListener = neutralListener;
        // The fragment holds the Builder itself, and its onCreateDialog reads these fields only
        // when the dialog is created, so setBuilder must come before show.
        AlertDialogFragment dialog = AlertDialogFragment.newInstance();
        dialog.setBuilder(builder);
        dialog.setCancelable(cancelable);
        // The fragment is shown through the activity's support fragment manager under this tag,
        // which is also how the manager can look it up later.
        dialog.show(activity.getSupportFragmentManager(), tag);
        return dialog;
    }
}
