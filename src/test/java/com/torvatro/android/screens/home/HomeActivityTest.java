/*
 * Drives the home screen under Robolectric: its grid of content cards, the options menu, and the
 * size and margins of each card. setUp builds the activity and waits until the grid has three
 * children. Those are a movie, a show and a channel, in that order, and the tests find them by
 * adapter position through the layout manager. waitFor alternates real sleeps with idling the main
 * looper, because the feed fills in asynchronously. The other tests in this package can also call
 * waitFor.
 */
package com.torvatro.android.screens.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvatro.android.astound.R;
import com.torvatro.android.hydra2screens.hydra2wtw.HydraWtwGridItemView;
import com.torvatro.android.screens.content.infopane.InfoPaneFragment;
import com.torvatro.android.screens.myshows.MyShowsActivity;
import com.torvatro.android.screens.search.SearchActivity;
import com.torvatro.android.screens.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private HomeActivity activity;
    private RecyclerView grid;

    @Before
    public void openHome() throws InterruptedException {
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        grid = activity.findViewById(R.id.home_grid);
        // Every test relies on exactly three cards being laid out, since card(i) reads positions 0
        // to 2.
        waitFor(() -> grid.getChildCount() == 3);
    }

    /**
     * The condition is checked before each round, so a condition that is already true costs no
     * sleep. Otherwise it allows at most 300 rounds: 3 s of real time and 6 s of looper time. The
     * final assertion then fails with "timed out".
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // The looper is advanced by 20 ms of simulated time, so delayed posts also run, not
            // just those already due.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private View card(int position) {
        // findViewByPosition returns null for a position that is not laid out, so the instanceof
        // check below would then fail.
        return grid.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void feedShowsCardsAndTappedCardOpensContentPane() throws InterruptedException {
        // The expected titles follow the feed order: movie, show, channel.
        String[] titles = {"Night Harbour", "Night Shift", "Late Night TV"};
        for (int i = 0; i < titles.length; i++) {
            assertTrue(card(i) instanceof HydraWtwGridItemView);
            assertEquals(titles[i], ((TextView) card(i).findViewById(R.id.wtw_grid_item_title)).getText().toString());
        }
        // A channel (neither movie nor show) is a card too, and opens its pane as the others do.
        card(2).performClick();
        // The pane appears through posted work, so the test waits for the fragment with that tag
        // before reading it.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(InfoPaneFragment.TAG) != null);
        InfoPaneFragment pane = (InfoPaneFragment) activity.getSupportFragmentManager().findFragmentByTag(InfoPaneFragment.TAG);
        assertEquals("Late Night TV", ((TextView) pane.getView().findViewById(R.id.info_pane_title)).getText().toString());
    }

    @Test
    public void optionsMenuOpensSearchShowsOnDeviceAndSettings() {
        int[] items = {R.id.home_menu_search, R.id.home_menu_shows_on_device, R.id.home_menu_settings};
        Class<?>[] screens = {SearchActivity.class, MyShowsActivity.class, SettingsActivity.class};
        for (int i = 0; i < items.length; i++) {
            // clickMenuItem returns true only when the activity handled the item.
            assertTrue(shadowOf(activity).clickMenuItem(items[i]));
            // getNextStartedActivity removes the intent it returns, so each iteration reads only
            // the intent its own click started.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void cardHeightFollowsTypeAndCardsGetMargins() {
        // getFraction with base and pbase of 1 returns the resource's plain fraction. Card height
        // is then round(width / fraction); for example, a 300 px width and a fraction of 0.5 would
        // give 600 px.
        Resources res = activity.getResources();
        View movie = card(0);
        View show = card(1);
        assertEquals(Math.round(movie.getWidth() / res.getFraction(R.fraction.ASPECT_RATIO_2_BY_3, 1, 1)), movie.getHeight());
        assertEquals(Math.round(show.getWidth() / res.getFraction(R.fraction.ASPECT_RATIO_4_BY_3, 1, 1)), show.getHeight());
        // The channel card at position 2 takes the show's height, not the movie's.
        assertEquals(show.getHeight(), card(2).getHeight());
        // This checks the shape independently of the fraction values: movies are taller than wide,
        // and shows are wider than tall.
        assertTrue(movie.getHeight() > movie.getWidth() && show.getHeight() < show.getWidth());
        // getDimensionPixelOffset truncates the dimension to whole pixels, matching the int
        // topMargin.
        assertEquals(res.getDimensionPixelOffset(R.dimen.align_four), ((ViewGroup.MarginLayoutParams) show.getLayoutParams()).topMargin);
    }
}
