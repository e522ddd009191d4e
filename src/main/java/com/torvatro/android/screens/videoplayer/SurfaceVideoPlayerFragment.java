/*
 * Binds the surface-based player's views from the video_player_fragment layout into the base
 * class. The SurfaceView goes into the inherited surfaceView field, and touches on its enclosing
 * layout go to handleTouchEvent. The lifecycle follows the other player fragments: onCreate
 * registers with this fragment's notifier, and onCreateView stores or inflates the view.
 * onViewCreated fires onViewChanged, and onDestroyView clears both references.
 */
package com.torvatro.android.screens.videoplayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.torvatro.android.astound.R;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;

public final class SurfaceVideoPlayerFragment
  extends BaseSurfaceVideoPlayerFragment
  implements HasViews, OnViewChangedListener
{

  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

  public SurfaceVideoPlayerFragment() {
  }

  private void injectViews(Bundle savedInstanceState) {
    // Must run while onCreate has this fragment's notifier installed, since the static call
    // registers with the current one.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    if (contentView_ == null) {
      return null;
    }
    return ((T) contentView_.findViewById(id));
  }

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
    onViewChangedNotifier.notifyViewChanged(this);
  }

  @ Override
  public void onViewChanged(HasViews finder) {
    surfaceView = ((SurfaceView) finder.internalFindViewById(R.id.videoPlayerSurfaceView));
    // The listener goes on the container, not on the SurfaceView, and the two ids are looked up
    // independently, so either may be missing.
    final View view = finder.internalFindViewById(R.id.videoPlayerSurfaceViewLayout);
    if (view != null) {
      view.setOnTouchListener(new View.OnTouchListener() {

        @ Override
        public boolean onTouch(View view, MotionEvent me) {
          handleTouchEvent(me);
          // Returning true consumes the event, so the container's own touch handling does not run.
          return true;
        }
      }

      );
    }
    // Called whether or not the SurfaceView was found, which can leave surfaceView null for the
    // base class.
    onViewsBound();
  }

  @ Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier is swapped only around injection and the superclass call, then the previous one
    // is restored.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
    injectViews(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @ Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    surfaceView = null;
  }

}
