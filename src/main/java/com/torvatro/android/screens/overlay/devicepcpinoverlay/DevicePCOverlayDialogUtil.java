/*
 * Builds a PIN prompt as a dialog fragment and reports to the caller's callback. The two public
 * methods differ only in whether a rating name reaches the dialog, which picks the message text
 * from it. The OK button sends the typed PIN to the parental controls model. A failed unlock
 * clears the field and shows an error while the dialog stays up; any other outcome closes it, and
 * every outcome is passed on to the callback. The Cancel button and a cancel by back press or
 * outside touch each report onCancelled.
 */
package com.torvatro.android.screens.overlay.devicepcpinoverlay;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.torvatro.android.astound.R;
import com.torvatro.uimodels.model.ModelLocator;
import com.torvatro.uimodels.model.parentalcontrol.ParentalControlsModel;
import com.torvatro.uimodels.model.parentalcontrol.ParentalControlsSettingsResponse;

/**
 * Shows the overlay that asks for the parental control PIN before restricted content plays. A
 * wrong PIN keeps the overlay open for another try.
 */
public class DevicePCOverlayDialogUtil {
    /** The screen under the overlay: the video player gets a dark overlay. */
    public enum UIScreen {
        /**
         * DEFAULT gets the light alert theme and VIDEO_PLAYER_SCREEN the dark one.
         */
        DEFAULT, VIDEO_PLAYER_SCREEN
    }

    /** For content held back by its rating, which the overlay names. */
    public void showRatingPinOverlay(FragmentManager fragmentManager, PinOverlayContract.PinChallengeCallback callback,
            String ratingName, UIScreen screen) {
        // The rating name is formatted into the rating message body, so a rating named "R" shows
        // that name in the text.
        PinOverlayDialog.create(callback, ratingName, screen).show(fragmentManager, "pinOverlay");
    }

    /** For adult content. */
    public void showPinOverlay(FragmentManager fragmentManager, PinOverlayContract.PinChallengeCallback callback,
            UIScreen screen) {
        // A null rating name makes the dialog use the plain PIN body instead of the rating one.
        PinOverlayDialog.create(callback, null, screen).show(fragmentManager, "pinOverlay");
    }

    /**
     * The PIN overlay.
     */
    public static class PinOverlayDialog extends DialogFragment {
        private PinOverlayContract.PinChallengeCallback callback;
        private String ratingName;
        private UIScreen screen;

        /**
         * The values are kept in fields, not in the fragment's arguments, and are read when the
         * dialog is built.
         */
        static PinOverlayDialog create(PinOverlayContract.PinChallengeCallback callback, String ratingName, UIScreen screen) {
            PinOverlayDialog dialog = new PinOverlayDialog();
            dialog.callback = callback;
            dialog.ratingName = ratingName;
            dialog.screen = screen;
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final EditText pinView = new EditText(requireContext());
            // Accepts digits only and masks them as a password.
            pinView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            pinView.setHint(R.string.PC_OVERLAY_PIN_HINT);
            // Any screen value other than VIDEO_PLAYER_SCREEN, null included, falls to the light
            // theme.
            final AlertDialog dialog = new AlertDialog.Builder(requireContext(), screen == UIScreen.VIDEO_PLAYER_SCREEN
                    ? R.style.Theme_AppCompat_Dialog_Alert : R.style.Theme_AppCompat_Light_Dialog_Alert)
                    .setTitle(R.string.PC_OVERLAY_PIN_TITLE)
                    .setMessage(ratingName != null ? getString(R.string.PC_OVERLAY_RATING_PIN_BODY, ratingName)
                            : getString(R.string.PC_OVERLAY_PIN_BODY))
                    .setView(pinView)
                    .setPositiveButton(R.string.OK, null)
                    .setNegativeButton(R.string.CANCEL, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            callback.onCancelled();
                        }
                    })
                    .create();
            // The positive button exists only once the dialog is shown, so its listener can be
            // replaced only from the show listener.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    // Set here so that the button does not close the overlay before the check.
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkPin(pinView);
                        }
                    });
                }
            });
            return dialog;
        }

        private void checkPin(final EditText pinView) {
            // The typed text is sent untrimmed, and the outcome arrives later through the
            // listener.
            ModelLocator.getParentalControlsModel().checkPin(pinView.getText().toString(),
                    new ParentalControlsModel.PinCheckListener() {
                        @Override
                        public void onPinChecked(ParentalControlsSettingsResponse response) {
                            // A failed unlock keeps the dialog open for another try: the field is
                            // emptied and the wrong-PIN error is set on it.
                            if (response == ParentalControlsSettingsResponse.PC_UNLOCK_FAILED) {
                                pinView.setText("");
                                pinView.setError(pinView.getContext().getString(R.string.PC_OVERLAY_WRONG_PIN));
                            } else if (isAdded()) {
                                dismiss();
                            }
                            // The callback hears every outcome, failures included, so it can be
                            // called several times for one dialog.
                            callback.onResponse(response);
                        }
                    });
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // This runs for a back press or a touch outside; the Cancel button reports through its
            // own listener instead.
            super.onCancel(dialog);
            callback.onCancelled();
        }
    }
}
