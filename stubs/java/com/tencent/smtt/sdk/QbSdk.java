/*
 * Stand-in for the X5 web engine's QbSdk (com.tencent.tbs:tbssdk, which no reachable registry
 * serves): there is no X5 core to load, so the environment reports at once that pages run on the
 * system WebView.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
