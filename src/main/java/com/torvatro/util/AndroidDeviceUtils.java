package com.torvatro.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.torvatro.android.astound.R;
import com.torvatro.android.utils.TivoLogger;
import com.torvatro.shared.util.CurrentDeviceHolder;
import com.torvatro.uimodels.model.UiMessageType;

import java.net.URISyntaxException;

/**
 * Facts about the device the app runs on.
 */
public final class AndroidDeviceUtils {

    private AndroidDeviceUtils() {
    }

    /**
     * A phone is a device whose smallest screen side is under 600 dp.
     */
    public static boolean isPhone(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    /**
     * Phones are held upright; tablets turn to landscape.
     */
    public static boolean shouldUsePortrait(Context context) {
        return isPhone(context);
    }

    /**
     * "phone" or "tablet", for texts such as "Shows on this phone".
     */
    public static String getDeviceTypeName(Context context) {
        return context.getString(isPhone(context) ? R.string.DEVICE_TYPE_PHONE : R.string.DEVICE_TYPE_TABLET);
    }

    public static int getDimensionPixelSize(Context context, int dimenResId) {
        return context.getResources().getDimensionPixelSize(dimenResId);
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Whether the app runs with the account's DVR or standalone (an account without one). */
    public enum DeviceMode {
        DVR_MODE, STANDALONE_MODE
    }

    public static DeviceMode getDeviceMode() {
        return CurrentDeviceHolder.hasCurrentDevice() && CurrentDeviceHolder.get().getUiMessageType() == UiMessageType.NON_TIVO
                ? DeviceMode.STANDALONE_MODE : DeviceMode.DVR_MODE;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts the activity an intent URI (intent: scheme) names; a malformed URI is only logged. */
    public static void launchImplicitIntent(Context context, String intentUri) {
        try {
            context.startActivity(Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME));
        } catch (URISyntaxException e) {
            TivoLogger.error("AndroidDeviceUtils", "bad intent URI " + intentUri);
        }
    }

    public static boolean isAmazonDevice() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Opens the app store page of the given app; throws ActivityNotFoundException without a store. */
    public static void openAppStorePage(Context context, String packageName) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    /** The name the user gave this device, else its model name. */
    public static String getDeviceName(Context context) {
        String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        return name != null ? name : Build.MODEL;
    }
}
