package com.torvatro.android.screens.setup;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.torvatro.android.screens.ScreenNavigator;
import com.torvatro.uimodels.model.ModelLocator;
import com.torvatro.uimodels.model.setup.SignInListener;
import com.torvatro.uimodels.model.setup.SignInManager;
import com.torvatro.util.AndroidDeviceUtils;

/**
 * The sign-in state of a login screen: the splash timing, the sign-in manager it listens to and
 * the sign-in timeout. A successful sign-in leaves for the home screen, or for DVR setup when the
 * account has no DVR.
 */
public abstract class AbstractLoginFragment extends Fragment implements SignInListener {

    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected Runnable splashRunnable;
    protected int splashProgress;
    // The flipper child shown when the splash ends.
    protected int childAfterSplash;
    protected SignInManager signInManager;
    protected CountDownTimer signInTimeoutTimer;

    /** @return whether the back press was consumed */
    public abstract boolean handleBackPressed();

    protected void prepareSignIn() {
        signInManager = ModelLocator.getSignInManager();
        signInManager.setSignInListener(this);
    }

    protected void cancelSignInTimer() {
        if (signInTimeoutTimer != null) {
            signInTimeoutTimer.cancel();
            signInTimeoutTimer = null;
        }
    }

    @Override
    public void signInSucceeded() {
        cancelSignInTimer();
        if (getActivity() == null) {
            return;
        }
        if (AndroidDeviceUtils.getDeviceMode() == AndroidDeviceUtils.DeviceMode.STANDALONE_MODE) {
            ScreenNavigator.goToDvrSetup(getActivity(), true);
        } else {
            ScreenNavigator.goToHome(getActivity(), true);
        }
    }

    @Override
    public void onDestroyView() {
        // The splash runnable and the timeout work on the views, which are gone now.
        handler.removeCallbacks(splashRunnable);
        cancelSignInTimer();
        super.onDestroyView();
    }
}
