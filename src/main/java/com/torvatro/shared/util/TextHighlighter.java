package com.torvatro.shared.util;

import haxe.root.Array;

/**
 * Marks the words of a search query inside a text, as HTML for Html.fromHtml: the text is escaped
 * and each case-insensitive match of a query word is wrapped in a font tag of the given colour.
 * Query words found in the ignored list are not marked.
 */
public class TextHighlighter {
    private final Array<String> ignoredWords;

    public TextHighlighter(Array<String> ignoredWords) {
        this.ignoredWords = ignoredWords;
    }

    /**
     * Returns "" for a null text, and the escaped text alone for a null or blank query.
     */
    public String highlightText(String text, String query, int color) {
        if (text == null) {
            return "";
        }
        boolean[] marked = new boolean[text.length()];
        for (String word : query == null ? new String[0] : query.trim().split("\\s+")) {
            if (word.isEmpty() || ignoredWords.indexOf(word.toLowerCase()) >= 0) {
                continue;
            }
            for (int i = 0; i + word.length() <= text.length(); i++) {
                if (text.regionMatches(true, i, word, 0, word.length())) {
                    java.util.Arrays.fill(marked, i, i + word.length(), true);
                }
            }
        }
        StringBuilder html = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (marked[i] && (i == 0 || !marked[i - 1])) {
                html.append(String.format("<font color=\"#%06X\">", color & 0xFFFFFF));
            }
            char c = text.charAt(i);
            html.append(c == '<' ? "&lt;" : c == '>' ? "&gt;" : c == '&' ? "&amp;" : c == '"' ? "&quot;" : String.valueOf(c));
            if (marked[i] && (i == text.length() - 1 || !marked[i + 1])) {
                html.append("</font>");
            }
        }
        return html.toString();
    }
}
