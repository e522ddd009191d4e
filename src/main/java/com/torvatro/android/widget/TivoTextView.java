package com.torvatro.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's text view.
 */
public class TivoTextView extends AppCompatTextView {

    public TivoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the title followed by the movie year in brackets, or the title alone without a year. */
    public void setTitleWithYear(String title, String movieYear) {
        setText(movieYear == null || movieYear.isEmpty() ? title : title + " (" + movieYear + ")");
    }
}
