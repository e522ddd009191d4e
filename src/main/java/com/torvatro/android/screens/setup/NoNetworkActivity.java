/*
 * Screen shown when no network is available. It offers a shows-on-device button when the
 * side-loading manager reports them available, a retry that restarts the splash flow, and an exit
 * path on back. bindNoNetworkContent fills in the texts and the button visibility. onBackPressed
 * sends back to handleDialogRequest only when this activity is the task root.
 */
package com.torvatro.android.screens.setup;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.torvatro.android.astound.R;
import com.torvatro.android.screens.ScreenNavigator;
import com.torvatro.android.utils.ErrorReporter;
import com.torvatro.android.widget.TivoButton;
import com.torvatro.android.widget.TivoTextView;
import com.torvatro.uimodels.model.ModelLocator;
import com.torvatro.util.AndroidDeviceUtils;

import unnamed.AppExitDialog;

@SuppressLint("Registered")
public class NoNetworkActivity extends SetupBaseActivity {

    protected TivoTextView messageText;

    protected TivoButton showOnDeviceButton;

    private void handleDialogRequest(int clickedButtonId) {
        switch (clickedButtonId) {
            case R.string.EXIT_HEADER:
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // Defaults to false when the preference was never written, so the exit dialog
                // keeps appearing until that key is set to true.
                boolean neverShowsDialogAgain = sharedPreferences.getBoolean("AppExitDialog", false);
                if (!neverShowsDialogAgain) {
                    AppExitDialog dialog = AppExitDialog.newInstance(true);
                    dialog.show(this,  getSupportFragmentManager(), "alertDialog");
                } else {
                    ScreenNavigator.exitApp(this, true);
                }
                break;
            default:
                // Any other id is only reported, and nothing is shown.
                ErrorReporter.report("The id for dialog wasn't found" + clickedButtonId);
                break;
        }
    }

    @Override
    public String getScreenName() {
        return getString(R.string.ANALYTICS_SCREEN_NAME_NO_NETWORK);
    }

    protected void bindNoNetworkContent() {
        // The button text is set even when the check below hides the button.
        showOnDeviceButton.setText(getString(R.string.LOGIN_SHOWS_ON_DEVICE, AndroidDeviceUtils.getDeviceTypeName(this)));
        messageText.setText(getString(R.string.DVR_SETUP_NO_NETWORK_MSG, getString(R.string.app_name)));
        if (ModelLocator.getSideLoadingManager().isShowsOnDeviceAvailable()) {
            showOnDeviceButton.setVisibility(View.VISIBLE);
        } else {
            showOnDeviceButton.setVisibility(View.GONE);
        }
    }

    /**
     * Event Handling
     */

    protected void onMyShowsClicked() {
        // Remember that shows on device were opened from the 'No Network' screen.
        ModelLocator.getSharedPreferences().getEditor().putBool("NoNetworkOnMyShows", true).commit();
        ScreenNavigator.goToShowsOnDevice(this, true);
    }

    protected void onRetryClicked() {
        Intent intent = new Intent(NoNetworkActivity.this, SplashActivity_.class);
        // CLEAR_TOP removes activities above an existing splash instance in the task, and finish
        // drops this screen so a retry does not stack it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // As the task root, pressing back would close the app, so it goes through the exit
        // confirmation flow instead.
        if (isTaskRoot()) {
            handleDialogRequest(R.string.EXIT_HEADER);
        } else {
            super.onBackPressed();
        }
    }
}
