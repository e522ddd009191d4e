/*
 * Fills in one search result row: the title and subtitle have the query highlighted by a shared
 * TextHighlighter, the result is rendered as HTML, and the poster is loaded with an optional
 * fallback URL. The three view fields are not set here. SearchResultItemView assigns them in
 * onViewChanged, and every bind method uses them, so they must be bound before any bind call.
 */
package com.torvatro.android.screens.search;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.torvatro.android.astound.R;
import com.torvatro.android.utils.ImageUtils;
import com.torvatro.android.widget.SubtitleTextView;
import com.torvatro.android.widget.SuffixTextView;
import com.torvatro.android.widget.TivoImageView;
import com.torvatro.shared.util.TextHighlighter;

import haxe.root.Array;

/**
 * Base view for a single search result row.
 */
public class SearchResultItemBase extends RelativeLayout {
    protected SuffixTextView titleView;
    protected SubtitleTextView subTitleView;
    protected TivoImageView imageView;

    /**
     * One highlighter per row, reused for both the title and the subtitle on every bind.
     */
    private final TextHighlighter highlighter = new TextHighlighter(new Array<String>());

    public SearchResultItemBase(Context context) {
        super(context);
    }

    void bindSubTitle(String subTitle, final String query) {
        // Visibility is decided before the text is set, so an empty subtitle still goes through
        // the highlighter but stays hidden.
        subTitleView.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
        // The highlighter's output is parsed by Html.fromHtml, so it is treated as markup and not
        // shown as literal text.
        CharSequence formattedText = Html.fromHtml(highlighter.highlightText(subTitle, query,
                getResources().getColor(R.color.ACCENT)));
        subTitleView.setText(formattedText);
    }

    void loadImage(String loadUrl, String fallbackUrl, int placeholder) {
        String imageUrl = loadUrl;
        String fallbackImageUrl;
        // With no primary URL the fallback is promoted and no second fallback is passed. For
        // example, (null, "b") loads "b" with fallback null, while ("a", "b") loads "a" with
        // fallback "b".
        if (imageUrl == null) {
            imageUrl = fallbackUrl;
            fallbackImageUrl = null;
        } else {
            fallbackImageUrl = fallbackUrl;
        }
        ImageUtils.loadImage(imageUrl, imageView, placeholder, null, fallbackImageUrl);
    }

    void bindTitle(String title, String movieYear, final String query) {
        CharSequence titleText = Html.fromHtml(highlighter.highlightText(title, query,
                getResources().getColor(R.color.ACCENT)));
        // movieYear is the suffix. The adapter passes an empty string for every type except MOVIE.
        titleView.setTextWithSuffix(titleText, movieYear);
    }

    void setSubTitleDescription(String contentDescription) {
        // A null label leaves whatever description the view already had.
        if (contentDescription != null) {
            subTitleView.setContentDescription(contentDescription);
        }
    }
}
