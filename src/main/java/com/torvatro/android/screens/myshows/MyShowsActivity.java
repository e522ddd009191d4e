package com.torvatro.android.screens.myshows;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torvatro.android.astound.R;
import com.torvatro.util.AndroidDeviceUtils;

/**
 * My Shows: opens with its title ("Shows on this phone" when only the shows on the device are asked for).
 */
public class MyShowsActivity extends AppCompatActivity {
    public static final String EXTRA_SHOWS_ON_DEVICE = "showsOnDevice";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getBooleanExtra(EXTRA_SHOWS_ON_DEVICE, false)
                ? getString(R.string.LOGIN_SHOWS_ON_DEVICE, AndroidDeviceUtils.getDeviceTypeName(this))
                : getString(R.string.MY_SHOWS));
    }
}
