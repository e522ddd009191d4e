package com.torvatro.android.screens.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvatro.android.astound.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Creates the view for use of {@link SearchHomeFragment}.
 */
@SuppressWarnings("AccessStaticViaInstance")
public final class SearchHomeViewFragment extends SearchHomeFragment implements HasViews, OnViewChangedListener {
	private View rootView;
	/**
	 * Starts true so nothing reaches the view before one exists. It is volatile so the lifecycle
	 * writes are seen wherever the Runnable given to UiThreadExecutor.runTask runs.
	 */
	private volatile boolean viewDestroyed = true;
	private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

	public SearchHomeViewFragment() {
	}

	private void inject(final Bundle savedInstanceState) {
		// Registers this fragment to receive its views once they are bound.
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null before the view is created and after onDestroyView clears rootView, so lookups at
		// those times yield null fields.
		return rootView == null ? null : (T) this.rootView.findViewById(id);
	}


	/**
	 * Inflates the layout unless the superclass supplies a view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// A non-null view from the superclass is kept, and the layout is inflated only when the
		// superclass gives none.
		rootView = super.onCreateView(inflater, parent, savedInstanceState);
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.search_home_fragment, parent, false);
		}
		// Set only once a view exists. onDestroyView sets it back to true.
		viewDestroyed = false;
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onViewChangedNotifier.notifyViewChanged(this);
	}

	@Override
	protected void setScreenState(final ScreenState newState) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				// The flag is read when the Runnable runs, not when it is handed to UiThreadExecutor.runTask, so a
				// state change that runs after onDestroyView is dropped.
				if (!viewDestroyed) {
					SearchHomeViewFragment.super.setScreenState(newState);
				}
			}
		}, 0L);
	}



	@Override
	public void onViewChanged(HasViews root) {
		this.searchHomeToolbar = root.internalFindViewById(R.id.searchHomeToolbar);
		this.textSearchEditTextView = root.internalFindViewById(R.id.textSearchEditTextView);
		this.partnerIcon = root.internalFindViewById(R.id.partnerIcon);
		this.voiceWidget = root.internalFindViewById(R.id.voiceWidget);
		this.voiceSuggestionsListView = root.internalFindViewById(R.id.voiceSuggestionsListView);
		this.searchHomeFragmentRoot = root.internalFindViewById(R.id.searchHomeFragmentRoot);
		this.voiceIntroContainer = root.internalFindViewById(R.id.voiceIntroContainer);
		// Called after all seven fields are assigned, so it sees the full set.
		onViewsBound();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The value returned here is passed back after super.onCreate, so inject and super.onCreate both run
		// between the two replaceNotifier calls.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
		inject(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// These are cleared after super.onDestroyView, so the superclass still has its views during its own
		// teardown. The flag is set last.
		rootView = null;
		searchHomeToolbar = null;
		textSearchEditTextView = null;
		partnerIcon = null;
		voiceWidget = null;
		voiceSuggestionsListView = null;
		searchHomeFragmentRoot = null;
		voiceIntroContainer = null;
		viewDestroyed = true;
	}
}
