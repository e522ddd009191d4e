/*
 * Tests the screens reached around sign-in: the no-network screen, DVR setup with its pages, app
 * assistance, device registration, streaming setup, sign-out and the tablet variants. Launching
 * the splash, filling and submitting credentials, waiting for a started activity and rewriting the
 * service data all come from the SignInTest helpers. Where a screen is reached through another, it
 * is built from the intent that screen started, so each test follows the path the app itself
 * takes. The @After method resets the device holder and the service data property, so a sign-in or
 * data change does not carry into other tests.
 */
package com.torvatro.android.screens.setup;

import static com.torvatro.android.screens.setup.SignInTest.await;
import static com.torvatro.android.screens.setup.SignInTest.awaitStarted;
import static com.torvatro.android.screens.setup.SignInTest.fill;
import static com.torvatro.android.screens.setup.SignInTest.keepADownload;
import static com.torvatro.android.screens.setup.SignInTest.launch;
import static com.torvatro.android.screens.setup.SignInTest.loadedUrl;
import static com.torvatro.android.screens.setup.SignInTest.serviceData;
import static com.torvatro.android.screens.setup.SignInTest.shown;
import static com.torvatro.android.screens.setup.SignInTest.signIn;
import static com.torvatro.android.screens.setup.SignInTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.torvatro.android.astound.R;
import com.torvatro.android.screens.myshows.MyShowsActivity;
import com.torvatro.android.screens.setup.streaming.StreamingSetupActivity_;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SetupScreensTest {

    /**
     * Holds the service data files that serviceData writes during a test and removes them
     * afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void resetDevice() {
        // Resets the shared device holder so state from this test's sign-in does not carry over.
        CurrentDeviceHolder.set(null);
        System.clearProperty(SignInTest.SERVICE_DATA);
    }

    /** Signs in to the account without a DVR (with Done on the keyboard) and opens the screen it leads to. */
    private static DvrSetupActivity signedInWithoutDvr() throws InterruptedException {
        Activity splash = launch();
        fill(splash, "nodvr@example.com", "secret2", true);
        ((EditText) splash.findViewById(R.id.editTextPassword)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // This account leads to DVR setup, which is then built from that same intent.
        Intent intent = awaitStarted(splash);
        assertEquals(DvrSetupActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DvrSetupActivity.class, intent).setup().get();
    }

    private static NoNetworkActivity_ noNetworkScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the splash start the no-network screen and finish itself.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity splash = launch();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(NoNetworkActivity_.class.getName(), intent.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(NoNetworkActivity_.class, intent).setup().get();
    }

    /**
     * Each page button opens the shared web view activity, passing the title and URL from the
     * given string resources as extras.
     */
    private static void assertOpensPage(Activity activity, int buttonId, int titleId, int urlId) {
        activity.findViewById(buttonId).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), page.getComponent().getClassName());
        assertEquals(activity.getString(titleId), page.getStringExtra("webViewTitle"));
        assertEquals(activity.getString(urlId), page.getStringExtra("webViewUrl"));
    }

    @Test
    public void noNetworkScreenRetriesAtTheSplash() {
        NoNetworkActivity_ screen = noNetworkScreen();
        // The message has the app name filled in.
        assertEquals(screen.getString(R.string.DVR_SETUP_NO_NETWORK_MSG, screen.getString(R.string.app_name)),
                text(screen, R.id.textNoNetworkMessage));
        // With no kept download, the shows-on-device button is hidden; the next test keeps one to
        // make it appear.
        assertEquals(View.GONE, screen.findViewById(R.id.buttonShowsOnDevice).getVisibility());

        screen.findViewById(R.id.buttonRetry).performClick();
        Intent retry = shadowOf(screen).getNextStartedActivity();
        assertEquals(SplashActivity_.class.getName(), retry.getComponent().getClassName());
        // CLEAR_TOP brings back a splash already on the stack instead of adding a second one.
        assertTrue((retry.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void showsOnDeviceFromNoNetworkIsRemembered() throws Exception {
        // The download must exist before the splash runs for the button to show.
        keepADownload();
        NoNetworkActivity_ screen = noNetworkScreen();
        View button = screen.findViewById(R.id.buttonShowsOnDevice);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertTrue(shadowOf(screen).getNextStartedActivity().getBooleanExtra(MyShowsActivity.EXTRA_SHOWS_ON_DEVICE, false));
        // The choice to go to the shows on the device is stored as a shared preference.
        assertTrue(ModelLocator.getSharedPreferences().getBool("NoNetworkOnMyShows", false));
    }

    @Test
    public void backOnNoNetworkAsksToExitUntilToldNeverAgain() {
        NoNetworkActivity_ screen = noNetworkScreen();
        screen.onBackPressed();
        ShadowLooper.idleMainLooper();
        // The dialog lives in a DialogFragment tagged alertDialog, and the test takes the checkbox
        // as the first child of its custom view.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("alertDialog")).getDialog();
        ((CheckBox) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setChecked(true);
        // Confirming with the box ticked finishes the screen and stores the never-again choice.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());

        // Built without an intent; back now finishes at once and adds no dialog fragment.
        NoNetworkActivity_ again = Robolectric.buildActivity(NoNetworkActivity_.class).setup().get();
        again.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("alertDialog"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void dvrSetupOffersItsPages() throws Exception {
        DvrSetupActivity setup = signedInWithoutDvr();
        // Phones get portrait DVR setup; the tablet test below expects sensor landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, setup.getRequestedOrientation());
        assertOpensPage(setup, R.id.buttonShopNow, R.string.DVR_SETUP_SHOP_NOW, R.string.SHOP_NOW_URL);
        assertOpensPage(setup, R.id.buttonCompatibleDvrs, R.string.DVR_SETUP_LIST_OF_COMPATIBLE_DVRS, R.string.LIST_OF_COMPATIBLE_DVRS_URL);
        assertOpensPage(setup, R.id.buttonMyAccount, R.string.DVR_SETUP_MY_ACCOUNT, R.string.MY_ACCOUNT_URL);
        // App assistance opens its own activity rather than the shared web view; that activity
        // loads the how-to URL under the assistance title.
        setup.findViewById(R.id.buttonAppAssistance).performClick();
        Intent help = shadowOf(setup).getNextStartedActivity();
        assertEquals(AppAssistanceActivity_.class.getName(), help.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(AppAssistanceActivity_.class, help).setup().get();
        assertEquals(setup.getString(R.string.APP_ASSISTANCE), page.getTitle().toString());
        assertEquals(setup.getString(R.string.APP_HOW_TO_URL), loadedUrl(page));
    }

    @Test
    public void deviceRegistrationShowsThePageItIsOpenedWith() {
        String url = "http://localhost:8080/account/devices/register";
        // The page loads exactly the URL passed in the deviceRegistrationUrl extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceRegistrationActivity_.class).putExtra("deviceRegistrationUrl", url);
        Activity page = Robolectric.buildActivity(DeviceRegistrationActivity_.class, intent).setup().get();
        assertEquals(page.getString(R.string.DEVICE_REGISTRATION_TITLE), page.getTitle().toString());
        assertEquals(url, loadedUrl(page));
    }

    @Test
    public void streamingSetupSetsStreamingUpWithTheDvrTellsAndCloses() throws Exception {
        Activity splash = launch();
        signIn(splash, "viewer@example.com", "secret1", true);
        awaitStarted(splash);
        // The rewritten data has the DVR not answering, so streaming setup shows that it cannot
        // connect and finishes.
        serviceData(tmp, "\"answering\": true", "\"answering\": false");
        Activity setup = Robolectric.buildActivity(StreamingSetupActivity_.class).setup().get();
        await(setup::isFinishing);
        assertEquals(setup.getString(R.string.STREAMING_NOT_PERMITTED_CANT_CONNECT_TO_DVR), ShadowToast.getTextOfLatestToast());

        // The rewritten data now marks streaming as not set up; setup completes, shows the done
        // toast and records streamingSetUp as true on the account's device.
        serviceData(tmp, "\"streamingSetUp\": true", "\"streamingSetUp\": false");
        Activity again = Robolectric.buildActivity(StreamingSetupActivity_.class).setup().get();
        await(again::isFinishing);
        assertEquals(again.getString(R.string.STREAMING_SETUP_DONE), ShadowToast.getTextOfLatestToast());
        assertTrue(ServiceStandIn.getAccount("viewer@example.com").getJSONObject("device").getBoolean("streamingSetUp"));
    }

    @Test
    public void signOutRestartsAtTheSplashWithoutThePassword() throws Exception {
        DvrSetupActivity setup = signedInWithoutDvr();
        setup.findViewById(R.id.buttonSignOut).performClick();
        // Sign-out is recorded in the application model, and the screen finishes and starts the
        // splash.
        assertTrue(ModelLocator.getCore().getApplicationModel().isUserSignedOut());
        assertTrue(setup.isFinishing());
        Intent restart = shadowOf(setup).getNextStartedActivity();
        assertEquals(SplashActivity_.class.getName(), restart.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(SplashActivity_.class, restart).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The restarted splash shows the login view with the user name kept and the password
        // cleared, and starts nothing on its own.
        assertEquals(R.id.login_view, shown(splash));
        assertEquals("nodvr@example.com", text(splash, R.id.editTextUsername));
        assertEquals("", text(splash, R.id.editTextPassword));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletGetsTheTabletPageAndALandscapeSetup() throws Exception {
        Activity splash = launch();
        splash.findViewById(R.id.textForgotPassword).performClick();
        // The forgot-password link opens the tablet URL in this configuration, and DVR setup asks
        // for sensor landscape.
        assertEquals(UrlProvider.getMMAForgotPasswordUrlForTablet(), shadowOf(splash).getNextStartedActivity().getStringExtra("webViewUrl"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, signedInWithoutDvr().getRequestedOrientation());
    }
}
