/*
 * Shows a preference row that can never be selected, because each of the four constructors ends in
 * setSelectable(false). On bind it applies PreferenceHolderStyler's title and common styles after
 * the default binding, and it removes the dividers on both sides.
 */
package com.torvatro.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

public class TivoTitlePreference extends Preference {

	public TivoTitlePreference(Context context) {
		super(context);
		makeNonSelectable();
	}
	
	public TivoTitlePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		makeNonSelectable();
	}
	
	public TivoTitlePreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		makeNonSelectable();
	}
	
	public TivoTitlePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		makeNonSelectable();
	}
	
	/**
	 * Every constructor ends here, so setSelectable(false) applies however the preference is created.
	 */
	private void makeNonSelectable() {
		setSelectable(false);
	}
	    
	@Override
	public void onBindViewHolder(PreferenceViewHolder holder) {
		super.onBindViewHolder(holder);

		PreferenceHolderStyler.applyTitleStyle(holder, false);
		PreferenceHolderStyler.applyCommonStyle(holder);
		// Both dividers are disallowed, so no separator line is drawn above or below this row.
		holder.setDividerAllowedAbove(false);
		holder.setDividerAllowedBelow(false);
    }
}
