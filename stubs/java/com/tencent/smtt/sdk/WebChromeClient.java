/*
 * Stand-in for the X5 web engine's WebChromeClient (com.tencent.tbs:tbssdk, which no reachable
 * registry serves): progress and title events; each does nothing until overridden.
 */
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
