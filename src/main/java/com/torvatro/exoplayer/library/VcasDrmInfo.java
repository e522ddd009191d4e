package com.torvatro.exoplayer.library;

/**
 * Verimatrix VCAS: key server, device id and the directory where the VCAS client keeps its store.
 */
public class VcasDrmInfo extends DrmInfo {
    public final String keyServerUrl;
    public final String deviceId;
    public final String storePath;
    public final boolean debugLogging;

    public VcasDrmInfo(String keyServerUrl, String deviceId, String storePath, boolean debugLogging) {
        this.keyServerUrl = keyServerUrl;
        this.deviceId = deviceId;
        this.storePath = storePath;
        this.debugLogging = debugLogging;
    }
}
