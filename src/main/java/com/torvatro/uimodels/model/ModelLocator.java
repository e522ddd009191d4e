/*
 * Acts as a static registry for the model layer: setUp builds a Core and the managers from the
 * application context, and the getters hand out those shared instances, while the create methods
 * build a fresh object on each call. setUp must run first: until then the getters return null and
 * createStreamingDeviceRegistrationModel throws a NullPointerException on the null core. Calling
 * setUp again replaces every instance except the converter.
 */
package com.torvatro.uimodels.model;

import android.content.Context;

import com.torvatro.uimodels.model.contentmodel.SocialShareConsumeModel;
import com.torvatro.uimodels.model.mediaplayer.VideoPlayerViewModelConverter;
import com.torvatro.uimodels.model.mobile.hydrawtw.HydraWTWFeedModel;
import com.torvatro.uimodels.model.parentalcontrol.ParentalControlsModel;
import com.torvatro.uimodels.model.search.SearchListModel;
import com.torvatro.uimodels.model.setup.SignInManager;
import com.torvatro.uimodels.model.stream.sideload.SideLoadingManager;
import com.torvatro.uimodels.stream.DeviceRegistrationModel;
import com.torvatro.uimodels.stream.TranscoderTimedMetaData;

/**
 * Hands out the model layer's objects. TivoApplication sets it up when the app starts.
 */
public final class ModelLocator {

    /**
     * Assigned only in setUp; the getters below return whatever it last stored.
     */
    private static Core core;
    private static NetworkConnectionManager networkConnectionManager;
    private static SharedPreferencesModel sharedPreferences;
    private static SignInManager signInManager;
    private static SideLoadingManager sideLoadingManager;
    private static ParentalControlsModel parentalControlsModel;
    /**
     * Final and created when the class loads, so setUp never replaces it.
     */
    private static final VideoPlayerViewModelConverter videoPlayerViewModelConverter = new VideoPlayerViewModelConverter();
    /** Where a device is registered for streaming with the service (this machine's stand-in). */
    private static final String DEVICE_REGISTRATION_URL = "http://localhost:8080/account/devices/register";

    private ModelLocator() {
    }

    public static void setUp(Context context) {
        // Each manager gets the application context, which outlives any Activity passed in as
        // context.
        Context app = context.getApplicationContext();
        core = new Core();
        networkConnectionManager = new NetworkConnectionManager(app);
        sharedPreferences = new SharedPreferencesModel(app);
        // Must follow the Core's creation, because SignInManager is given core's ApplicationModel,
        // the same object createStreamingDeviceRegistrationModel later reads.
        signInManager = new SignInManager(app, core.getApplicationModel());
        sideLoadingManager = new SideLoadingManager(app);
        parentalControlsModel = new ParentalControlsModel();
    }

    public static Core getCore() {
        return core;
    }

    public static NetworkConnectionManager getNetworkConnectionManager() {
        return networkConnectionManager;
    }

    public static SharedPreferencesModel getSharedPreferences() {
        return sharedPreferences;
    }

    public static SignInManager getSignInManager() {
        return signInManager;
    }

    public static SideLoadingManager getSideLoadingManager() {
        return sideLoadingManager;
    }

    public static ParentalControlsModel getParentalControlsModel() {
        return parentalControlsModel;
    }

    public static VideoPlayerViewModelConverter getVideoPlayerViewModelConverter() {
        return videoPlayerViewModelConverter;
    }

    /** @return the registration of this device for the signed-in user, or null while signed out */
    public static DeviceRegistrationModel createStreamingDeviceRegistrationModel() {
        // ApplicationModel starts signed out, so this returns null until sign-in state is set to
        // signed in; each call then returns a new registration aimed at the fixed address.
        return core.getApplicationModel().isUserSignedOut() ? null : new DeviceRegistrationModel(DEVICE_REGISTRATION_URL);
    }

    public static SearchListModel createSearchListModel(String searchTerm) {
        return new SearchListModel(searchTerm);
    }

    public static HydraWTWFeedModel createHydraWTWFeedModel() {
        return new HydraWTWFeedModel();
    }

    public static SocialShareConsumeModel createSocialShareConsumeModel(boolean finishing, String uri) {
        return new SocialShareConsumeModel();
    }

    public static TranscoderTimedMetaData createTranscoderTimedMetaData() {
        return new TranscoderTimedMetaData();
    }
}
