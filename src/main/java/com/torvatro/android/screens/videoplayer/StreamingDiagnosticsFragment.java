/*
 * Shows playback diagnostics for a VideoAnalyticsModel: a list of bitrates and, for the selected
 * row, the figures of its DiagnosticsInfoItem. The view fields are never assigned here, so a
 * subclass must bind them before setAnalyticsModel runs, because that method touches
 * bitrateListView. setAnalyticsModel registers this fragment as the model's listener. Updates,
 * toggleDiagnostics and list clicks each store the selected row's item in currentDiagnosticsItem
 * before refreshDiagnostics copies it into the text views. All three paths share
 * selectedBitrateIndex.
 */
package com.torvatro.android.screens.videoplayer;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torvatro.android.astound.R;
import com.torvatro.uimodels.model.mediaplayer.VideoAnalyticsModelListener;
import com.torvatro.uimodels.model.watchvideo.WatchVideoDrmType;
import com.torvatro.uimodels.stream.analytics.DiagnosticsInfoItem;
import com.torvatro.uimodels.stream.analytics.VideoAnalyticsModel;

import java.util.ArrayList;

public class StreamingDiagnosticsFragment extends Fragment implements VideoAnalyticsModelListener {

	protected FrameLayout diagnosticsLayout;
	protected Button hideInfoButton;
	protected TextView durationText;
	protected ListView bitrateListView;
	protected TextView framesDroppedText;
	protected TextView bufferingCountText;
	protected TextView framesRenderedText;
	protected TextView connectionSpeedText;
	protected TextView elapsedTimeText;
	protected TextView segmentCountText;
	protected TextView uriSegmentText;
	protected TextView uriText;
	protected TextView drmTypeText;
	protected TextView indicatedBitrateText;
	protected TextView observedBitrateText;
	protected TextView startupTimeText;
	protected TextView bufferingTimeText;
	protected TextView framesDecoderErrorText;
	public VideoAnalyticsModel analyticsModel;
	public DiagnosticsInfoItem currentDiagnosticsItem;
	/**
	 * Null until the first refreshBitrates call; onAnalyticsUpdated reads null as a count of -1.
	 */
	private ArrayAdapter<String> bitrateAdapter = null;
	private ArrayList<String> bitrates = null;
	/**
	 * Index of the chosen bitrate row, shared by onAnalyticsUpdated, toggleDiagnostics and the
	 * click listener; it starts at the first row.
	 */
	private int selectedBitrateIndex = 0;
	private View selectedView = null; // Holds the View of the selected bitrate
	// in the list.
	private WatchVideoDrmType drmType;

	private void updateConnectionSpeed() {
		// Integer division by 1000 drops the remainder: 2,345,678 gives 2345 KBps.
		connectionSpeedText.setText(String.valueOf(analyticsModel.getConnectionSpeedBps() / 1000)
				+ " KBps");
	}

	/*
	 * Listener implemented from VideoAnalyticsModelListener.
	 */
	@Override
	public void onAnalyticsUpdated() {
		// Skip updates when the fragment has no live activity.
		if (getActivity() != null && !getActivity().isFinishing()) {
			updateConnectionSpeed();
			// Auto-refresh happens only when the last bitrate entry is selected or the list is
			// empty; -1 for a missing adapter never matches. For example, with four entries and
			// index 3, 3 + 1 == 4, and item 3 is fetched.
			int bitrateAdapterCount = bitrateAdapter == null ? -1
					: bitrateAdapter.getCount(); // -1 while the adapter is not
			// initialized
			// yet.
			if (this.isVisible() && (selectedBitrateIndex + 1 == bitrateAdapterCount
					|| bitrateAdapterCount == 0)) {
				/* look up the item of the selected index */
				this.currentDiagnosticsItem = analyticsModel.getStreamingDiagnosticsInfoItemByIndex(selectedBitrateIndex);
				this.refreshDiagnostics();
			}
		}

	}

	/**
	 * Only hides the panel; the list, adapter and selected index are kept, so toggleDiagnostics
	 * reopens at the same row.
	 */
	protected void hideDiagnostics() {
		diagnosticsLayout.setVisibility(View.GONE);
	}

