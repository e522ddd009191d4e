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

import java.util.HashMap;

import unnamed.ViewBinder;
import unnamed.ViewBinderHost;
import unnamed.ViewFinder;
import unnamed.ViewInjectionTarget;

public final class StreamingDiagnosticsInfoFragment_
  extends StreamingDiagnosticsFragment
  implements ViewInjectionTarget, ViewFinder, ViewBinderHost
{

  private View contentView_;

  private final ViewBinder viewBinder = new ViewBinder();

  public StreamingDiagnosticsInfoFragment_() {
    new HashMap<>();
  }

  private void injectViews(Bundle savedInstanceState) {
    ViewBinder.inject(this);
  }

  /**
   * Searches only the view kept from onCreateView. Returns null before inflation and after w0
   * clears contentView_.
   */
  @Override
  public <T extends View> T findViewById(int id) {
    View view = contentView_;
    if (view == null) {
      return null;
    }
    return ((T) view.findViewById(id));
  }

  /**
   * Uses the superclass view when one is supplied, and inflates the diagnostics layout only when
   * that returns null.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.video_player_diagnostic_info, container, false);
    }
    return contentView_;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewBinder.bind(this);
  }

  /**
   * Assigns the superclass's view fields. An id absent from the layout leaves its field null,
   * which is why the button is checked before a listener is attached.
   */
  @ Override
  public void bindViews(ViewFinder finder) {
    diagnosticsLayout= ((FrameLayout) finder.findViewById(R.id.videoDiagnosticsInfo));
    hideInfoButton = ((Button) finder.findViewById(R.id.buttonHideInfo));
    durationText= ((TextView) finder.findViewById(R.id.videoDiagnosticDuration));
    bitrateListView = ((ListView) finder.findViewById(R.id.bitrateListView));
    framesDroppedText= ((TextView) finder.findViewById(R.id.videoDiagnosticFramesDropped));
    bufferingCountText= ((TextView) finder.findViewById(R.id.videoDiagnosticBufferingCount));
    framesRenderedText= ((TextView) finder.findViewById(R.id.videoDiagnosticFramesRendered));
    connectionSpeedText= ((TextView) finder.findViewById(R.id.videoDiagnosticConnectionSpeed));
    elapsedTimeText= ((TextView) finder.findViewById(R.id.videoDiagnosticElapsedTime));
    observedBitrateText= ((TextView) finder.findViewById(R.id.videoDiagnosticObservedBitrate));
    startupTimeText= ((TextView) finder.findViewById(R.id.videoDiagnosticStartupTime));
    segmentCountText= ((TextView) finder.findViewById(R.id.videoDiagnosticSegmentCount));
    uriSegmentText= ((TextView) finder.findViewById(R.id.videoDiagnosticUriSegment));
    uriText= ((TextView) finder.findViewById(R.id.videoDiagnosticUri));
    drmTypeText = ((TextView) finder.findViewById(R.id.videoDiagnosticDrmType));
    framesDecoderErrorText = ((TextView) finder.findViewById(R.id.videoDiagnosticFramesDecoderError));
    indicatedBitrateText = ((TextView) finder.findViewById(R.id.videoDiagnosticIndicatedBitrate));
    bufferingTimeText = ((TextView) finder.findViewById(R.id.videoDiagnosticBufferingTime));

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
  public void c(Bundle savedInstanceState) {
    // Makes this fragment's binder the active one for injection and the superclass call, then
    // restores whichever binder was active before.
    ViewBinder previousBinder = ViewBinder.swapActive(viewBinder);
    injectViews(savedInstanceState);
    super.c(savedInstanceState);
    ViewBinder.swapActive(previousBinder);
  }

  /**
   * After the superclass call, drops every view reference set in bindViews plus contentView_, so
   * later findViewById calls return null rather than old views.
   */
  @ Override
  public void w0() {
    super.w0();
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
