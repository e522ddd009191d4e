/*
 * Wires the search home's views once they are bound: the toolbar title, the voice examples list,
 * the voice button, a text watcher and the keyboard's search action. Both the voice button and a
 * submitted term replace this fragment in its container and add the change to the back stack, so
 * back returns here.
 */
package com.torvatro.android.screens.search;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.torvatro.android.astound.R;

import org.droidparts.adapter.widget.TextWatcherAdapter;
import org.droidparts.widget.ClearableEditText;

/**
 * The search screen's start: a text field whose search key opens the results for the typed term,
 * and the voice search button with examples of what to say, hidden while a term is typed. Both
 * open their screen in this fragment's place.
 */
public class SearchHomeFragment extends Fragment {
    /**
     * VOICE_INTRO shows the voice container and TEXT_ENTRY hides it.
     */
    protected enum ScreenState { VOICE_INTRO, TEXT_ENTRY }

    protected Toolbar searchHomeToolbar;
    protected ClearableEditText textSearchEditTextView;
    protected ImageView partnerIcon;
    protected Button voiceWidget;
    protected ListView voiceSuggestionsListView;
    protected View searchHomeFragmentRoot;
    protected View voiceIntroContainer;

    void onViewsBound() {
        searchHomeToolbar.setTitle(R.string.SEARCH_TITLE);
        voiceSuggestionsListView.setAdapter(new ArrayAdapter<>(requireContext(),
                android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.SEARCH_VOICE_SUGGESTIONS)));
        voiceWidget.setOnClickListener(v -> open(new VoiceSearchViewFragment()));
        // Each change sets the state again: an empty field shows the voice intro and any text
        // hides it, even a single space, since the text is not trimmed here.
        textSearchEditTextView.addTextChangedListener(new TextWatcherAdapter(textSearchEditTextView,
                (view, text) -> setScreenState(text.isEmpty() ? ScreenState.VOICE_INTRO : ScreenState.TEXT_ENTRY)));
        textSearchEditTextView.setOnEditorActionListener((view, actionId, event) -> {
            String term = view.getText().toString().trim();
            // Other actions and a blank term such as "   ", which trims to empty, return false so
            // the keyboard's default handling runs and nothing opens.
            if (actionId != EditorInfo.IME_ACTION_SEARCH || term.isEmpty()) {
                return false;
            }
            Bundle arguments = new Bundle();
            // The trimmed term goes to the results screen under the key that
            // TextSearchResultsFragment reads.
            arguments.putString(TextSearchResultsFragment.ARG_SEARCH_TERM, term);
            Fragment results = new TextSearchResultsViewFragment();
            results.setArguments(arguments);
            open(results);
            return true;
        });
    }

    protected void setScreenState(ScreenState newState) {
        voiceIntroContainer.setVisibility(newState == ScreenState.VOICE_INTRO ? View.VISIBLE : View.GONE);
    }

    private void open(Fragment screen) {
        // getId() is the id of the container this fragment sits in, so the new screen takes its
        // place.
        getParentFragmentManager().beginTransaction().replace(getId(), screen).addToBackStack(null).commit();
    }
}