	/**
	 * Needs analyticsModel, currentDiagnosticsItem and every text view to be non-null. Numbers
	 * become text through String.valueOf or string concatenation, and drmType shows as "null"
	 * until setDrmType is called.
	 */
	public void refreshDiagnostics() {
		durationText.setText(analyticsModel.getWatchedDuration());
		indicatedBitrateText.setText(""+ currentDiagnosticsItem.getIndicatedBitrate());
		framesDroppedText.setText(String.valueOf(currentDiagnosticsItem.getFramesRenderedDropped()));
		bufferingCountText.setText(String.valueOf(currentDiagnosticsItem.getStallCount()));
		framesRenderedText.setText(String.valueOf(currentDiagnosticsItem.getFramesRenderedFps()));
		elapsedTimeText.setText(""+ currentDiagnosticsItem.getElapsedTime());
		observedBitrateText.setText(""+ currentDiagnosticsItem.getObservedLastBitrate());
		startupTimeText.setText(""+ currentDiagnosticsItem.getStartupTime());
		segmentCountText.setText(""+ currentDiagnosticsItem.getSegmentCountOK());
		uriSegmentText.setText(currentDiagnosticsItem.getSegmentUrl());
		framesDecoderErrorText.setText(""+ currentDiagnosticsItem.getFramesDecoderError());
		bufferingTimeText.setText(""+ currentDiagnosticsItem.getStallTime());
		uriText.setText(currentDiagnosticsItem.getVideoPath());
		drmTypeText.setText(String.valueOf(this.drmType));
	}

	public void toggleDiagnostics() {
		if (diagnosticsLayout != null) {

			if (diagnosticsLayout.getVisibility() == View.VISIBLE) {
				diagnosticsLayout.setVisibility(View.GONE);
			} else {
				// Rebuilds the bitrate list before showing the panel, so the panel reflects the
				// model's current list.
				refreshBitrates();
				// Like onAnalyticsUpdated and a list click, this fetches the selected row's item.
				this.currentDiagnosticsItem = analyticsModel.getStreamingDiagnosticsInfoItemByIndex(selectedBitrateIndex);
				this.refreshDiagnostics();
				diagnosticsLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setDrmType(WatchVideoDrmType drmType) {
		this.drmType = drmType;
	}

	/**
	 * Dereferences both the argument and bitrateListView, so it needs a non-null model and bound
	 * views; a second call replaces the model and registers the listener on the new one.
	 */
	public void setAnalyticsModel(VideoAnalyticsModel videoAnalyticsModel) {
		analyticsModel = videoAnalyticsModel;
		analyticsModel.setVideoAnalyticsModelListener(this);
		bitrateListView.setOnItemClickListener(itemClickListener);
	}

	// Initialize the bitrateList
	@Override
	public void refreshBitrates() {
		// Refills the list with the model's getBitrateListCount() entries on every call.
		if (bitrates == null) {
			bitrates = new ArrayList<String>();
		}
		bitrates.clear();
		for (int i = 0; i < analyticsModel.getBitrateListCount(); i++) {
			bitrates.add(analyticsModel.getBitrateAt(i));
		}

		// The adapter wraps this same list, so later refills appear after notifyDataSetChanged.
		if (bitrateAdapter == null) {
			if (bitrates != null) {
				// Created only on the first call, from the application context, around the shared
				// bitrates list; the selection is then set to the first row.
				bitrateAdapter = new ArrayAdapter<String>(
						getActivity().getApplicationContext(),
						R.layout.video_diagnostic_bitrate_list_item, bitrates);

				bitrateListView.setAdapter(bitrateAdapter);
				bitrateListView.setSelection(0);
			}
		} else {
			// Later calls only notify, because the adapter already holds the list refilled above.
			bitrateAdapter.notifyDataSetChanged();
		}

	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Reverts the previously clicked row to white before painting the clicked one green.
			if (selectedView != null) {
				selectedView.setBackgroundColor(Color.WHITE);
			}
			selectedView = view;
			if (selectedView != null) {
				selectedView.setBackgroundColor(Color.GREEN);
			}
			// Storing the position lets onAnalyticsUpdated keep refreshing this row only while it
			// is the last entry.
			selectedBitrateIndex = position;
			currentDiagnosticsItem = analyticsModel.getStreamingDiagnosticsInfoItemByIndex(position);
			refreshDiagnostics();
		}
	};

}
