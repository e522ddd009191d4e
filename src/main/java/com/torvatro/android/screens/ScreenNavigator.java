package com.torvatro.android.screens;

import android.app.Activity;
import android.content.Intent;

import com.torvatro.android.screens.home.HomeActivity;
import com.torvatro.android.screens.manage.ManageActivity;
import com.torvatro.android.screens.myshows.MyShowsActivity;
import com.torvatro.android.screens.parentalcontrols.ParentalControlsActivity;
import com.torvatro.android.screens.search.SearchActivity;
import com.torvatro.android.screens.settings.SettingsActivity;
import com.torvatro.android.screens.setup.DvrSetupActivity;
import com.torvatro.android.screens.setup.NoNetworkActivity_;
import com.torvatro.android.screens.setup.SplashActivity_;
import com.torvatro.uimodels.model.ModelLocator;

/**
 * Opens the app's screens. finishCurrent also closes the activity the screen is opened from.
 */
public final class ScreenNavigator {

    private ScreenNavigator() {
    }

    public static void goToNoNetwork(Activity activity, boolean finishCurrent) {
        open(activity, new Intent(activity, NoNetworkActivity_.class), finishCurrent);
    }

    public static void goToHome(Activity activity, boolean finishCurrent) {
        open(activity, new Intent(activity, HomeActivity.class), finishCurrent);
    }

    /** The search screen, starting at the search home. */
    public static void goToSearch(Activity activity) {
        open(activity, new Intent(activity, SearchActivity.class), false);
    }

    /** DVR setup, for an account without a DVR. */
    public static void goToDvrSetup(Activity activity, boolean finishCurrent) {
        open(activity, new Intent(activity, DvrSetupActivity.class), finishCurrent);
    }

    public static void goToSettings(Activity activity) {
        open(activity, new Intent(activity, SettingsActivity.class), false);
    }

    /** My Shows, listing only the shows kept on this device. */
    public static void goToShowsOnDevice(Activity activity, boolean finishCurrent) {
        open(activity, new Intent(activity, MyShowsActivity.class).putExtra(MyShowsActivity.EXTRA_SHOWS_ON_DEVICE, true), finishCurrent);
    }

    public static void openMyShows(Activity activity, boolean finishCurrent) {
        open(activity, new Intent(activity, MyShowsActivity.class), finishCurrent);
    }

    public static void openManage(Activity activity, boolean finishCurrent, ManageActivity.ManageSection section) {
        open(activity, new Intent(activity, ManageActivity.class).putExtra(ManageActivity.EXTRA_SECTION, section), finishCurrent);
    }

    public static void openParentalControls(Activity activity, boolean finishCurrent) {
        open(activity, new Intent(activity, ParentalControlsActivity.class), finishCurrent);
    }

    /**
     * Opens the sign-in screen in place of all the app's screens.
     *
     * @param signOut signs the user out first, so that the sign-in form shows
     * @param forgetPassword with signOut, also forgets the saved password (no automatic sign-in)
     */
    public static void openSignIn(Activity activity, boolean signOut, boolean forgetPassword) {
        if (signOut) {
            ModelLocator.getSignInManager().signOut(forgetPassword);
        }
        activity.startActivity(new Intent(activity, SplashActivity_.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /** @param finishAll closes every activity of the app, not only this one */
    public static void exitApp(Activity activity, boolean finishAll) {
        if (finishAll) {
            activity.finishAffinity();
        } else {
            activity.finish();
        }
    }

    private static void open(Activity activity, Intent intent, boolean finishCurrent) {
        activity.startActivity(intent);
        if (finishCurrent) {
            activity.finish();
        }
    }
}
