/*
 * Turns a failed download retry into an alert over the activity it was made with, holding that
 * activity weakly so this callback does not keep a closed screen in memory.
 */
package com.torvatro.android.screens;

import androidx.fragment.app.FragmentActivity;

import com.torvatro.android.astound.R;
import com.torvatro.android.utils.DialogUtils;
import com.torvatro.shim.stream.StreamErrorEnum;
import com.torvatro.uimodels.common.StreamErrorMessages;
import com.torvatro.uimodels.model.stream.sideload.SideLoadRequestListener;
import com.torvatro.uimodels.stream.StreamErrorCodes;

import java.lang.ref.WeakReference;

/**
 * Tells the user, with an alert over the given activity, that a download could not be retried.
 */
public class SideLoadRetryCallback implements SideLoadRequestListener {
    private final WeakReference<FragmentActivity> activityRef;

    public SideLoadRetryCallback(FragmentActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onSideLoadRequestFailed(StreamErrorEnum error) {
        FragmentActivity activity = activityRef.get();
        // A collected or finishing activity gets no alert, and the failure is dropped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // No numeric code is at hand, so the message comes from the error value alone; the error's
        // name is also handed to the alert.
        String message = StreamErrorMessages.getSideLoadingErrorMessage(error, StreamErrorCodes.NO_ERROR_CODE_AVAILABLE);
        DialogUtils.showAlert(activity, null, activity.getString(R.string.STATUS_DOWNLOAD_FAILED), message,
                activity.getString(R.string.OK), null, null, null, error.name(), null, false);
    }
}
