// Stand-in for ExoPlayer 2's DefaultTrackSelector: parameters (disabled renderers, preferred text
// language, per-renderer overrides, maximum video bitrate) and a plain selection rule.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.util.MimeTypes;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class DefaultTrackSelector extends MappingTrackSelector {
    private Parameters parameters = new Parameters(new HashSet<>(), null, new HashMap<>(), Integer.MAX_VALUE);

    public Parameters getParameters() {
        return parameters;
    }

    /** Reselects tracks when the parameters differ from the current ones. */
    public void setParameters(Parameters parameters) {
        if (!this.parameters.equals(parameters)) {
            this.parameters = parameters;
            invalidate();
        }
    }

    /**
     * A disabled renderer gets nothing; otherwise its override if the media has it; otherwise the
     * first audio track, the video track (variant) of the highest bitrate within the maximum video
     * bitrate (the lowest when none is within), or the first text track in the preferred text
     * language, a CEA-608/708 caption before a subtitle (none without a preferred language).
     */
    @Override
    public TrackSelectionArray selectTracks(int[] rendererTypes, TrackGroupArray trackGroups) {
        // ExoPlayer may give a video renderer several variants to switch between adaptively, but
        // here each renderer gets one fixed format. With a maximum of 1,500,000 and variants of
        // 800,000, 2,500,000 and 1,200,000, the loop keeps 800,000, skips 2,500,000 and ends on
        // 1,200,000.
        Format[] selections = new Format[rendererTypes.length];
        for (int r = 0; r < rendererTypes.length; r++) {
            if (parameters.disabledRenderers.contains(r)) {
                continue;
            }
            Format override = parameters.overrides.get(r);
            for (int i = 0; i < trackGroups.length; i++) {
                Format format = trackGroups.get(i);
                Format chosen = selections[r];
                if (MimeTypes.getTrackType(format.sampleMimeType) != rendererTypes[r]) {
                    continue;
                }
                // An override counts only if it is the very same Format instance found in
                // trackGroups, since it is compared with ==; an equal but distinct Format gives
                // the renderer nothing. ExoPlayer names overrides by group and track index
                // instead.
                if (override != null) {
                    selections[r] = format == override ? format : chosen;
                } else if (rendererTypes[r] == C.TRACK_TYPE_AUDIO) {
                    selections[r] = chosen == null ? format : chosen;
                } else if (rendererTypes[r] == C.TRACK_TYPE_VIDEO) {
                    boolean within = format.bitrate <= parameters.maxVideoBitrate;
                    boolean better = chosen == null || (within != chosen.bitrate <= parameters.maxVideoBitrate ? within
                            : within == format.bitrate > chosen.bitrate);
                    selections[r] = better ? format : chosen;
                } else if (rendererTypes[r] == C.TRACK_TYPE_TEXT && parameters.preferredTextLanguage != null
                        && format.language != null && format.language.toLowerCase().startsWith(parameters.preferredTextLanguage.toLowerCase())
                        && (chosen == null || isCaption(format) && !isCaption(chosen))) {
                    selections[r] = format;
                }
            }
        }
        return new TrackSelectionArray(selections);
    }

    private static boolean isCaption(Format format) {
        return MimeTypes.APPLICATION_CEA608.equals(format.sampleMimeType) || MimeTypes.APPLICATION_CEA708.equals(format.sampleMimeType);
    }

    public static final class Parameters {
        final Set<Integer> disabledRenderers;
        final String preferredTextLanguage;
        final Map<Integer, Format> overrides;
        final int maxVideoBitrate;

        Parameters(Set<Integer> disabledRenderers, String preferredTextLanguage, Map<Integer, Format> overrides, int maxVideoBitrate) {
            this.disabledRenderers = disabledRenderers;
            this.preferredTextLanguage = preferredTextLanguage;
            this.overrides = overrides;
            this.maxVideoBitrate = maxVideoBitrate;
        }

        public ParametersBuilder buildUpon() {
            return new ParametersBuilder(this);
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Parameters)) {
                return false;
            }
            Parameters p = (Parameters) o;
            return disabledRenderers.equals(p.disabledRenderers) && Objects.equals(preferredTextLanguage, p.preferredTextLanguage)
                    && overrides.equals(p.overrides) && maxVideoBitrate == p.maxVideoBitrate;
        }

        @Override
        public int hashCode() {
            return Objects.hash(disabledRenderers, preferredTextLanguage, overrides, maxVideoBitrate);
        }
    }

    public static final class ParametersBuilder {
        private final Set<Integer> disabledRenderers;
        private String preferredTextLanguage;
        private final Map<Integer, Format> overrides;
        private int maxVideoBitrate;

        ParametersBuilder(Parameters from) {
            disabledRenderers = new HashSet<>(from.disabledRenderers);
            preferredTextLanguage = from.preferredTextLanguage;
            overrides = new HashMap<>(from.overrides);
            maxVideoBitrate = from.maxVideoBitrate;
        }

        public ParametersBuilder setRendererDisabled(int rendererIndex, boolean disabled) {
            if (disabled) {
                disabledRenderers.add(rendererIndex);
            } else {
                disabledRenderers.remove(rendererIndex);
            }
            return this;
        }

        public ParametersBuilder setPreferredTextLanguage(String language) {
            preferredTextLanguage = language;
            return this;
        }

        /** Selects exactly this format for the renderer (simplified from ExoPlayer's group/track override). */
        public ParametersBuilder setSelectionOverride(int rendererIndex, Format format) {
            overrides.put(rendererIndex, format);
            return this;
        }

        public ParametersBuilder clearSelectionOverrides(int rendererIndex) {
            overrides.remove(rendererIndex);
            return this;
        }

        public ParametersBuilder setMaxVideoBitrate(int maxVideoBitrate) {
            this.maxVideoBitrate = maxVideoBitrate;
            return this;
        }

        public Parameters build() {
            return new Parameters(disabledRenderers, preferredTextLanguage, overrides, maxVideoBitrate);
        }
    }
}
