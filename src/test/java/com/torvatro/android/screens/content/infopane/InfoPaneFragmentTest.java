/*
 * Checks that the content pane opened from the home screen fills its text fields from a catalogue
 * item and shows or enables its Watch and Download actions by item kind and state. Each test
 * builds a resumed HomeActivity, opens one catalogue id through openPane, and reads views from the
 * pane fragment found by its tag. The first test sets Wi‑Fi as the active network before clicking
 * Watch, then expects both actions to stay disabled until the pane's reset is called.
 */
package com.torvatro.android.screens.content.infopane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.torvatro.android.astound.R;
import com.torvatro.android.screens.ScreenUtils;
import com.torvatro.android.screens.home.HomeActivity;
import com.torvatro.standin.ServiceStandIn;
import com.torvatro.uimodels.model.explore.ExploreItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class InfoPaneFragmentTest {
    private HomeActivity activity;

    @Before
    public void openHome() {
        // setup() brings the activity to the resumed, visible state, so its fragment manager can
        // show the pane.
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Idling the main looper runs the work posted by the open before the pane is looked up by its
     * tag, and then returns that fragment's root view.
     */
    private View openPane(String id) throws Exception {
        ScreenUtils.openExploreItem(activity, new ExploreItem(ServiceStandIn.getCatalogueItem(id)));
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentByTag(InfoPaneFragment.TAG).getView();
    }

    /**
     * Casts to TextView, so an id that names a view of another type throws ClassCastException.
     */
    private static String text(View pane, int id) {
        return ((TextView) pane.findViewById(id)).getText().toString();
    }

    @Test
    public void paneShowsDetailsAndWatchHoldsActionsUntilReset() throws Exception {
        View pane = openPane("show-night-shift-s2e5");
        assertEquals("Night Shift", text(pane, R.id.info_pane_title));
        assertEquals("The Return", text(pane, R.id.info_pane_subtitle));
        assertEquals("The ward's old chief comes back.", text(pane, R.id.info_pane_description));
        View watch = pane.findViewById(R.id.info_pane_watch);
        View download = pane.findViewById(R.id.info_pane_download);
        // This episode shows the Download action, unlike the movie in the second test.
        assertEquals(View.VISIBLE, download.getVisibility());

        // On Wi-Fi the streaming flow goes on in the background, holding the pane's actions.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        watch.performClick();
        // The assertion fails if either action is still enabled after the click.
        assertFalse(watch.isEnabled() || download.isEnabled());
        ((InfoPane) activity.getSupportFragmentManager().findFragmentByTag(InfoPaneFragment.TAG)).reset();
        // The fragment is cast to InfoPane to reach reset, which must enable both actions again.
        assertTrue(watch.isEnabled() && download.isEnabled());
    }

    @Test
    public void downloadOnlyForRecordingsAndMissingSubtitleHidden() throws Exception {
        // A movie with no subtitle hides both Download and the subtitle view entirely (GONE),
        // while Watch stays visible.
        View pane = openPane("movie-night-harbour");
        assertEquals(View.GONE, pane.findViewById(R.id.info_pane_download).getVisibility());
        assertEquals(View.GONE, pane.findViewById(R.id.info_pane_subtitle).getVisibility());
        assertEquals(View.VISIBLE, pane.findViewById(R.id.info_pane_watch).getVisibility());
    }
}
