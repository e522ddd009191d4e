/*
 * Hosts the login fragment under a fixed tag, gives it the first chance at back presses, and
 * supplies an intent builder for starting this activity.
 */
package com.torvatro.android.screens.setup;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

/**
 * The launcher activity: shows LoginFragment (the splash, then the sign-in form).
 */
public class SplashActivity_ extends AppCompatActivity {
    /**
     * The tag under which the login fragment is added, and later looked up to handle back presses.
     */
    private static final String LOGIN_TAG = "login";

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added only on first creation; after a re-creation the fragment manager restores it under
        // the same tag.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LoginFragment(), LOGIN_TAG).commit();
        }
    }

    @Override
    public void onBackPressed() {
        AbstractLoginFragment login = (AbstractLoginFragment) getSupportFragmentManager().findFragmentByTag(LOGIN_TAG);
        // If the fragment is missing or does not consume the press, the default back handling
        // runs.
        if (login == null || !login.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Starts SplashActivity_.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, SplashActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an activity can start another for a result; any other context starts it plainly
            // and the request code is dropped.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}
