/*
 * Binds StreamingDiagnosticsFragment's view fields from the video_player_diagnostic_info layout
 * and wires the hide button to hideDiagnostics. onCreate registers this fragment with its own
 * notifier. onCreateView keeps the superclass view, or inflates the layout, and stores it in
 * contentView_. onViewCreated then fires the notifier, so onViewChanged fills each field by id
 * through internalFindViewById. setAnalyticsModel and refreshDiagnostics use these fields, so they
 * may run only after this binding; onDestroyView clears the fields again.
 */
package com.torvatro.android.screens.videoplayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvatro.android.astound.R;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;

public final class StreamingDiagnosticsInfoFragment_
  extends StreamingDiagnosticsFragment
  implements HasViews, OnViewChangedListener
{

  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

  public StreamingDiagnosticsInfoFragment_() {
  }

  private void injectViews(Bundle savedInstanceState) {
    // Registers with the notifier that is current at the call, which onCreate has set to this
    // fragment's own, so onViewCreated reaches onViewChanged.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  /**
   * Searches only the view kept from onCreateView. Returns null before inflation and after onDestroyView
   * clears contentView_.
   */
  @Override
  public <T extends View> T internalFindViewById(int id) {
    if (contentView_ == null) {
      return null;
    }
    return ((T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A non-null view from the superclass wins; otherwise the layout is inflated without attaching
    // it to container, because the fragment framework adds the returned view itself.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.video_player_diagnostic_info, container, false);
    }
    return contentView_;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after the view is stored in contentView_, so every lookup in onViewChanged searches the
    // new layout.
    onViewChangedNotifier.notifyViewChanged(this);
  }

  @ Override
  public void onViewChanged(HasViews finder) {
    // Each lookup yields null if the id is absent from the inflated layout; only hideInfoButton is
    // checked before use here.
    diagnosticsLayout= ((FrameLayout) finder.internalFindViewById(R.id.videoDiagnosticsInfo));
    hideInfoButton = ((Button) finder.internalFindViewById(R.id.buttonHideInfo));
    durationText= ((TextView) finder.internalFindViewById(R.id.videoDiagnosticDuration));
    bitrateListView = ((ListView) finder.internalFindViewById(R.id.bitrateListView));
    framesDroppedText= ((TextView) finder.internalFindViewById(R.id.videoDiagnosticFramesDropped));
    bufferingCountText= ((TextView) finder.internalFindViewById(R.id.videoDiagnosticBufferingCount));
    framesRenderedText= ((TextView) finder.internalFindViewById(R.id.videoDiagnosticFramesRendered));
    connectionSpeedText= ((TextView) finder.internalFindViewById(R.id.videoDiagnosticConnectionSpeed));
    elapsedTimeText= ((TextView) finder.internalFindViewById(R.id.videoDiagnosticElapsedTime));
    observedBitrateText= ((TextView) finder.internalFindViewById(R.id.videoDiagnosticObservedBitrate));
    startupTimeText= ((TextView) finder.internalFindViewById(R.id.videoDiagnosticStartupTime));
    segmentCountText= ((TextView) finder.internalFindViewById(R.id.videoDiagnosticSegmentCount));
    uriSegmentText= ((TextView) finder.internalFindViewById(R.id.videoDiagnosticUriSegment));
    uriText= ((TextView) finder.internalFindViewById(R.id.videoDiagnosticUri));
    drmTypeText = ((TextView) finder.internalFindViewById(R.id.videoDiagnosticDrmType));
    framesDecoderErrorText = ((TextView) finder.internalFindViewById(R.id.videoDiagnosticFramesDecoderError));
    indicatedBitrateText = ((TextView) finder.internalFindViewById(R.id.videoDiagnosticIndicatedBitrate));
    bufferingTimeText = ((TextView) finder.internalFindViewById(R.id.videoDiagnosticBufferingTime));

    // Without the button no click handler is set, and the panel can still be closed through
    // toggleDiagnostics.
    if (hideInfoButton != null) {
      hideInfoButton.setOnClickListener(new View.OnClickListener() {

        @ Override
        public void onClick(View view) {
          hideDiagnostics();
        }
      }

      );
    }
  }

  @ Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this fragment's notifier the active one for injection and the superclass call, then
    // restores whichever notifier was active before.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
    // injectViews must run between the two replaceNotifier calls, so the registration lands on
    // this fragment's notifier rather than on the one restored afterwards.
    injectViews(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  /**
   * After the superclass call, drops every view reference set in onViewChanged plus contentView_, so
   * later findViewById calls return null rather than old views.
   */
  @ Override
  public void onDestroyView() {
    // The superclass runs first, while the fields still hold the old views.
    super.onDestroyView();
    contentView_ = null;
    diagnosticsLayout= null;
    hideInfoButton= null;
    durationText= null;
    bitrateListView= null;
    framesDroppedText= null;
    bufferingCountText= null;
    framesRenderedText= null;
    connectionSpeedText= null;
    elapsedTimeText= null;
    observedBitrateText= null;
    startupTimeText= null;
    segmentCountText= null;
    uriSegmentText= null;
    uriText= null;
    drmTypeText = null;
    framesDecoderErrorText = null;
    indicatedBitrateText = null;
    bufferingTimeText = null;
  }

}
