package com.torvatro.android.screens.manage;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torvatro.android.astound.R;

/**
 * Manage: opens with its title and the section asked for as subtitle.
 */
public class ManageActivity extends AppCompatActivity {
    public static final String EXTRA_SECTION = "manageSection";

    /** The sections of Manage, with their names. */
    public enum ManageSection {
        TO_DO_LIST(R.string.MANAGE_TO_DO_LIST);

        private final int nameId;

        ManageSection(int nameId) {
            this.nameId = nameId;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.MANAGE);
        ManageSection section = (ManageSection) getIntent().getSerializableExtra(EXTRA_SECTION);
        if (section != null && getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(section.nameId);
        }
    }
}
