/*
 * Turns streaming-session callbacks into UI on the host FragmentActivity: progress and whisper
 * dialogs, error and prompt dialogs, toasts, and launches of the player, settings and sign-in
 * screens. A session normally passes through onStreamingSessionCreationStarted,
 * onSetStreamingSessionId, onStreamingSessionModelCreated (which looks the model up by the stored
 * id) and onStreamingSessionCreated (which releases the model and starts VideoPlayerActivity).
 * Most failures route into handleSessionFlowError, whose switch maps each StreamErrorEnum to
 * dialog text and buttons. The handlers share activeDialog, progressDialog, overlayDialog,
 * errorActions and a few flags, and several return early while activeDialog is added so prompts
 * don't stack. Button listeners end a flow by calling the subclass's onFlowDismissed.
 */
package com.torvatro.android.screens;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torvatro.android.astound.R;
import com.torvatro.android.ServiceConfig;
import com.torvatro.android.screens.content.infopane.InfoPane;
import com.torvatro.android.screens.manage.ManageActivity;
import com.torvatro.android.screens.overlay.devicepc.DevicePCErrorDialog;
import com.torvatro.android.screens.overlay.devicepcpinoverlay.DevicePCOverlayDialogUtil;
import com.torvatro.android.screens.overlay.devicepcpinoverlay.PinOverlayContract;
import com.torvatro.android.screens.settings.SettingsActivity;
import com.torvatro.android.screens.setup.DeviceManagementActivity_;
import com.torvatro.android.screens.setup.DeviceRegistrationActivity_;
import com.torvatro.android.screens.setup.streaming.StreamingSetupActivity_;
import com.torvatro.android.screens.videoplayer.VideoPlayerActivity;
import com.torvatro.android.service.ServiceHelper;
import com.torvatro.android.utils.DialogUtils;
import com.torvatro.android.utils.ResourceUrlUtil;
import com.torvatro.android.utils.StringUtils;
import com.torvatro.android.utils.TivoLogger;
import com.torvatro.android.utils.ToastUtils;
import com.torvatro.android.widget.AlertDialogFragment;
import com.torvatro.android.widget.ClickSoundListener;
import com.torvatro.android.widget.LegacyVideoQualityDialog;
import com.torvatro.android.widget.ProgressDialogFragment;
import com.torvatro.android.widget.TivoMediaPlayer;
import com.torvatro.android.widget.TivoTextView;
import com.torvatro.android.widget.VideoQualityDialog;
import com.torvatro.android.widget.WebViewActivity_;
import com.torvatro.shared.util.DeviceContext;
import com.torvatro.shim.stream.StreamErrorEnum;
import com.torvatro.uimodels.common.StreamErrorMessages;
import com.torvatro.uimodels.model.ModelLocator;
import com.torvatro.uimodels.model.UiMessageType;
import com.torvatro.uimodels.model.contentmodel.CellularStreamingState;
import com.torvatro.uimodels.model.contentmodel.ParentalControlRestrictionType;
import com.torvatro.uimodels.model.mediaplayer.VideoPlayerViewModel;
import com.torvatro.uimodels.model.parentalcontrol.ParentalControlsSettingsResponse;
import com.torvatro.uimodels.model.scheduling.SchedulingAction;
import com.torvatro.uimodels.model.scheduling.TunerConflictAction;
import com.torvatro.uimodels.model.scheduling.TunerConflictState;
import com.torvatro.uimodels.stream.CellularStreamingCallback;
import com.torvatro.uimodels.stream.ContentCleanupState;
import com.torvatro.uimodels.stream.DeviceRegistrationModel;
import com.torvatro.uimodels.stream.ParentalControlCallback;
import com.torvatro.uimodels.stream.RestartStreamSessionReason;
import com.torvatro.uimodels.stream.StreamErrorCodes;
import com.torvatro.uimodels.stream.StreamNetworkStatus;
import com.torvatro.uimodels.stream.StreamingContentType;
import com.torvatro.uimodels.stream.StreamingErrorCallback;
import com.torvatro.uimodels.stream.StreamingEventListener;
import com.torvatro.uimodels.stream.StreamingFlowListener;
import com.torvatro.uimodels.stream.StreamingPolicy;
import com.torvatro.uimodels.stream.StreamingSessionModel;
import com.torvatro.uimodels.stream.VideoModeEnum;
import com.torvatro.uimodels.stream.seachange.SeaChangeUrlParams;
import com.torvatro.util.AndroidDeviceUtils;
import com.torvatro.util.FeatureActivationManager;
import com.torvatro.util.FeatureActivationValue;
import com.torvatro.util.TivoDateUtils;

import java.lang.ref.WeakReference;

/**
 * Handles the streaming session flow (progress, error and prompt dialogs) for screens that start
 * streaming sessions. Subclasses decide what happens when the flow is dismissed.
 */
public abstract class StreamingSessionFlowDelegate implements StreamingFlowListener, StreamingEventListener {
    /**
     * Host screen. String lookups, fragment transactions, toasts and activity launches all go
     * through it, and isActivityAlive checks it before most dialogs are built.
     */
    protected final FragmentActivity activity;
    /**
     * Tag handed to the logger for this delegate's log lines.
     */
    private String logTag = "StreamingSessionFlowDelegate";
    /**
     * The error or prompt dialog currently owned by the flow. handleSessionFlowError,
     * onCellularStreamingNotAllowed, onTunerConflict and showCleanupDialog return early while it
     * is added, and dismissActiveDialog is the usual way it is cleared. A dialog that was closed
     * directly through its DialogInterface, as in onCleanupRequired, stays referenced here, but
     * isAdded then reports false, so it no longer blocks new dialogs.
     */
    private DialogFragment activeDialog = null;
    /**
     * Parental-control message dialogs are tracked here, apart from activeDialog, so the
     * activeDialog guards neither see them nor are blocked by them. Each path that shows one calls
     * dismissOverlayDialog first, so at most one is tracked at a time.
     */
    private DialogFragment overlayDialog = null;
    /**
     * The session-setup progress dialog. dismissProgressDialogNow nulls this field at once while
     * the real dismissal is posted to the main looper, so a later show creates a new instance
     * instead of reusing one that is being torn down.
     */
    private ProgressDialogFragment progressDialog = null;
    /**
     * Package-private session model, resolved in onStreamingSessionModelCreated.
     * releaseStreamingModel, onStreamingSessionModelDone and onStreamingSessionCreated drop it;
     * getVideoPlayerViewModel, showAbrQualityDialog, onStreamingQualityChanged and the channel
     * whisper fall back to defaults or do nothing while it is null.
     */
    StreamingSessionModel streamingModel = null;
    /**
     * Id received through onSetStreamingSessionId. The value -1 means no id has arrived yet, and
     * onStreamingSessionModelCreated treats it like a failed lookup. The same id is the extra
     * handed to VideoPlayerActivity.
     */
    private int streamingSessionId = -1;
    /**
     * Tuner-conflict action the OK button will run. showTunerConflictDialog presets it to the
     * positive action, and the radio listener replaces it with the tag of whichever option gets
     * checked.
     */
    private TunerConflictAction selectedTunerAction = null;
    /**
     * Callback supplied with the most recent error that reached past the guard in
     * handleSessionFlowError. It is null for network loss, channel-change failures and
     * session-not-found, which all pass null. The retry and cancel listeners read it at click time
     * and skip it when null.
     */
    private StreamingErrorCallback errorActions = null;
    /**
     * When true, the cancel listener also calls cancelStreamingOnError and onFlowDismissed; when
     * false only the dialog closes. onChannelChangeFailed clears it, and the cancel listener sets
     * it back to true after every click, so a cleared value lasts for exactly one cancel click.
     */
    private boolean cancelOnDismiss = true;
    /**
     * Set when the cellular prompt is built and cleared by either of its buttons.
     * onCellularStreamingNotAllowed and onStreamingNetworkChangedToCellular skip showing another
     * prompt while it is set.
     */
    private boolean cellularPromptShown = false;
    /**
     * Held weakly so the delegate does not keep the pane reachable. It is null when the
     * single-argument constructor is used, and resetInfoPane checks both the reference and its
     * referent.
     */
    private WeakReference<InfoPane> infoPaneRef;
    /**
     * Set by moveToBackground and cleared by moveToForeground. While set, canShowDialogs returns
     * false and the callbacks that use it return without building any UI.
     */
    private boolean inBackground = false;

    /**
     * Instantiates a new streaming session flow delegate.
     *
     * @param activity the activity
     */
    StreamingSessionFlowDelegate(FragmentActivity activity) {
        // With this constructor infoPaneRef stays null, so resetInfoPane does nothing for the
        // lifetime of the delegate.
        this.activity = activity;
    }

    StreamingSessionFlowDelegate(FragmentActivity activity, InfoPane infoPane) {
        this.activity = activity;
        // If the pane is later garbage-collected, resetInfoPane simply skips the reset.
        infoPaneRef = new WeakReference<>(infoPane);
    }

