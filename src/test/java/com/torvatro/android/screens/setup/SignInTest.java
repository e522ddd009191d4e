/*
 * Robolectric tests of the sign-in screen reached from the launcher. Each test starts the splash
 * activity with the package's launch intent and idles the main looper past the splash. It then
 * fills the email, password and terms check box and clicks sign in. Results are read from the view
 * flipper's current child, the visible error text, and the next activity the shadow records as
 * started. The sign-in answers on another thread, so await alternates short sleeps with
 * main-looper idling. The SERVICE_DATA system property picks the service's data file; tests
 * repoint it at temporary files, and the after hook clears it along with the current device.
 */
package com.torvatro.android.screens.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torvatro.android.astound.R;
import com.torvatro.android.screens.home.HomeActivity;
import com.torvatro.android.screens.myshows.MyShowsActivity;
import com.torvatro.android.widget.WebViewActivity_;
import com.torvatro.shared.util.CurrentDeviceHolder;
import com.torvatro.standin.ServiceStandIn;
import com.torvatro.uimodels.common.UrlProvider;
import com.torvatro.uimodels.model.ModelLocator;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * System property naming the file the service reads its accounts and answers from; once it is
     * cleared, sign-ins reach the default accounts again, as serviceFailuresShowTheirTexts relies
     * on.
     */
    static final String SERVICE_DATA = "torvatro.service.data";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs after every test so that one test's data file and device do not carry into the next,
     * since both live in process-wide state.
     */
    @After
    public void resetService() {
        System.clearProperty(SERVICE_DATA);
        CurrentDeviceHolder.set(null);
    }

    /** Starts the launcher and lets the splash end. */
    static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start and resume with the splash still showing. One second of
        // looper time then moves the flipper on: to the form, or, with kept credentials, straight
        // to the progress view.
        Activity activity = Robolectric.buildActivity(SplashActivity_.class, launch).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity;
    }

    /**
     * A click toggles the check box, so it is clicked only when its state differs from
     * acceptTerms; calling fill twice with the same flag leaves the box as asked.
     */
    static void fill(Activity activity, String email, String password, boolean acceptTerms) {
        ((EditText) activity.findViewById(R.id.editTextUsername)).setText(email);
        ((EditText) activity.findViewById(R.id.editTextPassword)).setText(password);
        CheckBox terms = activity.findViewById(R.id.checkBoxTermsOfUse);
        if (terms.isChecked() != acceptTerms) {
            terms.performClick();
        }
    }

    static void signIn(Activity activity, String email, String password, boolean acceptTerms) {
        fill(activity, email, password, acceptTerms);
        activity.findViewById(R.id.buttonSignIn).performClick();
    }

    /** Lets the sign-in thread answer: idles the main looper until the condition holds (at most 5 s). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of a 10 ms sleep give about 5 s; if the condition never holds the loop just
        // ends without failing, and the caller's next assertion reports it.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    static Intent awaitStarted(Activity activity) throws InterruptedException {
        // peek leaves the intent queued so it can be polled; getNextStartedActivity then removes
        // it, so a later call sees the next start.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static int shown(Activity activity) {
        // The id of the flipper's current child, such as login_view or login_progress_view, tells
        // which step of sign-in is on screen.
        return ((ViewFlipper) activity.findViewById(R.id.login_view_flipper)).getCurrentView().getId();
    }

    static String error(Activity activity) {
        TextView error = activity.findViewById(R.id.textError);
        // A hidden error view reads as null even when it still holds old text.
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The address that the web view screen loaded. */
    static String loadedUrl(Activity page) {
        // The web view screen is expected to put its WebView as the first child of the content
        // frame; the shadow records the last url given to it.
        return shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
    }

    /** Queues a download of a recording, so that there are shows on the device. */
    static void keepADownload() throws InterruptedException {
        // The side-loading manager is shared app state; the wait ends once it reports shows on the
        // device, which the form uses to show its my-shows button.
        ModelLocator.getSideLoadingManager().queue("show-night-shift-s2e5");
        await(() -> ModelLocator.getSideLoadingManager().isShowsOnDeviceAvailable());
    }

    /** Points the service at a copy of the shipped data with one text replaced. */
    static void serviceData(TemporaryFolder tmp, String text, String replacement) throws IOException {
        File file = tmp.newFile();
        // Read relative to the working directory; replace changes every occurrence, so the text
        // should appear once in the shipped data or all matches change.
        String shipped = new String(Files.readAllBytes(Paths.get("stubs/service-data.json")), StandardCharsets.UTF_8);
        Files.write(file.toPath(), shipped.replace(text, replacement).getBytes(StandardCharsets.UTF_8));
        // Left set until resetService clears it after the test.
        System.setProperty(SERVICE_DATA, file.getPath());
    }

    /** Signs in with a bad password and waits for the error text. */
    private String failedSignIn(Activity activity, String password) throws InterruptedException {
        // The wait needs a text different from the one shown before; if a failure repeated the
        // previous text, the wait would run its full 5 s and the old text would be returned.
        String before = error(activity);
        signIn(activity, "viewer@example.com", password, true);
        await(() -> error(activity) != null && !error(activity).equals(before));
        // A failed sign-in returns the flipper to the form.
        assertEquals(R.id.login_view, shown(activity));
        return error(activity);
    }

    @Test
    public void signInGoesHomeAndTheNextStartSignsInBySelf() throws Exception {
        Activity activity = launch();
        ProgressBar bar = activity.findViewById(R.id.progressBar);
        // Progress at its maximum shows the splash finished loading before the form appeared.
        assertEquals(bar.getMax(), bar.getProgress());
        assertEquals(R.id.login_view, shown(activity));
        // With nothing downloaded, the my-shows button stays gone.
        assertEquals(View.GONE, activity.findViewById(R.id.buttonMyShows).getVisibility());

        signIn(activity, "viewer@example.com", "secret1", true);
        // The progress view shows at once on the click, before the sign-in thread answers.
        assertEquals(R.id.login_progress_view, shown(activity));
        assertEquals(HomeActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(ModelLocator.getCore().getApplicationModel().isUserSignedOut());

        // The second launch has kept credentials and signs in by itself, going to progress and
        // then home without the form.
        Activity next = launch();
        assertEquals(R.id.login_progress_view, shown(next));
        assertEquals(HomeActivity.class.getName(), awaitStarted(next).getComponent().getClassName());
    }

    @Test
    public void formErrorsStopBeforeTheService() throws Exception {
        Activity activity = launch();
        // Each case is checked right after the click with no await, which holds only because
        // validation runs on the main thread and stops before any request. Here it is a malformed
        // email.
        signIn(activity, "not-an-email", "secret1", true);
        assertEquals(activity.getString(R.string.LOGIN_FORMAT_ERROR), error(activity));

        signIn(activity, "viewer@example.com", "secret1", false);
        assertEquals(activity.getString(R.string.LOGIN_TERMS_OF_USE_MSG, activity.getString(R.string.app_name)), error(activity));

        // An empty password gets the same text that the service gives for a wrong password.
        signIn(activity, "viewer@example.com", "", true);
        assertEquals(activity.getString(R.string.LOGIN_EMAIL_ADDRESS_OR_PASSWORD_WAS_INVALID), error(activity));

        // Done on the keyboard without the terms accepted only closes the keyboard.
        fill(activity, "viewer@example.com", "secret1", false);
        ((EditText) activity.findViewById(R.id.editTextPassword)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The error from the empty-password case is unchanged, so no validation or request ran.
        assertEquals(activity.getString(R.string.LOGIN_EMAIL_ADDRESS_OR_PASSWORD_WAS_INVALID), error(activity));
        assertEquals(R.id.login_view, shown(activity));
    }

    @Test
    public void serviceFailuresShowTheirTexts() throws Exception {
        Activity activity = launch();
        // A wrong password also clears the password field.
        assertEquals(activity.getString(R.string.LOGIN_EMAIL_ADDRESS_OR_PASSWORD_WAS_INVALID), failedSignIn(activity, "wrong"));
        assertEquals("", text(activity, R.id.editTextPassword));

        File down = tmp.newFile("down.json");
        // A data file carrying serviceError makes the service fail with that message, which the
        // screen appends after its own server-error text.
        Files.write(down.toPath(), "{\"serviceError\": \"Down for maintenance.\", \"accounts\": []}".getBytes("UTF-8"));
        System.setProperty(SERVICE_DATA, down.getPath());
        assertEquals(activity.getString(R.string.LOGIN_SERVER_ERROR) + " Down for maintenance.", failedSignIn(activity, "secret1"));

        // A file in the temporary folder that was never created makes the service unreachable,
        // which yields the network error.
        System.setProperty(SERVICE_DATA, new File(tmp.getRoot(), "unreachable.json").getPath());
        assertEquals(activity.getString(R.string.LOGIN_NETWORK_ERROR), failedSignIn(activity, "secret1"));

        System.clearProperty(SERVICE_DATA);
        // This account answers as not yet provisioned, so the flipper stays on progress with the
        // waiting text instead of going home.
        signIn(activity, "new@example.com", "secret3", true);
        await(() -> activity.findViewById(R.id.progress_textview).getVisibility() == View.VISIBLE);
        assertEquals(R.id.login_progress_view, shown(activity));
        assertEquals(activity.getString(R.string.SIGN_IN_WAITING_FOR_PROVISIONING), text(activity, R.id.progress_textview));
    }

    @Test
    public void anOfflineStartWithKeptCredentialsStaysOnTheNoNetworkScreen() throws Exception {
        Activity first = launch();
        // The first sign-in keeps credentials, so the next launch tries to sign in by itself.
        signIn(first, "viewer@example.com", "secret1", true);
        awaitStarted(first);
        Context app = RuntimeEnvironment.getApplication();
        // With no active network info the device looks offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity offline = launch();
        await(() -> error(offline) != null);
        assertEquals(offline.getString(R.string.LOGIN_NETWORK_ERROR), error(offline));
        // Exactly one activity is started, the no-network screen; the null that follows shows home
        // was not started as well.
        assertEquals(NoNetworkActivity_.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    @Test
    public void aSignInWaitingForProvisioningAsksAgainUntilProvisioned() throws Exception {
        Activity activity = launch();
        signIn(activity, "new@example.com", "secret3", true);
        // The first answer must arrive while the data still says unprovisioned, so the data is
        // rewritten only after the waiting text appears.
        await(() -> activity.findViewById(R.id.progress_textview).getVisibility() == View.VISIBLE);
        serviceData(tmp, "\"provisioned\": false", "\"provisioned\": true");
        // Five seconds of looper time let the screen ask again; this time it reads provisioned
        // true and goes home.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(HomeActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
    }

    @Test
    public void aRefusalNamedInTheAccountShowsItsMessage() throws Exception {
        // Inserting a refusal field right after the account's password makes the service refuse
        // that account with the given code, which the screen shows as not allowed.
        serviceData(tmp, "\"secret1\",", "\"secret1\", \"refusal\": \"AUTHENTICATION_EXPIRED\",");
        Activity activity = launch();
        assertEquals(activity.getString(R.string.LOGIN_NOT_ALLOWED), failedSignIn(activity, "secret1"));
    }

    /** Whether a thread is in the stand-in's read of its data file. */
    private static boolean readingServiceData() {
        // Scans every live thread's stack for a frame in ServiceStandIn whose method name ends in
        // load, which marks a read of the data file still in progress.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(ServiceStandIn.class.getName()) && frame.getMethodName().endsWith("load")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aServiceThatNeverAnswersTimesOutAfter30Seconds() throws Exception {
        File silent = new File(tmp.getRoot(), "silent");
        // A named pipe with no writer: reading it blocks like a request that gets no answer.
        assertEquals(0, new ProcessBuilder("mkfifo", silent.getPath()).start().waitFor());
        System.setProperty(SERVICE_DATA, silent.getPath());
        try {
            Activity activity = launch();
            signIn(activity, "viewer@example.com", "secret1", true);
            // The test waits until a thread is actually blocked in the read, so the 30 s count
            // starts from a request in flight.
            await(SignInTest::readingServiceData);
            assertTrue(readingServiceData());
            // 29 s of looper time keeps the progress view; 2 more, 31 in all, pass the 30 s limit
            // and bring back the form with the network error.
            ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
            assertEquals(R.id.login_progress_view, shown(activity));
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertEquals(R.id.login_view, shown(activity));
            assertEquals(activity.getString(R.string.LOGIN_NETWORK_ERROR), error(activity));
        } finally {
            // Ends every read of the pipe (a writer that comes and goes is an end of file), so no thread stays blocked.
            System.clearProperty(SERVICE_DATA);
            // Opening and closing the pipe read-write repeats at most 500 times, about 5 s, until
            // no thread is still reading.
            for (int i = 0; i < 500 && readingServiceData(); i++) {
                new RandomAccessFile(silent, "rw").close();
                Thread.sleep(10);
            }
        }
    }

    @Test
    public void backDuringProgressCancelsTheSignIn() throws Exception {
        Activity activity = launch();
        signIn(activity, "viewer@example.com", "secret1", true);
        // Back while the progress view shows returns to the form without finishing the activity.
        activity.onBackPressed();
        assertEquals(R.id.login_view, shown(activity));
        assertFalse(activity.isFinishing());

        // No timeout; the cancelled answer (sent before the next one's) is dropped.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        // 31 s is past the 30 s limit, yet no error appears.
        assertNull(error(activity));
        // The next failure must show its own text, and no recorded start proves that the cancelled
        // sign-in, which used a good password, did not take the app home.
        failedSignIn(activity, "wrong");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordAndTermsOpenTheirPages() {
        Activity activity = launch();
        activity.findViewById(R.id.textForgotPassword).performClick();
        // The forgot-password link starts its web view with the title and url passed as extras.
        Intent forgot = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForgotPasswordWebViewActivity_.class.getName(), forgot.getComponent().getClassName());
        assertEquals(activity.getString(R.string.LOGIN_FORGOT_PASSWORD), forgot.getStringExtra("webViewTitle"));
        assertEquals(UrlProvider.getMMAForgotPasswordUrlForPhone(), forgot.getStringExtra("webViewUrl"));

        TextView terms = activity.findViewById(R.id.textViewTermsOfUse);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The started intent is built into a real activity so that its title and loaded url can be
        // read.
        Activity page = Robolectric.buildActivity(WebViewActivity_.class, intent).setup().get();
        assertEquals(activity.getString(R.string.LOGIN_TERMS_OF_USE), page.getTitle().toString());
        assertEquals(activity.getString(R.string.TERMS_OF_USE_URL), loadedUrl(page));
    }

    @Test
    public void showsOnDeviceShowWithDownloadsAndOpen() throws Exception {
        // The download is queued before launch so the form finds shows on the device and shows its
        // button; the button opens my shows with the on-device flag set.
        keepADownload();
        Activity activity = launch();
        TextView button = activity.findViewById(R.id.buttonMyShows);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Intent shows = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyShowsActivity.class.getName(), shows.getComponent().getClassName());
        assertTrue(shows.getBooleanExtra(MyShowsActivity.EXTRA_SHOWS_ON_DEVICE, false));
    }
}
