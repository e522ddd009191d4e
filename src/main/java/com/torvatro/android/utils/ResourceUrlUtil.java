package com.torvatro.android.utils;

import android.content.Context;

import com.torvatro.android.astound.R;

/**
 * Addresses of web pages, kept as string resources.
 */
public final class ResourceUrlUtil {

    /**
     * The web pages, each with the string resource holding its address.
     */
    public enum ResourceFlagName {
        TERMS_OF_USE_URL(R.string.TERMS_OF_USE_URL),
        SHOP_NOW_URL(R.string.SHOP_NOW_URL),
        LIST_OF_COMPATIBLE_DVRS_URL(R.string.LIST_OF_COMPATIBLE_DVRS_URL),
        MY_ACCOUNT_URL(R.string.MY_ACCOUNT_URL),
        APP_HOW_TO_URL(R.string.APP_HOW_TO_URL);

        private final int urlResId;

        ResourceFlagName(int urlResId) {
            this.urlResId = urlResId;
        }
    }

    private ResourceUrlUtil() {
    }

    public static String getUrl(Context context, ResourceFlagName flag) {
        return context.getString(flag.urlResId);
    }
}
