package com.ai.widget.helper.webview;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * <p>描述：X5 WebView 帮助类</p>
 */
public class X5WebViewHelper {

    /**
     * Starts the X5 environment; callback may be null. host is the address the app's pages come
     * from and needs no set-up of its own here.
     */
    public static void initX5Webview(Context context, String host, QbSdk.PreInitCallback callback) {
        QbSdk.initX5Environment(context.getApplicationContext(), callback);
    }

    /**
     * Forwards the web view's page start, progress, title, finish, error and link events to the
     * listener.
     */
    public static void bindTbsWebView(WebView webView, final IWebViewLoadStateListener listener) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return listener.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                listener.onWebLoadStart(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onWebLoadFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                listener.onWebLoadError(view, errorCode, description, failingUrl);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                listener.onWebLoadProgress(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                listener.onReceivedTitle(view, title);
            }
        });
    }

    /**
     * JavaScript and DOM storage on, pages fitted to the screen's width.
     */
    public static void bindTbsWebViewSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
