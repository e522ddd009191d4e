/*
 * Drives the search screen under Robolectric: it submits a term, waits for the answer to come back
 * on the main looper, and checks the progress bar, result rows, highlighted matches, placeholder
 * images and the empty or error message. The static helpers open, waitFor, highlighted and text
 * are package-visible, and the voice search tests reuse open, waitFor and text. Results are read
 * from service data whose location a system property can redirect. One test redirects it, and the
 * @After method clears it so that the redirection does not reach later tests.
 */
package com.torvatro.android.screens.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torvatro.android.astound.R;
import com.torvatro.android.screens.content.infopane.InfoPaneFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Runs after each test, failed ones included, so a path set by one test is gone before the
     * next starts.
     */
    @After
    public void restoreServiceData() {
        System.clearProperty("torvatro.service.data");
    }

    /**
     * setup() takes the activity through create, start and resume. Idling the main looper
     * afterwards runs whatever those callbacks posted, so callers get the first screen fully
     * shown.
     */
    static SearchActivity open() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Lets the main looper run (frames included) until the condition holds, for at most 5 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each pass advances the looper clock 20 ms and then sleeps 20 ms of real time, so work on
        // other threads can finish and post back. The loop stops as soon as the condition holds.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so one that never came true fails
        // here instead of letting the caller go on with a wrong screen.
        assertTrue(condition.getAsBoolean());
    }

    private static void submit(SearchActivity activity, String term) {
        TextView field = activity.findViewById(R.id.textSearchEditTextView);
        field.setText(term);
        // Lets anything posted in response to the text change run before the search action is
        // fired, as the keyboard would fire it.
        ShadowLooper.idleMainLooper();
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Shows the results screen; the main looper, which the search's answer comes back on, waits.
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    /** The parts of the text that are drawn in the accent colour. */
    static List<String> highlighted(TextView view) {
        // The cast assumes the view holds styled text; plain text would throw ClassCastException
        // here.
        Spanned text = (Spanned) view.getText();
        List<String> parts = new ArrayList<>();
        // Each span found must use the accent colour, so a span in another colour fails the test
        // instead of being skipped. If no span is set, the list is empty.
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            assertEquals(ContextCompat.getColor(view.getContext(), R.color.ACCENT), span.getForegroundColor());
            parts.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        }
        return parts;
    }

    /**
     * Assumes the id names a TextView inside the row; an id the row lacks gives a
     * NullPointerException.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void typedTermShowsProgressThenHighlightedResultsAndOpensThePickedOne() throws Exception {
        SearchActivity activity = open();
        // Fetched before submitting so its visibility can be checked once the results screen has
        // replaced it.
        View voiceIntro = activity.findViewById(R.id.voiceIntroContainer);
        submit(activity, "night harbour");
        // These checks run before the looper is idled, so the screen has switched but the answer
        // has not arrived: the progress bar shows and the list is still hidden.
        assertEquals(View.GONE, voiceIntro.getVisibility());
        View progress = activity.findViewById(R.id.searchProgressBar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        RecyclerView list = activity.findViewById(R.id.searchResultsRecyclerView);
        assertEquals(View.GONE, list.getVisibility());
        // A single child means the two-word term matched exactly one result.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 1);
        assertEquals(View.GONE, progress.getVisibility());
        View row = list.getChildAt(0);
        assertEquals("Night Harbour (1995)", text(row, R.id.titleTextView));
        // Each word of the term gets its own span, and the test expects them in title order.
        assertEquals(List.of("Night", "Harbour"), highlighted(row.findViewById(R.id.titleTextView)));
        assertEquals("Drama, Crime", text(row, R.id.subTitleTextView));

        // The click opens the info pane, found by its tag, whose title leaves out the year shown
        // in the row.
        row.performClick();
        ShadowLooper.idleMainLooper();
        Fragment pane = activity.getSupportFragmentManager().findFragmentByTag(InfoPaneFragment.TAG);
        assertEquals("Night Harbour", text(pane.requireView(), R.id.info_pane_title));

        // A tap while the list is being refreshed has no row behind it and opens nothing.
        list.getAdapter().notifyDataSetChanged();
        row.performClick();
        ShadowLooper.idleMainLooper();
        // The same fragment instance is still registered under the tag, so the second click
        // replaced nothing.
        assertEquals(pane, activity.getSupportFragmentManager().findFragmentByTag(InfoPaneFragment.TAG));
    }

    @Test
    public void resultRowsShowSubtitlePlaceholderAndHighlightByType() throws Exception {
        SearchActivity activity = open();
        submit(activity, "NIGHT");
        RecyclerView list = activity.findViewById(R.id.searchResultsRecyclerView);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        SearchResultsAdapter adapter = (SearchResultsAdapter) list.getAdapter();
        // NIGHT in upper case finds all seven results, so matching ignores case. Each title
        // highlights the word as written, for example the "Night" inside "Kitchen Nights".
        assertEquals(7, adapter.getItemCount());
        String[][] expected = {
                // title, subtitle (null: hidden), highlighted in the title
                {"Night Harbour (1995)", "Drama, Crime", "Night"},
                {"Night Shift", "S2 E5 The Return", "Night"},
                {"Kitchen Nights", "Cooking, Reality", "Night"},
                {"Late Night TV", null, "Night"},
                {"Ada Night", null, "Night"},
                {"Night Owls FC", "Football", "Night"},
                {"Night Songs", null, "Night"}};
        // Indexed in parallel with expected. A 0 means the image view is expected to have no
        // drawable; the other entries give the placeholder resource for that row.
        int[] placeholders = {R.drawable.ic_default_2x3_movie_6, R.drawable.ic_default_4x3_tv_6,
                R.drawable.ic_default_4x3_tv_6, 0, R.drawable.ic_default_3x4_person, 0, 0};
        for (int i = 0; i < expected.length; i++) {
            // Each position is built and bound through the adapter directly, so every row is
            // checked whichever rows the list itself laid out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder((SearchResultsAdapter.SearchResultViewHolder) holder, i);
            View row = holder.itemView;
            assertEquals(expected[i][0], text(row, R.id.titleTextView));
            assertEquals(List.of(expected[i][2]), highlighted(row.findViewById(R.id.titleTextView)));
            TextView subtitle = row.findViewById(R.id.subTitleTextView);
            assertEquals(expected[i][1] == null ? View.GONE : View.VISIBLE, subtitle.getVisibility());
            if (expected[i][1] != null) {
                assertEquals(expected[i][1], subtitle.getText().toString());
            }
            Drawable shown = ((ImageView) row.findViewById(R.id.imageView)).getDrawable();
            if (placeholders[i] == 0) {
                assertNull(shown);
            } else {
                // Drawables are compared by constant state, because each getDrawable call can
                // return a new instance that shares the same constant state.
                assertEquals(ContextCompat.getDrawable(activity, placeholders[i]).getConstantState(), shown.getConstantState());
            }
        }
        // The episode row at position 1 also carries a content description that spells out the
        // season and episode in words.
        RecyclerView.ViewHolder episode = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder((SearchResultsAdapter.SearchResultViewHolder) episode, 1);
        assertEquals("Season 2, Episode 5, The Return", episode.itemView.findViewById(R.id.subTitleTextView).getContentDescription());
    }

    @Test
    public void subtitleMatchIsHighlightedAndUnsupportedTypeShowsNotAvailable() throws Exception {
        SearchActivity activity = open();
        submit(activity, "football");
        RecyclerView list = activity.findViewById(R.id.searchResultsRecyclerView);
        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        // Here the match is in the subtitle, so the accent span sits on the subtitle view rather
        // than the title.
        assertEquals(List.of("Football"), highlighted(row.findViewById(R.id.subTitleTextView)));
        // Clicking this result shows the not-available toast instead of opening a pane.
        row.performClick();
        assertEquals(activity.getString(R.string.SEARCH_VOICE_CONTENT_NOT_AVAILABLE), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noMatchShowsEmptyTextAndUnreachableServiceShowsError() throws Exception {
        SearchActivity activity = open();
        submit(activity, "zzz");
        TextView message = activity.findViewById(R.id.emptyTextView);
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        // The message quotes the term as typed.
        assertEquals("No results for \"zzz\".", message.getText().toString());

        // Pointing the data at a path that does not exist makes the next search fail.
        System.setProperty("torvatro.service.data", "target/no-such-service-data.json");
        SearchActivity failing = open();
        submit(failing, "night");
        TextView error = failing.findViewById(R.id.emptyTextView);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(failing.getString(R.string.SEARCH_ERROR), error.getText().toString());
        // The progress bar is hidden after a failure as well as after a success.
        assertEquals(View.GONE, failing.findViewById(R.id.searchProgressBar).getVisibility());
    }
}
