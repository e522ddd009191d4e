package com.torvatro.android.screens.videoplayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.ui.PlayerView;
import com.torvatro.android.astound.R;

import java.util.HashMap;

import unnamed.ViewBinder;
import unnamed.ViewBinderHost;
import unnamed.ViewFinder;
import unnamed.ViewInjectionTarget;

public final class ExoPlayerFragment
  extends BaseVideoPlayerFragment
  implements ViewInjectionTarget, ViewFinder, ViewBinderHost
{

  private View contentView_;

  private final ViewBinder viewBinder = new ViewBinder();

  public ExoPlayerFragment() {
    new HashMap<>();
  }

  private void injectViews(Bundle savedInstanceState) {
    ViewBinder.inject(this);
  }

  /**
   * Looks only inside the view from onCreateView. Returns null before inflation and after w0.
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
   * Inflates the player layout only when the superclass supplies no view.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.exo_video_player_fragment, container, false);
    }
    return contentView_;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewBinder.bind(this);
  }

  @ Override
  public void bindViews(ViewFinder finder) {
    playerView = ((PlayerView) finder.findViewById(R.id.video_player_view));
    if (playerView != null) {
      // Returning true consumes every touch, so all gestures go to handleTouchEvent and not to the
      // player view's own handling.
      playerView.setOnTouchListener(new View.OnTouchListener() {

        @ Override
        public boolean onTouch(View view, MotionEvent me) {
          handleTouchEvent(me);
          return true;
        }
      }

      );
    }
    // Called even when the player view is missing from the layout.
    onViewsBound();
  }

  @ Override
  public void c(Bundle savedInstanceState) {
    // The binder is swapped in only for injection and the superclass call, then the previous one
    // is restored.
    ViewBinder previousBinder = ViewBinder.swapActive(viewBinder);
    injectViews(savedInstanceState);
    super.c(savedInstanceState);
    ViewBinder.swapActive(previousBinder);
  }

  @ Override
  public void w0() {
    super.w0();
    contentView_ = null;
    playerView = null;
  }

}
