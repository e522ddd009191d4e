/*
 * Builds a one-button alert, and a static helper adds a fresh instance to the given fragment
 * manager so it shows in one call.
 */
package com.torvatro.android.screens.overlay.devicepc;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.torvatro.android.astound.R;

/**
 * Tells the user that the device's parental control settings could not be checked.
 */
public class DevicePCErrorDialog extends DialogFragment {

    public static void show(FragmentManager fragmentManager) {
        new DevicePCErrorDialog().show(fragmentManager, "devicePCErrorDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The OK button has no listener, so pressing it only dismisses the alert.
        return new AlertDialog.Builder(requireContext()).setTitle(R.string.PC_ERROR_TITLE)
                .setMessage(R.string.PC_ERROR_BODY).setPositiveButton(R.string.OK, null).create();
    }
}
