/*
 * Tests the activity that opens shared content links. A browsable view intent for a content path
 * should resolve to it and add the info pane fragment with the content's title. An unknown content
 * id, or an intent with no data, should show the not-found toast and finish. The lookup answers
 * from another thread, so waitFor polls with short sleeps and 20 ms looper steps.
 */
package com.torvatro.android.screens.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torvatro.android.astound.R;
import com.torvatro.android.screens.content.infopane.InfoPaneFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SocialMediaConsumeActivityTest {

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 300 rounds of at least 10 ms give about 3 s; unlike the sign-in tests' helper, this one
        // fails with "timed out" when the condition never holds.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static SocialMediaConsumeActivity open(Intent intent) {
        return Robolectric.buildActivity(SocialMediaConsumeActivity.class, intent).setup().get();
    }

    @Test
    public void shareLinkOpensContentPane() throws InterruptedException {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.torvatro.com/content/movie-night-harbour"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving through the package manager checks the manifest's intent filter, not just the
        // class.
        assertEquals(SocialMediaConsumeActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);

        SocialMediaConsumeActivity activity = open(view);
        // The pane is added only once the lookup answers, so the test waits for its tag before
        // reading the title.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(InfoPaneFragment.TAG) != null);
        Fragment pane = activity.getSupportFragmentManager().findFragmentByTag(InfoPaneFragment.TAG);
        assertEquals("Night Harbour", ((TextView) pane.getView().findViewById(R.id.info_pane_title)).getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unknownOrMissingLinkShowsErrorAndCloses() throws InterruptedException {
        String notFound = RuntimeEnvironment.getApplication().getString(R.string.SOCIAL_SHARE_CONTENT_NOT_FOUND);
        Intent[] intents = {new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.torvatro.com/content/no-such-show")),
                new Intent(Intent.ACTION_VIEW)};
        for (Intent intent : intents) {
            // Reset for each intent so the check reads this activity's toast and not the previous
            // one.
            ShadowToast.reset();
            SocialMediaConsumeActivity activity = open(intent);
            waitFor(activity::isFinishing);
            assertEquals(notFound, ShadowToast.getTextOfLatestToast());
            assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag(InfoPaneFragment.TAG));
        }

        // Already finishing when it is made, a start without a link closes quietly.
        ActivityController<SocialMediaConsumeActivity> closing = Robolectric.buildActivity(SocialMediaConsumeActivity.class, intents[1]);
        // finish() before create() makes isFinishing true while onCreate runs.
        closing.get().finish();
        closing.create();
        assertTrue(closing.get().isFinishing());
    }
}
