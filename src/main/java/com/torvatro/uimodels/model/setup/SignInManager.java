/*
 * Signs in against the service and keeps the outcome. serverSignIn bumps the attempt counter and
 * queues the check on a single-thread executor, which posts its outcome to the main thread. There
 * the outcome is dropped if a later sign-in or cancel has come since, or if no listener is set. A
 * success stores the credentials in the "sign_in" preferences, replaces the feature set, sets the
 * current device and marks the app signed in. An account still waiting for provisioning is asked
 * again every five seconds under the same attempt number, until the attempt is superseded.
 */
package com.torvatro.uimodels.model.setup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.torvatro.shared.util.CurrentDeviceHolder;
import com.torvatro.standin.ServiceStandIn;
import com.torvatro.uimodels.model.ApplicationModel;
import com.torvatro.uimodels.model.ModelLocator;
import com.torvatro.uimodels.model.UiMessageType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Signs the user in to the service and keeps the credentials and the terms-of-use consent.
 * The service is asked off the main thread; the listener is told on the main thread.
 */
public class SignInManager {
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_TERM_OF_USE = "termOfUse";
    /**
     * Delay in milliseconds before asking again while the account waits to be provisioned.
     */
    private static final long PROVISIONING_RETRY_MILLIS = 5000;

    private final SharedPreferences preferences;
    private final ApplicationModel applicationModel;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SignInListener listener;
    // Bumped by every sign-in and cancel: an answer to an older attempt is dropped.
    private int attempt;
    /**
     * Replaced as a whole by onSignedIn and signOut rather than changed in place; empty until a
     * sign-in succeeds.
     */
    private Set<String> features = new HashSet<>();

    public SignInManager(Context context, ApplicationModel applicationModel) {
        this.preferences = context.getSharedPreferences("sign_in", Context.MODE_PRIVATE);
        this.applicationModel = applicationModel;
    }

    public void setSignInListener(SignInListener listener) {
        this.listener = listener;
    }

    public void serverSignIn(final String userName, final String password) {
        // Pre-increment, so the first call runs as attempt 1; any later serverSignIn or
        // cancelSignIn makes the answer to attempt 1 stale.
        ask(userName, password, ++attempt);
    }

    private void ask(final String userName, final String password, final int thisAttempt) {
        executor.execute(new Runnable() {
            public void run() {
                JSONObject account = null;
                SignInResponse failure = null;
                try {
                    // The service cannot be reached without a network.
                    if (!ModelLocator.getNetworkConnectionManager().checkConnection()) {
                        throw new IOException("No network connection");
                    }
                    account = ServiceStandIn.signIn(userName, password);
                    // A null account means the credentials were refused. optBoolean defaults to
                    // false, so an account without a "provisioned" flag counts as not provisioned
                    // yet.
                    if (account == null) {
                        failure = new SignInResponse(SignInResponseCode.CREDENTIALS_FAILED, null, "Credentials rejected", null);
                    } else if (!account.optBoolean("provisioned")) {
                        failure = new SignInResponse(SignInResponseCode.MIND_ERROR, SignInCustomerServiceCode.WAITING_FOR_PROVISIONING,
                                "Account not provisioned yet", null);
                    }
                } catch (ServiceStandIn.Refusal e) {
                    // The refusal's message is read as the name of a SignInResponseCode constant.
                    failure = new SignInResponse(SignInResponseCode.valueOf(e.getMessage()), null, null, null);
                } catch (ServiceStandIn.ServiceError e) {
                    failure = new SignInResponse(SignInResponseCode.SERVER_ERROR, null, "Service error: " + e.getMessage(), e.getMessage());
                } catch (Exception e) {
                    // Every other exception, including the IOException thrown when there is no
                    // network, is reported as a network connection error.
                    failure = new SignInResponse(SignInResponseCode.NETWORK_CONNECTION_ERROR, null, e.toString(), null);
                }
                final JSONObject signedIn = account;
                final SignInResponse response = failure;
                mainHandler.post(new Runnable() {
                    public void run() {
                        // Example: serverSignIn runs as attempt 1, then cancelSignIn makes it 2,
                        // so the answer for 1 is dropped. With no listener set, the answer is also
                        // dropped: nothing is saved and no retry is scheduled.
                        if (thisAttempt != attempt || listener == null) {
                            return;
                        }
                        if (response != null) {
                            listener.signInFailed(response);
                            // While the account waits to be provisioned the service is asked again, until the
                            // sign-in is cancelled.
                            if (response.getCustomerServiceCode() == SignInCustomerServiceCode.WAITING_FOR_PROVISIONING) {
                                mainHandler.postDelayed(new Runnable() {
                                    public void run() {
                                        // The attempt is checked again when the delay ends, so a
                                        // cancel during the five seconds stops the retries.
                                        if (thisAttempt == attempt) {
                                            ask(userName, password, thisAttempt);
                                        }
                                    }
                                }, PROVISIONING_RETRY_MILLIS);
                            }
                        } else {
                            // Runs before signInSucceeded, so the listener already sees the saved
                            // user name, the new features and the current device.
                            onSignedIn(userName, password, signedIn);
                            listener.signInSucceeded();
                        }
                    }
                });
            }
        });
    }

    private void onSignedIn(String userName, String password, JSONObject account) {
        preferences.edit().putString(KEY_USER_NAME, userName).putString(KEY_PASSWORD, password).apply();
        Set<String> accountFeatures = new HashSet<>();
        JSONArray list = account.optJSONArray("features");
        for (int i = 0; list != null && i < list.length(); i++) {
            accountFeatures.add(list.optString(i));
        }
        features = accountFeatures;
        // Without a DVR the app runs standalone.
        CurrentDeviceHolder.set(new CurrentDeviceHolder.Device(account.optBoolean("hasDvr") ? UiMessageType.TIVO : UiMessageType.NON_TIVO,
                userName));
        applicationModel.setUserSignedOut(false);
    }

    /** Drops the answer of the sign-in in progress. */
    public void cancelSignIn() {
        attempt++;
    }

    /**
     * @param forgetPassword also removes the saved password, so the next start does not sign in again
     */
    public void signOut(boolean forgetPassword) {
        cancelSignIn();
        if (forgetPassword) {
            // The user name is kept either way; only the password goes.
            preferences.edit().remove(KEY_PASSWORD).apply();
        }
        features = new HashSet<>();
        CurrentDeviceHolder.set(null);
        applicationModel.setUserSignedOut(true);
    }

    /** @return whether the signed-in account has the named feature */
    public boolean hasFeature(String feature) {
        return features.contains(feature);
    }

    public String getUserName() {
        // Null until the first successful sign-in has stored a name.
        return preferences.getString(KEY_USER_NAME, null);
    }

    public String getPassword() {
        return preferences.getString(KEY_PASSWORD, null);
    }

    public boolean isTermOfUseSelected() {
        return preferences.getBoolean(KEY_TERM_OF_USE, false);
    }

    public void setTermOfUse(boolean selected) {
        preferences.edit().putBoolean(KEY_TERM_OF_USE, selected).apply();
    }
}
