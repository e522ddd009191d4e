/*
 * Exercises downloading a recording from end to end: queuing from the content pane, then starting,
 * pausing and resuming on the shows-on-device list. It also covers network loss, the DVR's error
 * answers, permission and cellular prompts, a source cut short, expiry, deletion by swipe, and
 * offline playback. Each test loads stubs/service-data.json into data, edits it, and calls
 * writeData, which writes a temp copy and points a system property at it; an edit only counts
 * after that call. Download state is read from the side loading manager's models, and rows are
 * read from a laid-out ListView. Progress arrives asynchronously, so waitFor polls while idling
 * the main looper.
 */
package com.torvatro.android.screens.myshows;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;

import com.torvatro.android.astound.R;
import com.torvatro.android.screens.ScreenUtils;
import com.torvatro.android.screens.content.infopane.InfoPaneFragment;
import com.torvatro.android.screens.home.HomeActivity;
import com.torvatro.android.screens.setup.NoNetworkActivity_;
import com.torvatro.android.screens.videoplayer.SurfaceVideoPlayerFragment;
import com.torvatro.android.screens.videoplayer.VideoPlayerActivity;
import com.torvatro.android.widget.SwipeLayout;
import com.torvatro.shared.util.CurrentDeviceHolder;
import com.torvatro.standin.ServiceStandIn;
import com.torvatro.uimodels.model.ModelLocator;
import com.torvatro.uimodels.model.UiMessageType;
import com.torvatro.uimodels.model.explore.ExploreItem;
import com.torvatro.uimodels.model.stream.sideload.SideLoadingProgressModel;
import com.torvatro.uimodels.model.stream.sideload.SideLoadingProgressState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * This id must sit at catalogue index 1; the expiry test asserts that.
     */
    private static final String ID = "show-night-shift-s2e5";
    private JSONObject data;

    @Before
    public void setUp() throws Exception {
        // The path is relative, so it resolves against the working directory of the test run.
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/service-data.json")), StandardCharsets.UTF_8));
        // A DVR slow enough for a download to be caught on its way (2 s).
        dvr().put("bytesPerSecond", 12000);
        writeData();
        // Gives the app a signed-in device. tearDown clears it again, so the next test does not
        // inherit it.
        CurrentDeviceHolder.set(new CurrentDeviceHolder.Device(UiMessageType.TIVO, "viewer@example.com"));
        network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        // Clears the property so a later test cannot read this test's edited data.
        System.clearProperty("torvatro.service.data");
        CurrentDeviceHolder.set(null);
    }

    /** Points the service stand-in at this test's copy of the data. */
    private void writeData() throws Exception {
        // Each call writes a fresh file, so no earlier copy is changed. deleteOnExit removes them
        // all when the JVM exits.
        File file = File.createTempFile("service-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("torvatro.service.data", file.getPath());
    }

    private JSONObject dvr() throws Exception {
        // Returns the nested object itself, so a put on it changes data, which the next writeData
        // then saves.
        return data.getJSONObject("dvr");
    }

    /** @param type the active network's type, or null for none */
    private static void network(Integer type) {
        // A null type clears the active network. Any other type installs a connected network of
        // that type on the application's ConnectivityManager.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                type == null ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Idling before each sleep runs posted callbacks, and the loop gives up after 1000 rounds
        // of 10 ms. The last idle lets UI updates posted as the condition turned true run before
        // the caller's assertions.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(condition.getAsBoolean());
    }

    private static SideLoadingProgressModel model(String id) {
        // Scans the downloads for a matching unique id. It returns null when the item was never
        // queued or has been deleted, and tests use that null to confirm removal.
        for (SideLoadingProgressModel model : ModelLocator.getSideLoadingManager().getDownloads()) {
            if (model.getOrderableItemUniqueId().equals(id)) {
                return model;
            }
        }
        return null;
    }

    private static SideLoadingProgressModel queue(String id) throws InterruptedException {
        // The model shows up in getDownloads only later, so the caller waits before looking it up.
        ModelLocator.getSideLoadingManager().queue(id);
        waitFor(() -> model(id) != null);
        return model(id);
    }

    /** Downloads the item and waits for the call that reports it finished, posted once it is kept. */
    private static SideLoadingProgressModel downloaded(String id) throws InterruptedException {
        SideLoadingProgressModel model = queue(id);
        // A one-element array lets the lambda set the flag, and |= keeps it true once it is seen.
        // Only a state change to DONE counts; calls that report progress alone leave it false.
        boolean[] kept = {false};
        ModelLocator.getSideLoadingManager().setListener((changed, stateChanged) ->
                kept[0] |= stateChanged && changed.getSideLoadingProgressState() == SideLoadingProgressState.DONE);
        ModelLocator.getSideLoadingManager().startSideLoading(id);
        waitFor(() -> kept[0]);
        return model;
    }

    private static void clickDialogButton(int which) {
        // The first idle lets the dialog be shown; the second runs the button's click handlers
        // before the caller checks anything.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static MyShowsActivity showsOnDevice(Intent intent) {
        return Robolectric.buildActivity(MyShowsActivity.class, intent).setup().get();
    }

    private static MyShowsActivity showsOnDevice() {
        return showsOnDevice(new Intent(RuntimeEnvironment.getApplication(), MyShowsActivity.class)
                .putExtra(MyShowsActivity.EXTRA_SHOWS_ON_DEVICE, true));
    }

    private static View row(Activity activity, int position) {
        ShadowLooper.idleMainLooper();
        // The list is taken as the first child of the content frame. A ListView creates row views
        // only when it is laid out, hence the explicit 480×800 measure and layout. getChildAt
        // counts visible rows and returns null past the last one, which tests use to see that a
        // row was removed.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void clickIcon(Activity activity, int position) {
        row(activity, position).findViewById(R.id.downloadIcon).performClick();
    }

    private static String dialogMessage() {
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the first line of the message is compared, so any detail after a newline is
        // ignored.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString().split("\n")[0];
    }

    @Test
    public void downloadOnTheContentPaneQueuesAPendingRow() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ScreenUtils.openExploreItem(home, new ExploreItem(ServiceStandIn.getCatalogueItem(ID)));
        ShadowLooper.idleMainLooper();
        home.getSupportFragmentManager().findFragmentByTag(InfoPaneFragment.TAG).getView()
                .findViewById(R.id.info_pane_download).performClick();
        waitFor(() -> model(ID) != null);
        assertEquals(SideLoadingProgressState.PENDING, model(ID).getSideLoadingProgressState());

        // MyShowsActivity is built from the intent the menu click started, so it gets the real
        // extras.
        shadowOf(home).clickMenuItem(R.id.home_menu_shows_on_device);
        View row = row(showsOnDevice(shadowOf(home).getNextStartedActivity()), 0);
        assertEquals("Night Shift", text(row, R.id.title));
        // The subtitle is wrapped in typographic double quotes.
        assertEquals("\u201CThe Return\u201D", text(row, R.id.subtitle));
        assertEquals("Waiting to download: 0%", text(row, R.id.sideLoadingState));
        assertEquals(View.VISIBLE, row.findViewById(R.id.downloadIcon).getVisibility());
    }

    @Test
    public void iconStartsPausesAndResumesACopyOfTheRecording() throws Exception {
        SideLoadingProgressModel model = queue(ID);
        MyShowsActivity activity = showsOnDevice();
        // On a queued row, the icon click starts the download.
        clickIcon(activity, 0);
        waitFor(() -> model.getDownloadedSize() > 0);
        View row = row(activity, 0);
        assertTrue(text(row, R.id.sideLoadingState).startsWith("Downloading: "));
        int bar = ((ProgressBar) row.findViewById(R.id.sideloadedPercentProgress)).getProgress();
        // A bar strictly between 0 and 100 shows progress caught mid-way, which the slow DVR rate
        // set in setUp makes possible.
        assertTrue(bar > 0 && bar < 100);

        clickIcon(activity, 0);
        assertEquals(SideLoadingProgressState.PAUSED_BY_USER, model.getSideLoadingProgressState());
        long paused = model.getDownloadedSize();
        // No bytes may arrive during the 100 ms pause.
        Thread.sleep(100);
        assertEquals(paused, model.getDownloadedSize());
        assertTrue(text(row(activity, 0), R.id.sideLoadingState).startsWith("Paused: "));

        row = row(activity, 0);
        row.findViewById(R.id.downloadIcon).performClick();
        // Just after the resume click, the switcher shows its child 0.
        assertEquals(0, ((ViewSwitcher) row.findViewById(R.id.download_button_view_switcher)).getDisplayedChild());
        waitFor(() -> model.getSideLoadingProgressState() == SideLoadingProgressState.DONE);
        // The finished copy must match the source recording byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/recordings/night-shift-s2e5.ts")),
                Files.readAllBytes(model.getFile().toPath()));
        assertEquals(100, (int) model.getDownloadedPercentsProgress());
        row = row(activity, 0);
        assertEquals("Downloaded", text(row, R.id.sideLoadingState));
        assertEquals(View.VISIBLE, row.findViewById(R.id.size).getVisibility());
    }

    @Test
    public void networkLossPausesTheDownloadAndAResumeWithoutNetworkFails() throws Exception {
        SideLoadingProgressModel model = queue(ID);
        MyShowsActivity activity = showsOnDevice();
        clickIcon(activity, 0);
        waitFor(() -> model.getDownloadedSize() > 0);
        network(null);
        // A lost network gives AUTO_PAUSED, not PAUSED_BY_USER, yet the row shows the same
        // "Paused: " label.
        waitFor(() -> model.getSideLoadingProgressState() == SideLoadingProgressState.AUTO_PAUSED);
        assertTrue(text(row(activity, 0), R.id.sideLoadingState).startsWith("Paused: "));

        clickIcon(activity, 0);
        // Resuming while there is still no network ends in ERROR.
        waitFor(() -> model.getSideLoadingProgressState() == SideLoadingProgressState.ERROR);
        assertEquals("Network connection lost", text(row(activity, 0), R.id.sideLoadingState));
    }

    @Test
    public void errorRowsTellTheDvrsAnswer() throws Exception {
        SideLoadingProgressModel model = queue(ID);
        MyShowsActivity activity = showsOnDevice();
        // Each pair holds the data key to change and the start of the row label expected for it.
        String[][] cases = {
                {"answering", "Download failed: your DVR is not responding"},
                {"sessionsInUse", "Download stopped: too many streams and downloads are in use"},
                {"locationAuthorised", "Download not authorised in your current location"},
                {"stationDownloadOutOfHome", "Download not authorised away from home"},
                {"unwritable", "Download failed\nDownloaded before failing: "},
                {"recordings", "Download failed: the recording is no longer on your DVR"}};
        for (String[] fact : cases) {
            // The stub is reloaded each round, so each case changes one fact from the original
            // data while the same model is retried.
            data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/service-data.json")), StandardCharsets.UTF_8));
            switch (fact[0]) {
                case "sessionsInUse":
                    // Sets the sessions in use equal to the maximum.
                    dvr().put("sessionsInUse", dvr().getInt("maxSessions"));
                    break;
                case "stationDownloadOutOfHome":
                    // This case needs both facts: the account is out of home, and the recording
                    // does not allow downloading out of home.
                    data.getJSONArray("accounts").getJSONObject(0).put("inHome", false);
                    dvr().getJSONArray("recordings").getJSONObject(0).put(fact[0], false);
                    break;
                case "unwritable":
                    // Making a directory at the download's path makes writing the file fail.
                    // mkdirs returns true only if it created the path, so nothing may exist there
                    // yet.
                    assertTrue(model.getFile().mkdirs());
                    break;
                case "recordings":
                    // This deletes the empty directory made by the previous case, so "unwritable"
                    // must stay directly before "recordings".
                    assertTrue(model.getFile().delete());
                    dvr().put("recordings", new JSONArray());
                    break;
                default:
                    // Covers "answering" and "locationAuthorised" by setting that DVR flag to
                    // false.
                    dvr().put(fact[0], false);
            }
            writeData();
            clickIcon(activity, 0);
            // The test waits on the label rather than on the state, because after the first case
            // the state is already ERROR before the click.
            waitFor(() -> text(row(activity, 0), R.id.sideLoadingState).startsWith(fact[1]));
            assertEquals(SideLoadingProgressState.ERROR, model.getSideLoadingProgressState());
        }
        // A recording gone from the DVR is not tried again.
        clickIcon(activity, 0);
        // Checked right after the click, with no wait, so the click must not start a new attempt.
        assertEquals(SideLoadingProgressState.ERROR, model.getSideLoadingProgressState());
    }

    @Test
    public void permissionChecksComeBeforeTheDownload() throws Exception {
        JSONObject item = ServiceStandIn.getCatalogueItem(ID);
        // Copies made through toString leave the original entry unchanged. One copy is premium and
        // adult; the other allows download only at home and has a year.
        data.getJSONArray("catalogue").put(new JSONObject(item.toString()).put("id", "premium").put("premium", true).put("adult", true))
                .put(new JSONObject(item.toString()).put("id", "home-only").put("downloadOutOfHome", false).put("year", 1995));
        writeData();
        queue("premium");
        queue("home-only");
        // Queue order sets the row order: premium at 0, home-only at 1, and the episode at 2.
        SideLoadingProgressModel model = queue(ID);
        // The account leaves home only after queuing, so the at-home check happens when the
        // download is started.
        data.getJSONArray("accounts").getJSONObject(0).put("inHome", false);
        writeData();
        MyShowsActivity activity = showsOnDevice();
        // Adult content hides the title, and a year is appended to the title in brackets.
        assertEquals("Title hidden (adult content)", text(row(activity, 0), R.id.title));
        assertEquals("Night Shift (1995)", text(row(activity, 1), R.id.title));
        clickIcon(activity, 0);
        assertEquals("This premium recording can't be downloaded to your device.", dialogMessage());
        clickIcon(activity, 1);
        assertEquals("This recording can only be downloaded while you are at home.", dialogMessage());
        // A refused start leaves the item PENDING.
        assertEquals(SideLoadingProgressState.PENDING, model("home-only").getSideLoadingProgressState());

        // On a cellular network the prompt asks first; Don't allow leaves the download waiting.
        network(ConnectivityManager.TYPE_MOBILE);
        clickIcon(activity, 2);
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // "Don't allow" shows a toast and leaves the download waiting.
        assertEquals("Downloading over cellular data not allowed", ShadowToast.getTextOfLatestToast());
        assertEquals(SideLoadingProgressState.PENDING, model.getSideLoadingProgressState());

        // Allow goes on, also for a download that the user paused.
        network(ConnectivityManager.TYPE_WIFI);
        View icon = row(activity, 2).findViewById(R.id.downloadIcon);
        icon.performClick();
        // Two clicks on the same icon start the download and then pause it, on Wi‑Fi so that no
        // prompt intervenes.
        icon.performClick();
        assertEquals(SideLoadingProgressState.PAUSED_BY_USER, model.getSideLoadingProgressState());
        network(ConnectivityManager.TYPE_MOBILE);
        clickIcon(activity, 2);
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> model.getSideLoadingProgressState() == SideLoadingProgressState.DONE);
    }

    @Test
    public void aCopyCutShortFailsAndRetryCarriesOnFromTheKeptBytes() throws Exception {
        File recording = File.createTempFile("recording", ".ts");
        recording.deleteOnExit();
        // The recording is copied to a temp file so it can be cut short without changing the stub,
        // and the DVR's first recording is pointed at that copy.
        Files.copy(Paths.get("stubs/recordings/night-shift-s2e5.ts"), recording.toPath(), StandardCopyOption.REPLACE_EXISTING);
        dvr().getJSONArray("recordings").getJSONObject(0).put("file", recording.getPath());
        writeData();
        SideLoadingProgressModel model = queue(ID);
        MyShowsActivity activity = showsOnDevice();
        clickIcon(activity, 0);
        waitFor(() -> model.getDownloadedSize() > 0);
        try (RandomAccessFile file = new RandomAccessFile(recording, "rw")) {
            // Cutting the source to 12000 bytes during the copy makes the download fail.
            file.setLength(12000);
        }
        waitFor(() -> text(row(activity, 0), R.id.sideLoadingState).startsWith("Download failed\nDownloaded before failing: "));

        // Once the full source is restored, a retry must produce a file equal to the whole
        // recording.
        Files.copy(Paths.get("stubs/recordings/night-shift-s2e5.ts"), recording.toPath(), StandardCopyOption.REPLACE_EXISTING);
        clickIcon(activity, 0);
        waitFor(() -> text(row(activity, 0), R.id.sideLoadingState).equals("Downloaded"));
        assertArrayEquals(Files.readAllBytes(recording.toPath()), Files.readAllBytes(model.getFile().toPath()));
    }

    @Test
    public void anExpiredDownloadIsOfferedForDeletionOfflineInsteadOfPlaying() throws Exception {
        JSONObject item = data.getJSONArray("catalogue").getJSONObject(1);
        // The test edits the catalogue entry by index, so it first checks that the entry is this
        // episode.
        assertEquals(ID, item.getString("id"));
        // The field is set before downloading so that the download keeps it.
        item.put("downloadExpires", 1000);
        writeData();
        SideLoadingProgressModel model = downloaded(ID);
        // The service no longer tells of it, and is out of reach: the download's kept facts decide.
        item.remove("downloadExpires");
        writeData();
        network(null);
        MyShowsActivity activity = showsOnDevice();
        // Tapping the row's content with no network should offer deletion instead of starting the
        // player.
        row(activity, 0).findViewById(R.id.swipeDraggedContent).performClick();
        assertEquals("This download has expired and can no longer be watched. Delete it from this device?", dialogMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Confirming removes the model, the file and the row.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertNull(model(ID));
        assertFalse(model.getFile().exists());
        assertNull(row(activity, 0));
    }

    @Test
    public void aDownloadThatCannotBeOpenedShowsThePlaybackError() throws Exception {
        String path = new File("target/unreadable.ts").getAbsolutePath();
        // ShadowMediaPlayer throws this IOException when the player is given that path as its data
        // source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("unreadable"));
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                        .putExtra(VideoPlayerActivity.EXTRA_DOWNLOADED_FILE, path)).setup().get();
        assertEquals("This download couldn't be played.", dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Confirming the error dialog closes the player.
        assertTrue(player.isFinishing());
    }

    @Test
    public void swipingARowUncoversDeleteWhichRemovesTheDownload() throws Exception {
        SideLoadingProgressModel model = downloaded(ID);
        MyShowsActivity activity = showsOnDevice();
        View row = row(activity, 0);
        SwipeLayout swipe = row.findViewById(R.id.swipe_layout);
        View delete = row.findViewById(R.id.swipeDeleteButton);
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and an x position: a press at 400, moves to 370 and then 3/4 of
        // the delete button's width further left, and a release. With a 200 px button, the last x
        // is 370 − 150 = 220.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 370},
                {MotionEvent.ACTION_MOVE, 370 - delete.getWidth() * 3 / 4}, {MotionEvent.ACTION_UP, 370 - delete.getWidth() * 3 / 4}};
        for (int i = 0; i < moves.length; i++) {
            // Events are 20 ms apart at y = 20, all sharing the press time as their down time.
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, moves[i][0], moves[i][1], 20, 0));
            // The layout is idle only after the press; once it moves, it stays busy until it
            // settles.
            assertEquals(i == 0, swipe.isIdle());
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(swipe.isIdle());
        // After a second of looper time, the content's right edge meets the delete button's left
        // edge, so the row snaps fully open although the drag covered only 3/4.
        assertEquals(delete.getLeft(), row(activity, 0).findViewById(R.id.swipeDraggedContent).getRight());

        // Delete removes the model, the file and the row.
        delete.performClick();
        assertNull(model(ID));
        assertFalse(model.getFile().exists());
        assertNull(row(activity, 0));
    }

    @Test
    public void finishedRowOpensTheOfflinePlayerFromTheNoNetworkScreen() throws Exception {
        SideLoadingProgressModel model = downloaded(ID);
        // The next start, without a network, still has the shows on the device.
        ModelLocator.setUp(RuntimeEnvironment.getApplication());
        // The new start has no network, so the no-network screen is the entry point.
        network(null);
        NoNetworkActivity_ noNetwork = Robolectric.buildActivity(NoNetworkActivity_.class).setup().get();
        noNetwork.findViewById(R.id.buttonShowsOnDevice).performClick();
        // The list is built from the intent the button started.
        MyShowsActivity activity = showsOnDevice(shadowOf(noNetwork).getNextStartedActivity());
        View row = row(activity, 0);
        assertEquals("Downloaded", text(row, R.id.sideLoadingState));
        // A finished row hides the download icon.
        assertEquals(View.GONE, row.findViewById(R.id.downloadIcon).getVisibility());

        row.findViewById(R.id.swipeDraggedContent).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The player intent carries the path of the downloaded file.
        assertEquals(model.getFile().getPath(), intent.getStringExtra(VideoPlayerActivity.EXTRA_DOWNLOADED_FILE));
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        // The player hosts a SurfaceVideoPlayerFragment in its content frame.
        assertTrue(player.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof SurfaceVideoPlayerFragment);
    }
}
