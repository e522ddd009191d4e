/*
 * Creates a search model for the term in the arguments, binds it to the results list through an
 * adapter, and shows one of four states. The adapter's change notice moves to the results once
 * there is at least one row, while the adapter's listener callbacks move to the empty or error
 * message.
 */
package com.torvatro.android.screens.search;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torvatro.android.astound.R;
import com.torvatro.android.widget.TivoVerticalRecyclerView;
import com.torvatro.uimodels.model.ModelLocator;
import com.torvatro.uimodels.model.contentmodel.ExploreItemListener;
import com.torvatro.uimodels.model.search.SearchListModel;

/**
 * The results of a typed search term, given in the arguments under ARG_SEARCH_TERM: a progress
 * bar while the search runs, then the result rows, or a message when there are none or it failed.
 */
public class TextSearchResultsFragment extends Fragment implements SearchResultsAdapter.SearchResultsListener {
    static final String ARG_SEARCH_TERM = "searchTerm";

    /**
     * Each state makes exactly one of the progress bar, the list or the message view visible.
     */
    enum State { LOADING, RESULTS, EMPTY, ERROR }

    protected ProgressBar searchProgressBar;
    protected TextView emptyTextView;
    protected TivoVerticalRecyclerView searchResultsRecyclerView;
    private SearchListModel model;

    void onViewsBound() {
        // requireArguments throws when the fragment has no arguments.
        model = ModelLocator.createSearchListModel(requireArguments().getString(ARG_SEARCH_TERM));
        // The host activity must implement ExploreItemListener or this cast throws.
        model.setExploreItemListener((ExploreItemListener) requireActivity());
        final SearchResultsAdapter adapter = new SearchResultsAdapter(model, getActivity(), searchResultsRecyclerView, this);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A change with zero rows is ignored; the empty case arrives through onEmptyList
                // instead.
                if (adapter.getItemCount() > 0) {
                    setState(State.RESULTS);
                }
            }
        });
        // The observer is registered and loading is shown before start, so results arriving during
        // start are not hidden again by the loading state.
        setState(State.LOADING);
        model.start();
    }

    void setState(State newState) {
        searchProgressBar.setVisibility(newState == State.LOADING ? View.VISIBLE : View.GONE);
        searchResultsRecyclerView.setVisibility(newState == State.RESULTS ? View.VISIBLE : View.GONE);
        // EMPTY and ERROR share one text view and differ only in the text set below.
        emptyTextView.setVisibility(newState == State.EMPTY || newState == State.ERROR ? View.VISIBLE : View.GONE);
        if (newState == State.EMPTY) {
            // A search for "cats" with no results formats "cats" into the no-results text.
            emptyTextView.setText(getString(R.string.SEARCH_NO_RESULTS, model.getSearchTerm()));
        } else if (newState == State.ERROR) {
            emptyTextView.setText(R.string.SEARCH_ERROR);
        }
    }

    @Override
    public void onEmptyList() {
        setState(State.EMPTY);
    }

    @Override
    public void onError() {
        setState(State.ERROR);
    }
}
