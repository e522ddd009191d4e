// Stand-in for ExoPlayer 2's DefaultTrackSelector: parameters (disabled renderers, preferred text
// language, per-renderer overrides) and a plain selection rule.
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
    private Parameters parameters = new Parameters(new HashSet<>(), null, new HashMap<>());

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
     * first audio track, or the first text track in the preferred text language (none without one).
     * The first text renderer takes the CEA-608/708 captions, any later one the other text tracks.
     */
    @Override
    public TrackSelectionArray selectTracks(int[] rendererTypes, TrackGroupArray trackGroups) {
        Format[] selections = new Format[rendererTypes.length];
        for (int r = 0; r < rendererTypes.length; r++) {
            if (parameters.disabledRenderers.contains(r)) {
                continue;
            }
            Format override = parameters.overrides.get(r);
            for (int i = 0; i < trackGroups.length && selections[r] == null; i++) {
                Format format = trackGroups.get(i);
                if (MimeTypes.getTrackType(format.sampleMimeType) != rendererTypes[r]
                        || rendererTypes[r] == C.TRACK_TYPE_TEXT && isCaption(format) != (r == firstText(rendererTypes))) {
                    continue;
                }
                if (override != null) {
                    selections[r] = format == override ? format : null;
                } else if (rendererTypes[r] == C.TRACK_TYPE_AUDIO) {
                    selections[r] = format;
                } else if (rendererTypes[r] == C.TRACK_TYPE_TEXT && parameters.preferredTextLanguage != null
                        && format.language != null && format.language.toLowerCase().startsWith(parameters.preferredTextLanguage.toLowerCase())) {
                    selections[r] = format;
                }
            }
        }
        return new TrackSelectionArray(selections);
    }

    private static boolean isCaption(Format format) {
        return MimeTypes.APPLICATION_CEA608.equals(format.sampleMimeType) || MimeTypes.APPLICATION_CEA708.equals(format.sampleMimeType);
    }

    private static int firstText(int[] rendererTypes) {
        for (int r = 0; r < rendererTypes.length; r++) {
            if (rendererTypes[r] == C.TRACK_TYPE_TEXT) {
                return r;
            }
        }
        return -1;
    }

    public static final class Parameters {
        final Set<Integer> disabledRenderers;
        final String preferredTextLanguage;
        final Map<Integer, Format> overrides;

        Parameters(Set<Integer> disabledRenderers, String preferredTextLanguage, Map<Integer, Format> overrides) {
            this.disabledRenderers = disabledRenderers;
            this.preferredTextLanguage = preferredTextLanguage;
            this.overrides = overrides;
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
                    && overrides.equals(p.overrides);
        }

        @Override
        public int hashCode() {
            return Objects.hash(disabledRenderers, preferredTextLanguage, overrides);
        }
    }

    public static final class ParametersBuilder {
        private final Set<Integer> disabledRenderers;
        private String preferredTextLanguage;
        private final Map<Integer, Format> overrides;

        ParametersBuilder(Parameters from) {
            disabledRenderers = new HashSet<>(from.disabledRenderers);
            preferredTextLanguage = from.preferredTextLanguage;
            overrides = new HashMap<>(from.overrides);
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

        public Parameters build() {
            return new Parameters(disabledRenderers, preferredTextLanguage, overrides);
        }
    }
}
