/*
 * A dialog fragment whose title, message, button labels and listeners are set on the instance by
 * newInstance and read when the fragment builds its AlertDialog. Callers show it through the
 * activity-aware show overload, which drops the request rather than committing at an unsafe point.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Dialog with a title, a message, a positive and a negative button.
 */
public class TwoButtonDialog extends AppCompatDialogFragment {
    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    /**
     * Package-private, so these dialogs are made here or by subclasses in this package; a null
     * listener leaves a button that only dismisses.
     */
    static TwoButtonDialog newInstance(CharSequence title, CharSequence message, CharSequence positiveText,
            CharSequence negativeText, DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener) {
        TwoButtonDialog dialog = new TwoButtonDialog();
        dialog.title = title;
        dialog.message = message;
        dialog.positiveText = positiveText;
        dialog.negativeText = negativeText;
        dialog.positiveListener = positiveListener;
        dialog.negativeListener = negativeListener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext()).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener).create();
    }

    /** Shows the dialog unless the activity is finishing or has saved its state. */
    public void show(FragmentActivity activity, FragmentManager fragmentManager, String tag) {
        // Committing a fragment after its manager has saved state throws IllegalStateException,
        // and a finishing activity would never display it, so in both cases the dialog is skipped
        // without notice.
        if (!activity.isFinishing() && !fragmentManager.isStateSaved()) {
            show(fragmentManager, tag);
        }
    }
}
