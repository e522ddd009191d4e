package com.torvatro.android.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A title followed by a suffix in brackets, such as a movie's year: "Heat (1995)".
 */
public class SuffixTextView extends AppCompatTextView {

    public SuffixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the text alone when the suffix is null or empty.
     */
    public void setTextWithSuffix(CharSequence text, String suffix) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (!TextUtils.isEmpty(suffix)) {
            builder.append(" (").append(suffix).append(')');
        }
        setText(builder);
    }
}
