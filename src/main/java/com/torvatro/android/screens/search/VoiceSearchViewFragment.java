package com.torvatro.android.screens.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvatro.android.astound.R;

import java.util.HashMap;

import unnamed.jg0;
import unnamed.qg0;
import unnamed.rg0;
import unnamed.sg0;

/**
 * Creates the view for use of {@link VoiceSearchFragment}.
 */
@SuppressWarnings("AccessStaticViaInstance")
public final class VoiceSearchViewFragment extends com.torvatro.android.screens.search.VoiceSearchFragment implements jg0, qg0, rg0 {
	private View rootView;
	/**
	 * Starts true so nothing reaches the view before one exists. It is volatile so writes from the
	 * lifecycle methods are seen by any thread that checks it.
	 */
	private volatile boolean viewDestroyed = true;
	private final sg0 viewBinder = new sg0();

	public VoiceSearchViewFragment() {
		// The map is created but not kept.
		new HashMap<>();
	}

	private void inject(final Bundle savedInstanceState) {
		// Registers this fragment to receive its views once they are bound.
		sg0.a((rg0) this);
	}

	@Override
	public <T extends View> T a(int id) {
		// Returns null before the view is created and after w0 clears rootView.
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
			rootView = inflater.inflate(R.layout.voice_search_fragment, parent, false);
		}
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
		// Unlike the other search screens, the flag is checked at call time and the state is
		// applied directly. A change arriving after w0 is dropped.
		if (!viewDestroyed) {
			super.setScreenState(newState);
		}
	}



	@Override
	public void a(qg0 root) {
		this.voiceSearchToolbar = root.a(R.id.voiceSearchToolbar);
		this.voiceWidget = root.a(R.id.voiceWidget);
		this.partnerIcon = root.a(R.id.partnerIcon);
		this.listeningMsgTextView = root.a(R.id.listeningMsgTextView);
		this.transcriptionMsgTextView = root.a(R.id.transcriptionMsgTextView);
		this.errorMsgTextView = root.a(R.id.errorMsgTextView);
		this.searchProgressBar = root.a(R.id.searchProgressBar);
		this.searchResultsRecyclerView = root.a(R.id.searchResultsRecyclerView);
		// Called after all eight fields are assigned, so it sees the full set.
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
		voiceSearchToolbar = null;
		voiceWidget = null;
		partnerIcon = null;
		listeningMsgTextView = null;
		transcriptionMsgTextView = null;
		errorMsgTextView = null;
		searchProgressBar = null;
		searchResultsRecyclerView = null;
		viewDestroyed = true;
	}
}
