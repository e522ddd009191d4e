// Stand-in for ExoPlayer 2's Format: the fields of a track that this app reads.
package com.google.android.exoplayer2;

public final class Format {
    public static final int NO_VALUE = -1;

    public final String id;
    public final String label;
    public final String language;
    public final String sampleMimeType;
    /** Caption channel (CC1..CC4, SERVICE1..SERVICE63), or NO_VALUE. */
    public final int accessibilityChannel;
    public final int bitrate;
    /** C.ROLE_FLAG_* bits. */
    public final int roleFlags;

    public Format(String id, String label, String language, String sampleMimeType, int accessibilityChannel, int bitrate) {
        this(id, label, language, sampleMimeType, accessibilityChannel, bitrate, 0);
    }

    public Format(String id, String label, String language, String sampleMimeType, int accessibilityChannel, int bitrate, int roleFlags) {
        this.roleFlags = roleFlags;
        this.id = id;
        this.label = label;
        this.language = language;
        this.sampleMimeType = sampleMimeType;
        this.accessibilityChannel = accessibilityChannel;
        this.bitrate = bitrate;
    }

    @Override
    public String toString() {
        // This stub prints only id, label, language, MIME type and caption channel; ExoPlayer's
        // own Format string lists more fields, bitrate among them.
        return "Format(" + id + ", " + label + ", " + language + ", " + sampleMimeType + ", " + accessibilityChannel + ")";
    }
}
