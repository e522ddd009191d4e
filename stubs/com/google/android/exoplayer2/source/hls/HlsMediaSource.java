// Stand-in for ExoPlayer 2's HlsMediaSource: reads an HLS playlist (a local file or any URL that
// java.net opens). The master playlist's EXT-X-MEDIA entries give the audio, subtitle and
// closed-caption tracks, its variants the video tracks (BANDWIDTH as bitrate); the first variant's
// media playlist gives the duration (sum of EXTINF).
// No segment is read.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.google.android.exoplayer2.util.MimeTypes;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the master playlist into formats and a duration when load() is called, clearing results
 * from any earlier load. The caller must call load() before reading getTrackFormats or
 * getDurationUs. In ExoPlayer the player prepares this source, and the class has neither public
 * method.
 */
public final class HlsMediaSource {
    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

    private final Uri uri;
    private final List<Format> trackFormats = new ArrayList<>();
    private long durationUs;

    private HlsMediaSource(Uri uri) {
        this.uri = uri;
    }

    public List<Format> getTrackFormats() {
        return trackFormats;
    }

    public long getDurationUs() {
        return durationUs;
    }

    /** Reads the playlists; an unreadable or malformed playlist throws. */
    public void load() throws IOException {
        trackFormats.clear();
        String location = uri.toString();
        List<String> lines = read(location);
        String mediaLocation = null;
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line.startsWith("#EXT-X-MEDIA:")) {
                Format format = mediaFormat(attributes(line));
                if (format != null) {
                    trackFormats.add(format);
                }
            } else if (line.startsWith("#EXT-X-STREAM-INF:") && i + 1 < lines.size()) {
                String bandwidth = attributes(line).get("BANDWIDTH");
                // Every variant becomes H.264 video here, and every audio rendition AAC, whatever
                // its CODECS attribute says, whereas ExoPlayer takes sample types from CODECS; the
                // variant's URI line serves as its id.
                trackFormats.add(new Format(lines.get(i + 1), null, null, MimeTypes.VIDEO_H264, Format.NO_VALUE,
                        bandwidth == null ? Format.NO_VALUE : Integer.parseInt(bandwidth)));
                mediaLocation = mediaLocation == null ? resolve(location, lines.get(i + 1)) : mediaLocation;
            }
        }
        List<String> media = mediaLocation == null ? lines : read(mediaLocation);
        long total = 0;
        for (String line : media) {
            if (line.startsWith("#EXTINF:")) {
                int end = line.indexOf(',');
                try {
                    total += (long) (Double.parseDouble(line.substring(8, end < 0 ? line.length() : end)) * 1_000_000);
                } catch (NumberFormatException e) {
                    throw new ParserException("Bad EXTINF: " + line);
                }
            }
        }
        durationUs = total;
    }

    private static Format mediaFormat(Map<String, String> a) {
        String type = a.get("TYPE");
        String name = a.get("NAME");
        String language = a.get("LANGUAGE");
        String id = a.get("GROUP-ID") + ":" + name;
        if ("AUDIO".equals(type)) {
            String characteristics = a.get("CHARACTERISTICS");
            return new Format(id, name, language, MimeTypes.AUDIO_AAC, Format.NO_VALUE, Format.NO_VALUE,
                    characteristics != null && characteristics.contains("public.accessibility.describes-video") ? C.ROLE_FLAG_DESCRIBES_VIDEO : 0);
        } else if ("SUBTITLES".equals(type)) {
            return new Format(id, name, language, MimeTypes.TEXT_VTT, Format.NO_VALUE, Format.NO_VALUE);
        } else if ("CLOSED-CAPTIONS".equals(type)) {
            String instream = a.get("INSTREAM-ID");
            if (instream != null && instream.startsWith("CC")) {
                return new Format(id, name, language, MimeTypes.APPLICATION_CEA608, Integer.parseInt(instream.substring(2)), Format.NO_VALUE);
            } else if (instream != null && instream.startsWith("SERVICE")) {
                return new Format(id, name, language, MimeTypes.APPLICATION_CEA708, Integer.parseInt(instream.substring(7)), Format.NO_VALUE);
            }
        }
        return null;
    }

    private static Map<String, String> attributes(String line) {
        Map<String, String> map = new HashMap<>();
        Matcher m = ATTRIBUTE.matcher(line.substring(line.indexOf(':') + 1));
        while (m.find()) {
            String value = m.group(2);
            map.put(m.group(1), value.startsWith("\"") ? value.substring(1, value.length() - 1) : value);
        }
        return map;
    }

    private static String resolve(String base, String reference) throws IOException {
        try {
            return URI.create(base).resolve(reference.trim()).toString();
        } catch (IllegalArgumentException e) {
            throw new IOException("Bad playlist URI: " + reference, e);
        }
    }

    /** Reads the non-empty lines of a playlist, which must start with #EXTM3U. */
    private static List<String> read(String location) throws IOException {
        InputStream in;
        try {
            URI parsed = URI.create(location);
            in = parsed.getScheme() == null ? new FileInputStream(location) : parsed.toURL().openStream();
        } catch (IllegalArgumentException e) {
            throw new IOException("Bad playlist URI: " + location, e);
        }
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
        }
        if (lines.isEmpty() || !lines.get(0).startsWith("#EXTM3U")) {
            throw new UnrecognizedInputFormatException("Input does not start with the #EXTM3U header: " + location);
        }
        return lines;
    }

    public static final class Factory {
        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(uri);
        }
    }
}