    /**
     * Listener for both buttons of showSessionErrorDialogWithActions. Each click closes
     * activeDialog first, runs the scheduling action only when execute is true (the Delete button
     * in onDeleteExpiredSideload), and then calls onFlowDismissed, so either choice ends the flow.
     */
    private DialogInterface.OnClickListener createActionListener(final boolean execute, final SchedulingAction action) {
        return new ClickSoundListener(this.activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissActiveDialog();
                if (execute) {
                    action.execute();
                }
                onFlowDismissed();
            }
        }, TivoMediaPlayer.Sound.PAGE_DOWN);
    }

    /**
     * Builds the cellular-data prompt and returns it so callers can store it in activeDialog. The
     * flag is set before the dialog exists, so a second cellular event arriving meanwhile is
     * skipped by both callers. Standalone device mode swaps in the IPTV title and body; the button
     * labels are fixed. In each button handler the caller's listener runs before this class's own
     * cleanup.
     */
    private DialogFragment showCellularDialog(final CellularChoiceListener listener) {
        cellularPromptShown = true;
        return DialogUtils.showDialog(this.activity, "sessionFlowErrorDialog", this.activity.getString(
                (AndroidDeviceUtils.getDeviceMode() == AndroidDeviceUtils.DeviceMode.STANDALONE_MODE)
                        ? R.string.STREAM_IPTV_ALERT_ALLOW_CELLULAR_TITLE
                        : R.string.STREAM_ALERT_ALLOW_CELLULAR_TITLE),
                this.activity.getString((AndroidDeviceUtils.getDeviceMode() == AndroidDeviceUtils.DeviceMode.STANDALONE_MODE)
                        ? R.string.STREAM_IPTV_ALERT_ALLOW_CELLULAR_BODY
                        : R.string.STREAM_ALERT_ALLOW_CELLULAR_BODY),
                this.activity.getString(R.string.STREAM_ALERT_ALLOW_CELLULAR_BUTTON_POS),
                this.activity.getString(R.string.STREAM_ALERT_ALLOW_CELLULAR_BUTTON_NEG), new ClickSoundListener(this.activity,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Allow path: the caller's choice is reported, the dialog is
                                // closed, the flag is cleared so a later network change can prompt
                                // again, the allowance is also recorded with StreamingPolicy, and
                                // a short toast confirms it.
                                listener.onAllowed();
                                if (activeDialog != null) {
                                    activeDialog.dismiss();
                                }
                                cellularPromptShown = false;
                                StreamingPolicy.allowStreamingOnCellularNetwork();
                                ToastUtils.showToast(activity, activity.getString(R.string.STREAM_WHISPER_ALLOW_CELLULAR), Toast.LENGTH_SHORT);
                            }
                        }, TivoMediaPlayer.Sound.SELECT),
                new ClickSoundListener(this.activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deny path: after the caller is told, dialogs are closed only if the activity is
                // still running. Only a VideoPlayerActivity host is finished; other hosts stay
                // open.
                listener.onDenied();
                if (isActivityAlive()) {
                    dismissActiveDialog();
                    dismissProgressDialogNow();
                    if (activity instanceof VideoPlayerActivity) {
                        activity.finish();
                    }
                }
                cellularPromptShown = false;
            }
        }, TivoMediaPlayer.Sound.PAGE_DOWN), "Network changed to cellular", null,
                false);

    }

    /**
     * Dialog for the two setup-related errors. Its positive button opens SettingsActivity with
     * isStartStreamingSetup set to true and leaves the dialog and flow as they are; its negative
     * button runs the standard cancel flow. The switch has text only for the two values
     * handleSessionFlowError sends here; any other value gets the UNKNOWN string.
     */
    private DialogFragment showSetupErrorDialog(final StreamErrorEnum sessionError) {
        DialogInterface.OnClickListener setupListener = new ClickSoundListener(this.activity,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(activity, SettingsActivity.class);
                intent.putExtra("isStartStreamingSetup", true);
                activity.startActivity(intent);
            }
        }, TivoMediaPlayer.Sound.PAGE_DOWN);

        String errorMsg;
        switch (sessionError) {
            case ACTION_DISABLE_REASON_STREAMING_SETUP_REQUIRED:
                errorMsg = this.activity.getString(R.string.STREAMING_SETUP_REQUIRED_MSG);
                break;
            case TRANSCODER_NOT_SETUP_FOR_OOH_STREAMING:
                errorMsg = this.activity.getString(R.string.STREAMING_SETUP_OOH_DEVICE);
                break;
            default:
                errorMsg = this.activity.getString(R.string.UNKNOWN);
        }

        return DialogUtils.showDialog(this.activity, "setupErrorDialog",
                this.activity.getString(R.string.STREAMING_SETUP_DEVICE_TITLE), errorMsg,
                activity.getString(R.string.SETTINGS_START_SETUP), activity.getString(R.string.CANCEL_SETUP),
                setupListener, createCancelStreamingListener(), null, null, false);
    }

    /**
     * Show sideload error dialog.
     *
     * @param sessionError
     *            the session error
     * @param message
     *            the ui message
     * @param debugMessage
     *            the debug message
     */
    private DialogFragment showSideloadNotPermittedDialog(final StreamErrorEnum sessionError, String message, String debugMessage) {
        // Sideload refusal with one OK button wired to the cancel flow. The caller's debug text
        // fills the state slot, and the sideloading message from StreamErrorMessages, built with
        // NO_ERROR_CODE_AVAILABLE, fills the error-code slot.
        String title = this.activity.getString(R.string.SIDELOAD_NOT_PERMITTED_TITLE);
        return DialogUtils.showDialog(this.activity, "downloadingNotPermittedDialog", title, message,
                this.activity.getString(R.string.OK), null, createCancelStreamingListener(),
                null,
                debugMessage, StreamErrorMessages.getSideLoadingErrorMessage(sessionError, StreamErrorCodes.NO_ERROR_CODE_AVAILABLE),
                false);
    }

    /**
     * Show streaming not permitted error dialog.
     *
     * @param sessionError
     *            the session error
     * @param message
     *            the ui message
     * @param debugMessage
     *            the debug message
     * @param showHelp
     *            the show help
     */
    private DialogFragment showStreamingNotPermittedDialog(final StreamErrorEnum sessionError, String message, String debugMessage,
            boolean showHelp) {
        // Applies the fixed "streaming not permitted" title. Cases that need a different title,
        // such as the maximum-session errors, call buildStreamingNotPermittedDialog directly.
        String title = this.activity.getString(R.string.CONTENT_TITLE_STREAMING_NOT_PERMITTED);

        return buildStreamingNotPermittedDialog(sessionError, message, debugMessage, showHelp, title);
    }

    private DialogFragment buildStreamingNotPermittedDialog(final StreamErrorEnum sessionError, String message,
            String debugMessage, boolean showHelp, String title) {
        // With showHelp, a second "See FAQs" button opens WebViewActivity_ with the
        // troubleshooting title and the APP_HOW_TO_URL resource, and that listener neither closes
        // the dialog nor cancels streaming. Without showHelp only OK remains. Both forms use the
        // tag "streamingNotPermittedDialog", wire OK to the cancel flow and build the error text
        // from sessionError with NO_ERROR_CODE_AVAILABLE.
        return showHelp ? DialogUtils.showDialog(this.activity, "streamingNotPermittedDialog", title, message,
                this.activity.getString(R.string.OK), this.activity.getString(R.string.SEE_FAQS), createCancelStreamingListener(),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(activity, WebViewActivity_.class);
                intent.putExtra("webViewTitle",
                        activity.getString(R.string.STREAMING_SETUP_HELP_TROUBLESHOOTING));
                intent.putExtra("webViewUrl",
                        ResourceUrlUtil.getUrl(activity, ResourceUrlUtil.ResourceFlagName.APP_HOW_TO_URL));

                activity.startActivity(intent);
            }
        }, debugMessage, StreamErrorMessages.getStreamingErrorMessage(sessionError, StreamErrorCodes.NO_ERROR_CODE_AVAILABLE), false)
                : DialogUtils.showDialog(this.activity, "streamingNotPermittedDialog", title, message,
                        this.activity.getString(R.string.OK),
                        null, createCancelStreamingListener(),
                        null,
                        debugMessage,
                        StreamErrorMessages.getStreamingErrorMessage(sessionError, StreamErrorCodes.NO_ERROR_CODE_AVAILABLE), false);
    }

    /**
     * Show abr quality dialog.
     *
     * @param state
     *            the state
     */
    private DialogFragment showAbrQualityDialog(String state, String message) {
        // Picks the stalled-position dialog by whether the current player view model reports
        // adaptive bit rate support; a missing model or view model counts as unsupported. With
        // support there are three buttons: change quality, exit (cancel flow) and try again
        // (retry). Without it there are two: try again and exit. Returns null when the activity is
        // finishing, which leaves activeDialog null in the caller.
        DialogFragment dialog = null;
        if (isActivityAlive()) {
            boolean isAbrEnabled = (streamingModel != null && streamingModel.getVideoPlayerViewModel() != null
                    && streamingModel.getVideoPlayerViewModel().supportsAdaptiveBitRate());

            dialog = (isAbrEnabled)
                    ? DialogUtils.showThreeButtonDialog(this.activity, "sessionFlowErrorDialog",
                            this.activity.getString(R.string.STREAMING_NOT_PERMITTED_PROBLEM_TITLE),
                            this.activity.getString(R.string.STREAMING_NOT_PERMITTED_ABR_ON),
                            this.activity.getString(R.string.STREAMING_CHANGE_VIDEO_QUALITY),
                            this.activity.getString(R.string.EXIT), this.activity.getString(R.string.TRY_AGAIN),
                            createChangeQualityListener(), createCancelStreamingListener(), createRetryListener(),
                            state, message)
                    : DialogUtils.showDialogWithOptions(this.activity, "sessionFlowErrorDialog",
                            this.activity.getString(R.string.STREAMING_NOT_PERMITTED_PROBLEM_TITLE),
                            this.activity.getString(R.string.STREAMING_NOT_PERMITTED_ABR_OFF),
                            this.activity.getString(R.string.TRY_AGAIN),
                            this.activity.getString(R.string.EXIT), createRetryListener(),
                            createCancelStreamingListener(), state, message, false, true);
        }
        return dialog;
    }

    /**
     * Used for device-limit and unknown-device errors. The positive button opens
     * DeviceManagementActivity_ and then closes the dialog without calling onFlowDismissed; the
     * negative button runs the cancel flow. This method assigns activeDialog itself as well as
     * returning the dialog, and the caller then stores the same value again.
     */
    private DialogFragment showDeviceManagementDialog(String title, String message, String positiveButton, String negativeButton) {
        DialogInterface.OnClickListener actionListener = new ClickSoundListener(this.activity,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(activity, DeviceManagementActivity_.class);
                activity.startActivity(intent);
                dismissActiveDialog();
            }
        }, TivoMediaPlayer.Sound.PAGE_DOWN);

        activeDialog = DialogUtils.showDialog(this.activity, "deviceManagementDialog", title, message, positiveButton,
                negativeButton, actionListener, createCancelStreamingListener(), null, "", false);
        return activeDialog;
    }

    /**
     * Shared builder for single-button errors: the button runs the cancel flow, state and
     * errorCodes go to DialogUtils in that order, and null comes back without showing anything
     * when the activity is finishing.
     */
    private DialogFragment showSessionErrorDialog(String title, String message, String buttonTitle, String state, String errorCodes){
        return isActivityAlive() ?
                DialogUtils.showDialog(this.activity, "sessionFlowErrorDialog", title, message,
                        buttonTitle, null, createCancelStreamingListener(),
                        null, state, errorCodes, false) : null;
    }

    /**
     * Two-button variant where both listeners come from createActionListener, so the positive
     * button executes the action, the negative one does not, and both end the flow. Unlike
     * showSessionErrorDialog it passes true as the last DialogUtils argument. Also returns null
     * when the activity is finishing.
     */
    private DialogFragment showSessionErrorDialogWithActions(String title, String message, String positiveText, String negativeText,
            String state, String errorCodes, SchedulingAction action){
        return isActivityAlive() ?
                DialogUtils.showDialog(this.activity, "sessionFlowErrorDialog", title, message,
                        positiveText, negativeText, createActionListener(true, action),
                        createActionListener(false, action), state, errorCodes, true) : null;
    }

    /**
     * Show drm not permitted dialog.
     *
     * @param isStreaming
     *            the is streaming
     */
    private DialogFragment showDrmNotPermittedDialog(boolean isStreaming) {
        String title;
        String message;
        boolean localMode = DeviceContext.get().isLocalMode();
        String errorMessage;
        if (isStreaming) {
            title = this.activity.getString(R.string.CONTENT_TITLE_STREAMING_NOT_PERMITTED);
            if (localMode || DeviceContext.get().getUiMessageType() == UiMessageType.NON_TIVO) {
                message = activity.getString(R.string.STREAMING_NOT_PERMITTED_BY_COPYRIGHT);
            }else {
                message = activity.getString(R.string.STREAMING_NOT_PERMITTED_BY_COPYRIGHT_AWAY_MODE);
            }
            errorMessage = StreamErrorMessages.getStreamingErrorMessage(StreamErrorEnum.STREAMING_DRM_ERROR,
                    StreamErrorCodes.NO_ERROR_CODE_AVAILABLE);
        } else {
            title = this.activity.getString(R.string.SIDELOAD_NOT_PERMITTED_TITLE);
            message = localMode ? activity
                    .getString(R.string.SIDELOAD_NOT_PERMITTED_BY_COPYRIGHT)
                    : activity
                    .getString(R.string.SIDELOAD_NOT_PERMITTED_BY_COPYRIGHT_AWAY_MODE);
            errorMessage = StreamErrorMessages.getStreamingErrorMessage(StreamErrorEnum.STREAMING_DRM_ERROR,
                    StreamErrorCodes.NO_ERROR_CODE_AVAILABLE);

        }

        return DialogUtils.showDialog(this.activity, "streamingNotPermittedDialog", title, message,
                this.activity.getString(R.string.OK), null, createCancelStreamingListener(),
                null, "DRM_ERROR", errorMessage, false);
    }

    /**
     * Creates the pin challenge callback.
     *
     * @param parentalControlCallback
     *            the parental control callback
     * @return the pin challenge callback
     */
    private PinOverlayContract.PinChallengeCallback createPinChallengeCallback(final ParentalControlCallback parentalControlCallback) {
        // PIN overlay result handling: a successful unlock tells the parental-control callback to
        // continue, a failed settings query shows DevicePCErrorDialog, and any other response, as
        // well as cancellation, leaves the flow unchanged with no further dialog from this class.
        return new PinOverlayContract.PinChallengeCallback() {

            @Override
            public void onResponse(final ParentalControlsSettingsResponse response) {
                if (response == ParentalControlsSettingsResponse.PC_UNLOCK_SUCCEEDED) {
                    parentalControlCallback.pinChallengeSucceeded();
                } else if (response == ParentalControlsSettingsResponse.PC_QUERY_FAILED) {
                    DevicePCErrorDialog.show(StreamingSessionFlowDelegate.this.activity.getSupportFragmentManager());
                }
            }

            @Override
            public void onCancelled() {
                return;

            }
        };

    }

    /**
     * Show progress dialog.
     *
     * @param messageId
     *            the message id
     */
    private void showProgressDialog(int messageId) {
        // Reuses the tracked instance when one exists and only updates its message; otherwise
        // creates one. Making it non-cancellable keeps back presses from hiding it. The cleanup
        // delete path uses this to show the deleting message.
        if (progressDialog == null) {
            progressDialog = ProgressDialogFragment.newInstance(0, messageId, 0, false, false);
        }
        progressDialog.setCancelable(false);
        progressDialog.setMessageId(messageId);
        progressDialog.show(this.activity.getSupportFragmentManager(), "streamingSessionProgressDialog");
    }

    /**
     * The dismissal is posted to the main looper, so this can be called from any thread. Inside
     * the post, pending fragment transactions run first so a show() still queued is committed and
     * isAdded reflects it, and dismissAllowingStateLoss avoids the exception a normal dismiss
     * throws after state has been saved. The StreamingHost notification below runs at once on the
     * calling thread, even when dialog is null, before the posted dismissal executes.
     */
    private void dismissProgressDialog(final ProgressDialogFragment dialog) {
        if (null != dialog) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // called in the context of the main UI thread
                    if(isActivityAlive()) {
                        activity.getSupportFragmentManager().executePendingTransactions();
                        if (dialog.isAdded()) {
                            dialog.dismissAllowingStateLoss();
                        }
                    }

                }
            });
        }

        if (this.activity instanceof StreamingHost) {
            // Tell the screen that the progress dialog has been dismissed.
            ((StreamingHost) this.activity).onProgressDialogDismissed();
        }
    }

    /**
     * Waits dialogTime milliseconds on the main looper and then goes through
     * dismissProgressDialog, which posts once more. With the 2000 used by the whispers, a whisper
     * shown at time t is removed shortly after t + 2000 ms.
     */
    private void dismissProgressDialogDelayed(final ProgressDialogFragment dialog, int dialogTime) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                dismissProgressDialog(dialog);
            }
        }, dialogTime);
    }

    /**
     *
     * Display the abstract error dialog with the provided strings and content ids.
     *
     * @param sessionError
     *            the session error
     * @param stateErrors
     *            the state errors
     * @param errorCode
     *            the error code
     * @param errorActions
     *            the error actions
     */
    private void handleSessionFlowError(final StreamErrorEnum sessionError, final String stateErrors,
            final String errorCode, StreamingErrorCallback errorActions) {
        // Return quitly if there is an active dialog.
        if (activeDialog != null && activeDialog.isAdded()) {
            // While a flow dialog is on screen the new error is dropped entirely, callback
            // included, so errorActions still belongs to the dialog the user sees.
            return;
        }

        // Stored before any dialog is built, so the retry and cancel listeners created below act
        // on this error's callback.
        this.errorActions = errorActions;
        dismissProgressDialogNow();
        // runOnUiThread executes the switch at once when already on the UI thread and otherwise
        // posts it; in the posted case activeDialog is only updated after this method has
        // returned.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogFragment dialog = null;
                switch (sessionError) {
                    // Player failures share one dialog whose title slot holds the player-error
                    // text. Only the OK label is supplied, wired to the cancel flow, while a retry
                    // listener is passed for the second slot.
                    case PLAYER_STREAM_BAD_INPUT:
                    case PLAYER_PLAYLIST_STUCK:
                    case PLAYER_PLAYLIST_RESET:
                    case PLAYER_AUDIO_FAIL:
                    case PLAYER_CODEC_ERROR:
                    case PLAYER_RENDER_FAILED:
                        dialog = DialogUtils.showDialog(activity, "sessionFlowErrorDialog",
                                activity.getString(R.string.PLAYER_ERROR_BODY),
                                activity.getString(R.string.PROBLEM_STREAMING_TRY_AGAIN),
                                activity.getString(R.string.OK),
                                null, createCancelStreamingListener(),
                                createRetryListener(), errorCode, stateErrors, false);
                        break;
                    case THERMAL_SHUTDOWN:
                        // Overheating gets its own title and message but the same OK-cancels
                        // behaviour as the other single-button errors.
                        dialog = showSessionErrorDialog(
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_SETUP_FAILED_OVERHEATED_TITLE),
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_SETUP_FAILED_OVERHEATED_MSG),
                                activity.getString(R.string.OK), errorCode, stateErrors);
                        break;
                    case DEVICE_LIMIT_EXCEEDED:
                        // Device-limit and device-not-found errors offer a Manage button into
                        // device management next to an OK that cancels; both pairs reuse the
                        // manage-button label.
                        dialog = showDeviceManagementDialog(
                                StreamingSessionFlowDelegate.this.activity.getString(R.string.DEVICE_LIMIT_EXCEEDED_TITLE),
                                StreamingSessionFlowDelegate.this.activity.getString(R.string.DEVICE_LIMIT_EXCEEDED_BODY),
                                StreamingSessionFlowDelegate.this.activity.getString(R.string.DEVICE_LIMIT_EXCEEDED_BUTTON_MANAGE),
                                StreamingSessionFlowDelegate.this.activity.getString(R.string.OK));
                        break;
                    case INVALID_DEVICE_ID:
                    case COULD_NOT_FIND_DEVICE:
                        dialog = showDeviceManagementDialog(
                                StreamingSessionFlowDelegate.this.activity.getString(R.string.INVALID_DEVICE_ID_TITLE),
                                StreamingSessionFlowDelegate.this.activity.getString(R.string.INVALID_DEVICE_ID_BODY),
                                StreamingSessionFlowDelegate.this.activity.getString(R.string.DEVICE_LIMIT_EXCEEDED_BUTTON_MANAGE),
                                StreamingSessionFlowDelegate.this.activity.getString(R.string.OK));
                        break;

                    case ACTION_DISABLE_REASON_STREAMING_SETUP_REQUIRED:
                    case TRANSCODER_NOT_SETUP_FOR_OOH_STREAMING:
                        dialog = showSetupErrorDialog(sessionError);
                        break;
                    // DRM refusals split by whether the blocked action was streaming (true) or
                    // downloading (false), which selects title and message wording in
                    // showDrmNotPermittedDialog.
                    case STREAMING_DRM_ERROR:
                    case TRANSCODER_PREMIUM_STREAMING_IH_NOT_ALLOWED:
                    case TRANSCODER_PREMIUM_STREAMING_OOH_NOT_ALLOWED:
                        dialog = showDrmNotPermittedDialog(true);
                        break;
                    case SIDELOAD_DRM_ERROR:
                    case TRANSCODER_PREMIUM_DOWNLOAD_IH_NOT_ALLOWED:
                    case TRANSCODER_PREMIUM_DOWNLOAD_OOH_NOT_ALLOWED:
                        dialog = showDrmNotPermittedDialog(false);
                        break;
                    case STREAMING_PROBLEM_STREAM_NEEDS_TO_BUFFER:
                        dialog = showSessionErrorDialog(
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_NOT_PERMITTED_PROBLEM_TITLE),
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_NOT_PERMITTED_STREAM_NEEDS_TO_BUFFER),
                                activity.getString(R.string.OK), errorCode, stateErrors);
                        break;
                    // The standalone "disconnected" message is used only when a current device
                    // exists and its UI message type matches; otherwise the generic
                    // cannot-connect-to-DVR text. hasCurrentDevice is evaluated first, so
                    // DeviceContext.get() is reached only when a device exists.
                    case STREAMING_PROBLEM_CANT_CONNECT_TO_DVR:
                        dialog = showSessionErrorDialog(
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_NOT_PERMITTED_PROBLEM_TITLE),
                                StreamingSessionFlowDelegate.this.activity
                                        .getString((DeviceContext.hasCurrentDevice()
                                                && DeviceContext.get().getUiMessageType()==UiMessageType.NON_TIVO)
                                        ? R.string.STANDALONE_MODE_DISCONNECTED_ERROR
                                        : R.string.STREAMING_NOT_PERMITTED_CANT_CONNECT_TO_DVR),
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.OK), errorCode, stateErrors);
                        break;
                    case STREAMING_PROBLEM_ISP_PROVIDER_BLOCKS_STREAMING:
                        dialog = showSessionErrorDialog(
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_NOT_PERMITTED_PROBLEM_TITLE),
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_NOT_PERMITTED_ISP_PROVIDER_BLOCKS_STREAMING),
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.OK), errorCode, stateErrors);
                        break;
                    case STREAMING_PROBLEM_AWAY_MODE_CANT_CONNECT_TO_TRANSCODER:
                        dialog = showSessionErrorDialog(
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_NOT_PERMITTED_PROBLEM_TITLE),
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_NOT_PERMITTED_CANT_CONNECT_TO_TRANSCODER_OUT_OF_HOME),
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.OK), errorCode, stateErrors);
                        break;
                    case STREAMING_PROBLEM_UNKNOWN_REASON:
                        dialog = showSessionErrorDialog(
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_NOT_PERMITTED_PROBLEM_TITLE),
                                StreamingSessionFlowDelegate.this.activity.getString(R.string.STREAMING_NOT_PERMITTED_UNKNOWN_REASON),
                                StreamingSessionFlowDelegate.this.activity.getString(R.string.OK), errorCode,
                                stateErrors);

                        break;

                    case STREAMING_NOT_SUPPORTED_BY_DVR:
                        dialog = showSessionErrorDialog(
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_NOT_PERMITTED_STREAMING_NOT_SUPPORTED_TITLE),
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_NOT_PERMITTED_SUPPORTED_BY_DVR),
                                activity.getString(R.string.OK), errorCode,
                                stateErrors);

                        break;
                    case STREAMING_NOT_AVAILABLE_ON_THIS_DEVICE:
                    case NO_TRANSCODER_AVAILABLE:
                        dialog = showSessionErrorDialog(
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_NOT_PERMITTED_PROBLEM_TITLE),
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_NOT_PERMITTED_ON_THIS_DEVICE),
                                activity.getString(R.string.OK), errorCode,
                                stateErrors);

                        break;
                    // These two cases add the FAQ button (showHelp true); the snake_case string
                    // goes to the debug slot, not the message.
                    case STREAMING_NOT_PERMITTED_BY_DEVICE_TYPE:
                    case IP_LINEAR_NOT_AUTHENTICATED:
                        dialog = showStreamingNotPermittedDialog(sessionError,
                                StreamingSessionFlowDelegate.this.activity.getString(R.string.STREAM_ERROR_NOT_PERMITTED_DEVICE_BODY),
                                "Streaming_not_permitted_by_device_type", true);

                        break;
                    case STREAMING_NOT_PERMITTED_HDMI:
                        dialog = showSessionErrorDialog(
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.CONTENT_TITLE_STREAMING_NOT_PERMITTED),
                                StreamingSessionFlowDelegate.this.activity.getString(R.string.STREAMING_NOT_PERMITTED_ON_HDMI),
                                activity.getString(R.string.OK), errorCode, stateErrors);

                        break;
                    case STREAMING_NOT_PERMITTED_BY_CONNECTION_TYPE:
                        dialog = showStreamingNotPermittedDialog(sessionError,
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_NOT_PERMITTED_BY_CONNECTION_TYPE),
                                "Streaming_not_permitted_by_connection_type", true);

                        break;
                    // Each of the next four case pairs maps a restriction code and a transcoder
                    // code to one message, none with the FAQ button, each with its own snake_case
                    // debug label.
                    case STREAMING_NOT_PERMITTED_BY_CONTENT_LOCAL_MODE_AND_IN_HOME_STREAMING_FLAG_IS_OFF:
                    case TRANSCODER_STREAMING_NOT_PERMITTED_BY_STATION_IH:
                        dialog = showStreamingNotPermittedDialog(sessionError,
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_NOT_PERMITTED_BY_STATION_IN_HOME),
                                "Streaming_not_permitted_by_content_for_in_home", false);

                        break;
                    case STREAMING_NOT_PERMITTED_BY_CONTENT_AWAY_MODE_AND_OUT_OF_HOME_STREAMING_FLAG_IS_OFF:
                    case TRANSCODER_STREAMING_NOT_PERMITTED_BY_STATION_OOH:
                        dialog = showStreamingNotPermittedDialog(sessionError,
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_NOT_PERMITTED_BY_STATION_OUT_OF_HOME),
                                "Streaming_not_permitted_by_content_for_out_of_home", false);

                        break;
                    case STREAMING_NOT_PERMITTED_BY_DVR_LOCAL_MODE_AND_IN_HOME_STREAMING_FLAG_IS_OFF:
                    case TRANSCODER_STREAMING_IH_NOT_ALLOWED:
                        dialog = showStreamingNotPermittedDialog(sessionError,
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_NOT_PERMITTED_BY_DVR_IN_HOME),
                                "Streaming_not_permitted_by_dvr_for_in_home", false);

                        break;
                    case STREAMING_NOT_PERMITTED_BY_DVR_AWAY_MODE_AND_OUT_OF_HOME_STREAMING_FLAG_IS_OFF:
                    case TRANSCODER_STREAMING_OOH_NOT_ALLOWED:
                        dialog = showStreamingNotPermittedDialog(sessionError,
                                StreamingSessionFlowDelegate.this.activity.getString(R.string.STREAMING_NOT_PERMITTED_BY_DVR_OUT_OF_HOME),
                                "Streaming_not_permitted_by_dvr_for_out_of_home", false);
                        break;
                    case TRANSCODER_IS_NOT_COMPATIBLE_WITH_SELECTED_DVR:
                        dialog = showStreamingNotPermittedDialog(sessionError,
                                activity.getString(R.string.STREAMING_NOT_PERMITTED_BY_NOT_COMPATIBLE_TO_SELECTED_DVR),
                                activity.getString(R.string.CONTENT_TITLE_STREAMING_NOT_PERMITTED), false);
                        break;
                    case BOX_NOT_SUPPORTED_IN_OOH:
                        dialog = showStreamingNotPermittedDialog(sessionError,
                                activity.getString(R.string.STREAMING_NOT_PERMITTED_BY_BOX_NOT_SUPPORTED_IN_AND_OOH),
                                activity.getString(R.string.CONTENT_TITLE_STREAMING_NOT_PERMITTED), false);
                        break;
                    case UNAUTHORISED:
                        dialog = showStreamingNotPermittedDialog(sessionError,
                                activity.getString(R.string.STREAMING_NOT_PERMITTED_UNAUTHORISED),
                                activity.getString(R.string.CONTENT_TITLE_STREAMING_NOT_PERMITTED), false);
                        break;
                    // Maximum-session errors supply their own titles through
                    // buildStreamingNotPermittedDialog and pass the raw state text as the debug
                    // message.
                    case STREAMING_MAX_SESSIONS:
                        dialog = buildStreamingNotPermittedDialog(sessionError,
                                activity.getString(R.string.STREAMING_NOT_PERMITTED_MAX_LIMIT_REACHED_MSG), errorCode, false,
                                activity.getString(R.string.STREAMING_NOT_PERMITTED_MAX_LIMIT_REACHED_TITLE));
                        break;
                    case TOO_MANY_SESSIONS_FOR_ACCOUNT:
                        dialog = showStreamingNotPermittedDialog(sessionError,
                                activity.getString(R.string.STREAMING_NOT_PERMITTED_MAX_LIMIT_REACHED_TITLE),
                                errorCode, false);
                        break;
                    case TOO_MANY_SESSIONS_FOR_RESOURCE:
                        dialog = buildStreamingNotPermittedDialog(sessionError,
                                activity.getString(R.string.STREAMING_NOT_PERMITTED_MAX_LIMIT_PER_CHANNEL_REACHED_MSG),
                                errorCode, false,
                                activity.getString(R.string.STREAMING_NOT_ALLOWED_ALERT_TITLE));
                        break;
                    case STREAMING_NOT_PERMITTED_BY_COPYRIGHT_AWAY_MODE:
                        dialog = showSessionErrorDialog(
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.CONTENT_TITLE_STREAMING_NOT_PERMITTED),
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_NOT_PERMITTED_BY_COPYRIGHT_AWAY_MODE),
                                activity.getString(R.string.OK), errorCode, stateErrors);
                        break;
                    case STREAMING_NOT_PERMITTED_BY_COPYRIGHT:
                        dialog = showSessionErrorDialog(
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.CONTENT_TITLE_STREAMING_NOT_PERMITTED),
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_NOT_PERMITTED_BY_COPYRIGHT),
                                activity.getString(R.string.OK), errorCode, stateErrors);
                        break;

                    case STREAMING_NOT_PERMITTED_BY_FORMAT_COPYRIGHT_POLICY:
                        dialog = showSessionErrorDialog(
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.CONTENT_TITLE_STREAMING_NOT_PERMITTED),
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_NOT_PERMITTED_BY_FORMAT_COPYRIGHT_POLICY),
                                activity.getString(R.string.OK), errorCode, stateErrors);
                        break;
                    case STREAMING_NOT_SUPPORTED_FOR_THIS_FORMAT:
                        dialog = showSessionErrorDialog(
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_NOT_PERMITTED_STREAMING_NOT_SUPPORTED_TITLE),
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_NOT_PERMITTED_STREAMING_NOT_SUPPORTED_MSG),
                                activity.getString(R.string.OK), errorCode,
                                stateErrors);

                        break;
                    case STREAMING_FORMAT_UNSUPPORTED_DRM:
                        dialog = showSessionErrorDialog(
                                activity.getString(R.string.PROBLEM_STREAMING_UNSUPPORTED_ON_DEVICE_TITLE),
                                activity.getString(R.string.PROBLEM_STREAMING_UNSUPPORTED_ON_DEVICE_BODY),
                                activity.getString(R.string.OK), errorCode, stateErrors);
                        break;
                    // The message is a format string whose argument is the localized ANDROID
                    // string.
                    case STREAMING_ROOTED_DEVICE:
                        dialog = showSessionErrorDialog(
                                StreamingSessionFlowDelegate.this.activity.getString(R.string.STREAMING_NOT_PERMITTED_UNSECURED_DEVICE_DETECTED_TITLE),
                                StreamingSessionFlowDelegate.this.activity.getString(R.string.STREAMING_NOT_PERMITTED_UNSECURED_DEVICE_DETECTED_MSG,
                                        (activity.getString(R.string.ANDROID))),
                                activity.getString(R.string.OK), errorCode,
                                stateErrors);
                        break;
                    // Register Now opens the registration page from a freshly created
                    // DeviceRegistrationModel; Cancel runs the cancel flow.
                    case STREAMING_NOT_REGISTERED:
                        dialog = DialogUtils.showDialog(activity, "sessionFlowErrorDialog",
                                activity.getString(
                                        R.string.STREAMING_NOT_PERMITTED_DEVICE_REGISTRATION_REQUIRED_TITLE),
                                activity.getString(R.string.STREAMING_NOT_PERMITTED_DEVICE_REGISTRATION_REQUIRED_MSG),
                                activity.getString(R.string.STREAMING_SETUP_REGISTER_NOW),
                                activity.getString(R.string.CANCEL), createDeviceRegistrationListener(),
                                createCancelStreamingListener(), errorCode, stateErrors, false);
                        break;
                    case STREAMING_SESSION_ENDED:
                        dialog = DialogUtils.showDialog(activity, "sessionFlowErrorDialog",
                                activity
                                        .getString(R.string.STREAMING_NOT_PERMITTED_SESSION_EXPIRED_TITLE),
                                activity.getString(R.string.STREAMING_NOT_PERMITTED_SESSION_EXPIRED_MSG),
                                activity.getString(R.string.SIGN_IN),
                                activity.getString(R.string.CANCEL), null, createCancelStreamingListener(),
                                errorCode, stateErrors, false);
                        break;
                    // Start Setup opens StreamingSetupActivity_ and ends the flow; the
                    // setup-cancel button runs the cancel flow.
                    case STREAMING_SETUP_REQUIRED:
                        dialog = DialogUtils.showDialog(activity, "sessionFlowErrorDialog",
                                activity.getString(R.string.STREAMING_NOT_PERMITTED_STREAMING_DEVICE_TITLE),
                                activity.getString(R.string.STREAMING_NOT_PERMITTED_STREAMING_DEVICE_MSG),
                                activity.getString(R.string.SETTINGS_START_SETUP),
                                activity.getString(R.string.CANCEL_SETUP), createStreamingSetupListener(),
                                createCancelStreamingListener(), errorCode, stateErrors, false);
                        break;
                    case STREAMING_RTT_SESSION_FAILED:
                        dialog = showSessionErrorDialog(
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_NOT_PERMITTED_PROBLEM_TITLE),
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_NOT_PERMITTED_RTT_FAILURE_MSG),
                                activity.getString(R.string.OK), errorCode,
                                stateErrors);

                        break;
                    case STREAMING_CANT_STREAM_TO_DEVICE:
                        dialog = showSessionErrorDialog(
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_NOT_PERMITTED_CANT_STREAM_TO_DEVICE_TITLE),
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_NOT_PERMITTED_MAX_NUM_DEVICES),
                                activity.getString(R.string.OK), errorCode,
                                stateErrors);
                        break;
                    // Missing entitlement for VOD or linear content shows the unsubscribed-channel
                    // dialog, which carries no state or error text.
                    case VOD_STREAMING_NO_ENTITLEMENT:
                    case LINEAR_STREAMING_NO_ENTITLEMENT:
                        dialog = createChannelUnsubscribedDialog();
                        break;
                    // Stalled video uses the three-button layout; only the second label, stop
                    // watching, has a listener, and it runs the cancel flow.
                    case STREAMING_VIDEO_HAS_STALLED:
                        dialog = DialogUtils.showThreeButtonDialog(activity, "sessionFlowErrorDialog",
                                activity.getString(R.string.STREAMING_NOT_PERMITTED_VIDEO_HAS_STALLED_TITLE),
                                activity.getString(R.string.STREAMING_NOT_PERMITTED_VIDEO_HAS_STALLED_MSG),
                                activity.getString(R.string.DOWNLOAD_NOW),
                                activity.getString(R.string.STREAMING_STOP_WATCHING_THIS_SHOW),
                                activity.getString(R.string.TRY_AGAIN), null,
                                createCancelStreamingListener(), null, errorCode, stateErrors);
                        break;
                    case STREAMING_WAIT_FOR_DOWNLOAD:
                        dialog = showSessionErrorDialog(
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_PLEASE_WAIT_FOR_DOWNLOAD),
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_NOT_PERMITTED_WAIT_FOR_DOWNLOAD),
                                activity.getString(R.string.OK), errorCode,
                                stateErrors);
                        break;
                    case STREAMING_CONTINUE_STREAMING:
                        dialog = showSessionErrorDialog(
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_CONTINUE_TITLE),
                                StreamingSessionFlowDelegate.this.activity.getString(R.string.STREAMING_CONTINUE_MSG),
                                activity.getString(R.string.OK), errorCode,
                                stateErrors);
                        break;
                    case STREAMING_CURRENTLY_OFFLINE:
                        dialog = DialogUtils.showDialog(activity, "sessionFlowErrorDialog",
                                StreamingSessionFlowDelegate.this.activity.getString(R.string.OFFLINE_DIALOG_TITLE),
                                StreamingSessionFlowDelegate.this.activity.getString(R.string.STREAMING_OFFLINE_MSG),
                                activity.getString(R.string.CONNECT_NOW), activity.getString(R.string.OK), null, null,
                                errorCode, stateErrors, false);
                        break;
                    case HW_CODEC_NOT_SUPPORTED:
                        dialog = showSessionErrorDialog(
                                StreamingSessionFlowDelegate.this.activity.getString(R.string.STREAMING_SETUP_FAILED_HW_CODEC_NOT_SUPPORTED_TITLE),StreamingSessionFlowDelegate.this.activity.getString(R.string.STREAMING_SETUP_FAILED_HW_CODEC_NOT_SUPPORTED_MSG),
                                activity.getString(R.string.OK), errorCode,
                                stateErrors);
                        break;
                    case STREAMING_SESSION_TIMEOUT:
                        dialog = showSessionErrorDialog(
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_NOT_PERMITTED_PROBLEM_TITLE),
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_NOT_PERMITTED_SESSION_TIMEOUT),
                                activity.getString(R.string.OK), errorCode,
                                stateErrors);

                        break;
                    case STREAMING_STREAM_OR_DOWNLOAD_CAPACITY_REACHED:
                        dialog = showSessionErrorDialog(
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_OR_DOWNLOAD_CAPACITY_REACHED_TITLE),
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_OR_DOWNLOAD_CAPACITY_REACHED_MSG),
                                activity.getString(R.string.OK), errorCode,
                                stateErrors);

                        break;
                    case SESSION_RECORDING_NOT_FOUND:
                        dialog = showSessionErrorDialog(
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_NOT_PERMITTED_RECORDING_NOT_FOUND_TITLE),
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_NOT_PERMITTED_RECORDING_NOT_FOUND_MSG),
                                activity.getString(R.string.OK), errorCode,
                                stateErrors);
                        break;
                    case SESSION_RECORDING_TOO_LONG:
                        dialog = showSessionErrorDialog(
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_NOT_PERMITTED_RECORDING_TOO_LONG_TITLE),
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_NOT_PERMITTED_RECORDING_TOO_LONG_MSG),
                                activity.getString(R.string.OK), errorCode,
                                stateErrors);
                        break;
                    // Content protected by network type offers OK, which cancels, and See FAQs,
                    // which opens the help page while the dialog stays up.
                    case SESSION_CONTENT_PROTECTED:
                        dialog = DialogUtils.showDialog(activity, "sessionFlowErrorDialog",
                                activity
                                        .getString(R.string.CONTENT_TITLE_STREAMING_NOT_PERMITTED),
                                activity.getString(R.string.STREAMING_NOT_PERMITTED_BY_NETWORK_TYPE),
                                activity.getString(R.string.OK), activity.getString(R.string.SEE_FAQS),
                                createCancelStreamingListener(), createHelpListener(), errorCode, stateErrors, false);
                        break;
                    case AIRPLANE_MODE:
                        dialog = showSessionErrorDialog(
                                StreamingSessionFlowDelegate.this.activity.getString(R.string.STREAMING_NOT_PERMITTED_PROBLEM_TITLE),
                                StreamingSessionFlowDelegate.this.activity.getString(R.string.STREAMING_NOT_PERMITTED_IN_AIRPLANE_MODE),
                                activity.getString(R.string.OK), errorCode, stateErrors);
                        break;
                    case LOST_NETWORK_CONNECTION:
                        dialog = showSessionErrorDialog(
                                activity.getString(R.string.STREAMING_NOT_PERMITTED_PROBLEM_TITLE),
                                activity.getString(R.string.STREAMING_NETWORK_LOST),
                                activity.getString(R.string.OK), errorCode, stateErrors);
                        break;
                    case STREAMING_NOT_AUTHORISED_BY_GEO_LOCATION:
                        dialog = showSessionErrorDialog(
                                activity.getString(R.string.VOD_STREAMING_NOT_PERMITTED_BY_GEO_LOCATION_TITLE),
                                activity.getString(R.string.VOD_STREAMING_NOT_PERMITTED_BY_GEO_LOCATION_MESSAGE),
                                activity.getString(R.string.OK), errorCode, stateErrors);
                        break;
                    case END_OF_CONTENT_FOR_NOT_COMPLETED_DOWNLOAD:
                        dialog = showSessionErrorDialog(
                                activity.getString(R.string.STREAMING_NOT_PERMITTED_PROBLEM_TITLE),
                                activity.getString(R.string.PLAYBACK_NOT_PERMITTED_NOT_FINISHED_SIDELOAD),
                                activity.getString(R.string.OK), errorCode, stateErrors);
                        break;
                    case NO_IP_ADDRESS_RECEIVED:
                        dialog = showSessionErrorDialog(
                                StreamingSessionFlowDelegate.this.activity.getString(R.string.STREAMING_NOT_PERMITTED_FOR_IP_ADDRESS_TITLE),
                                StreamingSessionFlowDelegate.this.activity.getString(R.string.STREAMING_NOT_PERMITTED_FOR_IP_ADDRESS_MSG),
                                activity.getString(R.string.OK), errorCode,
                                stateErrors);
                        break;
                    case SIDELOAD_NOT_PERMITTED_BY_CONTENT_LOCAL_MODE_AND_IN_HOME_SIDE_LOADING_FLAG_IS_OFF:
                    case TRANSCODER_DOWNLOADING_NOT_PERMITTED_BY_STATION_IH:
                        dialog = showSideloadNotPermittedDialog(sessionError,
                                StreamingSessionFlowDelegate.this.activity.getString(R.string.SIDELOAD_NOT_PERMITTED_BY_STATION_IN_HOME),
                                "Downloading_not_permitted_by_content_for_in_home");
                        break;
                    case TRANSCODER_DOWNLOADING_NOT_AUTHORISED_BY_GEO_LOCATION:
                        dialog = showSessionErrorDialog(
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.CONTENT_TITLE_STREAMING_NOT_PERMITTED),
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.SIDELOAD_NOT_PERMITTED_BY_GEO_LOCATION),
                                activity.getString(R.string.OK), errorCode, stateErrors);
                        break;
                    case TRANSCODER_STREAMING_NOT_AUTHORISED_BY_GEO_LOCATION:
                        dialog = showSessionErrorDialog(
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.CONTENT_TITLE_STREAMING_NOT_PERMITTED),
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_NOT_PERMITTED_BY_GEO_LOCATION),
                                activity.getString(R.string.OK), errorCode, stateErrors);
                        break;
                    case TRANSCODER_DOWNLOADING_NOT_AUTHORISED_LOGIN_REQUIRED:
                        // Login-required cases open the sign-in screen. Download and streaming
                        // variants differ only in message text, and the IP linear authentication
                        // cases share the streaming text.
                        dialog = showLoginRequiredDialog(
                                StreamingSessionFlowDelegate.this.activity.getString(R.string.STREAMING_NOT_PERMITTED_PROBLEM_TITLE),
                                StreamingSessionFlowDelegate.this.activity.getString(R.string.SIDELOAD_NOT_PERMITTED_LOGIN_REQUIRED),
                                stateErrors, errorCode);
                        break;
                    case TRANSCODER_STREAMING_NOT_AUTHORISED_LOGIN_REQUIRED:
                    case IP_LINEAR_AUTHENTICATION_EXPIRED:
                    case IP_LINEAR_NOT_REGISTERED:
                        dialog = showLoginRequiredDialog(
                                StreamingSessionFlowDelegate.this.activity.getString(R.string.STREAMING_NOT_PERMITTED_PROBLEM_TITLE),
                                StreamingSessionFlowDelegate.this.activity.getString(R.string.STREAMING_NOT_PERMITTED_LOGIN_REQUIRED),
                                stateErrors, errorCode);
                        break;
                    // Returning here also skips the activeDialog assignment at the end, so
                    // activeDialog keeps whatever value it had.
                    case SIDELOAD_EXPIRED:
                        // Expired downloads are handled by onDeleteExpiredSideload(), so no dialog here.
                        return;
                    case IN_PROGRESS_DOWNLOAD_PLAYBACK_NOT_ALLOWED:
                        dialog = showSessionErrorDialog(
                                activity.getString(R.string.PLAYBACK_NOT_PERMITTED_IN_PROGRESSTITLE),
                                activity.getString(R.string.PLAYBACK_NOT_PERMITTED_WHILE_SIDELOAD),
                                activity.getString(R.string.OK), errorCode,
                                stateErrors);
                        break;
                    case DOWNLOAD_PLAYBACK_NOT_ALLOWED_FOR_OVER_NUMBER_ALLOWED_PER_SHOW:
                        dialog = showSessionErrorDialog(
                                activity.getString(R.string.PLAYBACK_NOT_PERMITTED_TITLE),
                                activity.getString(R.string.PLAYBACK_NOT_PERMITTED_NUMBER_OF_SIDELOAD_LIMIT),
                                activity.getString(R.string.OK), errorCode, stateErrors);
                        break;
                    // These five sideload playback failures are sorted again inside
                    // showPlaybackNotPermittedDialog, which picks title and message by code.
                    case PREMIUM_DOWNLOAD_PLAYBACK_NOT_ALLOWED_WAIT_FOR_DELETE:
                    case SIDELOADED_CONTENT_TOO_SHORT:
                    case PREMIUM_DOWNLOAD_PLAYBACK_NOT_ALLOWED:
                    case SIDELOAD_PLAYER_ERROR_GENERIC:
                    case SIDELOADED_PLAYLIST_NOT_EXISTS:
                        dialog = showPlaybackNotPermittedDialog(sessionError);
                        break;
                    case TRANSCODER_STATION_STREAMING_NOT_AUTHORISED_IH:
                        dialog = showSessionErrorDialog(
                                activity.getString(R.string.CONTENT_TITLE_STREAMING_NOT_PERMITTED),
                                activity.getString(R.string.STREAMING_NOT_PERMITTED_BLOCKED_FOR_STATION_WHILE_IN),
                                activity.getString(R.string.OK), errorCode, stateErrors);
                        break;
                    case TRANSCODER_STATION_STREAMING_NOT_AUTHORISED_OOH:
                        dialog = showSessionErrorDialog(
                                activity.getString(R.string.CONTENT_TITLE_STREAMING_NOT_PERMITTED),
                                activity.getString(R.string.STREAMING_NOT_PERMITTED_BLOCKED_FOR_STATION_WHILE_OOH),
                                activity.getString(R.string.OK), errorCode, stateErrors);
                        break;
                    case TRANSCODER_CONTENT_STREAMING_NOT_AUTHORISED_IH:
                        dialog = showSessionErrorDialog(
                                activity.getString(R.string.CONTENT_TITLE_STREAMING_NOT_PERMITTED),
                                activity.getString(R.string.STREAMING_NOT_PERMITTED_BLOCKED_FOR_CONTENT_IN),
                                activity.getString(R.string.OK), errorCode, stateErrors);
                        break;
                    case TRANSCODER_CONTENT_STREAMING_NOT_AUTHORISED_OOH:
                        dialog = showSessionErrorDialog(
                                activity.getString(R.string.CONTENT_TITLE_STREAMING_NOT_PERMITTED),
                                activity.getString(R.string.STREAMING_NOT_PERMITTED_BLOCKED_FOR_CONTENT_OOH),
                                activity.getString(R.string.OK), errorCode, stateErrors);
                        break;
                    case TRANSCODER_STATION_DOWNLOADING_NOT_AUTHORISED_IH:
                        dialog = showSessionErrorDialog(
                                activity.getString(R.string.CONTENT_TITLE_STREAMING_NOT_PERMITTED),
                                activity.getString(R.string.SIDELOAD_NOT_PERMITTED_FOR_STATION_IN),
                                activity.getString(R.string.OK), errorCode, stateErrors);
                        break;
                    case TRANSCODER_STATION_DOWNLOADING_NOT_AUTHORISED_OOH:
                        dialog = showSessionErrorDialog(
                                activity.getString(R.string.CONTENT_TITLE_STREAMING_NOT_PERMITTED),
                                activity.getString(R.string.SIDELOAD_NOT_PERMITTED_FOR_STATION_OOH),
                                activity.getString(R.string.OK), errorCode, stateErrors);
                        break;
                    case TRANSCODER_CONTENT_DOWNLOADING_NOT_AUTHORISED_IH:
                        dialog = showSessionErrorDialog(
                                activity.getString(R.string.CONTENT_TITLE_STREAMING_NOT_PERMITTED),
                                activity.getString(R.string.SIDELOAD_NOT_PERMITTED_FOR_CONTENT_IH),
                                activity.getString(R.string.OK), errorCode, stateErrors);
                        break;
                    case TRANSCODER_CONTENT_DOWNLOADING_NOT_AUTHORISED_OOH:
                        dialog = showSessionErrorDialog(
                                activity.getString(R.string.CONTENT_TITLE_STREAMING_NOT_PERMITTED),
                                activity.getString(R.string.SIDELOAD_NOT_PERMITTED_FOR_CONTENT_WHILE_OOH),
                                activity.getString(R.string.OK), errorCode, stateErrors);
                        break;
                    case TRANSCODER_CONTENT_DOWNLOADING_DISABLED_BROADCAST_TIME:
                        dialog = showSessionErrorDialog(activity.getString(R.string.SIDELOAD_NOT_PERMITTED_TITLE),
                                activity.getString(R.string.SIDELOAD_NOT_PERMITTED_DISABLED_EXPIRED),
                                activity.getString(R.string.OK), errorCode, stateErrors);
                        break;
                    case DOWNLOADING_STATION_DISABLED_OVER_MAX_COUNT:
                        dialog = showSessionErrorDialog(activity.getString(R.string.SIDELOAD_NOT_PERMITTED_TITLE),
                                activity.getString(R.string.SIDELOAD_NOT_PERMITTED_CHANNEL_RESTRICTED),
                                activity.getString(R.string.OK), errorCode, stateErrors);
                        break;
                    case DOWNLOADING_CONTENT_DISABLED_OVER_MAX_COUNT:
                        dialog = showSessionErrorDialog(activity.getString(R.string.SIDELOAD_NOT_PERMITTED_TITLE),
                                activity.getString(R.string.SIDELOAD_NOT_PERMITTED_MAX_LIMIT_PER_SHOW),
                                activity.getString(R.string.OK), errorCode, stateErrors);
                        break;
                    // Live TV away from home: the Rescan button asks a StreamingHost activity to
                    // rescan the network, and OK cancels. The cloud-only variant below differs
                    // only in its message.
                    case SERVING_HLS_NOT_PERMITTED_LIVE_TV_STREAM_OOH:
                        dialog = DialogUtils.showDialog(activity, "sessionFlowErrorDialog",
                                activity.getString(R.string.STREAMING_NOT_PERMITTED_CANT_WATCH_LIVE_TV_TITLE),
                                activity.getString(R.string.STREAMING_NOT_PERMITTED_CANT_WATCH_LIVE_TV),
                                activity.getString(R.string.AWAY_FROM_HOME_RESCAN),
                                activity.getString(R.string.OK),
                                createRescanListener(), createCancelStreamingListener(), errorCode, stateErrors, false);
                        break;
                    case SERVING_HLS_NOT_PERMITTED_LIVE_TV_STREAM_OOH_ONLY_CLOUD_SUPPORTED:
                        dialog = DialogUtils.showDialog(activity, "sessionFlowErrorDialog",
                                activity.getString(R.string.STREAMING_NOT_PERMITTED_CANT_WATCH_LIVE_TV_TITLE),
                                activity.getString(R.string.STREAMING_NOT_PERMITTED_CANT_WATCH_LIVE_TV_CLOUD_ONLY_SUPPORTED),
                                activity.getString(R.string.AWAY_FROM_HOME_RESCAN),
                                activity.getString(R.string.OK),
                                createRescanListener(), createCancelStreamingListener(), errorCode, stateErrors, false);
                        break;

                    // A playback position that stops moving goes to the quality dialog, which
                    // offers a quality change only when adaptive bit rate is supported.
                    case PLAYER_STREAMING_POSITION_IS_NOT_CHANGING:
                        dialog = showAbrQualityDialog(errorCode, stateErrors);
                        break;
                    // Missing session and unknown URL extension offer OK (cancel flow) and Try
                    // Again, which calls tryStreamingAgain only when a callback came with the
                    // error.
                    case STREAMING_SESSION_NOT_FOUND:
                    case STREAMING_ERROR_UNKNOWN_URL_EXTENSION:
                        dialog = DialogUtils.showDialog(activity, "sessionFlowErrorDialog",
                                activity.getString(R.string.STREAMING_NOT_PERMITTED_PROBLEM_TITLE),
                                activity.getString(R.string.PROBLEM_STREAMING_TRY_AGAIN),
                                activity.getString(R.string.OK), activity.getString(R.string.TRY_AGAIN),
                                createCancelStreamingListener(), createRetryListener(), errorCode,
                                stateErrors, false);
                        break;
                    case PLAYER_SRC_DOWNLOAD_FAILED:
                    case PLAYER_PLAYLIST_PARSE_ERROR:
                    case PLAYER_ERROR_GENERIC:
                        dialog = DialogUtils.showDialog(activity, "sessionFlowErrorDialog",
                                activity.getString(R.string.PLAYER_ERROR_BODY),
                                activity.getString(R.string.STREAMING_NOT_PERMITTED_THIS_SHOW),
                                activity.getString(R.string.OK), null,
                                createCancelStreamingListener(), createRetryListener(), errorCode,
                                stateErrors, false);
                        break;
                    case DRM_VIDEO_EXTERNAL_OUTPUT_FORBIDDEN:
                        dialog = showSessionErrorDialog(activity.getString(R.string.CANNOT_STREAM_TITLE),
                                activity.getString(R.string.CANNOT_STREAM_VIA_EXTERNAL_DEVICE), activity.getString(R.string.OK),
                                errorCode, stateErrors);
                        break;
                    case STREAMING_COPYRIGHT_PERMISSIONS_ERROR:
                        dialog = showSessionErrorDialog(
                                StreamingSessionFlowDelegate.this.activity.getString(R.string.CONTENT_TITLE_STREAMING_NOT_PERMITTED),
                                StreamingSessionFlowDelegate.this.activity.getString(R.string.CONTENT_STREAMING_COPYRIGHT_PERMISSIONS_ERROR_MSG),
                                activity.getString(R.string.OK), errorCode, stateErrors);
                        break;
                    case DEVICE_CLOCK_IS_NOT_ACCURATE:
                        // The message is a format string filled with the device name from
                        // AndroidDeviceUtils.
                        dialog = showSessionErrorDialog(activity.getString(R.string.STREAMING_NOT_PERMITTED_PROBLEM_TITLE),
                                activity.getString(R.string.STREAMING_NOT_PERMITTED_TRANSCODER_CANNOT_SEE_DVR,
                                        AndroidDeviceUtils.getDeviceName(activity)),
                                activity.getString(R.string.OK), errorCode, stateErrors);
                        break;
                    case SIDELOAD_NOT_PERMITTED_BY_DVR_LOCAL_MODE_AND_IN_HOME_STREAMING_FLAG_IS_OFF:
                    case TRANSCODER_DOWNLOAD_IH_NOT_ALLOWED:
                        dialog = showSideloadNotPermittedDialog(sessionError,
                                activity.getString(R.string.SIDELOAD_NOT_PERMITTED_IN_HOME),
                                "Downloading_not_permitted_by_dvr_for_in_home");
                        break;
                    case SIDELOAD_NOT_PERMITTED_BY_DVR_AWAY_MODE_AND_OUT_OF_HOME_STREAMING_FLAG_IS_OFF:
                    case TRANSCODER_DOWNLOAD_OOH_NOT_ALLOWED:
                        dialog = showSideloadNotPermittedDialog(sessionError,
                                activity.getString(R.string.SIDELOAD_NOT_PERMITTED_OUT_OF_HOME),
                                "Downloading_not_permitted_by_dvr_for_out_of_home");
                        break;
                    case SIDELOAD_NOT_PERMITTED_FOR_SUBACCOUNT:
                        dialog = showSessionErrorDialog(activity.getString(R.string.SIDELOAD_NOT_PERMITTED_TITLE),
                                activity.getString(R.string.SIDELOAD_NOT_PERMITTED_FOR_SUBACCOUNT_MSG),
                                activity.getString(R.string.OK), errorCode, stateErrors);
                        break;
                    case STREAMING_NOT_PERMITTED_FOR_SUBACCOUNT:
                        dialog = showSessionErrorDialog(activity.getString(R.string.UNABLE_TO_WATCH_ERROR),
                                activity.getString(R.string.STREAMING_NOT_PERMITTED_FOR_SUBACCOUNT_MSG),
                                activity.getString(R.string.OK), errorCode, stateErrors);
                        break;
                    case SIDELOAD_NOT_PERMITTED_BY_CONTENT_AWAY_MODE_AND_OUT_OF_HOME_SIDE_LOADING_FLAG_IS_OFF:
                    case TRANSCODER_DOWNLOADING_NOT_PERMITTED_BY_STATION_OOH:
                        dialog = showSideloadNotPermittedDialog(sessionError,
                                activity.getString(R.string.SIDELOAD_NOT_PERMITTED_BY_STATION_OUT_OF_HOME),
                                "Downloading_not_permitted_by_content_for_out_of_home");
                        break;
                    case SIDELOAD_NOT_PERMITTED_BY_CONTENT_PREMIUM_SIDE_LOADING_FLAG_IS_OFF:
                        dialog = showSideloadNotPermittedDialog(sessionError,
                                activity.getString(R.string.SIDELOAD_NOT_PERMITTED_BY_CONTENT_PREMIUM),
                                "Downloading_not_permitted_by_content_for_premium");
                        break;
                    case SIDELOAD_CONTENT_DEVICE_LOCK_CHECK_ERROR:
                        dialog = showSessionErrorDialog(activity.getString(R.string.SIDELOAD_NOT_PERMITTED_VALID_FOR_THIS_DEVICE_TITLE),
                                activity.getString(R.string.SIDELOAD_NOT_PERMITTED_VALID_FOR_THIS_DEVICE_MSG),
                                activity.getString(R.string.OK), errorCode, stateErrors);
                        break;
                    // All IP linear station configuration problems share the generic
                    // channel-problem text.
                    case IP_LINEAR_STATION_EMPTY_URL:
                    case STATION_NOT_FOUND:
                    case IP_LINEAR_STATION_MISSING_PARTNER_ID:
                    case IP_LINEAR_STATION_MISSING_PARTNER_STATION_ID:
                    case IP_LINEAR_STATION_VIDEO_PROVIDER_INFO_NOT_FOUND:
                    case IP_LINEAR_STATION_CONFIG_INSTRUCTIONS_NOT_FOUND:
                        dialog = showSessionErrorDialog(activity.getString(R.string.CANNOT_STREAM_TITLE),
                                activity.getString(R.string.STREAM_ERROR_CHANNEL_PROBLEM),
                                activity.getString(R.string.OK), errorCode, stateErrors);
                        break;
                    // VOD, partner-service and NPVR configuration problems share the generic VOD
                    // error text.
                    case IP_VOD_OFFER_MISSING_PARTNER_ID:
                    case IP_VOD_OFFER_CONFIG_INSTRUCTIONS_NOT_FOUND:
                    case IP_STREAMING_PARTNER_SERVICES_INFO_NOT_FOUND:
                    case NPVR_CONFIG_INSTRUCTIONS_NOT_FOUND:
                        dialog = showSessionErrorDialog(activity.getString(R.string.CANNOT_STREAM_TITLE),
                                activity.getString(R.string.VOD_STREAMING_ERROR_GENERIC),
                                activity.getString(R.string.OK), errorCode, stateErrors);
                        break;
                    case IP_LINEAR_NOT_AUTHORIZED:
                        dialog = showSessionErrorDialog(activity
                                        .getString(R.string.STREAM_ERROR_NOT_PERMITTED_DEVICE_TITLE),
                                activity
                                        .getString(R.string.STREAM_ERROR_NOT_PERMITTED_DEVICE_BODY),
                                activity.getString(R.string.OK), errorCode, stateErrors);
                        break;
                    case IP_LINEAR_OOH_STREAMING_BLOCKED:
                    case IP_LINEAR_NOT_AUTHORIZED_OOH:
                        dialog = showSessionErrorDialog(activity
                                        .getString(R.string.CONTENT_TITLE_STREAMING_NOT_PERMITTED),
                                activity
                                        .getString(R.string.STREAM_ERROR_NOT_PERMITTED_BLOCKED_LIVETV_OOH_MSG),
                                activity.getString(R.string.OK), errorCode, stateErrors);
                        break;
                    case NPVR_OOH_STREAMING_BLOCKED:
                    case IP_VOD_OOH_STREAMING_BLOCKED:
                        dialog = showSessionErrorDialog(activity
                                        .getString(R.string.CONTENT_TITLE_STREAMING_NOT_PERMITTED),
                                activity
                                        .getString(R.string.STREAMING_NOT_PERMITTED_OUT_OF_HOME_MESSAGE),
                                activity.getString(R.string.OK), errorCode, stateErrors);
                        break;
                    // Out-of-region and unknown-location codes from linear, VOD and NPVR all map
                    // to one region message.
                    case NPVR_NOT_AUTHORIZED_OUT_OF_REGION:
                    case IP_VOD_NOT_AUTHORIZED_OUT_OF_REGION:
                    case IP_LINEAR_NOT_AUTHORIZED_OUT_OF_REGION:
                    case IP_LINEAR_UNKNOWN_LOCATION:
                        dialog = showSessionErrorDialog(activity
                                        .getString(R.string.CONTENT_TITLE_STREAMING_NOT_PERMITTED),
                                activity
                                        .getString(R.string.STREAM_NOT_AUTHORIZED_OUT_OF_REGION_MSG),
                                activity.getString(R.string.OK), errorCode, stateErrors);
                        break;
                    case IP_LINEAR_NOT_AUTHORIZED_BLACKLISTED:
                    case IP_VOD_NOT_AUTHORIZED_BLACKLISTED:
                    case NPVR_NOT_AUTHORIZED_BLACKLISTED:
                        dialog = showSessionErrorDialog(activity
                                        .getString(R.string.CONTENT_TITLE_STREAMING_NOT_PERMITTED),
                                activity
                                        .getString(R.string.STREAM_ERROR_NOT_PERMITTED_VPN_BODY),
                                activity.getString(R.string.OK), errorCode, stateErrors);
                        break;
                    case CHANNEL_UNSUBSCRIBED:
                        dialog = showSessionErrorDialog(activity.getString(R.string.STREAMING_CHANNEL_UNSUBSCRIBED_TITLE),
                                activity.getString(R.string.STREAMING_CHANNEL_UNSUBSCRIBED_MSG),
                                activity.getString(R.string.OK), errorCode, stateErrors);
                        break;
                    case SESSION_VIDEO_NOT_READY:
                        dialog = showSessionErrorDialog(activity
                                        .getString(R.string.STREAMING_NOT_PERMITTED_PROBLEM_TITLE),
                                activity.getString(R.string.STREAM_ERROR_NO_VIDEO_BODY),
                                activity.getString(R.string.OK), errorCode, stateErrors);
                        break;
                    // The button label comes from the PPV info-pane string, but the button itself
                    // runs the ordinary cancel flow.
                    case IP_PPV_OFFER_NOT_PURCHASED:
                        dialog = showSessionErrorDialog(activity.getString(R.string.GUIDE_ERROR_PPV_DURING_EVENT_TITLE),
                                activity.getString(R.string.GUIDE_ERROR_PPV_DURING_EVENT_BODY),
                                activity.getString(R.string.GUIDE_ERROR_PPV_DURING_EVENT_BUTTON_INFO_PANE), errorCode,
                                stateErrors);
                        break;
                    // Any code without its own case falls back to a generic cannot-stream dialog,
                    // so every value that reaches the switch, except SIDELOAD_EXPIRED, ends in a
                    // dialog request.
                    default:
                        dialog = showSessionErrorDialog(
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.CANNOT_STREAM_TITLE),
                                StreamingSessionFlowDelegate.this.activity
                                        .getString(R.string.STREAMING_NOT_PERMITTED_THIS_SHOW),
                                activity.getString(R.string.OK), errorCode,
                                stateErrors);
                }
                // Stored even when null (the activity was finishing), in which case the guard at
                // the top does not block the next error.
                activeDialog = dialog;

            }
        });
    }

    /**
     * Show tuner conflict dialog.
     *
     * @param tunerConflictState
     *            the tuner conflict state
     */
    private void showTunerConflictDialog(final TunerConflictState tunerConflictState) {
        // Nothing is shown without a state or its body text model. The body text type then selects
        // title and message; types without a case leave both null.
        if (tunerConflictState == null || tunerConflictState.getBodyTextModel() == null) {
            return;
        }

        String positiveAction = null;
        String negativeAction = null;
        String title = null;
        String message = null;
        Boolean showChoices = true;

        switch (tunerConflictState.getBodyTextModel().getBodyTextType()) {
            case CANNOT_WATCH_LIVE_TV:
                showChoices = false;
                title = StreamingSessionFlowDelegate.this.activity
                        .getString(R.string.STREAMING_TUNER_CONFLICT_TITLE_CANNOT_WATCH_LIVE_TV);
                message = StreamingSessionFlowDelegate.this.activity
                        .getString(R.string.STREAMING_TUNER_CONFLICT_CANNOT_WATCH_LIVE_TV);
                break;
            case ABOUT_TO_START_RECORDING:
                title = StreamingSessionFlowDelegate.this.activity
                        .getString(R.string.STREAMING_TUNER_CONFLICT_TITLE_START_RECORDING);
                // Three format arguments: the formatted start time, the title and subtitle joined
                // with " - " (for example "Movie" and "Part 2" give "Movie - Part 2"), and the
                // channel number.
                message = StreamingSessionFlowDelegate.this.activity.getString(
                        R.string.STREAMING_TUNER_CONFLICT_START_RECORDING,
                        TivoDateUtils.formatTime(tunerConflictState.getBodyTextModel().getStartingTime()),
                        tunerConflictState.getBodyTextModel().getTitleModel().getTitle()
                                + " - "
                                + tunerConflictState.getBodyTextModel().getTitleModel().getSubtitle(),
                        tunerConflictState.getBodyTextModel().getChannelNumber());
                break;
            case CURRENTLY_RECORDING:
                title = StreamingSessionFlowDelegate.this.activity
                        .getString(R.string.STREAMING_TUNER_CONFLICT_TITLE_CURRENTLY_RECORDING);
                message = StreamingSessionFlowDelegate.this.activity
                        .getString(R.string.STREAMING_TUNER_CONFLICT_CURRENTLY_RECORDING);
                break;
            default:
                break;
        }

        // Each action's type picks its button label; NONE shares the "go to My Shows" label, and
        // types without a case leave the label null.
        if (tunerConflictState.getPositiveAction() != null) {
            switch (tunerConflictState.getPositiveAction().getActionType()) {

                case NO_WATCH_LIVE_AND_CONTINUE_RECORDING:
                    positiveAction = StreamingSessionFlowDelegate.this.activity
                            .getString(R.string.STREAMING_TUNER_CONFLICT_BUTTON_STOP_WATCHING_LIVE_TV);
                    break;
                case CONTINUE_WATCH_LIVE_TV_AND_CANCEL_RECORDING:
                    positiveAction = StreamingSessionFlowDelegate.this.activity
                            .getString(R.string.STREAMING_TUNER_CONFLICT_BUTTON_CONTINUE_WATCHING_LIVE_TV);
                    break;
                case NONE:
                case GO_TO_MY_SHOWS:
                    positiveAction = StreamingSessionFlowDelegate.this.activity
                            .getString(R.string.STREAMING_TUNER_CONFLICT_BUTTON_GO_TO_MY_SHOWS);
                    break;
                default:
                    break;
            }
        }

        if (tunerConflictState.getNegativeAction() != null) {
            switch (tunerConflictState.getNegativeAction().getActionType()) {

                case STOP_WATCH_LIVE_TV_THEN_START_RECORDING:
                    negativeAction = StreamingSessionFlowDelegate.this.activity
                            .getString(R.string.STREAMING_TUNER_CONFLICT_BUTTON_CONTINUE_RECORDING);
                    break;
                case GO_TO_TODO_LIST:
                    negativeAction = StreamingSessionFlowDelegate.this.activity
                            .getString(R.string.STREAMING_TUNER_CONFLICT_BUTTON_STOP_RECORDING);
                    break;
                default:
                    break;
            }
        }

        // The fragment receives its builder only after the OK listener is attached. It is not
        // stored in activeDialog, so the activeDialog guards and isDialogShowing do not see it.
        final AlertDialogFragment alertDialog = AlertDialogFragment.newInstance();
        final AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(StreamingSessionFlowDelegate.this.activity);

        // showChoices is false only for CANNOT_WATCH_LIVE_TV. That case gets a plain message with
        // a single "go to My Shows" button and no radio choices.
        if (showChoices) {
            LinearLayout conflictView = (LinearLayout) LayoutInflater.from(StreamingSessionFlowDelegate.this.activity)
                    .inflate(R.layout.tuner_conflict_view, null);
            RadioGroup conflictAction = conflictView.findViewById(R.id.conflictRadioGroup);
            final RadioButton positive = conflictView.findViewById(R.id.positiveOption);
            final RadioButton negative = conflictView.findViewById(R.id.negativeOption);

            positive.setText(positiveAction);
            // Each radio button carries its action as a tag, so the change listener reads the
            // action straight from the checked button.
            positive.setTag(tunerConflictState.getPositiveAction());
            negative.setText(negativeAction);
            negative.setTag(tunerConflictState.getNegativeAction());

            conflictAction.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.positiveOption) {
                        selectedTunerAction = (TunerConflictAction) positive.getTag();
                    } else if (checkedId == R.id.negativeOption) {
                        selectedTunerAction = (TunerConflictAction) negative.getTag();
                    }
                }
            });

            builder.setTitle(title);

            // Set the dialog's message
            TivoTextView conflictMessage = conflictView.findViewById(R.id.conflictMessage);
            conflictMessage.setText(message);
            builder.setView(conflictView);

        } else {
            // The plain layout fills the builder's message and title fields directly instead of
            // inflating a custom view.
            builder.message = message;
            builder.title = title;
            builder.positiveText = positiveAction;
        }

        // Presetting the positive action means pressing OK without touching the radio group runs
        // the positive choice; in the plain layout it is the only action used.
        selectedTunerAction = tunerConflictState.getPositiveAction();

        // The button reads OK in the choices layout and "go to My Shows" in the plain layout.
        builder.setPositiveButton((showChoices)?StreamingSessionFlowDelegate.this.activity.getString(R.string.OK): StreamingSessionFlowDelegate.this.activity.getString(R.string.STREAMING_TUNER_CONFLICT_BUTTON_GO_TO_MY_SHOWS),
                new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (selectedTunerAction != null) {

                    TivoLogger.warn(logTag, "Executing action " + selectedTunerAction.getActionType());

                    // Navigation types open screens instead of calling execute: NONE,
                    // GO_TO_MY_SHOWS and STOP_WATCH_LIVE_TV_THEN_START_RECORDING open My Shows,
                    // GO_TO_TODO_LIST opens the to-do section of Manage, and any other type runs
                    // its own execute().
                    switch (selectedTunerAction.getActionType()) {
                        case NONE:
                        case GO_TO_MY_SHOWS:
                        case STOP_WATCH_LIVE_TV_THEN_START_RECORDING:
                            ScreenNavigator.openMyShows(activity, true);
                            break;
                        case GO_TO_TODO_LIST:
                            ScreenNavigator.openManage(activity, false, ManageActivity.ManageSection.TO_DO_LIST);
                            break;
                        default:
                            selectedTunerAction.execute();
                            break;
                    }
                }
                // The dialog closes after the action has run; this dialog never calls
                // onFlowDismissed.
                alertDialog.dismiss();
            }
        });

        alertDialog.setBuilder(builder);
        alertDialog.show(this.activity.getSupportFragmentManager(), "sessionTunerConflictDialog");
    }

    /**
     * Runs only while the activity is alive. adultUnhide selects the unhide title, body and
     * button; otherwise the body names the rating, or uses the unrated text when
     * StringUtils.isNotEmpty rejects ratingName. The new dialog replaces any tracked overlay.
     */
    private void showParentalControlDialog(boolean adultUnhide, String ratingName) {
        if (isActivityAlive()) {
            String title = adultUnhide ? this.activity.getString(R.string.STREAM_ERROR_PARENTAL_CONTROL_UNHIDE_TITLE)
                    : this.activity.getString(R.string.STREAM_ERROR_PARENTAL_CONTROL_TITLE);
            String ratingBody = StringUtils.isNotEmpty(ratingName)
                    ? this.activity.getString(R.string.STREAM_ERROR_PARENTAL_CONTROL_BODY, ratingName)
                    : this.activity.getString(R.string.STREAM_ERROR_PARENTAL_CONTROL_UNRATED_BODY);
            String body = (adultUnhide) ? this.activity.getString(R.string.STREAM_ERROR_PARENTAL_CONTROL_UNHIDE_BODY1)
                    : ratingBody;

            String button = (adultUnhide)
                    ? this.activity.getString(R.string.STREAM_ERROR_PARENTAL_CONTROL_UNHIDE_BUTTON)
                    : this.activity.getString(R.string.OK);

            DialogInterface.OnClickListener actionListener = new ClickSoundListener(this.activity,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissActiveDialog();
                        }
                    }, TivoMediaPlayer.Sound.PAGE_DOWN);

            dismissOverlayDialog();
            overlayDialog = DialogUtils.showDialog(this.activity, "sessionFlowErrorDialog", title, body, button, null,
                    actionListener, null, null, null, false);
        }

    }

    /**
     * Show playback not permitted dialog.
     *
     * @param sessionError
     *            the session error
     */
    private DialogFragment showPlaybackNotPermittedDialog(final StreamErrorEnum sessionError) {
        // Premium-during-download, premium-waiting-for-delete and the generic sideload player
        // error each get their own text; every other code routed here (content too short and
        // missing playlist) gets the too-short text. All share OK wired to the cancel flow and no
        // state text.
        String title;
        String message;
        if (sessionError == StreamErrorEnum.PREMIUM_DOWNLOAD_PLAYBACK_NOT_ALLOWED) {
            title = this.activity.getString(R.string.PLAYBACK_NOT_PERMITTED_DURING_SIDELOAD);
            message = this.activity.getString(R.string.PLAYBACK_NOT_PERMITTED_UNTIL_SIDELOAD_FINISH);
        } else if (sessionError == StreamErrorEnum.PREMIUM_DOWNLOAD_PLAYBACK_NOT_ALLOWED_WAIT_FOR_DELETE) {
            title = this.activity.getString(R.string.PLAYBACK_NOT_PERMITTED_THIS_SHOW_TITLE);
            message = this.activity.getString(R.string.PLAYBACK_NOT_PERMITTED_IS_DELETE);
        } else if (sessionError == StreamErrorEnum.SIDELOAD_PLAYER_ERROR_GENERIC) {
            title = this.activity.getString(R.string.SIDELOAD_PLAYER_ERROR_TITLE);
            message = this.activity.getString(R.string.SIDELOAD_PLAYER_ERROR_MSG);
        } else {
            title = this.activity.getString(R.string.SIDELOAD_NOT_PERMITTED_CONTENT_TOO_SHORT_TITLE);
            message = this.activity.getString(R.string.SIDELOAD_NOT_PERMITTED_CONTENT_TOO_SHORT_MSG);
        }
        return DialogUtils.showDialog(this.activity, "streamingNotPermittedDialog", title, message,
                this.activity.getString(R.string.OK), null, createCancelStreamingListener(), null, null,null, false);
    }

    /**
     * Show login required dialog.
     *
     * @param title
     *            the title
     * @param message
     *            the message
     * @param errorMessage
     *            the error message
     * @param errorCode
     *            the error code
     */
    private DialogFragment showLoginRequiredDialog(final String title, final String message, final String errorMessage,
            final String errorCode) {

        // Sign In opens the sign-in screen through ScreenNavigator and leaves the dialog in place;
        // Cancel runs the cancel flow. errorCode is passed before errorMessage, and callers hand
        // in (stateErrors, errorCode), so DialogUtils receives them in the same order as the other
        // error dialogs.
        DialogInterface.OnClickListener actionListener = new ClickSoundListener(this.activity,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        ScreenNavigator.openSignIn(activity, true, true);
                    }
                }, TivoMediaPlayer.Sound.PAGE_DOWN);
        return DialogUtils.showDialog(this.activity, "loginRequireErrorDialog", title, message,
                this.activity.getString(R.string.SIGN_IN), this.activity.getString(R.string.CANCEL),
                actionListener, createCancelStreamingListener(), errorCode, errorMessage, false);
    }

    /**
     * Closes the error dialog, then shows the newer quality dialog when
     * VIDEO_PLAYER_UX_IMPROVEMENT is enabled and the legacy one otherwise. Both receive this
     * delegate and the current local-mode flag. This listener is not wrapped in
     * ClickSoundListener.
     */
    private DialogInterface.OnClickListener createChangeQualityListener() {
        return new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissActiveDialog();
                DialogFragment dialogFragment;
                if (FeatureActivationManager.getInstance(activity).isFeatureEnabled(FeatureActivationValue.VIDEO_PLAYER_UX_IMPROVEMENT)) {
                    dialogFragment = VideoQualityDialog.newInstance(activity, StreamingSessionFlowDelegate.this,
                            DeviceContext.get().isLocalMode());
                } else {
                    dialogFragment = LegacyVideoQualityDialog.newInstance(activity,
                            StreamingSessionFlowDelegate.this, DeviceContext.get().isLocalMode());
                }
                dialogFragment.show(activity.getSupportFragmentManager(), "changeStreamingQualityDialog");
            }
        };
    }

    /**
     * When no registration model can be created the click only closes the dialog; otherwise the
     * registration URL is passed to DeviceRegistrationActivity_ before closing.
     */
    private ClickSoundListener createDeviceRegistrationListener() {
        return new ClickSoundListener(this.activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DeviceRegistrationModel deviceRegModel = ModelLocator.createStreamingDeviceRegistrationModel();
                if (deviceRegModel != null) {
                    Intent intent = new Intent(activity, DeviceRegistrationActivity_.class);
                    intent.putExtra("deviceRegistrationUrl", deviceRegModel.getDeviceRegistrationUrl());
                    activity.startActivity(intent);
                }
                dismissActiveDialog();
            }
        }, TivoMediaPlayer.Sound.SELECT);
    }

    /**
     * Only hosts implementing StreamingHost can rescan; for other hosts the click just closes the
     * dialog.
     */
    private DialogInterface.OnClickListener createRescanListener() {
        return new ClickSoundListener(this.activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissActiveDialog();
                if (activity instanceof StreamingHost) {
                    ((StreamingHost) activity).rescanNetwork();
                }
            }
        }, TivoMediaPlayer.Sound.PAGE_DOWN);
    }

    /**
     * Standard exit used by most error dialogs. It closes activeDialog and, unless
     * onChannelChangeFailed cleared cancelOnDismiss, lets errorActions cancel streaming and then
     * calls onFlowDismissed. The flag is restored afterwards, so a cleared value suppresses
     * exactly one click.
     */
    private DialogInterface.OnClickListener createCancelStreamingListener() {
        return new ClickSoundListener(this.activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissActiveDialog();
                if (cancelOnDismiss) {
                    // Let the error callback cancel streaming before the flow is dismissed.
                    if (errorActions != null) {
                        errorActions.cancelStreamingOnError();
                    }

                    onFlowDismissed();
                }
                cancelOnDismiss = true;
            }
        }, TivoMediaPlayer.Sound.PAGE_DOWN);
    }

    /**
     * Create Listener to show help and troubleshooting
     *
     */
    private DialogInterface.OnClickListener createHelpListener() {
        // Opens the troubleshooting page in WebViewActivity_ without closing the dialog or ending
        // the flow, so the error stays on screen behind the page.
        return new ClickSoundListener(this.activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(activity, WebViewActivity_.class);
                intent.putExtra("webViewTitle",
                        activity.getString(R.string.STREAMING_SETUP_HELP_TROUBLESHOOTING));
                intent.putExtra("webViewUrl",
                        ResourceUrlUtil.getUrl(activity, ResourceUrlUtil.ResourceFlagName.APP_HOW_TO_URL));

                activity.startActivity(intent);

            }
        }, TivoMediaPlayer.Sound.RAW);
    }

    /**
     * Closes the dialog, opens StreamingSetupActivity_, then ends the flow through
     * onFlowDismissed.
     */
    private ClickSoundListener createStreamingSetupListener() {
        return new ClickSoundListener(StreamingSessionFlowDelegate.this.activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissActiveDialog();

                Intent intent = new Intent(activity, StreamingSetupActivity_.class);
                StreamingSessionFlowDelegate.this.activity.startActivity(intent);
                onFlowDismissed();
            }
        }, TivoMediaPlayer.Sound.SELECT);
    }

    /**
     * Retry keeps the flow alive: the dialog closes and the stored callback, if any, restarts
     * streaming; onFlowDismissed is not called.
     */
    private DialogInterface.OnClickListener createRetryListener() {

        return new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissActiveDialog();

                if (errorActions != null) {
                    errorActions.tryStreamingAgain();
                }
            }
        };
    }

    /**
     * The listener is detached before the reference is dropped, so the released model stops
     * calling back into this delegate.
     */
    private void releaseStreamingModel() {
        if (streamingModel != null) {
            streamingModel.setStreamingFlowListener(null);
            streamingModel = null;
        }
    }

    /**
     * Nulling after dismiss lets isDialogShowing and the guards see that no flow dialog is active.
     */
    private void dismissActiveDialog() {
        if (activeDialog != null) {
            activeDialog.dismiss();
            activeDialog = null;
        }
    }

    /**
     * Hands the current instance to the posted dismissal and forgets it immediately, before the
     * dialog has actually gone.
     */
    private void dismissProgressDialogNow() {
        dismissProgressDialog(progressDialog);
        progressDialog = null;
    }

    /**
     * Tells the PIN overlays whether they are drawn over the video player or over another screen.
     */
    private DevicePCOverlayDialogUtil.UIScreen getPlayerUiScreen(){
        return this.activity instanceof VideoPlayerActivity ? DevicePCOverlayDialogUtil.UIScreen.VIDEO_PLAYER_SCREEN : DevicePCOverlayDialogUtil.UIScreen.DEFAULT;

    }

    /**
     * False when there is no activity or it is finishing; most dialog builders check this first.
     */
    private boolean isActivityAlive() {
        return this.activity != null && !this.activity.isFinishing();
    }
    /**
     * Adds the background flag, so callbacks received between moveToBackground and
     * moveToForeground show nothing.
     */
    private boolean canShowDialogs() {
        return isActivityAlive() && !inBackground;
    }
    /**
     * Resets the info pane when an error occurs.
     */
    private void resetInfoPane() {
        // The referent is read again before reset because the pane may have been collected since
        // construction.
        if (infoPaneRef != null && (infoPaneRef.get() != null)) {
            infoPaneRef.get().reset();
        }
    }

    /**
     * Shown for DEFAULT_RESTRICTED adult content: a single OK dialog that replaces any tracked
     * overlay.
     */
    private void showAdultCannotPlayDialog(){
        if(isActivityAlive()) {
            String title = this.activity.getString(R.string.PC_OVERLAY_CANNOT_PLAY_ADULT_TITLE);
            String message = this.activity.getString(R.string.PC_OVERLAY_CANNOT_PLAY_ADULT_BODY);
            String positiveButton = this.activity.getString(R.string.OK);

            DialogInterface.OnClickListener actionListener = new ClickSoundListener(this.activity,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissActiveDialog();
                        }
                    }, TivoMediaPlayer.Sound.PAGE_DOWN);

            dismissOverlayDialog();
            overlayDialog = DialogUtils.showDialog(this.activity, "sessionFlowErrorDialog", title, message, positiveButton, null, actionListener, null,  null,  null, false);

        }
    }

    /**
     * Single OK button wired to the cancel flow, with no state or error text.
     */
    private DialogFragment createChannelUnsubscribedDialog() {
        return DialogUtils.showDialog(this.activity, "channelUnsubscribed", this.activity.getString(R.string.CONTENT_CHANNEL_UNSUBSCRIBE_DIALOG_TITLE), this.activity.getString(R.string.CONTENT_CHANNEL_UNSUBSCRIBE_DIALOG_MESSAGE), this.activity.getString(R.string.OK), null, createCancelStreamingListener(), null, null, null,false);
    }

    /**
     * Dismiss the Overlay Dialog
     *
     */
    public void dismissOverlayDialog() {
        // Does nothing when no overlay is tracked; otherwise dismisses it and forgets it.
        if (overlayDialog != null){
            overlayDialog.dismiss();
            overlayDialog = null;
        }
    }

    /**
     * Gets the video player view model of the current streaming model.
     *
     * @return the view model, or null if there is no streaming model
     */
    public VideoPlayerViewModel getVideoPlayerViewModel() {
        // Returns null when no streaming model is attached, for example after
        // releaseStreamingModel or before onStreamingSessionModelCreated.
        VideoPlayerViewModel viewModel = null;

        if (streamingModel != null) {
            viewModel = streamingModel.getVideoPlayerViewModel();
        }
        return viewModel;
    }


    /**
     * Counts only activeDialog; overlays, the progress dialog, whispers and the tuner-conflict
     * dialog are not included.
     */
    public boolean isDialogShowing() {
        return activeDialog != null && activeDialog.isAdded();
    }

    /**
     * Detaches this delegate as the model's flow listener before telling the model the screen went
     * to background, so background events are not routed here, then drops the progress dialog. The
     * model itself stays referenced for moveToForeground.
     */
    public void moveToBackground() {
        TivoLogger.debug(logTag, "onScreenInBackground context = " + this.activity, new Object[] {});
        inBackground = true;
        if (streamingModel != null) {
            streamingModel.setStreamingFlowListener(null);
            streamingModel.onScreenInBackground();
        }

        dismissProgressDialogNow();
    }

    /**
     * Only the model is released; dialogs are not dismissed here.
     */
    public void destroy() {
        releaseStreamingModel();

    }
  /**
   * Re-registers this delegate as the model's flow listener before telling the model the screen is
   * back, and clears the background flag so dialogs can appear again.
   */
  public void moveToForeground() {
      inBackground = false;
      if (streamingModel != null) {
          streamingModel.setStreamingFlowListener(this);
          streamingModel.onScreenInForegroud();
      }
    }

    /**
     * Called when a flow ends through the cancel flow, the streaming-setup button or either
     * action-dialog button.
     */
    public abstract void onFlowDismissed();
    /**
     * To show the Adult Unhide
     *
     */
    public void showAdultUnhideDialog() {
        // The positive slot carries the BUTTON2 label and opens parental controls; the negative
        // slot carries the BUTTON1 label and just closes. The message joins two body strings. Used
        // for RESTRICTED_DUE_TO_DEVICE_PC_NOT_SET and callable by the host directly.
        if(isActivityAlive()) {
            String title = this.activity.getString(R.string.STREAM_ERROR_PARENTAL_CONTROL_UNHIDE_TITLE);
            String message = this.activity.getString(R.string.PC_OVERLAY_UNHIDE_ADULT_ON_BODY1) +
                    this.activity.getString(R.string.PC_OVERLAY_UNHIDE_ADULT_ON_BODY2);
            String buttonTitle1 = this.activity.getString(R.string.PC_OVERLAY_UNHIDE_ADULT_ON_BUTTON1);
            String buttonTitle2 = this.activity.getString(R.string.PC_OVERLAY_UNHIDE_ADULT_ON_BUTTON2);


            DialogInterface.OnClickListener cancelListener = new ClickSoundListener(this.activity,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissActiveDialog();

                        }
                    }, TivoMediaPlayer.Sound.PAGE_DOWN);

            DialogInterface.OnClickListener unhideListener = new ClickSoundListener(this.activity,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ScreenNavigator.openParentalControls(activity, true);
                        }
                    }, TivoMediaPlayer.Sound.PAGE_DOWN);

            dismissOverlayDialog();
            overlayDialog = DialogUtils.showDialog(this.activity, "sessionFlowErrorDialog", title, message, buttonTitle2, buttonTitle1, unhideListener, cancelListener, null, null, false);
        }
    }
    /**
     *
     * StreamingFlowListener Impl
     *
     *
     */

    @Override
    public void onAuthenticationErrorOccured() {
        /**
         *  Show Dialog asking subscriber to login for Streaming playback to happen
         */
        if(!isActivityAlive()){
            // Checks only that the activity is alive, not the background flag.
            return;
        }

        resetInfoPane();
        DialogInterface.OnClickListener actionListener = new ClickSoundListener(this.activity,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ScreenNavigator.openSignIn(activity, true, true);
                    }
                }, TivoMediaPlayer.Sound.PAGE_DOWN);

        // The dialog is not stored in activeDialog, so it does not block later errors; its cancel
        // button uses whatever errorActions holds at click time.
        DialogUtils.showDialog(this.activity, "loginRequireErrorDialog",
                this.activity.getString(R.string.VOD_STREAMING_NOT_PERMITTED_LOGIN_REQUIRED_TITLE),
                this.activity.getString(R.string.VOD_STREAMING_NOT_PERMITTED_LOGIN_REQUIRED_MESSAGE),
                this.activity.getString(R.string.SIGN_IN),
                this.activity.getString(R.string.CANCEL), actionListener,
                createCancelStreamingListener(), null, "", false);
    }

    @Override
    public void onSessionFlowError(final StreamErrorEnum sessionError, final int errorCode, final String state,
            StreamingErrorCallback errorActions) {
        // The info pane is reset before the background check, so it resets even when no dialog can
        // appear.
        resetInfoPane();
        if (!canShowDialogs()) { return; }
        TivoLogger.debug(logTag, "onSessionFlowError sessionError = " + sessionError + " errorCode = " + errorCode + " debugMessage = "
                + state, new Object[0]);
        String errorMessage = StreamErrorMessages.getStreamingErrorMessage(sessionError,errorCode);
        // The text from StreamErrorMessages goes in as stateErrors and the raw state string goes
        // in as handleSessionFlowError's errorCode. The cases pass them on in that order.
        handleSessionFlowError(sessionError, errorMessage, state, errorActions);
    }

    @Override
    public void onSetStreamingSessionId(final int streamingSessionId) {
        // Must arrive before onStreamingSessionModelCreated, which looks the model up with this
        // id.
        this.streamingSessionId = streamingSessionId;
    }

    @Override
    public void onStreamingNetworkStatusUpdate(final StreamNetworkStatus status) {
        // Runs on the UI thread and does nothing once the activity is finishing. Network change
        // and video restart only toast. Airplane mode and network loss become flow errors and also
        // set an OK result carrying NetworkLostOnVideoPlayer=true for the calling screen. Any
        // other status does nothing.
        this.activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (isActivityAlive()) {
                    TivoLogger.info(logTag, "onStreamingNetworkStatusUpdate " + String.valueOf(status));

                    String message = "";

                    Intent resultIntent = new Intent();
                    switch (status) {
                        case NETWORK_CHANGED:
                            message = activity.getString(R.string.STREAMING_NETWORK_CHANGED);
                            break;
                        case RESTARTING_VIDEO_NETWORK_CHANGED:
                            message = activity.getString(R.string.STREAMING_VIDEO_RESTART_MESSAGE);
                            break;
                        case IN_AIRPLANE_MODE:
                            // With a null callback errorActions becomes null, so this dialog's
                            // cancel button only closes it and calls onFlowDismissed.
                            onSessionFlowError(StreamErrorEnum.AIRPLANE_MODE, StreamErrorCodes.NO_ERROR_CODE_AVAILABLE,
                                    " NetworkChanged " + status, null);
                            resultIntent.putExtra("NetworkLostOnVideoPlayer", true);
                            activity.setResult(Activity.RESULT_OK, resultIntent);
                            return;
                        case NETWORK_LOST:
                            onSessionFlowError(StreamErrorEnum.LOST_NETWORK_CONNECTION, StreamErrorCodes.NO_ERROR_CODE_AVAILABLE,
                                    " onStreamingNetworkStatusUpdate " + status, null);
                            resultIntent.putExtra("NetworkLostOnVideoPlayer", true);
                            activity.setResult(Activity.RESULT_OK, resultIntent);
                            return;
                        default:
                            return;
                    }

                    // Only the two toast statuses reach this line; the others returned inside the
                    // switch.
                    ToastUtils.showToast(activity, message, Toast.LENGTH_SHORT);
                }

            }

        });
    }

    @Override
    public void onStreamingSessionCreationStarted() {
        // Any earlier progress dialog is dropped first; if dialogs are not allowed the field stays
        // null.
        this.dismissProgressDialogNow();
        if (canShowDialogs()) {
            progressDialog = ProgressDialogFragment.newInstance(0, R.string.STREAMING_SESSION_SETUP, 0, false,
                    false);

            progressDialog.show(this.activity.getSupportFragmentManager(), "streamingSessionProgressDialog");
        }
    }

    @Override
    public void onStreamingSessionModelCreated(boolean recordAndWatch) {
        TivoLogger.debug(logTag, "streaming session creation is started", new Object[] {});

        // The model is looked up by the id from onSetStreamingSessionId. An id of -1 or a missing
        // model becomes STREAMING_SESSION_NOT_FOUND with no callback, so that dialog's Try Again
        // only closes it.
        this.streamingModel = ModelLocator.getCore().getStreamingSessionManager()
                .getStreamingSessionModelBySessionId(this.streamingSessionId);
        if (this.streamingSessionId == -1 || this.streamingModel == null) {
            // Handle streaming error dialog
            onSessionFlowError(StreamErrorEnum.STREAMING_SESSION_NOT_FOUND, StreamErrorCodes.NO_ERROR_CODE_AVAILABLE,
                    "streaming session not found", null);
        } else {
            dismissProgressDialogNow();
            if (canShowDialogs()) {
                // Besides this class's own progress dialog, any fragment tagged
                // "flowProgressDialog" is cast to ProgressDialogFragment and dismissed before the
                // new one appears.
                Fragment progressBarFragment = this.activity.getSupportFragmentManager().findFragmentByTag(
                        "flowProgressDialog");
                if (progressBarFragment != null) {
                    ((ProgressDialogFragment) progressBarFragment).dismiss();
                }

                // Record-and-watch sessions get their own setup text.
                progressDialog = ProgressDialogFragment.newInstance(0,
                        (recordAndWatch) ? R.string.STREAMING_SESSION_SETUP_RECORD_AND_WATCH
                                : R.string.STREAMING_SESSION_SETUP, 0, false, false);
                progressDialog.show(this.activity.getSupportFragmentManager(), "streamingSessionProgressDialog");
            }
        }
    }

    @Override
    public void onStreamingSessionModelDone() {
        // Clears the model reference, drops progress and finishes the host; nothing happens if the
        // activity is already finishing.
        if (isActivityAlive()) {
            this.streamingModel = null;
            dismissProgressDialogNow();
            this.activity.finish();
        }
    }

    @Override
    public void onStreamingSessionCreated() {
        // Order matters: progress goes first, then the model is detached so this screen stops
        // receiving its callbacks, and only then is the player started with the session id under
        // request code 1000. The info pane is reset even if the activity is finishing.
        TivoLogger.debug(logTag, "streaming session established", new Object[] {});

        // If there is a progressDialog then dismiss it and show videoPlayerActivity
        dismissProgressDialogNow();
        // Before starting videoPlayerActivity dispose of old streaming model
        releaseStreamingModel();

        if (isActivityAlive()) {
            Intent intent = new Intent(this.activity, VideoPlayerActivity.class);
            // Launch flags are added only when VideoPlayerActivity asks for them for this host.
            if (VideoPlayerActivity.shouldAddLaunchFlags(this.activity)) {
                intent.addFlags(VideoPlayerActivity.getLaunchFlags());
            }
            intent.putExtra(VideoPlayerActivity.EXTRA_STREAMING_SESSION_ID, this.streamingSessionId);
            activity.startActivityForResult(intent, 1000);
        }
        resetInfoPane();
    }

    @Override
    public void onStreamingSessionReleased(String transcoderId) {
        // Releases the transcoder through the background service
        Intent serviceIntent = new Intent(this.activity, ServiceConfig.serviceClass);
        // Sends a releaseTranscoderForStreaming request with the transcoder id to the configured
        // service class; onStreamingSessionRequired sends the matching
        // requireTranscoderForStreaming request.
        serviceIntent.putExtra("requestType",
                "releaseTranscoderForStreaming");
        serviceIntent.putExtra("transcoderId", transcoderId);
        ServiceHelper.startService(serviceIntent);
    }

    @Override
    public void onCellularStreamingNotAllowed(final CellularStreamingState event) {
        // Checks run in this order: pane reset, background flag, progress dismissal, existing flow
        // dialog, then the cellular flag, so an error dialog already up wins over a new prompt.
        // Allowing updates the event's state; denial needs nothing extra here because
        // showCellularDialog closes dialogs and may finish the player.
        resetInfoPane();
        if (!canShowDialogs()) {
            return;
        }
        dismissProgressDialogNow();
        if(activeDialog != null && activeDialog.isAdded()){
            return;
        }
        if (!cellularPromptShown) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    activeDialog = showCellularDialog(new CellularChoiceListener() {
                        @Override
                        public void onAllowed() {
                            event.updateCellularToEnableState();
                        }

                        @Override
                        public void onDenied() {
                        }
                    });
                }
            });

        }
    }

    /**
     * No UI is shown for this event.
     */
    @Override
    public void onTranscoderLiveTvCellularStreamingNotAllowed() {


    }

    @Override
    public void onTranscoderCellularStreamingNotAllowed() {
        resetInfoPane();
        Toast.makeText(this.activity, "onTranscoderCellularStreamingNotAllowed", Toast.LENGTH_LONG)
                .show();
    }

    @Override
    public void onStreamingSessionRestartRequired(final RestartStreamSessionReason reason) {
        // Only AUDIO_TRACK_CHANGED has text; for any other reason the message stays empty. The
        // toast is posted to the UI thread and skipped if the activity is finishing.
        TivoLogger.info(logTag, "onStreamingSessionRestartRequired " + reason);
        String message = "";
        switch (reason) {
            case AUDIO_TRACK_CHANGED:
                message = activity.getString(R.string.STREAMING_RESTART_DUE_TO_AUDIO);
                break;
            default:
                break;
        }
        final String finalMessage = message;
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isActivityAlive()) {
                    ToastUtils.showToast(activity, finalMessage, Toast.LENGTH_SHORT);
                }

            }
        });
    }

    @Override
    public void onStreamingSessionRestarted() {
        // Apart from dropping any progress dialog, a restart needs no UI here.
        dismissProgressDialogNow();
    }

    @Override
    public void onContentSwitchStarted(final StreamingContentType contentType) {
        // The whisper lives in a one-element array captured by the Runnable and is never stored in
        // progressDialog, so dismissProgressDialogNow does not remove it; only the delayed
        // dismissal does.
        TivoLogger.debug(logTag, " onSwitchStarted received newContentType=" + contentType.toString(), new Object[0]);
        final ProgressDialogFragment whisperFragment[] = new ProgressDialogFragment[1];

        switch (contentType) {

            // Offer content shows the catch-up whisper for two seconds.
            case OFFER:
                dismissProgressDialogNow();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Show the catch-up whisper and hide it after two seconds
                        if (canShowDialogs()) {
                            whisperFragment[0] = ProgressDialogFragment.newWhisperInstance(0,
                                    R.string.STREAMING_CATCH_UP_WHISPER_TEXT, 0, false, false, true);

                            whisperFragment[0].show(activity.getSupportFragmentManager(), "streamingSessionProgressWhisper");
                            dismissProgressDialogDelayed(whisperFragment[0], 2000);
                        }
                    }
                });
                break;
            case CHANNEL:
                dismissProgressDialogNow();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (canShowDialogs()) {
                            // Channel switches default to the channel-change text. When the player
                            // view model supports content switching, its converted form decides:
                            // returning-to-live text if it is catching up, channel-change text
                            // otherwise. Without a model the default stays.
                            int messageId = R.string.CHANNEL_CHANGE_MESSAGE;
                            StreamingSessionModel model = streamingModel;
                            VideoPlayerViewModel vpvm = model != null ? model.getVideoPlayerViewModel() : null;
                            if (null != vpvm && vpvm.supportsContentSwitch()) {
                                messageId = ModelLocator.getVideoPlayerViewModelConverter()
                                        .getContentSwitchVideoPlayerViewModel(vpvm).isCatchingUp()
                                        ? R.string.STREAMING_RETURNING_TO_LIVE_TV_WHISPER_TEXT
                                        : R.string.CHANNEL_CHANGE_MESSAGE;
                            }
                            whisperFragment[0] = ProgressDialogFragment.newWhisperInstance(0, messageId, 0, false, false,
                                    true);
                            whisperFragment[0].show(activity.getSupportFragmentManager(), "streamingSessionProgressWhisper");
                            // dismissProgressDialog also notifies a StreamingHost when this
                            // whisper goes, just as it does for the setup progress dialog.
                            dismissProgressDialogDelayed(whisperFragment[0], 2000);
                        }
                    }
                });
                break;
            default:
                // Any other content type is logged and shows nothing.
                TivoLogger.error(logTag, "onContentSwitchStarted: unhandled StreamingContentType "
                        + contentType.toString());
        }
    }

    @Override
    public void onContentSwitched(final StreamingContentType contentType) {
        TivoLogger.debug(logTag, "onContentSwitched received newContentType=" + contentType.toString(), new Object[0]);
        // Only VideoPlayerActivity hosts refresh after a switch, and only while dialogs are
        // allowed.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (canShowDialogs()) {
                    if (activity instanceof VideoPlayerActivity) {
                        ((VideoPlayerActivity) activity).refreshAfterContentSwitch();
                    }
                }
            }
        });
    }

    @Override
    public void onDeleteExpiredSideload(StreamErrorEnum sessionError, int errorCode, String state, final SchedulingAction action) {
        // Counterpart to the SIDELOAD_EXPIRED case, which shows nothing: Delete runs the action
        // and Cancel does not, and both end the flow. This path skips the activeDialog guard and
        // overwrites activeDialog, with null when the activity is finishing.
        String message = StreamErrorMessages.getStreamingErrorMessage(sessionError, errorCode);
        String title = activity.getString(R.string.DOWNLOAD_EXPIRED_PROMPT_TITLE);
        String body = activity.getString(R.string.DOWNLOAD_EXPIRED_PROMPT_MESSAGE);
        String positive = activity.getString(R.string.ACTION_DELETE);
        String negative = activity.getString(R.string.CANCEL);

        this.activeDialog = showSessionErrorDialogWithActions(title, body, positive, negative, state, message, action);
    }

    @Override
    public void onTunerConflict(TunerConflictState state) {
        // Same guard order as the cellular prompt; the tuner dialog is then built on the UI
        // thread.
        resetInfoPane();
        if (!canShowDialogs()) {
            return;
        }
        dismissProgressDialogNow();
        if(activeDialog != null && activeDialog.isAdded()){
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showTunerConflictDialog(state);
            }
        });

    }

    @Override
    public void onCleanupRequired(String recordingId, boolean isDrmClock) {
        // The positive slot holds Cancel, which only closes. The negative slot deletes the premium
        // recording when isDrmClock is true (labelled delete from DVR) or updates its reference
        // when false (labelled OK). Both close through the DialogInterface, leaving activeDialog
        // set but no longer added.
        if (!isActivityAlive()) {
            return;
        }
        String title = activity.getString(R.string.PLAYBACK_NOT_PERMITTED_THIS_SHOW_TITLE);
        String body = activity.getString((isDrmClock)?R.string.PLAYBACK_NOT_PERMITTED_CANNOT_PLAY:R.string.SIDELOAD_NOT_PERMITTED_DRM_ALERT_MESSAGE);
        String positiveText = activity.getString(R.string.CANCEL);
        String negativeText = activity.getString((isDrmClock)?R.string.STREAMING_DELETE_FROM_DVR:R.string.OK);

        DialogInterface.OnClickListener positiveListener = new ClickSoundListener(activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, TivoMediaPlayer.Sound.PAGE_DOWN);

        DialogInterface.OnClickListener negativeListener = new ClickSoundListener(activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isDrmClock) {
                    ModelLocator.getSideLoadingManager().deletePremiumRecordingByRecordingId(recordingId);
                } else {
                    ModelLocator.getSideLoadingManager().updatePremiumRecordingReference(recordingId);
                }
                dialog.dismiss();
            }
        }, TivoMediaPlayer.Sound.PAGE_DOWN);
        this.activeDialog = DialogUtils.showDialog(activity, "playBackNotPermittedDialog", title, body, positiveText, negativeText, positiveListener,
                negativeListener, null, null, false);
    }

    @Override
    public void onParentalControlRestrictedDueToPIN(final String ratingName, final ParentalControlCallback parentalControlCallback) {
        // The rating PIN overlay is built on the UI thread with a callback that reports a
        // successful unlock to parentalControlCallback.
        resetInfoPane();
        if (!canShowDialogs()) {
            return;
        }
        dismissProgressDialogNow();
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                 new DevicePCOverlayDialogUtil().showRatingPinOverlay(activity.getSupportFragmentManager(),
                        createPinChallengeCallback(parentalControlCallback), ratingName, getPlayerUiScreen());
            }
        });
    }

    @Override
    public void onParentalControlRestrictedDueToAccount(final String message) {
        // The account message is passed as the rating name, so a non-empty message becomes the
        // rating in the body text.
        resetInfoPane();
        if (!canShowDialogs()) {
            return;
        }
        dismissProgressDialogNow();
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showParentalControlDialog(false, message);
            }
        });
    }

    @Override
    public void onStreamingQualityChanged(final VideoModeEnum videoMode, final boolean userInvoked) {
        // Forwards to the player view model; ignored without a model or view model.
        if (this.streamingModel != null && this.streamingModel.getVideoPlayerViewModel() != null) {
            this.streamingModel.getVideoPlayerViewModel().notifyStreamingQualityChange(videoMode, userInvoked);
        }
    }

    @Override
    public void onParentalControlRestrictedDueToHideAdult(final ParentalControlRestrictionType parentalControlRestrictionType,
            final ParentalControlCallback parentalControlCallback) {
        resetInfoPane();
        if (!canShowDialogs()) {
            return;
        }
        dismissProgressDialogNow();
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Account restriction shows the unhide dialog, PIN restriction the PIN overlay,
                // missing device parental controls the adult-unhide prompt, and the default
                // restriction the cannot-play dialog; any other value shows nothing.
                switch (parentalControlRestrictionType) {
                    case ACCOUNT_RESTRICTED:
                        showParentalControlDialog(true,null);
                        break;
                    case PIN_RESTRICTED:
                        new DevicePCOverlayDialogUtil().showPinOverlay(activity.getSupportFragmentManager(),
                                createPinChallengeCallback(parentalControlCallback), getPlayerUiScreen());
                        break;
                    case RESTRICTED_DUE_TO_DEVICE_PC_NOT_SET:
                        showAdultUnhideDialog();
                        break;
                    case DEFAULT_RESTRICTED:
                        showAdultCannotPlayDialog();
                        break;
                    }
            }
        });
    }

    @Override
    public void onStreamingSessionRequired(String transcoderId) {
        // Mirror of onStreamingSessionReleased: asks the configured service to require the
        // transcoder for streaming.
        Intent serviceIntent = new Intent(this.activity, ServiceConfig.serviceClass);
        serviceIntent.putExtra("requestType",
                "requireTranscoderForStreaming");
        serviceIntent.putExtra("transcoderId", transcoderId);
        ServiceHelper.startService(serviceIntent);
    }

    @Override
    public void onSessionCreateResponseReceived() {
        // Do nothing
    }

    @Override
    public void onChannelChangeFailed(final StreamErrorEnum sessionError) {
        // The background check runs before cancelOnDismiss changes, so a background call leaves
        // the flag alone. If handleSessionFlowError then drops the error because a dialog is up,
        // the flag stays false until the next cancel click.
        if (!canShowDialogs()) {
            return;
        }
        cancelOnDismiss = false; // Return to where we 'were' on cancel - don't
                                 // dismiss activity

        String errorMessage = StreamErrorMessages.getStreamingErrorMessage(sessionError,
                StreamErrorCodes.NO_ERROR_CODE_AVAILABLE);
        // The fixed debug text goes in the state slot; the callback is null, so any Try Again
        // button only closes the dialog.
        String debugMessage = "switched to restricted station";
        handleSessionFlowError(sessionError, errorMessage, debugMessage, null);
    }

    @Override
    @Deprecated
    public void onHandleDeepLinkUrl(SeaChangeUrlParams param) {
        // When the link has an implicit intent and app id and that app is installed, the positive
        // button launches the intent. Otherwise a not-installed dialog appears: where the device
        // check below is true it has a single OK button, elsewhere a button opens the app's store
        // page. The dialog is not stored in activeDialog.
        TivoLogger.debug(logTag, "handle external URL = " + param, new Object[] {});
        if (!isActivityAlive()) {
            return;
        }
        resetInfoPane();
        dismissProgressDialogNow();

        String implicitIntent = param.getImplicitIntent();
        String appId = param.getAppId();
        // A missing app name becomes "" so the format strings receive an empty argument instead of
        // null.
        String appName = (StringUtils.isNotEmpty(param.getAppName())) ? param.getAppName() : "";
        String title = "";
        String message = "";
        String actionPositive = null;
        String actionNegative = this.activity.getString(R.string.CANCEL);
        DialogInterface.OnClickListener listenerPositive = null;
        if (StringUtils.isNotEmpty(implicitIntent) && StringUtils.isNotEmpty(appId)
                && AndroidDeviceUtils.isAppInstalled(this.activity, appId)) {
            title = StringUtils.isNotEmpty(appName)
                    ? this.activity.getString(R.string.STREAMING_EXTERNAL_APP_TITLE_WITH_NAME, appName)
                    : this.activity.getString(R.string.STREAMING_EXTERNAL_APP_TITLE);
            message = this.activity.getString(R.string.STREAMING_EXTERNAL_APP_INSTALLED_MESSAGE, appName);
            actionPositive = this.activity.getString(R.string.STREAMING_EXTERNAL_APP_EXIT_TO_WATCH);

            listenerPositive = new ClickSoundListener(this.activity, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Launches the intent string from the link parameters, then closes the dialog.
                    AndroidDeviceUtils.launchImplicitIntent(activity, implicitIntent);
                    dialog.dismiss();
                }
            }, TivoMediaPlayer.Sound.PAGE_DOWN);

        } else {
            title = this.activity.getString(R.string.STREAMING_EXTERNAL_APPLICATION_NOT_INSTALLED_TITLE);
            // On devices where this check is true the positive button stays null and the negative
            // label becomes OK.
            if (AndroidDeviceUtils.isAmazonDevice()) {
                TivoLogger.debug(logTag,"Amazon App Store is unlikely has the 3rd party application", new Object[]{});
                message = this.activity.getString(R.string.STREAMING_AMAZON_EXTERNAL_APPLICATION_NOT_INSTALLED_MSG, appName);
                actionNegative = this.activity.getString(R.string.OK);
            } else {
                message = this.activity.getString(R.string.STREAMING_EXTERNAL_APP_MESSAGE, appName);
                actionPositive = this.activity.getString(R.string.STREAMING_EXTERNAL_APP_START_PLAY_STORE);

                listenerPositive = new ClickSoundListener(this.activity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A missing store activity is logged; the finally block closes the dialog
                        // whether or not the store opened.
                        try {
                            AndroidDeviceUtils.openAppStorePage(activity, appId);
                        } catch (ActivityNotFoundException e) {
                            TivoLogger.error(logTag, appId + " was not found");
                        } finally {
                            dialog.dismiss();
                        }
                    }
                }, TivoMediaPlayer.Sound.PAGE_DOWN);
            }
        }
        // The negative button only closes; every branch uses it, labelled Cancel or OK.
        DialogInterface.OnClickListener listenerNegative = new ClickSoundListener(this.activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, TivoMediaPlayer.Sound.RAW);
        DialogUtils.showDialog(this.activity, "externalApplicationDialog", title, message, actionPositive, actionNegative, listenerPositive,
                listenerNegative, null, null, true);

    }

    @Override
    public void onStreamingNetworkChangedToCellular(final CellularStreamingCallback callback) {
        // Unlike onCellularStreamingNotAllowed, this path checks neither the background flag nor
        // activeDialog; the alive check happens inside the UI-thread Runnable. The callback may be
        // null and is checked on each choice.
        if (!cellularPromptShown) {
            this.activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The activity may be finishing by the time this runs.
                    if (isActivityAlive()) {
                        activeDialog = showCellularDialog(new CellularChoiceListener() {
                            @Override
                            public void onDenied() {
                                if (callback != null) {
                                    callback.doNotAllowStreamingOnCellular();
                                }
                            }

                            @Override
                            public void onAllowed() {
                                if (callback != null) {
                                    callback.allowStreamingOnCellular();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void showCleanupDialog(final ContentCleanupState stateToUpdate) {
        // Returns for a finishing activity, a null state or a flow dialog already up. Downloaded
        // content and DVR recordings get different title, message and button text.
        if (activity.isFinishing() || stateToUpdate == null) {
            return;
        }
        if (activeDialog != null && activeDialog.isAdded()) {
            return;
        }

        int title = stateToUpdate.isDownloadedContent() ? R.string.SIDELOAD_CONTENT_DELETE_TITLE
                : R.string.STREAMING_RECORDING_DELETE_TITLE;
        int message = stateToUpdate.isDownloadedContent() ? R.string.SIDELOAD_CONTENT_CLEANUP_DLG
                : R.string.STREAMING_RECORDING_DELETE_MSG;

        int keepButton = stateToUpdate.isDownloadedContent() ? R.string.SIDELOAD_CONTENT_CLEANUP_KEEP
                : R.string.STREAMING_RECORDING_KEEP;
        int deleteButton = stateToUpdate.isDownloadedContent() ? R.string.SIDELOAD_CONTENT_CLEANUP_DELETE
                : R.string.ACTION_RECORDING_DELETE;

        DialogInterface.OnClickListener keepListener = new ClickSoundListener(this.activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Keep: records the choice, then, while alive, closes the dialogs and finishes the
                // host.
                stateToUpdate.keepContent();
                if (isActivityAlive()) {
                    dismissActiveDialog();
                    dismissProgressDialogNow();
                    activity.finish();
                }
            }
        }, TivoMediaPlayer.Sound.RAW);

        DialogInterface.OnClickListener deleteListener = new ClickSoundListener(this.activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Delete: for downloaded content an OK result with GoTo=MyShowsOnDevice is set so
                // the caller can navigate. The deleting progress dialog appears only if the
                // activity is not finishing, and this listener does not dismiss it.
                stateToUpdate.deleteContent();
                if (stateToUpdate.isDownloadedContent()) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("GoTo", "MyShowsOnDevice");
                    activity.setResult(Activity.RESULT_OK, resultIntent);
                }
                dismissActiveDialog();
                if (activity.isFinishing()) {
                    return;
                }
                showProgressDialog(R.string.SCHEDULE_DELETING_PROGRESS);
            }
        }, TivoMediaPlayer.Sound.SELECT);

        // Extended dialog with keep on the positive slot and delete on the negative slot.
        activeDialog = DialogUtils.showExtendedDialog(this.activity, "contentCleanupDialog",
                this.activity.getString(title), this.activity.getString(message),
                this.activity.getString(keepButton),
                this.activity.getString(deleteButton), keepListener,
                deleteListener, null, null, null, null, false);
    }

    /**
     * Per-prompt hooks for the cellular dialog; showCellularDialog calls them before its own
     * dismissal, flag reset and policy update.
     */
    private interface CellularChoiceListener {
        void onDenied();

        void onAllowed();
    }
}
