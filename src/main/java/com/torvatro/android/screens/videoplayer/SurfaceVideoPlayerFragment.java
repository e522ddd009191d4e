package com.torvatro.android.screens.videoplayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.torvatro.android.astound.R;

import java.util.HashMap;

import unnamed.ViewBinder;
import unnamed.ViewBinderHost;
import unnamed.ViewFinder;
import unnamed.ViewInjectionTarget;

public final class SurfaceVideoPlayerFragment
  extends BaseSurfaceVideoPlayerFragment
  implements ViewInjectionTarget, ViewFinder, ViewBinderHost
{

  private View contentView_;

  private final ViewBinder viewBinder = new ViewBinder();

  public SurfaceVideoPlayerFragment() {
    new HashMap<>();
  }

  private void injectViews(Bundle savedInstanceState) {
    ViewBinder.inject(this);
  }

  @Override
  public <T extends View> T findViewById(int id) {
    View view = contentView_;
    if (view == null) {
      return null;
    }
    return ((T) view.findViewById(id));
  }

  /**
   * Inflates the surface layout only when the superclass returns no view.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.video_player_fragment, container, false);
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
    surfaceView = ((SurfaceView) finder.findViewById(R.id.videoPlayerSurfaceView));
    // Touches are taken from the surrounding layout rather than the SurfaceView itself. Returning
    // true consumes them, so they all go to handleTouchEvent.
    final View view = finder.findViewById(R.id.videoPlayerSurfaceViewLayout);
    if (view != null) {
      view.setOnTouchListener(new View.OnTouchListener() {

        @ Override
        public boolean onTouch(View view, MotionEvent me) {
          handleTouchEvent(me);
          return true;
        }
      }

      );
    }
    // Runs whether or not either view was found.
    onViewsBound();
  }

  @ Override
  public void c(Bundle savedInstanceState) {
    // The binder is swapped only around injection and the superclass call, then the previous one
    // is restored.
    ViewBinder previousBinder = ViewBinder.swapActive(viewBinder);
    injectViews(savedInstanceState);
    super.c(savedInstanceState);
    ViewBinder.swapActive(previousBinder);
  }

  @ Override
  public void w0() {
    // View references are cleared after the superclass call, so findViewById then returns null.
    super.w0();
    contentView_ = null;
    surfaceView = null;
  }

}
