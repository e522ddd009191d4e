package com.torvatro.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

/**
 * Row layout whose content (its last child) is swiped sideways to uncover the row's actions (its
 * first child, at the row's end). Let go past half of the actions, the content settles open;
 * otherwise it settles back.
 */
public class SwipeLayout extends FrameLayout {
    private ViewDragHelper dragHelper;
    /** The content's left edge: 0 at rest, minus the actions' width when open. */
    private int offset;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == getChildAt(getChildCount() - 1);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getChildAt(0).getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return Math.max(-getChildAt(0).getWidth(), Math.min(0, left));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                offset = left;
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                int open = -getChildAt(0).getWidth();
                if (dragHelper.settleCapturedViewAt(offset < open / 2 ? open : 0, 0)) {
                    postOnAnimation(SwipeLayout.this::settle);
                }
            }
        });
    }

    private void settle() {
        if (dragHelper.continueSettling(false)) {
            postOnAnimation(this::settle);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A new layout keeps the content where it was swiped to.
        getChildAt(getChildCount() - 1).offsetLeftAndRight(offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    /** @return whether the row is at rest: not dragged and not settling */
    public boolean isIdle() {
        return dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE;
    }
}
