package com.torvatro.exoplayer.library;

import android.content.Context;

/**
 * TivoCrypt: segments decrypted with a white-box key bound to the device id.
 */
public class TivoCryptDrmInfo extends DrmInfo {
    public final Context context;
    public final String wbKey;
    public final String deviceId;

    public TivoCryptDrmInfo(Context context, String wbKey, String deviceId) {
        this.context = context;
        this.wbKey = wbKey;
        this.deviceId = deviceId;
    }
}
