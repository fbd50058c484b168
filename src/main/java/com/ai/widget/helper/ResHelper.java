package com.ai.widget.helper;

import android.content.Context;

/**
 * <p>描述：资源帮助类</p>
 * Keeps the application context that resources are read through.
 */
public class ResHelper {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
