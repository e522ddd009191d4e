/*
 * Exit confirmation that reuses TwoButtonDialog's fragment but builds its own AlertDialog, with a
 * "don't ask again" checkbox as the dialog's view. Only the positive button acts: it stores the
 * checkbox state and then leaves through ScreenNavigator, while cancel just closes the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.torvatro.android.astound.R;
import com.torvatro.android.screens.ScreenNavigator;

/**
 * Asks whether to exit the app. "Don't ask again" sets the "AppExitDialog" preference, after which
 * the app exits without asking.
 */
public class AppExitDialog extends TwoButtonDialog {
    /**
     * Set only by newInstance and handed unchanged to ScreenNavigator.exitApp.
     */
    private boolean finishAll;

    /** @param finishAll exiting closes every activity of the app */
    public static AppExitDialog newInstance(boolean finishAll) {
        AppExitDialog dialog = new AppExitDialog();
        dialog.finishAll = finishAll;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final CheckBox neverAskAgain = new CheckBox(requireContext());
        neverAskAgain.setText(R.string.EXIT_DONT_ASK_AGAIN);
        return new AlertDialog.Builder(requireContext()).setTitle(R.string.EXIT_HEADER)
                .setMessage(getString(R.string.EXIT_MESSAGE, getString(R.string.app_name))).setView(neverAskAgain)
                .setPositiveButton(R.string.EXIT_HEADER, (dialog, which) -> {
                    // The checkbox state is written either way, so confirming with the box
                    // unchecked stores false; apply queues the write before exitApp runs.
                    PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()
                            .putBoolean("AppExitDialog", neverAskAgain.isChecked()).apply();
                    ScreenNavigator.exitApp(requireActivity(), finishAll);
                })
                .setNegativeButton(android.R.string.cancel, null).create();
    }
}
