/*
 * Renders a switch preference with the app's own text styles, row backgrounds and accent-tinted
 * switch, and keeps that styling in step as its state changes. onBindViewHolder looks up the
 * title, summary and switch views, caches them in fields and styles them. setChecked,
 * setStateAndSummary and setSwitchVisible act on those cached views once a bind has happened;
 * before that they only store state for the next bind to apply. A change of checked value that
 * passes through callChangeListener also plays a sound when the value actually flips.
 */
package com.torvatro.android.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

import com.torvatro.android.astound.R;

public class TivoSwitchPreference extends SwitchPreferenceCompat {

    /**
     * Cached by the last onBindViewHolder and null until then, so code outside the bind either
     * tests it or hands it to applyTextStyle, which tests it.
     */
    private TextView titleView;

    private TextView summaryView;

    /**
     * Holds a View visibility constant. Its default of 0 equals View.VISIBLE, so the summary shows
     * until setStateAndSummary stores GONE.
     */
    private int summaryVisibility;

    /**
     * Also starts at 0, that is VISIBLE. It is kept here so that a value set before the first bind
     * is applied once the switch widget exists.
     */
    private int switchVisibility;

    private SwitchCompat switchWidget;

    public TivoSwitchPreference(Context context) {
        super(context);
    }

    public TivoSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TivoSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * When checked, the thumb and track are tinted by multiplying them with the accent colors.
     * When unchecked, it sets the filters read from those drawables at the start of this same
     * call. Every call site runs only with a non-null switchWidget: the bind and setChecked test
     * it, and the listener is installed only on a found widget.
     */
    private void applySwitchColors(boolean switchChecked) {
        int colorActive = ContextCompat.getColor(getContext(), R.color.ACCENT);
        int colorActiveTrack = ContextCompat.getColor(getContext(), R.color.ACCENT50);
        ColorFilter originalFilterThumb = switchWidget.getThumbDrawable().getColorFilter();
        ColorFilter originalFilterTrack = switchWidget.getTrackDrawable().getColorFilter();

        if (switchChecked) {
            switchWidget.getThumbDrawable().setColorFilter(colorActive, PorterDuff.Mode.MULTIPLY);
            switchWidget.getTrackDrawable().setColorFilter(colorActiveTrack, PorterDuff.Mode.MULTIPLY);
        } else {
            switchWidget.getThumbDrawable().setColorFilter(originalFilterThumb);
            switchWidget.getTrackDrawable().setColorFilter(originalFilterTrack);
        }
    }

    /**
     * Uses Body1_Primary when isSelectable() is true, otherwise the disabled variant. target is null before
     * the first bind, and then nothing is styled.
     */
    void applyTextStyle(TextView target, PreferenceViewHolder holder) {
        int textStyleId = isSelectable() ? R.style.Body1_Primary : R.style.Body1_Primary_Disabled;

        if (target != null) {
            target.setTextAppearance(target.getContext(), textStyleId);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // Uses the framework's standard preference ids, so the inflated row layout must define
        // both of them.
        titleView = holder.itemView.findViewById(android.R.id.title);
        summaryView= holder.itemView.findViewById(android.R.id.summary);
        // The summary style is fixed to the disabled body style here, unlike the title, whose
        // style follows isSelectable().
        summaryView.setTextAppearance(getContext(), R.style.Body2_Disabled);
        summaryView.setVisibility(summaryVisibility);
        // Lets a long title wrap instead of being cut to one line.
        titleView.setSingleLine(false);

        PreferenceHolderStyler.applyItemStyle(holder);
        PreferenceHolderStyler.applyCommonStyle(holder);
        applyTextStyle(titleView, holder);

        ((ViewGroup) titleView.getParent()).setBackground(getContext().getDrawable(R.drawable.preference_sub_category_lines));

        View preferencePanel = holder.itemView.findViewById(android.R.id.widget_frame);
        preferencePanel.setBackground(getContext().getDrawable(R.drawable.preference_sub_category_lines));
        // The switch is looked up inside widget_frame, not the whole row. The stored
        // switchVisibility is applied again on every bind because the holder may be a recycled
        // row.
        switchWidget = preferencePanel.findViewById(R.id.switchWidget);
        switchWidget.setVisibility(switchVisibility);

        if (switchWidget != null && switchWidget.getVisibility() == View.VISIBLE) {
            applySwitchColors(switchWidget.isChecked());
            // Keeps the tint in step when the switch is toggled on the view itself. setChecked
            // covers changes that go through the preference.
            switchWidget.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    applySwitchColors(isChecked);
                }
            });
        }

        titleView.setContentDescription(getTitle());
        summaryView.setContentDescription(getSummary());
        // Example: a title of "Autoplay" gives the description "Autoplay Switch".
        switchWidget.setContentDescription(getTitle() + " Switch");
    }

    public void setStateAndSummary(boolean disableSelectable, boolean showSummary) {
        // The flag has the opposite sense to setSelectable, so passing true makes the row
        // non-selectable and applyTextStyle then picks the disabled title style.
        setSelectable(!disableSelectable);

        // Apply the new style to the title
        applyTextStyle(titleView, null);

        // Stored so the next bind applies it. The cached summary view, if there is one, is updated
        // at once.
        summaryVisibility = showSummary ? View.VISIBLE : View.GONE;

        if (summaryView != null) {
            summaryView.setVisibility(summaryVisibility);
        }
    }

    @Override
    public boolean callChangeListener(Object newValue) {
        // newValue must be a Boolean. The sound plays only on a real change: with isChecked()
        // true, a newValue of true plays nothing and false plays it. The listener's result is
        // returned unchanged.
        if (isChecked() != (boolean) newValue) {
            TivoMediaPlayer.getInstance().playSound(TivoMediaPlayer.Sound.RAW, getContext());
        }

        return super.callChangeListener(newValue);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);

        // Before the first bind, or while the switch is hidden, only the preference state changes.
        // The next bind then tints from switchWidget.isChecked().
        if (switchWidget != null && switchWidget.getVisibility() == View.VISIBLE) {
            applySwitchColors(checked);
        }
    }

    public void setSwitchVisible(boolean visible) {
        // Applies to the cached widget now and is stored for every later bind.
        switchVisibility = visible ? View.VISIBLE : View.GONE;
        if (switchWidget != null) {
            switchWidget.setVisibility(switchVisibility);
        }
    }
}
