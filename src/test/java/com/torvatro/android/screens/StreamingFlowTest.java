/*
 * Drives the app's streaming flows end to end under Robolectric. Each test starts signed in on the
 * home screen, changes chosen facts in the service data, opens a catalogue item's info pane, taps
 * Watch, and checks the dialog, toast, started screen or service request that follows. The facts
 * helper writes changed data to a temporary file and points the "torvatro.service.data" system
 * property at it, and network fakes Android's connectivity broadcast. Dialogs are found by their
 * message text and clicked through their buttons; the main looper is idled after each step, and
 * await polls until a condition holds.
 */
package com.torvatro.android.screens;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.torvatro.android.astound.R;
import com.torvatro.android.screens.content.infopane.InfoPaneFragment;
import com.torvatro.android.screens.home.HomeActivity;
import com.torvatro.android.screens.manage.ManageActivity;
import com.torvatro.android.screens.myshows.MyShowsActivity;
import com.torvatro.android.screens.parentalcontrols.ParentalControlsActivity;
import com.torvatro.android.screens.settings.SettingsActivity;
import com.torvatro.android.screens.setup.DeviceManagementActivity_;
import com.torvatro.android.screens.setup.DeviceRegistrationActivity_;
import com.torvatro.android.screens.setup.SplashActivity_;
import com.torvatro.android.screens.setup.streaming.StreamingSetupActivity_;
import com.torvatro.android.screens.videoplayer.VideoPlayerActivity;
import com.torvatro.android.widget.WebViewActivity_;
import com.torvatro.shim.stream.StreamErrorEnum;
import com.torvatro.standin.ServiceStandIn;
import com.torvatro.uimodels.model.ModelLocator;
import com.torvatro.uimodels.model.explore.ExploreItem;
import com.torvatro.uimodels.model.setup.SignInListener;
import com.torvatro.uimodels.model.setup.SignInManager;
import com.torvatro.uimodels.model.setup.SignInResponse;
import com.torvatro.uimodels.stream.StreamingPolicy;
import com.torvatro.uimodels.stream.StreamingSessionModel;
import com.torvatro.uimodels.stream.VideoModeEnum;
import com.torvatro.uimodels.utils.PreferenceKeys;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class StreamingFlowTest {
    /**
     * Catalogue ids used by most tests; watch also accepts ids the catalogue lacks.
     */
    private static final String SHOW = "show-night-shift-s2e5";
    private static final String MOVIE = "movie-night-harbour";
    private static final String CHANNEL = "channel-late-night-tv";
    private final Application app = RuntimeEnvironment.getApplication();
    private HomeActivity home;
    /**
     * Controller of the most recently opened player, set by player(); tests drive its lifecycle
     * and read its activity.
     */
    private ActivityController<VideoPlayerActivity> player;

    /**
     * Runs before every test: shipped data with no changes, Wi-Fi connected, a sign-in listener
     * that does nothing, then a completed sign-in and a home screen that is set up.
     */
    @Before
    public void signIn() throws Exception {
        facts();
        network(ConnectivityManager.TYPE_WIFI);
        SignInManager signIn = ModelLocator.getSignInManager();
        signIn.setSignInListener(new SignInListener() {
            public void signInSucceeded() {
            }

            public void signInFailed(SignInResponse response) {
            }

            public void onSignInBackOffFailed(SignInResponse response) {
            }
        });
        signIn.serverSignIn("viewer@example.com", "secret1");
        // The test waits for a user name rather than assuming serverSignIn has finished when it
        // returns.
        await(() -> signIn.getUserName() != null);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Drops any activity the home screen started while setting up, so opened() sees only what
        // a test triggers.
        shadowOf(home).clearNextStartedActivities();
    }

    /**
     * Removes the data-file property that facts set, so nothing after this test reads its
     * temporary data.
     */
    @After
    public void shippedData() {
        System.clearProperty("torvatro.service.data");
    }

    @Test
    public void watchOpensThePlayerOnANewSessionThatEndsWithTheScreen() throws Exception {
        // With the recording still in progress the setup step shows the record-and-watch text;
        // everShown checks every dialog, since that one may already be gone.
        facts(SHOW + "/recordingInProgress", true);
        StreamingSessionModel session = play(SHOW);
        assertTrue(everShown(R.string.STREAMING_SESSION_SETUP_RECORD_AND_WATCH));
        assertTrue(pane().getView().findViewById(R.id.info_pane_watch).isEnabled());
        // Opening the session must have sent the request that acquires the transcoder.
        service("requireTranscoderForStreaming");

        // The error arrives while the player is paused; after resume and an idle, the latest
        // dialog must not carry the not-permitted text.
        player.pause();
        session.onVideoPlayerErrorEvent(StreamErrorEnum.PLAYER_ERROR_GENERIC, -1, "while hidden");
        player.resume();
        ShadowLooper.idleMainLooper();
        assertFalse(message(ShadowDialog.getLatestDialog()).contains(app.getString(R.string.STREAMING_NOT_PERMITTED_THIS_SHOW)));
        // Finishing and then destroying the player must release the transcoder and drop the
        // session from the manager.
        player.get().finish();
        player.pause().stop().destroy();
        service("releaseTranscoderForStreaming");
        assertNull(ModelLocator.getCore().getStreamingSessionManager().getStreamingSessionModelBySessionId(session.getSessionId()));
    }

    @Test
    public void refusalsAndPlayerErrorsShowTheirDialogsWithWorkingButtons() throws Exception {
        // Not paired, with five paired devices, gives the device-limit dialog, whose positive
        // button opens device management.
        facts("device/pairedWithDvr", false, "dvr/pairedDevices", 5);
        watch(SHOW);
        click(alert(R.string.DEVICE_LIMIT_EXCEEDED_BODY), BUTTON_POSITIVE);
        opened(home, DeviceManagementActivity_.class);

        // Restores the shipped data before the second part so the same item plays.
        facts();
        StreamingSessionModel session = play(SHOW);
        // A bad-input player error offers try-again; its positive button finishes the player, and
        // the transcoder is released.
        session.onVideoPlayerErrorEvent(StreamErrorEnum.PLAYER_STREAM_BAD_INPUT, -1, "bad input");
        click(alert(R.string.PROBLEM_STREAMING_TRY_AGAIN), BUTTON_POSITIVE);
        assertTrue(player.get().isFinishing());
        service("releaseTranscoderForStreaming");
    }

    @Test
    public void eachRefusalOfTheFactsLeadsToItsDialogAndAction() throws Exception {
        // Each row holds the item id, the message resource, the button to press, the expected next
        // screen or null, and then path and value pairs for facts.
        Object[][] cases = {
                {SHOW, R.string.STREAMING_NOT_PERMITTED_DEVICE_REGISTRATION_REQUIRED_MSG, BUTTON_POSITIVE,
                        DeviceRegistrationActivity_.class, "device/registered", false},
                {SHOW, R.string.INVALID_DEVICE_ID_BODY, BUTTON_POSITIVE, DeviceManagementActivity_.class,
                        "device/pairedWithDvr", false},
                {SHOW, R.string.STREAMING_SETUP_REQUIRED_MSG, BUTTON_POSITIVE, SettingsActivity.class,
                        "dvr/transcoderSetUp", false},
                {SHOW, R.string.STREAMING_SETUP_OOH_DEVICE, BUTTON_POSITIVE, SettingsActivity.class,
                        "/inHome", false, "dvr/outOfHomeSetUp", false},
                {SHOW, R.string.STREAMING_NOT_PERMITTED_STREAMING_DEVICE_MSG, BUTTON_POSITIVE,
                        StreamingSetupActivity_.class, "device/streamingSetUp", false},
                {SHOW, R.string.STREAM_ERROR_NOT_PERMITTED_DEVICE_BODY, BUTTON_NEGATIVE, WebViewActivity_.class,
                        "dvr/deviceTypes", new JSONArray().put("tablet")},
                {MOVIE, R.string.STREAMING_NOT_PERMITTED_BY_COPYRIGHT_AWAY_MODE, BUTTON_POSITIVE, null, "/inHome", false},
                {SHOW, R.string.STREAMING_NOT_PERMITTED_MAX_LIMIT_REACHED_MSG, BUTTON_POSITIVE, null,
                        "dvr/sessionsInUse", 2},
                {SHOW, R.string.STREAMING_NOT_PERMITTED_CANT_CONNECT_TO_DVR, BUTTON_POSITIVE, null,
                        "dvr/answering", false},
                {"no-such-show", R.string.STREAMING_NOT_PERMITTED_RECORDING_NOT_FOUND_MSG, BUTTON_POSITIVE, null},
                {MOVIE, R.string.VOD_STREAMING_NOT_PERMITTED_LOGIN_REQUIRED_MESSAGE, BUTTON_NEGATIVE, null,
                        "/signInExpired", true},
                {SHOW, R.string.STREAMING_NOT_PERMITTED_LOGIN_REQUIRED, BUTTON_POSITIVE, SplashActivity_.class,
                        "/signInExpired", true}};
        for (Object[] c : cases) {
            // Everything after the first four entries is handed to facts: the no-such-show row has
            // none and runs on unchanged data, while the out-of-home row passes two pairs.
            Object[] changes = new Object[c.length - 4];
            System.arraycopy(c, 4, changes, 0, changes.length);
            // facts rereads the shipped file each time, so one row's changes never carry into the
            // next.
            facts(changes);
            watch((String) c[0]);
            click(alert((Integer) c[1]), (Integer) c[2]);
            if (c[3] != null) {
                Intent next = opened(home, (Class<?>) c[3]);
                // Both settings rows must open settings straight into streaming setup.
                if (c[3] == SettingsActivity.class) {
                    assertTrue(next.getBooleanExtra("isStartStreamingSetup", false));
                }
            }
            // After every refusal Watch is enabled again, and the pane is dismissed so the next
            // watch opens a fresh one.
            assertTrue(pane().getView().findViewById(R.id.info_pane_watch).isEnabled());
            pane().dismiss();
        }
    }

    @Test
    public void cellularPromptAllowsAndRemembersDenyClosesThePlayerAndNetworkChangesAreTold() throws Exception {
        // On a mobile network Watch first asks about cellular streaming; allowing opens the player
        // and records the permission in StreamingPolicy.
        network(ConnectivityManager.TYPE_MOBILE);
        watch(SHOW);
        click(alert(R.string.STREAM_ALERT_ALLOW_CELLULAR_BODY), BUTTON_POSITIVE);
        StreamingSessionModel session = player(opened(home, VideoPlayerActivity.class));
        assertTrue(StreamingPolicy.isStreamingAllowedOnCellularNetwork());

        // Clears the stored permission so the next switch to mobile asks again; the switch to
        // Wi-Fi in between is announced by a toast.
        ModelLocator.getSharedPreferences().getEditor().putBool(PreferenceKeys.PREFERENCE_STREAMING_ON_CELLULAR, false).commit();
        network(ConnectivityManager.TYPE_WIFI);
        assertEquals(app.getString(R.string.STREAMING_NETWORK_CHANGED), ShadowToast.getTextOfLatestToast());
        network(ConnectivityManager.TYPE_MOBILE);
        // Denying during a session finishes the player and removes the session.
        click(alert(R.string.STREAM_ALERT_ALLOW_CELLULAR_BODY), BUTTON_NEGATIVE);
        assertTrue(player.get().isFinishing());
        assertNull(ModelLocator.getCore().getStreamingSessionManager()
                .getStreamingSessionModelBySessionId(session.getSessionId()));
    }

    @Test
    public void allowingCellularMidPlayPlaysTheStreamOnFromWhereItWas() throws Exception {
        // Plays 20 seconds and then allows cellular; the transcoder session id changes, and 5 more
        // seconds must bring the bookmark to at least 25000 ms, so the new stream is expected to
        // go on from about 20000 ms.
        StreamingSessionModel session = play(SHOW);
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        await(() -> session.getCurrentBookmarkPosition() >= 20000);
        String stream = session.getTranscoderSessionId();
        network(ConnectivityManager.TYPE_MOBILE);
        click(alert(R.string.STREAM_ALERT_ALLOW_CELLULAR_BODY), BUTTON_POSITIVE);
        await(() -> !stream.equals(session.getTranscoderSessionId()));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        await(() -> session.getCurrentBookmarkPosition() >= 25000);
    }

    @Test
    public void noNetworkAirplaneModeAndAForbiddenConnectionTypeEachShowTheirNotice() throws Exception {
        // Airplane mode with no network gives the airplane notice; with airplane mode off and
        // still no network the notice is network-lost.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        network(-1);
        watch(SHOW);
        click(alert(R.string.STREAMING_NOT_PERMITTED_IN_AIRPLANE_MODE), BUTTON_POSITIVE);

        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        watch(SHOW);
        click(alert(R.string.STREAMING_NETWORK_LOST), BUTTON_POSITIVE);

        // Cellular is allowed beforehand so its prompt does not come first; the DVR's refusal of
        // cellular then gives the connection-type notice, whose negative button opens the web view
        // screen.
        StreamingPolicy.allowStreamingOnCellularNetwork();
        network(ConnectivityManager.TYPE_MOBILE);
        facts("dvr/cellularStreaming", false);
        watch(SHOW);
        click(alert(R.string.STREAMING_NOT_PERMITTED_BY_CONNECTION_TYPE), BUTTON_NEGATIVE);
        opened(home, WebViewActivity_.class);
    }

    @Test
    public void liveTvWithoutAFreeTunerOffersTheConflictsChoices() throws Exception {
        // One tuner and a recording whose startsInMinutes is 3: the conflict dialog's positive
        // button still opens the player.
        facts("dvr/tuners", 1, "dvr/recordingSoon", new JSONArray().put(recording(3)));
        watch(CHANNEL);
        click(tunerConflict(), BUTTON_POSITIVE);
        opened(home, VideoPlayerActivity.class);

        // With startsInMinutes at -20, picking the negative option before confirming opens the
        // manage screen on its to-do list.
        facts("dvr/tuners", 1, "dvr/recordingNow", new JSONArray().put(recording(-20)));
        watch(CHANNEL);
        AlertDialog conflict = tunerConflict();
        conflict.findViewById(R.id.negativeOption).performClick();
        click(conflict, BUTTON_POSITIVE);
        Intent toDo = opened(home, ManageActivity.class);
        assertEquals(ManageActivity.ManageSection.TO_DO_LIST, toDo.getSerializableExtra(ManageActivity.EXTRA_SECTION));

        // With tunersStreaming at 2 the positive button opens My Shows instead.
        facts("dvr/tunersStreaming", 2);
        watch(CHANNEL);
        click(tunerConflict(), BUTTON_POSITIVE);
        opened(home, MyShowsActivity.class);
    }

    @Test
    public void contentAboveTheRatingLimitPlaysOnlyWithTheRightPin() throws Exception {
        // A rating limit of TV-G puts the PIN overlay before playback; a wrong PIN leaves it up
        // and starts nothing, and the right one opens the player.
        facts("device/ratingLimit", "TV-G");
        watch(SHOW);
        await(() -> pin() != null && pin().getDialog() != null);
        enterPin("9999");
        assertNotNull(pin());
        assertNull(shadowOf(home).peekNextStartedActivity());
        enterPin("1234");
        opened(home, VideoPlayerActivity.class);
    }

    @Test
    public void adultContentHiddenByTheAccountOrWithoutDeviceControlsShowsItsDialog() throws Exception {
        // Adult content hidden by the account gives one unhide text; with device parental controls
        // not set it gives another, whose positive button opens parental controls.
        facts(MOVIE + "/adult", true, "/hideAdult", true);
        watch(MOVIE);
        click(alert(R.string.STREAM_ERROR_PARENTAL_CONTROL_UNHIDE_BODY1), BUTTON_POSITIVE);

        facts(MOVIE + "/adult", true, "device/parentalControlsSet", false);
        watch(MOVIE);
        click(alert(R.string.PC_OVERLAY_UNHIDE_ADULT_ON_BODY2), BUTTON_POSITIVE);
        opened(home, ParentalControlsActivity.class);
    }

    @Test
    public void expiredDownloadsAndPremiumContentAskAndTheAnswerReachesTheDownloads() throws Exception {
        // A premium download whose downloadExpires is 1000 gives the expired prompt, and
        // confirming it deletes the download.
        facts(SHOW + "/premium", true, SHOW + "/downloadExpires", 1000L);
        download(SHOW);
        watch(SHOW);
        click(alert(R.string.DOWNLOAD_EXPIRED_PROMPT_MESSAGE), BUTTON_POSITIVE);
        assertTrue(ModelLocator.getSideLoadingManager().getDownloads().isEmpty());

        // A clockMismatch licence refuses playback; after the negative button Watch is enabled
        // again and the download is gone.
        facts(SHOW + "/premium", true, SHOW + "/premiumLicence", "clockMismatch");
        download(SHOW);
        watch(SHOW);
        click(alert(R.string.PLAYBACK_NOT_PERMITTED_CANNOT_PLAY), BUTTON_NEGATIVE);
        assertTrue(pane().getView().findViewById(R.id.info_pane_watch).isEnabled());
        assertTrue(ModelLocator.getSideLoadingManager().getDownloads().isEmpty());

        facts(SHOW + "/premium", true);
        download(SHOW);
        StreamingSessionModel session = play(SHOW);
        // Playing to the end, 60000 of 60000 ms, brings the delete prompt; after its negative
        // button the download list is empty and the player is finishing.
        session.onCurrentPlayTime(60000, 60000);
        click(alert(R.string.STREAMING_RECORDING_DELETE_MSG), BUTTON_NEGATIVE);
        assertTrue(ModelLocator.getSideLoadingManager().getDownloads().isEmpty());
        assertTrue(player.get().isFinishing());
    }

    @Test
    public void playerSideEventsSwitchChannelAndHandOverToAnotherApp() throws Exception {
        StreamingSessionModel session = play(SHOW);
        // Kept to check that the switch replaces the playing fragment instead of reusing it.
        Object playing = player.get().getSupportFragmentManager().getFragments().get(0);
        ModelLocator.getCore().getStreamingSessionManager().switchContent(session, CHANNEL);
        // Waits until the session's first streaming URL is the channel's playlist.
        await(() -> session.selectStreamingUrl(0).endsWith("late-night-tv.m3u8"));
        assertTrue(everShown(R.string.CHANNEL_CHANGE_MESSAGE));
        assertTrue(playing != player.get().getSupportFragmentManager().getFragments().get(0));

        // An unknown channel gives the channel-problem dialog, and its button leaves the player
        // running.
        ModelLocator.getCore().getStreamingSessionManager().switchContent(session, "no-such-channel");
        click(alert(R.string.STREAM_ERROR_CHANNEL_PROBLEM), BUTTON_POSITIVE);
        assertFalse(player.get().isFinishing());

        // An externalApp entry on the channel makes the switch hand over: the message names the
        // app, and confirming starts an activity whose data holds the app id.
        facts(CHANNEL + "/externalApp", new JSONObject().put("intent", "tvapp://play/702").put("appId", "com.example.tvapp")
                .put("appName", "TV App"));
        ModelLocator.getCore().getStreamingSessionManager().switchContent(session, CHANNEL);
        click(alert(R.string.STREAMING_EXTERNAL_APP_MESSAGE, "TV App"), BUTTON_POSITIVE);
        assertTrue(shadowOf(player.get()).getNextStartedActivity().getDataString().contains("com.example.tvapp"));
    }

    @Test
    public void aStuckStreamOffersQualityWhileAdaptiveThenRetryAndExit() throws Exception {
        StreamingSessionModel session = play(SHOW);
        // While adaptive bit rate is on, a stall offers the quality choice; picking the last
        // VideoModeEnum entry turns adaptive off.
        stall(session);
        click(alert(R.string.STREAMING_NOT_PERMITTED_ABR_ON), BUTTON_POSITIVE);
        DialogFragment quality = (DialogFragment) player.get().getSupportFragmentManager()
                .findFragmentByTag("changeStreamingQualityDialog");
        // Lets the quality dialog be built before its list is clicked.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) quality.getDialog()).getListView().performItemClick(null, VideoModeEnum.values().length - 1, 0);
        assertFalse(session.getVideoPlayerViewModel().supportsAdaptiveBitRate());

        // With adaptive off a stall offers retry or exit: the positive button keeps the player,
        // the negative one finishes it.
        stall(session);
        click(alert(R.string.STREAMING_NOT_PERMITTED_ABR_OFF), BUTTON_POSITIVE);
        assertFalse(player.get().isFinishing());
        stall(session);
        click(alert(R.string.STREAMING_NOT_PERMITTED_ABR_OFF), BUTTON_NEGATIVE);
        assertTrue(player.get().isFinishing());
    }

    /** Points the stand-in at the shipped data with facts changed: "dvr/k", "device/k", "/k" (account), "itemId/k". */
    private static void facts(Object... changes) throws Exception {
        // Always starts from the shipped file, so only the changes of this call apply.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/service-data.json")),
                StandardCharsets.UTF_8));
        JSONObject account = data.getJSONArray("accounts").getJSONObject(0);
        JSONArray catalogue = data.getJSONArray("catalogue");
        // Changes come in pairs of path and value. The first path segment picks the object (empty
        // for the account, dvr, device, or a catalogue item by id) and the second is the key set;
        // show-night-shift-s2e5/premium with true sets premium on that catalogue entry.
        for (int i = 0; i < changes.length; i += 2) {
            String[] path = ((String) changes[i]).split("/");
            JSONObject target = path[0].isEmpty() ? account : path[0].equals("dvr") ? data.getJSONObject("dvr")
                    : path[0].equals("device") ? account.getJSONObject("device") : null;
            // The catalogue is searched only when the first segment named none of the fixed
            // objects.
            for (int c = 0; target == null && c < catalogue.length(); c++) {
                target = catalogue.getJSONObject(c).getString("id").equals(path[0]) ? catalogue.getJSONObject(c) : null;
            }
            target.put(path[1], changes[i + 1]);
        }
        // The changed data goes to a temporary file that is removed when the JVM exits, and the
        // property names its path.
        File file = File.createTempFile("service-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("torvatro.service.data", file.getPath());
    }

    /**
     * A recording entry for the dvr recording facts; calls differ only in startsInMinutes.
     */
    private static JSONObject recording(int startsInMinutes) throws Exception {
        return new JSONObject().put("title", "News").put("subtitle", "Late").put("channelNumber", "701")
                .put("startsInMinutes", startsInMinutes);
    }

    /** Android's active network (a ConnectivityManager type, -1 for none), told as Android tells it. */
    private void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type leaves no active network; the connectivity broadcast and the idle let
        // the app's receivers react before this returns.
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of idling the main looper and sleeping 5 ms, about two seconds of real
        // time, then one last check that fails with "waited in vain".
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        assertTrue("waited in vain", done.getAsBoolean());
    }

    private InfoPaneFragment pane() {
        return (InfoPaneFragment) home.getSupportFragmentManager().findFragmentByTag(InfoPaneFragment.TAG);
    }

    /** Opens the item's content pane as the home grid does and taps Watch. */
    private void watch(String id) throws Exception {
        JSONObject item = ServiceStandIn.getCatalogueItem(id);
        // An id the catalogue lacks is sent as SHOW's entry with its id set to that id, which is
        // how the recording-not-found row reaches the flow.
        ScreenUtils.openExploreItem(home, new ExploreItem(item != null ? item : ServiceStandIn.getCatalogueItem(SHOW).put("id", id)));
        ShadowLooper.idleMainLooper();
        pane().getView().findViewById(R.id.info_pane_watch).performClick();
    }

    private StreamingSessionModel play(String id) throws Exception {
        watch(id);
        return player(opened(home, VideoPlayerActivity.class));
    }

    /** Opens the player screen the flow asked for, as Android would. */
    private StreamingSessionModel player(Intent intent) {
        // setup runs the player activity to resumed; the session is the one whose id the flow put
        // into the intent.
        player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        return ModelLocator.getCore().getStreamingSessionManager().getStreamingSessionModelBySessionId(
                intent.getIntExtra(VideoPlayerActivity.EXTRA_STREAMING_SESSION_ID, -1));
    }

    private void download(String id) throws Exception {
        ModelLocator.getSideLoadingManager().queue(id);
        // The queued download is not listed at once, so this waits until it appears.
        await(() -> !ModelLocator.getSideLoadingManager().getDownloads().isEmpty());
    }

    /** The player reports the same position for ten seconds. */
    private static void stall(StreamingSessionModel session) {
        // Eleven reports at 5000 ms of a 60000 ms item, i from 0 to 10, then one at 6000 ms.
        for (int i = 0; i <= 10; i++) {
            session.onCurrentPlayTime(5000, 60000);
        }
        session.onCurrentPlayTime(6000, 60000);
    }

    private static Intent opened(Activity from, Class<?> screen) throws InterruptedException {
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // screens.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The last request to the app's background service. */
    private void service(String request) {
        // Only the newest started service intent is checked, together with its transcoder id.
        Intent intent = shadowOf(app).getAllStartedServices().get(shadowOf(app).getAllStartedServices().size() - 1);
        assertEquals(request, intent.getStringExtra("requestType"));
        assertEquals("tsn-746-0001", intent.getStringExtra("transcoderId"));
    }

    private AlertDialog alert(int messageId, Object... args) throws InterruptedException {
        // The formatted text is awaited in whichever dialog is newest and showing, so a dialog
        // that appears after a delay is still found.
        String text = app.getString(messageId, args);
        await(() -> message(ShadowDialog.getLatestDialog()).contains(text));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private AlertDialog tunerConflict() throws InterruptedException {
        await(() -> home.getSupportFragmentManager().findFragmentByTag("sessionTunerConflictDialog") != null);
        // The fragment exists before its dialog is built; this idle lets getDialog return it.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ((DialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag("sessionTunerConflictDialog")).getDialog();
    }

    private DialogFragment pin() {
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("pinOverlay");
    }

    private void enterPin(String digits) throws InterruptedException {
        AlertDialog overlay = (AlertDialog) pin().getDialog();
        EditText field = (EditText) find(overlay.getWindow().getDecorView(), v -> v instanceof EditText);
        field.setText(digits);
        overlay.getButton(BUTTON_POSITIVE).performClick();
        // Done when the overlay clears the field after a wrong PIN or closes after the right one.
        await(() -> field.getText().length() == 0 || !overlay.isShowing());
    }

    private static View find(View view, Predicate<View> match) {
        // Depth first: children are searched only while the view itself does not match, and the
        // first matching descendant wins.
        for (int i = 0; !match.test(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return match.test(view) ? view : null;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the work the click posts before the test looks at the result.
        ShadowLooper.idleMainLooper();
    }

    private static String message(Dialog dialog) {
        // A missing, hidden or message-less dialog reads as empty, so alert's await keeps polling.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    private boolean everShown(int textId) {
        String text = app.getString(textId);
        // Scans every dialog shown during the test, so a text already dismissed still counts.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> find(d.getWindow().getDecorView(),
                v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text)) != null);
    }
}
