package com.torvatro.android.screens.setup;

import com.torvatro.android.widget.WebViewActivity_;

/**
 * The web view showing the forgot-password page.
 */
public class ForgotPasswordWebViewActivity_ extends WebViewActivity_ {
}
