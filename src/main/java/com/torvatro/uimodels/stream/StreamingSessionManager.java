/*
 * Starts run as a chain. startStreaming keeps the app context and calls start, which checks the
 * network and then fetches the account, the catalogue item and the DVR status on a single worker
 * thread. It posts them to decide on the main thread. decide runs an ordered list of refusals, the
 * licence check, then the parental and tuner prompts, and only after all of them create, which
 * opens the transcoder session and builds the model in created. Each prompt answer is stored on
 * the Request and start reruns from the top, so the facts are fetched again. Adding the first
 * session registers a connectivity receiver; removing the last one unregisters it.
 */
package com.torvatro.uimodels.stream;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.SparseArray;

import com.torvatro.android.utils.TivoLogger;
import com.torvatro.shared.util.DeviceContext;
import com.torvatro.shim.stream.StreamErrorEnum;
import com.torvatro.standin.ServiceStandIn;
import com.torvatro.uimodels.model.ModelLocator;
import com.torvatro.uimodels.model.TitleModel;
import com.torvatro.uimodels.model.contentmodel.CellularStreamingState;
import com.torvatro.uimodels.model.contentmodel.ParentalControlRestrictionType;
import com.torvatro.uimodels.model.mediaplayer.VideoPlayerViewModel;
import com.torvatro.uimodels.model.scheduling.SchedulingAction;
import com.torvatro.uimodels.model.scheduling.TunerConflictAction;
import com.torvatro.uimodels.model.scheduling.TunerConflictState;
import com.torvatro.util.AndroidDeviceUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Keeps the app's streaming sessions by session id and creates them: it asks the service and the
 * DVR (ServiceStandIn) for their facts, decides from them and from Android's network state whether
 * and how a session can start, and tells the screen's flow listener each step on the main thread.
 * While sessions run it follows the network and tells their flow listeners of changes.
 */
