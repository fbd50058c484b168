/*
 * Keeps process-wide settings in one static concurrent map behind a lazily created singleton, and
 * chains setup calls for the widget library. Construction stores CONFIG_READY as false.
 * configure() sets it to true, and reads through getConfiguration throw until then, while writes
 * are not gated. The init methods forward their arguments to BarConfig, ResHelper and
 * X5WebViewHelper and return the same instance, so they can be chained before configure().
 */
package com.ai.widget.config;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ai.widget.annotation.ConfigKeys;
import com.ai.widget.helper.ResHelper;
import com.ai.widget.helper.webview.X5WebViewHelper;
import com.ai.widget.view.BarConfig;

import java.util.concurrent.ConcurrentHashMap;

public final class Configurator {
    private static final ConcurrentHashMap<Object, Object> APP_CONFIGS = new ConcurrentHashMap<>();

    /**
     * Returns the static map itself rather than a copy, so WidgetRoute.setConfiguration writes
     * straight into it.
     */
    final ConcurrentHashMap<Object, Object> getAppConfigs() {
        return APP_CONFIGS;
    }

    /**
     * Runs once, on the first getInstance(), through the lazy Holder idiom. CONFIG_READY therefore
     * exists before any other entry is written.
     */
    private Configurator() {
        APP_CONFIGS.put(ConfigKeys.CONFIG_READY, false);
    }

    static Configurator getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final Configurator INSTANCE = new Configurator();
    }

    private void checkConfiguration() {
        // Throws ClassCastException if CONFIG_READY has been replaced with a non-Boolean value.
        final boolean isReady = (boolean) APP_CONFIGS.get(ConfigKeys.CONFIG_READY);
        if (!isReady)
            throw new RuntimeException("Configuration is not ready,call configure");
    }

    public final void configure() {
        APP_CONFIGS.put(ConfigKeys.CONFIG_READY, true);
    }

    final <T> T getConfiguration(Object key) {
        checkConfiguration();
        // A missing key yields null, and ConcurrentHashMap.get throws NullPointerException for a
        // null key. The cast is unchecked, so a stored value of another type fails with
        // ClassCastException only at the caller's assignment.
        if (APP_CONFIGS.get(key) == null)
            return null;
        return (T) APP_CONFIGS.get(key);
    }

    public final Configurator initDefBar(int barMode, Drawable backDKDrawable, Drawable backLTDrawable,int titleMainColor,Drawable normalBackground, int... barColors) {
        BarConfig.getInstance()
                .setBarMode(barMode)
                .setBarColor(barColors)
                .setTitileMainColor(titleMainColor)
                .setNormalBackground(normalBackground)
                .setBackDKDrawable(backDKDrawable)
                .setBackLTDrawable(backLTDrawable);
        return this;
    }

    /**
     * Sets only the mode and colors; any drawables or title color that BarConfig already holds
     * stay as they were.
     */
    public final Configurator initDefBar(int barMode, int... barColors) {
        BarConfig.getInstance()
                .setBarMode(barMode)
                .setBarColor(barColors);
        return this;
    }

    public final Configurator initResHelper(Context context) {
        ResHelper.init(context);
        return this;
    }

    public final Configurator initX5WebView(Context context, String host) {
        X5WebViewHelper.initX5Webview(context, host, null);
        return this;
    }
}
