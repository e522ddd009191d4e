package com.torvatro.uimodels.stream;

import java.util.ArrayList;
import java.util.List;

/**
 * The names of the audio tracks of the content being played, in the player's track order.
 */
public class VideoPlayerAudioTrackModel {
    private final List<String> audioTracks = new ArrayList<>();

    public int getCount() {
        return audioTracks.size();
    }

    public String getAudioTrackInfo(int index) {
        return audioTracks.get(index);
    }

    public void addAudioTrackInfo(String description) {
        audioTracks.add(description);
    }

    public void clearAudioTrackInfo() {
        audioTracks.clear();
    }
}
