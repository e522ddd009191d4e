package com.torvatro.android.screens.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvatro.android.astound.R;

import java.util.HashMap;

import unnamed.ig0;
import unnamed.jg0;
import unnamed.qg0;
import unnamed.rg0;
import unnamed.sg0;

/**
 * Creates the view for use of {@link SearchHomeFragment}.
 */
@SuppressWarnings("AccessStaticViaInstance")
public final class SearchHomeViewFragment extends SearchHomeFragment implements jg0, qg0, rg0 {
	private View rootView;
	/**
	 * Starts true so nothing reaches the view before one exists. It is volatile so the lifecycle
	 * writes are seen wherever the Runnable given to ig0.a runs.
	 */
	private volatile boolean viewDestroyed = true;
	private final sg0 viewBinder = new sg0();

	public SearchHomeViewFragment() {
		// The map is created but not kept.
		new HashMap<>();
	}

	private void inject(final Bundle savedInstanceState) {
		// Registers this fragment to receive its views once they are bound.
		sg0.a((rg0) this);
	}

	@Override
	public <T extends View> T a(int id) {
		// Returns null before the view is created and after w0 clears rootView, so lookups at
		// those times yield null fields.
		return rootView == null ? null : (T) this.rootView.findViewById(id);
	}


	/**
	 * Inflates the layout unless the superclass supplies a view.
	 */
	@Override
	public View a(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// A non-null view from the superclass is kept, and the layout is inflated only when the
		// superclass gives none.
		rootView = super.a(inflater, parent, savedInstanceState);
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.search_home_fragment, parent, false);
		}
		// Set only once a view exists. w0 sets it back to true.
		viewDestroyed = false;
		return rootView;
	}

	@Override
	public void a(View view, Bundle savedInstanceState) {
		super.a(view, savedInstanceState);
		viewBinder.a((qg0)this);
	}

	@Override
	protected void setScreenState(final ScreenState newState) {
		ig0.a("", new Runnable() {
			@Override
			public void run() {
				// The flag is read when the Runnable runs, not when it is handed to ig0.a, so a
				// state change that runs after w0 is dropped.
				if (!viewDestroyed) {
					SearchHomeViewFragment.super.setScreenState(newState);
				}
			}
		}, 0L);
	}



	@Override
	public void a(qg0 root) {
		this.searchHomeToolbar = root.a(R.id.searchHomeToolbar);
		this.textSearchEditTextView = root.a(R.id.textSearchEditTextView);
		this.partnerIcon = root.a(R.id.partnerIcon);
		this.voiceWidget = root.a(R.id.voiceWidget);
		this.voiceSuggestionsListView = root.a(R.id.voiceSuggestionsListView);
		this.searchHomeFragmentRoot = root.a(R.id.searchHomeFragmentRoot);
		this.voiceIntroContainer = root.a(R.id.voiceIntroContainer);
		// Called after all seven fields are assigned, so it sees the full set.
		onViewsBound();
	}


	@Override
	public void c(Bundle savedInstanceState) {
		// The value returned here is passed back after super.c, so inject and super.c both run
		// between the two sg0.a calls.
		sg0 old = sg0.a(this.viewBinder);
		inject(savedInstanceState);
		super.c(savedInstanceState);
		sg0.a(old);
	}


	@Override
	public void w0() {
		super.w0();
		// These are cleared after super.w0, so the superclass still has its views during its own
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
