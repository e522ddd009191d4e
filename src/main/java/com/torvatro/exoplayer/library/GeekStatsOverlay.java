package com.torvatro.exoplayer.library;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * A text overlay with the player's statistics (state, position, duration), added to the given
 * part of the screen and shown or hidden on request.
 */
public class GeekStatsOverlay {
    private final TextView statsView;
    private SimpleExoPlayer player;

    public GeekStatsOverlay(View subscreen, Context context) {
        statsView = new TextView(context);
        statsView.setTextColor(Color.WHITE);
        statsView.setBackgroundColor(0x99000000);
        statsView.setVisibility(View.GONE);
        if (subscreen instanceof ViewGroup) {
            ((ViewGroup) subscreen).addView(statsView);
        }
    }

    /** The trick-play control, when the player has one, adds nothing shown here. */
    public void setPlayer(SimpleExoPlayer player, Object trickPlayControl) {
        this.player = player;
    }

    public void toggleVisible() {
        boolean show = statsView.getVisibility() != View.VISIBLE;
        if (show) {
            statsView.setText(player == null ? "No player"
                    : "state " + player.getPlaybackState() + " position " + player.getCurrentPosition() + " ms duration " + player.getDuration() + " ms");
        }
        statsView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
