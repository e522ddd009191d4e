/*
 * Drives voice search on the search screen. It grants the microphone permission, optionally
 * registers a speech recognition service with the shadow package manager, and then feeds results
 * and errors to the recognizer the activity created last. It checks the listening, transcription
 * and error messages, and checks that a final transcription runs the same search as a typed term,
 * using open, waitFor and text from SearchTest.
 */
package com.torvatro.android.screens.search;

import static com.torvatro.android.screens.search.SearchTest.open;
import static com.torvatro.android.screens.search.SearchTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvatro.android.astound.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceSearchTest {

    /** Grants the microphone and installs a speech recognition service, then opens voice search. */
    private static SearchActivity openVoiceSearch(boolean recognizerInstalled) throws Exception {
        // The permission is granted on every call, so the two setups differ only in whether a
        // recognizer is installed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        if (recognizerInstalled) {
            ComponentName service = new ComponentName("org.example.speech", "org.example.speech.Recognizer");
            ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
            // The service is added only if absent, and the intent filter for
            // RecognitionService.SERVICE_INTERFACE is what makes it count as a recognition
            // service. Without it, the screen shows the not-available message.
            packageManager.addServiceIfNotPresent(service);
            packageManager.addIntentFilterForService(service, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        }
        SearchActivity activity = open();
        // Listening starts from the voice widget click, not from opening the screen.
        activity.findViewById(R.id.voiceWidget).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static ShadowSpeechRecognizer recognizer() {
        // Shadows whichever recognizer was created last; the activity must have created one before
        // this is called.
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    private static Bundle heard(String text) {
        Bundle results = new Bundle();
        // Puts a single hypothesis under RESULTS_RECOGNITION, the key the platform uses for both
        // partial and final results.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(text)));
        return results;
    }

    private static int visibility(SearchActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void spokenTermShowsListeningThenTranscriptionThenResults() throws Exception {
        SearchActivity activity = openVoiceSearch(true);
        assertEquals(View.VISIBLE, visibility(activity, R.id.listeningMsgTextView));

        // A partial result shows up as the transcription once the looper runs.
        recognizer().triggerOnPartialResults(heard("night"));
        ShadowLooper.idleMainLooper();
        TextView transcription = activity.findViewById(R.id.transcriptionMsgTextView);
        assertEquals("night", transcription.getText().toString());

        // The search's answer comes back on the main looper, which waits until the checks are done.
        recognizer().triggerOnResults(heard("night harbour"));
        // Nothing is idled between the final result and these checks, so they see the state set at
        // once: the final text replaces the partial one, the progress bar shows and the listening
        // message is gone.
        assertEquals("night harbour", transcription.getText().toString());
        assertEquals(View.VISIBLE, visibility(activity, R.id.searchProgressBar));
        assertEquals(View.GONE, visibility(activity, R.id.listeningMsgTextView));

        RecyclerView list = activity.findViewById(R.id.searchResultsRecyclerView);
        // Idling inside waitFor delivers the search's answer, which hides the progress bar and
        // fills the list with the one match.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 1);
        assertEquals(View.GONE, visibility(activity, R.id.searchProgressBar));
        assertEquals("Night Harbour (1995)", SearchTest.text(list.getChildAt(0), R.id.titleTextView));
    }

    @Test
    public void recognizerErrorNoResultsAndNoRecognizerShowTheirMessage() throws Exception {
        // With no recognizer installed, the error shows right after the click and the listening
        // message never appears.
        SearchActivity unavailable = openVoiceSearch(false);
        TextView error = unavailable.findViewById(R.id.errorMsgTextView);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(unavailable.getString(R.string.SEARCH_VOICE_NOT_AVAILABLE), error.getText().toString());
        assertEquals(View.GONE, visibility(unavailable, R.id.listeningMsgTextView));

        SearchActivity activity = openVoiceSearch(true);
        // ERROR_NO_MATCH maps to the not-understood message. ERROR_NETWORK, below, replaces it
        // with the network message in the same view.
        recognizer().triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        ShadowLooper.idleMainLooper();
        TextView message = activity.findViewById(R.id.errorMsgTextView);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(activity.getString(R.string.SEARCH_VOICE_NOT_UNDERSTOOD), message.getText().toString());
        assertEquals(View.GONE, visibility(activity, R.id.listeningMsgTextView));
        recognizer().triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.SEARCH_VOICE_NETWORK_ERROR), message.getText().toString());

        // A second click on the widget restarts listening and hides the previous error.
        activity.findViewById(R.id.voiceWidget).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, visibility(activity, R.id.listeningMsgTextView));
        assertEquals(View.GONE, message.getVisibility());

        // A spoken term with no match ends like a typed one, except that the no-results text
        // appears in the voice error view, not in emptyTextView.
        recognizer().triggerOnResults(heard("zzz"));
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("No results for \"zzz\".", message.getText().toString());
        assertEquals(View.GONE, visibility(activity, R.id.searchProgressBar));
    }
}
