/*
 * Stand-in for the X5 web engine's WebViewClient (com.tencent.tbs:tbssdk, which no reachable
 * registry serves): the page events a WebView reports; each does nothing until overridden.
 */
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
}
