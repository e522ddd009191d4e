package com.torvatro.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Row layout whose content is swiped sideways to uncover the row's actions. Swiping is not
 * handled yet, so the row is always at rest.
 */
public class SwipeLayout extends FrameLayout {

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** @return whether the row is at rest: not dragged and not settling */
    public boolean isIdle() {
        return true;
    }
}
