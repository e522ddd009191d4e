package com.torvatro.android.screens.home;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torvatro.android.astound.R;

/**
 * The home screen, where a signed-in user with a DVR lands.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.HOME);
    }
}
