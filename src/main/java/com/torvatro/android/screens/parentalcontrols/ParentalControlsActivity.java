/*
 * Creates an activity that only sets its title; no content view is set here.
 */
package com.torvatro.android.screens.parentalcontrols;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torvatro.android.astound.R;

/**
 * Parental controls: opens with its title.
 */
public class ParentalControlsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.PARENTAL_CONTROLS_TITLE);
    }
}
