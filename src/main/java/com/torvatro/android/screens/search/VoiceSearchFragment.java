/*
 * Runs speech recognition and a search on what was heard, showing one of four states at a time.
 * Listening starts on bind and on each voice button tap, after checking that recognition is
 * available and the audio permission is granted; partial and final transcriptions show as they
 * arrive. A final non-blank transcription becomes the term of a new search model whose adapter
 * fills the results list. Recognizer errors, an empty result and a failed search each end in the
 * error state with their own message.
 */
package com.torvatro.android.screens.search;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torvatro.android.astound.R;
import com.torvatro.android.widget.TivoVerticalRecyclerView;
import com.torvatro.uimodels.model.ModelLocator;
import com.torvatro.uimodels.model.contentmodel.ExploreItemListener;
import com.torvatro.uimodels.model.search.SearchListModel;

import java.util.ArrayList;

/**
 * Voice search: listens through the device's speech recognizer, shows what it heard, then searches
 * for it and shows the results. The voice button listens again.
 */
public class VoiceSearchFragment extends Fragment
        implements RecognitionListener, SearchResultsAdapter.SearchResultsListener {
    /**
     * ERROR shows errorMsgTextView with whatever errorMessage holds at that moment.
     */
    protected enum ScreenState { LISTENING, SEARCHING, RESULTS, ERROR }

    /**
     * Request code passed with the audio permission request.
     */
    private static final int RECORD_AUDIO_REQUEST = 1;

    protected Toolbar voiceSearchToolbar;
    protected Button voiceWidget;
    protected ImageView partnerIcon;
    protected TextView listeningMsgTextView;
    protected TextView transcriptionMsgTextView;
    protected TextView errorMsgTextView;
    protected ProgressBar searchProgressBar;
    protected TivoVerticalRecyclerView searchResultsRecyclerView;
    private SpeechRecognizer recognizer;
    /**
     * Put into the error view on every state change, so it must be set before entering ERROR.
     */
    private String errorMessage;
    /**
     * Null until the first final transcription, and replaced by a new model for each later one.
     */
    private SearchListModel model;

    void onViewsBound() {
        voiceSearchToolbar.setTitle(R.string.SEARCH_VOICE_TITLE);
        voiceWidget.setOnClickListener(v -> startListening());
        // Listening starts as soon as the views are bound, without waiting for a tap.
        startListening();
    }

    private void startListening() {
        // Without a recognition service the error shows and nothing else is tried.
        if (!SpeechRecognizer.isRecognitionAvailable(requireContext())) {
            showError(getString(R.string.SEARCH_VOICE_NOT_AVAILABLE));
            return;
        }
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // Returns here; onRequestPermissionsResult calls startListening again once the
            // permission is granted.
            requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_REQUEST);
            return;
        }
        // One recognizer is created lazily and reused for every later listen until the view is
        // destroyed.
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(requireContext());
            recognizer.setRecognitionListener(this);
        }
        // Clears the last transcription so a new listen starts blank.
        transcriptionMsgTextView.setText(null);
        setScreenState(ScreenState.LISTENING);
        // Partial results are requested so onPartialResults can show text while the user is still
        // speaking.
        recognizer.startListening(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as from an interrupted request, is treated as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startListening();
        } else {
            showError(getString(R.string.SEARCH_VOICE_PERMISSION_DENIED));
        }
    }

    protected void setScreenState(ScreenState newState) {
        listeningMsgTextView.setVisibility(newState == ScreenState.LISTENING ? View.VISIBLE : View.GONE);
        searchProgressBar.setVisibility(newState == ScreenState.SEARCHING ? View.VISIBLE : View.GONE);
        searchResultsRecyclerView.setVisibility(newState == ScreenState.RESULTS ? View.VISIBLE : View.GONE);
        errorMsgTextView.setVisibility(newState == ScreenState.ERROR ? View.VISIBLE : View.GONE);
        // The text is set in every state, so it is already current whenever the error view becomes
        // visible.
        errorMsgTextView.setText(errorMessage);
    }

    private void showError(String message) {
        errorMessage = message;
        setScreenState(ScreenState.ERROR);
    }

    /** Shows the best transcription in the bundle and returns it, or null when there is none. */
    private String showTranscription(Bundle results) {
        ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // A missing or empty list gives null, which also clears the transcription view.
        String text = texts == null || texts.isEmpty() ? null : texts.get(0);
        transcriptionMsgTextView.setText(text);
        return text;
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        showTranscription(partialResults);
    }

    @Override
    public void onResults(Bundle results) {
        String text = showTranscription(results);
        // A null or whitespace-only transcription ends in the not-understood error and no search
        // is made.
        if (text == null || text.trim().isEmpty()) {
            showError(getString(R.string.SEARCH_VOICE_NOT_UNDERSTOOD));
            return;
        }
        model = ModelLocator.createSearchListModel(text.trim());
        model.setExploreItemListener((ExploreItemListener) requireActivity());
        final SearchResultsAdapter adapter = new SearchResultsAdapter(model, getActivity(), searchResultsRecyclerView, this);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (adapter.getItemCount() > 0) {
                    setScreenState(ScreenState.RESULTS);
                }
            }
        });
        // Set in advance because onEmptyList sets no message, so an empty result shows the
        // no-results text for this term.
        errorMessage = getString(R.string.SEARCH_NO_RESULTS, model.getSearchTerm());
        setScreenState(ScreenState.SEARCHING);
        model.start();
    }

    @Override
    public void onError(int error) {
        // Insufficient permissions maps to the permission message; network, network timeout and
        // server errors map to the network message; every other code maps to not understood.
        showError(getString(error == SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS ? R.string.SEARCH_VOICE_PERMISSION_DENIED
                : error == SpeechRecognizer.ERROR_NETWORK || error == SpeechRecognizer.ERROR_NETWORK_TIMEOUT
                || error == SpeechRecognizer.ERROR_SERVER ? R.string.SEARCH_VOICE_NETWORK_ERROR : R.string.SEARCH_VOICE_NOT_UNDERSTOOD));
    }

    @Override
    public void onEmptyList() {
        // errorMessage already holds the no-results text set in onResults.
        setScreenState(ScreenState.ERROR);
    }

    @Override
    public void onError() {
        errorMessage = getString(R.string.SEARCH_ERROR);
        setScreenState(ScreenState.ERROR);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Results that come after the view is gone are not wanted.
        if (model != null) {
            model.setListener(null);
        }
        // Destroyed and nulled so that the next startListening creates a fresh recognizer.
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }

    /**
     * The remaining recognizer callbacks, from here to the end, take no action on this screen.
     */
    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
