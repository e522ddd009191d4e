package com.torvatro.uimodels.model.parentalcontrol;

import android.os.Handler;
import android.os.Looper;

import com.torvatro.standin.ServiceStandIn;
import com.torvatro.uimodels.model.ModelLocator;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Checks a parental control PIN against the signed-in account's PIN at the service. The service
 * is asked off the main thread; the listener is told on the main thread.
 */
public class ParentalControlsModel {
    /** Told the outcome of a PIN check. */
    public interface PinCheckListener {
        void onPinChecked(ParentalControlsSettingsResponse response);
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void checkPin(final String pin, final PinCheckListener listener) {
        final String userName = ModelLocator.getSignInManager().getUserName();
        executor.execute(new Runnable() {
            public void run() {
                ParentalControlsSettingsResponse response;
                try {
                    String accountPin = ServiceStandIn.getParentalControlsPin(userName);
                    response = accountPin != null && accountPin.equals(pin)
                            ? ParentalControlsSettingsResponse.PC_UNLOCK_SUCCEEDED
                            : ParentalControlsSettingsResponse.PC_UNLOCK_FAILED;
                } catch (Exception e) {
                    response = ParentalControlsSettingsResponse.PC_QUERY_FAILED;
                }
                final ParentalControlsSettingsResponse result = response;
                mainHandler.post(new Runnable() {
                    public void run() {
                        listener.onPinChecked(result);
                    }
                });
            }
        });
    }
}