public class StreamingSessionManager {
    private static final String TAG = "StreamingSessionManager";
    /** Parental ratings from the mildest: content above the device's limit asks for the PIN. */
    private static final List<String> RATINGS = Arrays.asList("TV-Y", "TV-Y7", "G", "TV-G", "PG", "TV-PG", "PG-13",
            "TV-14", "R", "TV-MA", "NC-17");
    /**
     * Sessions keyed by their own session id; putting a model whose id is already present replaces
     * the earlier one.
     */
    private final SparseArray<StreamingSessionModel> sessions = new SparseArray<>();
    /**
     * One worker thread, so the service and DVR calls of starts, setups, stream openings and
     * switches run one at a time in the order they were queued.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Every background result is posted here, so decide, created and all flow listener calls run
     * on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Ids start at 1 and are only taken in created, which runs on the main thread.
     */
    private int nextSessionId = 1;
    /**
     * Application context from the latest startStreaming; it is null until one has run, and
     * sessions added before then do not start network following.
     */
    private Context context;
    /**
     * Last ConnectivityManager type seen, -1 for no connection; onNetworkChanged compares each new
     * reading against it.
     */
    private int networkType = -1;
    /**
     * Whether networkReceiver is registered; it keeps the receiver from being registered twice or
     * unregistered when it is not registered.
     */
    private boolean following;
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Android delivers this broadcast on the main thread, so the session calls in
            // onNetworkChanged run there too.
            onNetworkChanged();
        }
    };

    /** Keeps the session; while there are sessions the network is followed. */
    public synchronized void addStreamingSessionModel(StreamingSessionModel model) {
        sessions.put(model.getSessionId(), model);
        if (!following && context != null) {
            following = true;
            // The current type is taken first, so a broadcast for the network already in use is
            // ignored by onNetworkChanged rather than reported as a change.
            networkType = networkType();
            context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /** The session with this id, or null. */
    public synchronized StreamingSessionModel getStreamingSessionModelBySessionId(int sessionId) {
        return sessions.get(sessionId);
    }

    /** Holds the DVR transcoder with this id for streaming. */
    public void requireTranscoder(String transcoderId) {
        ServiceStandIn.holdTranscoder(transcoderId);
    }

    /** Lets the DVR transcoder with this id go when streaming is over. */
    public void releaseTranscoder(String transcoderId) {
        ServiceStandIn.releaseTranscoder(transcoderId);
    }

    /** Starts a streaming session of the catalogue item for the screen's flow listener. */
    public void startStreaming(Context context, String contentId, StreamingFlowListener flow) {
        // The application context is kept, not the caller's; networkType, networkDownStatus and
        // the receiver registration all use it, so it must be set before start runs.
        this.context = context.getApplicationContext();
        start(new Request(contentId, flow));
    }

    /** Sets streaming up for this device with the DVR, then tells on the main thread whether it is set up. */
    public void setUpStreaming(final Consumer<Boolean> done) {
        // The name is read on the calling thread before the hand-off; the worker only gets the
        // name.
        final String email = ModelLocator.getSignInManager().getUserName();
        executor.execute(() -> {
            boolean setUp = false;
            try {
                ServiceStandIn.setUpStreaming(email);
                // Reached only when setUpStreaming returns without throwing; any exception leaves
                // the result false.
                setUp = true;
            } catch (Exception e) {
                TivoLogger.w(TAG, "streaming not set up: " + e);
            }
            final boolean result = setUp;
            // The consumer always runs on the main thread, with true or false, even after a
            // failure.
            mainHandler.post(() -> done.accept(result));
        });
    }

    /** What a start has been through: the user's answers to the prompts on the way. */
    private static class Request {
        final String contentId;
        final StreamingFlowListener flow;
        /**
         * Set by the cellular prompt's callback; it lets this request past the cellular check
         * without the stored setting.
         */
        boolean cellularAllowed;
        /**
         * Set by either parental prompt; it skips both the adult check and the rating check.
         */
        boolean unlocked;
        /**
         * Set when the user keeps live TV over an upcoming recording; it skips the tuner check.
         */
        boolean tunerFreed;

        Request(String contentId, StreamingFlowListener flow) {
            this.contentId = contentId;
            this.flow = flow;
        }
    }

    private void start(final Request r) {
        int network = networkType();
        // With no connection the screen gets IN_AIRPLANE_MODE or NETWORK_LOST and nothing is
        // queued. No retry callback comes with it, so only a new start tries again.
        if (network < 0) {
            r.flow.onStreamingNetworkStatusUpdate(networkDownStatus());
            return;
        }
        // Taken before the background fetch and passed on, so decide judges the connection type
        // that start saw, even if the type changes in the meantime.
        final boolean cellular = network == ConnectivityManager.TYPE_MOBILE;
        // The stored setting is read on every start. The prompt's callback sets cellularAllowed
        // and reruns start, which then goes on to the fetch.
        if (cellular && !r.cellularAllowed && !StreamingPolicy.isStreamingAllowedOnCellularNetwork()) {
            r.flow.onCellularStreamingNotAllowed(new CellularStreamingState(() -> {
                r.cellularAllowed = true;
                start(r);
            }));
            return;
        }
        final String email = ModelLocator.getSignInManager().getUserName();
        executor.execute(() -> {
            // An array because the lambda can only capture effectively final locals. An exception
            // leaves the later slots null. For example, if getCatalogueItem throws, the item and
            // the DVR status are both null, and decide reports the DVR error rather than a missing
            // item.
            JSONObject[] facts = new JSONObject[3];
            try {
                facts[0] = ServiceStandIn.getAccount(email);
                facts[1] = ServiceStandIn.getCatalogueItem(r.contentId);
                facts[2] = ServiceStandIn.getDvrStatus();
            } catch (Exception e) {
                TivoLogger.w(TAG, "service or DVR not answering: " + e);
            }
            mainHandler.post(() -> decide(r, facts[0], facts[1], facts[2], cellular));
        });
    }

    private void decide(final Request r, JSONObject account, JSONObject item, JSONObject dvr, boolean cellular) {
        StreamingFlowListener flow = r.flow;
        if (account == null || dvr == null) {
            refuse(r, StreamErrorEnum.STREAMING_PROBLEM_CANT_CONNECT_TO_DVR, "DVR not answering");
            return;
        }
        if (item == null) {
            refuse(r, StreamErrorEnum.SESSION_RECORDING_NOT_FOUND, "no content " + r.contentId);
            return;
        }
        // After the sign-in check, a missing device object reads every device flag as false, so
        // the next check refuses with STREAMING_NOT_REGISTERED.
        JSONObject device = account.optJSONObject("device");
        device = device == null ? new JSONObject() : device;
        boolean inHome = DeviceContext.hasCurrentDevice() && DeviceContext.get().isLocalMode();
        boolean live = "CHANNEL".equals(item.optString("type"));
        // Channels count as DVR content, and so do catalogue items flagged as recordings; this
        // decides how an expired sign-in is handled.
        boolean fromDvr = live || item.optBoolean("recording");
        String deviceType = AndroidDeviceUtils.isPhone(context) ? "phone" : "tablet";
        JSONArray deviceTypes = dvr.optJSONArray("deviceTypes");
        // The checks below run in order, and only the first one that fails is reported.
        StreamErrorEnum refusal = null;
        if (account.optBoolean("signInExpired")) {
            // Catalogue content with an expired sign-in goes straight to the authentication error,
            // with no retry callback.
            if (!fromDvr) {
                flow.onAuthenticationErrorOccured();
                return;
            }
            refusal = StreamErrorEnum.TRANSCODER_STREAMING_NOT_AUTHORISED_LOGIN_REQUIRED;
        } else if (!device.optBoolean("registered")) {
            refusal = StreamErrorEnum.STREAMING_NOT_REGISTERED;
        } else if (!device.optBoolean("pairedWithDvr")) {
            // With pairedDevices 5 and deviceLimit 5 the device limit is reported; with 4 of 5 the
            // device is reported as not found. If both fields are missing, both read 0 and the
            // limit is reported.
            refusal = dvr.optInt("pairedDevices") >= dvr.optInt("deviceLimit")
                    ? StreamErrorEnum.DEVICE_LIMIT_EXCEEDED : StreamErrorEnum.COULD_NOT_FIND_DEVICE;
        } else if (!dvr.optBoolean("transcoderSetUp")) {
            refusal = StreamErrorEnum.ACTION_DISABLE_REASON_STREAMING_SETUP_REQUIRED;
        } else if (!inHome && !dvr.optBoolean("outOfHomeSetUp")) {
            refusal = StreamErrorEnum.TRANSCODER_NOT_SETUP_FOR_OOH_STREAMING;
        } else if (!device.optBoolean("streamingSetUp")) {
            refusal = StreamErrorEnum.STREAMING_SETUP_REQUIRED;
        } else if (deviceTypes == null || !deviceTypes.toString().contains("\"" + deviceType + "\"")) {
            refusal = StreamErrorEnum.STREAMING_NOT_PERMITTED_BY_DEVICE_TYPE;
        } else if (cellular && !dvr.optBoolean("cellularStreaming")) {
            refusal = StreamErrorEnum.STREAMING_NOT_PERMITTED_BY_CONNECTION_TYPE;
        } else if (item.optBoolean("premium") && !inHome) {
            refusal = StreamErrorEnum.TRANSCODER_PREMIUM_STREAMING_OOH_NOT_ALLOWED;
        } else if (dvr.optInt("sessionsInUse") + ServiceStandIn.getHeldTranscoderCount() >= dvr.optInt("maxSessions")) {
            refusal = StreamErrorEnum.STREAMING_MAX_SESSIONS;
        }
        if (refusal != null) {
            refuse(r, refusal, "refused for " + r.contentId);
            return;
        }
        final String id = item.optString("id");
        // The id is captured so that the delete action, run later when the user agrees, removes
        // this item's premium download. When the check fails, the flow has already been told.
        if (!isLicenceValid(item, flow, () -> ModelLocator.getSideLoadingManager().deletePremiumRecordingByRecordingId(id))) {
            return;
        }
        // One callback serves both parental prompts. It reruns the whole start with unlocked set,
        // so the account, DVR and licence checks run again on fresh facts.
        ParentalControlCallback unlock = () -> {
            r.unlocked = true;
            start(r);
        };
        // Position in RATINGS, or -1 for a rating that is not in the list.
        int rating = RATINGS.indexOf(item.optString("rating"));
        if (!r.unlocked && item.optBoolean("adult")) {
            // For adult content the prompt type comes from the account's hideAdult flag first,
            // then from whether the device has parental controls set.
            flow.onParentalControlRestrictedDueToHideAdult(account.optBoolean("hideAdult")
                    ? ParentalControlRestrictionType.ACCOUNT_RESTRICTED
                    : device.optBoolean("parentalControlsSet") ? ParentalControlRestrictionType.PIN_RESTRICTED
                    : ParentalControlRestrictionType.RESTRICTED_DUE_TO_DEVICE_PC_NOT_SET, unlock);
            return;
        }
        // A higher index means more restricted. For example, R (8) against a PG-13 limit (6) asks
        // for the PIN. A rating not in the list (-1) never asks, and a limit not in the list (-1)
        // makes every listed rating ask. With no ratingLimit, the limit is NC-17, the last entry.
        if (!r.unlocked && device.optBoolean("parentalControlsSet")
                && rating > RATINGS.indexOf(device.optString("ratingLimit", "NC-17"))) {
            flow.onParentalControlRestrictedDueToPIN(item.optString("rating"), unlock);
            return;
        }
        // Only live channels need a tuner; once the user has chosen to cancel the upcoming
        // recording, the check is skipped.
        if (live && !r.tunerFreed && tunerConflict(r, dvr)) {
            return;
        }
        create(r, dvr.optString("transcoderId"), live);
    }

    /**
     * A download of the item whose licence has expired is offered for deletion first; a premium
     * item whose licence the DVR could not check asks to clean its downloads up.
     *
     * @param item the catalogue item, or a download's kept facts of it
     * @param delete run when the user agrees to delete the expired download
     * @return whether the licence lets the item play; when not, the flow has been told
     */
    public static boolean isLicenceValid(JSONObject item, StreamingFlowListener flow, Runnable delete) {
        // A missing downloadExpires means the download never expires.
        long expires = item.optLong("downloadExpires", Long.MAX_VALUE);
        if (expires < System.currentTimeMillis()) {
            flow.onDeleteExpiredSideload(StreamErrorEnum.SIDELOAD_EXPIRED, StreamErrorCodes.NO_ERROR_CODE_AVAILABLE,
                    "download expired at " + expires, new SchedulingAction(delete));
            return false;
        }
        // A missing premiumLicence counts as valid. Any other value asks for cleanup, with
        // isDrmClock true only for clockMismatch.
        String licence = item.optString("premiumLicence", "valid");
        if (!"valid".equals(licence)) {
            flow.onCleanupRequired(item.optString("id"), "clockMismatch".equals(licence));
            return false;
        }
        return true;
    }

    /** Tells of a tuner conflict when the DVR has no tuner free for live TV; false when it has. */
    private boolean tunerConflict(final Request r, JSONObject dvr) {
        JSONArray now = dvr.optJSONArray("recordingNow");
        JSONArray soon = dvr.optJSONArray("recordingSoon");
        int recording = now == null ? 0 : now.length();
        // Tuners that are neither streaming nor recording now. For example, 4 tuners with 1
        // streaming and 2 recording gives 1 free; with one recording starting soon, 1 - 1 is not
        // above 0, so a conflict is reported.
        int free = dvr.optInt("tuners") - dvr.optInt("tunersStreaming") - recording;
        // A tuner must remain free after the upcoming recordings take theirs; missing arrays count
        // as empty.
        if (free - (soon == null ? 0 : soon.length()) > 0) {
            return false;
        }
        TunerConflictState state;
        // No free tuner while recordings run: now has at least one entry here, and its first
        // recording is described.
        if (free <= 0 && recording > 0) {
            state = new TunerConflictState(body(TunerConflictState.BodyTextType.CURRENTLY_RECORDING, now.optJSONObject(0)),
                    new TunerConflictAction(TunerConflictAction.ActionType.NO_WATCH_LIVE_AND_CONTINUE_RECORDING,
                            () -> TivoLogger.i(TAG, "live TV not started: the recording keeps its tuner")),
                    new TunerConflictAction(TunerConflictAction.ActionType.GO_TO_TODO_LIST, null));
        } else if (free <= 0) {
            // No free tuner and nothing recording means every tuner is streaming, so only My Shows
            // is offered.
            state = new TunerConflictState(body(TunerConflictState.BodyTextType.CANNOT_WATCH_LIVE_TV, new JSONObject()),
                    new TunerConflictAction(TunerConflictAction.ActionType.GO_TO_MY_SHOWS, null), null);
        } else {
            // Here free is above 0 but not above the upcoming count, so soon has at least one
            // entry. Choosing to cancel that recording reruns start with tunerFreed set.
            state = new TunerConflictState(body(TunerConflictState.BodyTextType.ABOUT_TO_START_RECORDING, soon.optJSONObject(0)),
                    new TunerConflictAction(TunerConflictAction.ActionType.CONTINUE_WATCH_LIVE_TV_AND_CANCEL_RECORDING, () -> {
                        r.tunerFreed = true;
                        start(r);
                    }),
                    new TunerConflictAction(TunerConflictAction.ActionType.STOP_WATCH_LIVE_TV_THEN_START_RECORDING, null));
        }
        r.flow.onTunerConflict(state);
        return true;
    }

    private static TunerConflictState.BodyTextModel body(TunerConflictState.BodyTextType type, JSONObject recording) {
        // The start time is now plus startsInMinutes; for example, 5 minutes adds 300000 ms.
        // Missing fields give 0 minutes and empty text.
        return new TunerConflictState.BodyTextModel(type,
                System.currentTimeMillis() + recording.optLong("startsInMinutes") * 60000L,
                new TitleModel(recording.optString("title"), null, recording.optString("subtitle")),
                recording.optString("channelNumber"));
    }

    private void refuse(final Request r, StreamErrorEnum error, String state) {
        // Every refusal carries a callback: cancel only logs, and retry builds a fresh Request.
        r.flow.onSessionFlowError(error, StreamErrorCodes.NO_ERROR_CODE_AVAILABLE, state, new StreamingErrorCallback() {
            @Override
            public void cancelStreamingOnError() {
                TivoLogger.i(TAG, "streaming of " + r.contentId + " given up");
            }

            @Override
            public void tryStreamingAgain() {
                // A fresh Request drops the earlier cellular, parental and tuner answers, so those
                // prompts can appear again.
                start(new Request(r.contentId, r.flow));
            }
        });
    }

    /** Opens the session on the DVR's transcoder, then hands the session to the flow. */
    private void create(final Request r, final String transcoderId, final boolean live) {
        // Told before the asynchronous open, so the screen hears of the start while the worker
        // runs.
        r.flow.onStreamingSessionCreationStarted();
        openStream(r.contentId, session -> {
            if (session == null) {
                refuse(r, StreamErrorEnum.SESSION_VIDEO_NOT_READY, "no stream for " + r.contentId);
            } else {
                created(r, transcoderId, session, live);
            }
        });
    }

    /**
     * Opens a session of the catalogue item's stream on the DVR's transcoder off the main thread,
     * then hands it (null for none) to the callback on the main thread.
     */
    void openStream(final String contentId, final Consumer<JSONObject> then) {
        // Queued on the same worker, so it runs after any fetch already waiting; the callback gets
        // null when the call throws.
        executor.execute(() -> {
            JSONObject opened = null;
            try {
                opened = ServiceStandIn.openTranscoderSession(contentId);
            } catch (Exception e) {
                TivoLogger.w(TAG, "transcoder not answering: " + e);
            }
            final JSONObject session = opened;
            mainHandler.post(() -> then.accept(session));
        });
    }

    private void created(Request r, String transcoderId, JSONObject session, boolean live) {
        JSONObject item = session.optJSONObject("item");
        VideoPlayerViewModel viewModel = new VideoPlayerViewModel(live, !live, !live);
        viewModel.setProgramInfo(item.optString("title", null), item.optString("description", null),
                joined(item.optJSONArray("categories")), joined(item.optJSONArray("cast")),
                item.optString("firstAirDate", null), item.optString("startTime", null));
        // The stream list holds only the session's url; the DRM configuration and key are null,
        // and the bookmark is 0.
        StreamingSessionModel model = new StreamingSessionModel(nextSessionId++,
                Collections.singletonList(session.optString("url")), viewModel, null, null, 0);
        model.setTranscoderSession(session.optString("sessionId"), session.optString("secret"));
        model.transcoderId = transcoderId;
        model.item = item;
        // Adding the model may start network following, so following is in place before the flow
        // hears of the session.
        addStreamingSessionModel(model);
        r.flow.onStreamingSessionRequired(transcoderId);
        r.flow.onSetStreamingSessionId(model.getSessionId());
        // The flow listener is attached before onStreamingSessionModelCreated, so the model can
        // report to the screen from that call on.
        model.setStreamingFlowListener(r.flow);
        // The session item's recordingInProgress flag is passed as recordAndWatch.
        r.flow.onStreamingSessionModelCreated(item.optBoolean("recordingInProgress"));
        r.flow.onSessionCreateResponseReceived();
        r.flow.onStreamingSessionCreated();
    }

    /** The array's values separated by commas; null for none. */
    private static String joined(JSONArray values) {
        if (values == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < values.length(); i++) {
            // For example, ["Drama","Crime"] gives "Drama, Crime", and an empty array gives an
            // empty string.
            text.append(i == 0 ? "" : ", ").append(values.optString(i));
        }
        return text.toString();
    }

    /** Forgets an ended session; with none left the network is no longer followed. */
    synchronized void removeSession(StreamingSessionModel model) {
        sessions.remove(model.getSessionId());
        // The receiver is unregistered only when the last session goes, matching the registration
        // in addStreamingSessionModel.
        if (sessions.size() == 0 && following) {
            following = false;
            context.unregisterReceiver(networkReceiver);
        }
    }

    /**
     * Switches the session to another catalogue item (a channel change): a channel that another
     * app streams hands over to that app instead.
     */
    public void switchContent(final StreamingSessionModel model, final String contentId) {
        // The session gets null when the service throws.
        executor.execute(() -> {
            JSONObject item = null;
            try {
                item = ServiceStandIn.getCatalogueItem(contentId);
            } catch (Exception e) {
                TivoLogger.w(TAG, "service not answering: " + e);
            }
            final JSONObject found = item;
            mainHandler.post(() -> model.switchTo(found));
        });
    }

    private void onNetworkChanged() {
        int type = networkType();
        // Only a change of type counts; for example, moving from one Wi-Fi network to another
        // reports nothing.
        if (type == networkType) {
            return;
        }
        networkType = type;
        // Counting down keeps the lower indices in place if a session's handler removes that
        // session.
        for (int i = sessions.size() - 1; i >= 0; i--) {
            StreamingSessionModel model = sessions.valueAt(i);
            if (type == -1) {
                model.onNetworkStatus(networkDownStatus());
            } else if (type == ConnectivityManager.TYPE_MOBILE && !StreamingPolicy.isStreamingAllowedOnCellularNetwork()) {
                model.onNetworkChangedToCellular();
            } else {
                model.onNetworkStatus(StreamNetworkStatus.NETWORK_CHANGED);
            }
        }
    }

    /** The connected network's ConnectivityManager type; -1 for none. */
    private int networkType() {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // A network that exists but is not connected counts as none.
        return network != null && network.isConnected() ? network.getType() : -1;
    }

    private StreamNetworkStatus networkDownStatus() {
        // With no connection, the airplane mode setting chooses which status is reported.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0
                ? StreamNetworkStatus.IN_AIRPLANE_MODE : StreamNetworkStatus.NETWORK_LOST;
    }
}
