/*
 * Builds names to show users for text and audio tracks, from ExoPlayer Format fields.
 * getTextTrackName prefers the Locale display name of the language, then the label, then a generic
 * name. For CEA-608 or CEA-708 tracks it appends the caption channel in parentheses, which
 * getCaptionName takes from accessibilityChannel within each standard's channel range.
 * getAudioTrackName uses the label, or "A" plus the given index, and turns a label containing a
 * dash into a language name. Both methods return an empty string for a format of the wrong track
 * type.
 */
package com.torvatro.android.media;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.MimeTypes;
import com.torvatro.android.astound.R;
import com.torvatro.android.utils.TivoLogger;

import java.util.Locale;

public class TivoTrackNameProvider {
    private Context context;

    TivoTrackNameProvider(Context context) {
        this.context = context;
    }

    /**
     * Highest valid channel: 4 for ANALOG (CEA-608) and 6 for DIGITAL (CEA-708). UNKNOWN gives -1,
     * so no positive channel can fall within its range.
     */
    private int getMaxChannel(ClosedCaptioningType type) {
        switch (type) {
            case ANALOG:
                return 4;
            case DIGITAL:
                return 6;
            case UNKNOWN:
            default:
                return -1;
        }
    }

    private String buildChannelName(ClosedCaptioningType type, int number) {
        TivoLogger.debug("TivoTrackNameProvider", "type = " + type + " number " + number);
        switch (type) {
            case ANALOG:
                // The channel number is appended straight after the string resource; no separator
                // is added here.
                return context.getString(R.string.VIDEO_PLAYER_ANALOG_CC) + number;
            case DIGITAL:
                return context.getString(R.string.VIDEO_PLAYER_DIGITAL_CC) + number;
            case UNKNOWN:
            default:
                return context.getString(R.string.VIDEO_PLAYER_DEFAULT_CC);
        }
    }

    /**
     * Only CEA-608 or CEA-708 formats get a suffix. For example, a CEA-708 track on channel 2 with
     * language name "English" becomes "English (" + digital caption string + "2)".
     */
    private String appendCaptionDetails(String currentName, Format format) {
        if (isCaptionMimeType(format.sampleMimeType)) {
            currentName += " (" + getCaptionName(format) + ")";
        }
        return currentName;
    }

    /**
     * This check uses contains, but getCaptionName uses equals. So a MIME type that merely
     * contains a caption type gets a suffix built from the default caption name.
     */
    private boolean isCaptionMimeType(String sampleMimeType) {
        return sampleMimeType != null
                && (sampleMimeType.contains(MimeTypes.APPLICATION_CEA608) || sampleMimeType.contains(MimeTypes.APPLICATION_CEA708));
    }

    private String getLabel(Format format) {
        return TextUtils.isEmpty(format.label) ? "" : format.label;
    }

    private String getLanguageName(Format format) {
        String language = format.language;
        // "und" marks an undetermined language and is treated like a missing one. Otherwise Locale
        // gives the display name in the device's default locale; for example, "fr" shows as French
        // under an English locale.
        return TextUtils.isEmpty(language) || "und".equals(language) ? "" : Locale.forLanguageTag(language).getDisplayName();
    }


    private String getSubtitleName(Format format) {
        String fallbackName = isCaptionMimeType(format.sampleMimeType)
                ? context.getString(R.string.VIDEO_PLAYER_SUBTITLES_AND_CC_UNKNOWN)
                : "Subtitle";
        return appendCaptionDetails(fallbackName, format);
    }

    private String getCaptionName(Format format) {
        String mimeType = format.sampleMimeType;
        int accessibilityChannel = format.accessibilityChannel;
        ClosedCaptioningType type = ClosedCaptioningType.UNKNOWN;

        int channelNumber = 0;
        if (mimeType != null) {
            // A channel outside 1 to 4 for CEA-608, or outside 1 to 6 for CEA-708, leaves the type
            // UNKNOWN; 0 and 7 are examples. The default caption name is then used, with no
            // number.
            if (mimeType.equals(MimeTypes.APPLICATION_CEA608) && accessibilityChannel > 0 && accessibilityChannel <= getMaxChannel(
                    ClosedCaptioningType.ANALOG)) {
                type = ClosedCaptioningType.ANALOG;
                channelNumber = accessibilityChannel;
            } else if (mimeType.equals(MimeTypes.APPLICATION_CEA708) && accessibilityChannel > 0 && accessibilityChannel <= getMaxChannel(
                    ClosedCaptioningType.DIGITAL)) {
                type = ClosedCaptioningType.DIGITAL;
                channelNumber = accessibilityChannel;
            }
        }

        return buildChannelName(type, channelNumber);
    }


    /*
    * Returns name of the text track suitable for displaying to the user.
    */
    public String getTextTrackName(Format format) {
        // Checked first, so an audio or video format never gets a caption-style name.
        if (MimeTypes.getTrackType(format.sampleMimeType) != C.TRACK_TYPE_TEXT) {
            TivoLogger.error("TivoTrackNameProvider", "getTrackNameForText is called with incompatible track type" + MimeTypes.getTrackType(format.sampleMimeType));
            return "";
        }

        TivoLogger.debug("TivoTrackNameProvider", " language " + format.language + " label " + format.label);

        // If the language code is present and recognized, then the track name will be in canonical
        // form set by Locale
        String languageName = getLanguageName(format);
        if (!TextUtils.isEmpty(languageName)) {
            return appendCaptionDetails(languageName, format);
        }

        // If the language code is not present, then the label carries the usable name.
        // So if there is a nonempty label for the sub track then return it.
        String label = getLabel(format);
        if (!TextUtils.isEmpty(label)) {
            return appendCaptionDetails(label, format);
        }

        // Otherwise, return a generic subtitle name
        return getSubtitleName(format);
    }

    public String getAudioTrackName(Format format, String index) {
        if (MimeTypes.getTrackType(format.sampleMimeType) != C.TRACK_TYPE_AUDIO) {
            TivoLogger.error("TivoTrackNameProvider", "getTrackNameForAudio is called with incompatible track type" + MimeTypes.getTrackType(format.sampleMimeType));
            return "";
        }

        // With no label and index "2" the name is "A2". It has no dash, so it is returned as it
        // is.
        String name = TextUtils.isEmpty(format.label) ? "A" + index : format.label;
        if (name.contains("-")) {
            // Only the part before the first dash is kept. A label "en-US" becomes "en" and shows
            // as that code's display language, e.g. English under an English locale. A label that
            // starts with a dash gives an empty code, and so an empty name.
            String languageCode = name.split("-")[0];
            Locale locale = new Locale(languageCode);
            name = locale.getDisplayLanguage();
        }

        return name;
    }

    private enum ClosedCaptioningType {
        ANALOG, DIGITAL, UNKNOWN
    }
}
