/*
 * Static entry point over the Configurator singleton. init stores the application context and
 * returns the configurator for chaining; reads pass through its ready check, while writes skip it.
 */
package com.ai.widget.config;

import android.content.Context;

import com.ai.widget.annotation.ConfigKeys;

public class WidgetRoute {

    public static Configurator init(Context context) {
        WidgetRoute.setConfiguration(ConfigKeys.APPLICATION_CONTEXT, context.getApplicationContext());
        return WidgetRoute.getConfigurator();
    }

    public static Configurator getConfigurator() {
        return Configurator.getInstance();
    }

    public static <T> T getConfiguration(Object key) {
        return getConfigurator().getConfiguration(key);
    }

    public static Configurator setConfiguration(Object key, Object value) {
        // ConcurrentHashMap rejects null keys and values, so a null here throws
        // NullPointerException.
        Configurator.getInstance().getAppConfigs().put(key, value);
        return Configurator.getInstance();
    }

    public static Context getApplicationContext() {
        return getConfiguration(ConfigKeys.APPLICATION_CONTEXT);
    }

}
