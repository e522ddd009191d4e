/*
 * Wraps a whole text in one ClickableSpan that calls the listener on a tap and draws the text in
 * the given colour, underlined or not as chosen in the constructor. makeClickable sets both the
 * text and the link movement method on the view.
 */
package com.torvatro.android.widget;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Shows a text as a link of a given colour that tells a listener when it is clicked.
 */
public class ClickableTextHelper {

    /**
     * Told when the text is clicked.
     */
    public interface OnTextClickListener {
        void onTextClicked();
    }

    private final OnTextClickListener listener;
    private final boolean underline;

    public ClickableTextHelper(OnTextClickListener listener, boolean underline) {
        this.listener = listener;
        this.underline = underline;
    }

    public void makeClickable(TextView view, String text, final int color) {
        SpannableString clickable = new SpannableString(text);
        // The span covers every character from 0 to text.length(), so a tap anywhere on the text
        // counts.
        clickable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onTextClicked();
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setColor(color);
                paint.setUnderlineText(underline);
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(clickable);
        // Without LinkMovementMethod the TextView does not pass taps on to the span, and onClick
        // would never run.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
