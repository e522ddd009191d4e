package com.torvatro.android.screens.setup.streaming;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torvatro.android.astound.R;
import com.torvatro.android.utils.ToastUtils;
import com.torvatro.uimodels.model.ModelLocator;

/**
 * Streaming setup: sets streaming up for this device with the DVR, tells the user how it went and
 * closes.
 */
public class StreamingSetupActivity_ extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.STREAMING_SETUP_TITLE);
        ModelLocator.getCore().getStreamingSessionManager().setUpStreaming(setUp -> {
            ToastUtils.showToastById(this, setUp ? R.string.STREAMING_SETUP_DONE : R.string.STREAMING_NOT_PERMITTED_CANT_CONNECT_TO_DVR,
                    Toast.LENGTH_LONG);
            finish();
        });
    }
}
