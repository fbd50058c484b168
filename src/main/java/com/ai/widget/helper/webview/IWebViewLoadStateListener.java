package com.ai.widget.helper.webview;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;

/**
 * <p>描述：网页加载状态回调</p>
 * What X5WebViewHelper.bindTbsWebView forwards from a web view.
 */
public interface IWebViewLoadStateListener {
    void onWebLoadStart(WebView webView, String url, Bitmap favicon);

    void onWebLoadProgress(WebView webView, int progress);

    void onReceivedTitle(WebView webView, String title);

    void onWebLoadFinished(WebView webView, String url);

    void onWebLoadError(WebView webView, int errorCode, String description, String failingUrl);

    /**
     * @return true when the listener handled the link itself
     */
    boolean shouldOverrideUrlLoading(WebView webView, String url);
}
