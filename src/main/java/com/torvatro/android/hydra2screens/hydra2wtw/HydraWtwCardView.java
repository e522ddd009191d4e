/*
 * Sizes a card to a fixed ratio of its measured width, and styles it when it is built. All three
 * constructors lead to applyCardStyle. onAttachedToWindow adds an equal margin on every side,
 * once. onMeasure works out exact width and height specs on its first pass and reuses them on
 * every later pass. The ratio depends on the item type given to setType, so setType has to be
 * called before the first measure pass for the type to count.
 */
package com.torvatro.android.hydra2screens.hydra2wtw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.torvatro.android.astound.R;
import com.torvatro.uimodels.model.mobile.hydrawtw.HydraWTWFeedItemType;

/**
 * CardView abstraction that controls the card height.
 */
public class HydraWtwCardView extends CardView {

    private HydraWTWFeedItemType feedItemType;
    private int cachedWidthSpec;
    private int cachedHeightSpec;
    /**
     * Once true, onMeasure stops reading the incoming specs, so later changes in parent width or
     * item type do not change the card's size.
     */
    private boolean measured = false;
    /**
     * Limits the margin step to the first attach, so detaching and reattaching the view does not
     * apply it again.
     */
    private boolean marginsApplied = false;

    public HydraWtwCardView(Context context) {
        this(context, null);
    }

    public HydraWtwCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HydraWtwCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCardStyle();
    }

    private void applyCardStyle() {
        setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.SCREEN_BACKGROUND));
        setRadius(getResources().getDimension(R.dimen.card_view_corner_radius));
        setCardElevation(getResources().getDimension(R.dimen.card_view_elevation));
        // Every instance gets this same id.
        setId(R.id.cardView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!marginsApplied) {
            marginsApplied = true;
            // The cast needs the parent to have set MarginLayoutParams before attach.
            // setLayoutParams then requests a new layout with the margins in place.
            ViewGroup.MarginLayoutParams existingParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            int margin = getResources().getDimensionPixelOffset(R.dimen.align_four);
            existingParams.setMargins(margin, margin, margin, margin);
            setLayoutParams(existingParams);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!measured) {
            measured = true;
            // The size is taken whatever the spec mode is, so an UNSPECIFIED width of 0 gives a
            // card 0 by 0.
            final int width = MeasureSpec.getSize(widthMeasureSpec);
            cachedWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);

            // Movie cards use the 2:3 aspect ratio, all other cards 4:3.
            final int height;
            if (HydraWTWFeedItemType.MOVIE.equals(feedItemType)) {
                float aspectRatio = getResources().getFraction(R.fraction.ASPECT_RATIO_2_BY_3, 1, 1);
                // Height is the width divided by the fraction. For example, a fraction of 0.75 and
                // a width of 300 px give Math.round(300 / 0.75) = 400.
                height = Math.round(width / aspectRatio);
            } else {
                float aspectRatio = getResources().getFraction(R.fraction.ASPECT_RATIO_4_BY_3, 1, 1);
                height = Math.round(width / aspectRatio);
            }
            cachedHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        // Both cached specs are EXACTLY, so on later passes the card ignores what the parent
        // offers and its children measure against the first size.
        super.onMeasure(cachedWidthSpec, cachedHeightSpec);
    }

    /**
     * Type of the content the card is serving.
     *
     * @param type new type for the card.
     */
    void setType(HydraWTWFeedItemType type) {
        feedItemType = type;
    }
}
