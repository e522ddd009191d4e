/*
 * Supplies the player's views from the exo_video_player_fragment layout to the base fragment.
 * onCreate registers this fragment with its own notifier. onCreateView keeps the superclass view,
 * or inflates the layout, and stores it in contentView_. onViewCreated then fires the notifier,
 * which calls onViewChanged. That method looks up the PlayerView, stores it in the inherited
 * playerView field and routes its touches to handleTouchEvent. onDestroyView drops both
 * references, so lookups return null until the next onCreateView.
 */
package com.torvatro.android.screens.videoplayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.ui.PlayerView;
import com.torvatro.android.astound.R;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;

public final class ExoPlayerFragment
  extends BaseVideoPlayerFragment
  implements HasViews, OnViewChangedListener
{

  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

  public ExoPlayerFragment() {
  }

  private void injectViews(Bundle savedInstanceState) {
    // The static call registers with whichever notifier is current, so it must run while onCreate
    // has this fragment's notifier installed; otherwise onViewCreated never reaches onViewChanged.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  /**
   * Looks only inside the view from onCreateView. Returns null before inflation and after onDestroyView.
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
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.exo_video_player_fragment, container, false);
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
    playerView = ((PlayerView) finder.internalFindViewById(R.id.video_player_view));
    if (playerView != null) {
      playerView.setOnTouchListener(new View.OnTouchListener() {

        @ Override
        public boolean onTouch(View view, MotionEvent me) {
          handleTouchEvent(me);
          // Returning true consumes every touch, so the PlayerView's own touch handling does not
          // receive it.
          return true;
        }
      }

      );
    }
    // Called even when the PlayerView was not found, which leaves playerView null for the base
    // class.
    onViewsBound();
  }

  @ Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier is swapped in only for injection and the superclass call, then the previous one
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
    playerView = null;
  }

}
