/*
 * Fills the fields of VideoPlayerInfoPanel from the video_player_info_panel layout. The
 * constructor registers this view on its own notifier, and the first onFinishInflate inflates the
 * layout into this view and fires that notifier. onViewChanged then looks up the description,
 * genre, cast, air-date and start-time views. No click handlers are attached and afterViews is not
 * called.
 */
package com.torvatro.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torvatro.android.astound.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoPlayerInfoPanel_
    extends VideoPlayerInfoPanel
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the inflate-and-bind step in onFinishInflate to a single run.
     */
    private boolean inflated = false;

    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public VideoPlayerInfoPanel_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewNotifier();
    }

    /**
     * Installs this view's notifier only while registering, so the listener lands in
     * onViewChangedNotifier, and the previous notifier is put back unchanged.
     */
    private void initViewNotifier() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null for an unknown id, and the cast is unchecked.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each cast must match the view type declared in the layout, or the bind fails with a
        // ClassCastException.
        this.descriptionText = ((TivoTextView) finder.internalFindViewById(R.id.videoDescription));
        this.genreText = ((TivoTextView) finder.internalFindViewById(R.id.videoGenre));
        this.castMembersText = ((TivoTextView) finder.internalFindViewById(R.id.videoCastMembers));
        this.firstAirDateLayout = ((LinearLayout) finder.internalFindViewById(R.id.firstAirDateLayout));
        this.firstAirDateText = ((TivoTextView) finder.internalFindViewById(R.id.firstAirDate));
        this.startTimeText = ((TivoTextView) finder.internalFindViewById(R.id.startTime));
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // Inflating first gives onViewChanged the children it looks up.
            inflate(getContext(), R.layout.video_player_info_panel, this);
            onViewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

}
