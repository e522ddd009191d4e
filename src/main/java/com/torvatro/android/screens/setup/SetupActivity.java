package com.torvatro.android.screens.setup;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torvatro.android.astound.R;
import com.torvatro.android.utils.ResourceUrlUtil;
import com.torvatro.android.widget.WebViewActivity_;
import com.torvatro.uimodels.model.ModelLocator;
import com.torvatro.util.AndroidDeviceUtils;

/**
 * DVR Setup page related actions
 */
public class SetupActivity extends AppCompatActivity {
/**
 * Subclass this activity and these methods to use the DVR Setup Flow Screen
 */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks orientation once at creation: portrait where shouldUsePortrait says so, otherwise
        // landscape in either direction from the sensor.
        setRequestedOrientation(AndroidDeviceUtils.shouldUsePortrait(this) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /**
     * Opens up the web view screen for the TiVo Shop Now webpage
     */
    protected void openShopNow() {
        Intent webViewActivityIntent = new Intent(this, WebViewActivity_.class);
        String shopNow = getResources().getString(R.string.DVR_SETUP_SHOP_NOW);
        webViewActivityIntent.putExtra("webViewTitle", shopNow);
        String shopNowUrl = ResourceUrlUtil.getUrl(this, ResourceUrlUtil.ResourceFlagName.SHOP_NOW_URL);
        webViewActivityIntent.putExtra("webViewUrl", shopNowUrl);
        startActivity(webViewActivityIntent);
    }

    /**
     * Opens up the web view screen for the TiVo compatible DVR webpage
     */
    protected void openDvrCompatibilityList() {
        Intent webViewActivityIntent = new Intent(this, WebViewActivity_.class);
        String listOfCompatibleDVR = getResources().getString(R.string.DVR_SETUP_LIST_OF_COMPATIBLE_DVRS);
        webViewActivityIntent.putExtra("webViewTitle", listOfCompatibleDVR);
        String listOfCompatibleDVRUrl = ResourceUrlUtil.getUrl(this, ResourceUrlUtil.ResourceFlagName.LIST_OF_COMPATIBLE_DVRS_URL);
        webViewActivityIntent.putExtra("webViewUrl", listOfCompatibleDVRUrl);
        startActivity(webViewActivityIntent);
    }

    /**
     * Starts the app assistance activity
     */
    protected void openAppAssistance() {
        Intent intent = new Intent(this, AppAssistanceActivity_.class);
        // CLEAR_TOP finishes any activities above an existing AppAssistanceActivity_ in this task
        // instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Opens up the web view screen for the TiVo My Account webpage
     */
    protected void openMyAccount() {
        Intent webViewActivityIntent = new Intent(this, WebViewActivity_.class);
        String myAccount = getResources().getString(R.string.DVR_SETUP_MY_ACCOUNT);
        webViewActivityIntent.putExtra("webViewTitle", myAccount);
        String myAccountUrl = ResourceUrlUtil.getUrl(this, ResourceUrlUtil.ResourceFlagName.MY_ACCOUNT_URL);
        webViewActivityIntent.putExtra("webViewUrl", myAccountUrl);
        startActivity(webViewActivityIntent);
    }

    /**
     * Signs out from setup and restarts the app from sign in page
     */
    protected void signOutAndRestart() {

        // Sign out from the account if still signed in.
        if (!ModelLocator.getCore().getApplicationModel().isUserSignedOut()) {
            ModelLocator.getSignInManager().signOut(true);
        }
        // The splash is started before this activity finishes, so the sign-in flow restarts from
        // the splash.
        SplashActivity_.intent(this).start();
        this.finish();
    }
}
