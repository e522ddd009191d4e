/*
 * Checks the settings screen under Robolectric, with AudioManager replaced by a shadow that
 * records sound effects so the tests can count key clicks. Before each test a fresh settings
 * activity is built and its preference fragment is taken from the content container. Rows are then
 * found among the fragment's list children by their title text, after the looper has had time to
 * rebind them. The tests tie the switches to the values other code reads, check that the switch
 * preference keeps its display state across rebinds, and check the hand-over to streaming setup.
 */
package com.torvatro.android.screens.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.NinePatchDrawable;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torvatro.android.astound.R;
import com.torvatro.android.screens.setup.streaming.StreamingSetupActivity_;
import com.torvatro.android.widget.TivoSwitchPreference;
import com.torvatro.android.widget.TivoTitlePreference;
import com.torvatro.uimodels.model.ModelLocator;
import com.torvatro.uimodels.stream.StreamingPolicy;
import com.torvatro.uimodels.utils.PreferenceKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsTest.SoundRecorder.class)
public class SettingsTest {

    /** Records the sound effects played through AudioManager. */
    @Implements(AudioManager.class)
    public static class SoundRecorder extends ShadowAudioManager {
        /**
         * Static, so it is shared by every instance and test; openSettings clears it before each
         * test.
         */
        static final List<Integer> effects = new ArrayList<>();

        /**
         * Overrides the platform call, so no sound is played and only the effect type is kept.
         */
        @Implementation
        protected void playSoundEffect(int effectType) {
            effects.add(effectType);
        }
    }

    private SettingsActivity activity;
    private PreferenceFragmentCompat fragment;

    @Before
    public void openSettings() {
        // Cleared before the activity is built, so sounds from earlier tests are not counted.
        SoundRecorder.effects.clear();
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The preference fragment sits in android.R.id.content; the cast fails if something else
        // is there.
        fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** The row showing the given title, once the list has bound its changes. */
    private View row(int titleId) {
        // Advancing the clock a second lets posted rebinds run, so the children show the latest
        // state.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView list = fragment.getListView();
        // Only laid-out children are searched, so a row that is not on screen is reported as
        // missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(android.R.id.title);
            if (title != null && title.getText().toString().equals(activity.getString(titleId))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + activity.getString(titleId));
    }

    private int clicks() {
        // Counts only standard key-press effects and ignores other sound types.
        return (int) SoundRecorder.effects.stream().filter(effect -> effect == AudioManager.FX_KEYPRESS_STANDARD).count();
    }

    @Test
    public void switchesStoreWhatTheAppReads() {
        assertTrue(fragment.getPreferenceScreen().getPreference(0) instanceof TivoTitlePreference);
        // Streaming on cellular starts off, so the first click below turns it on.
        assertFalse(StreamingPolicy.isStreamingAllowedOnCellularNetwork());

        row(R.string.SETTINGS_STREAM_ON_CELLULAR).performClick();
        assertTrue(StreamingPolicy.isStreamingAllowedOnCellularNetwork());
        // One click sound for the one changed switch.
        assertEquals(1, clicks());
        SwitchCompat cellular = row(R.string.SETTINGS_STREAM_ON_CELLULAR).findViewById(R.id.switchWidget);
        assertTrue(cellular.isChecked());
        // The checked thumb's current drawable is expected to carry the accent colour as a
        // MULTIPLY filter.
        assertEquals(new PorterDuffColorFilter(ContextCompat.getColor(activity, R.color.ACCENT), PorterDuff.Mode.MULTIPLY),
                ((NinePatchDrawable) cellular.getThumbDrawable().getCurrent()).getPaint().getColorFilter());

        row(R.string.SETTINGS_CLOSED_CAPTIONS).performClick();
        // The captions switch writes the shared preference stored under the video player
        // closed-caption key, which is read here with false as the default.
        assertTrue(ModelLocator.getSharedPreferences().getBool(PreferenceKeys.PREFERENCE_VIDEO_PLAYER_CLOSED_CAPTION, false));
    }

    @Test
    public void noSoundWithoutAChange() {
        TivoSwitchPreference captions = fragment.findPreference(PreferenceKeys.PREFERENCE_VIDEO_PLAYER_CLOSED_CAPTION);
        // A change call with false for captions is accepted but plays no click sound.
        assertTrue(captions.callChangeListener(false));
        assertEquals(0, clicks());
    }

    @Test
    public void unselectableStateSummaryAndHiddenSwitchLastAcrossRebinds() {
        TivoSwitchPreference cellular = fragment.findPreference(PreferenceKeys.PREFERENCE_STREAMING_ON_CELLULAR);
        // Arguments true, false are expected to grey the title and hide the summary; the switch is
        // hidden by the separate call below.
        cellular.setStateAndSummary(true, false);
        cellular.setSwitchVisible(false);
        // Forces every row to rebind, which shows the state is kept on the preference and applied
        // again on each bind.
        fragment.getListView().getAdapter().notifyDataSetChanged();
        View row = row(R.string.SETTINGS_STREAM_ON_CELLULAR);
        assertEquals(ContextCompat.getColor(activity, R.color.DISABLED_TEXT), ((TextView) row.findViewById(android.R.id.title)).getCurrentTextColor());
        assertEquals(View.GONE, row.findViewById(android.R.id.summary).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.switchWidget).getVisibility());

        // Changing only state and summary leaves the switch hidden, so the hidden switch survives
        // this rebind too.
        cellular.setStateAndSummary(false, true);
        row = row(R.string.SETTINGS_STREAM_ON_CELLULAR);
        assertEquals(ContextCompat.getColor(activity, R.color.BRIGHT), ((TextView) row.findViewById(android.R.id.title)).getCurrentTextColor());
        assertEquals(View.VISIBLE, row.findViewById(android.R.id.summary).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.switchWidget).getVisibility());
    }

    @Test
    public void goesOnToStreamingSetupWhenAsked() {
        // With this extra, settings starts streaming setup as soon as it opens.
        Intent intent = new Intent(activity, SettingsActivity.class).putExtra("isStartStreamingSetup", true);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertEquals(StreamingSetupActivity_.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // The activity built in openSettings had no extra and started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
