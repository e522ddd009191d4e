/*
 * Checks the app's launcher entry from outside. It resolves the launch intent and loads whatever
 * activity class that intent names by reflection. It then asserts that the flipper shows the
 * splash view right after setup and the sign-in form after one second of main-looper time.
 */
package com.torvatro.android.screens.setup;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ViewFlipper;

import com.torvatro.android.astound.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsSplashThenSignInForm() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        ViewFlipper flipper = activity.findViewById(R.id.login_view_flipper);
        assertEquals(R.id.splash_screen_view, flipper.getCurrentView().getId());

        // One second of looper time is enough for the splash to hand over to the form.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(R.id.login_view, flipper.getCurrentView().getId());
    }
}
