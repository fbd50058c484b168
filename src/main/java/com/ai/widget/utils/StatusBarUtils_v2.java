/*
 * Wraps one ImmersionBar instance built for the host given to the constructor: an activity, an
 * androidx or platform fragment, a dialog fragment, or an activity with a dialog. setStatusBar
 * applies that instance with init(). The fields keep only what onDestroy needs: the activity and
 * dialog pair, or the fragment with its isOnly flag.
 */
package com.ai.widget.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.gyf.immersionbar.ImmersionBar;

public class StatusBarUtils_v2 implements LifecycleObserver {
    private ImmersionBar immersionBar;
    private Activity activity;
    private Fragment fragment;
    /**
     * Holds the isNormal flag from construction so onDestroy passes ImmersionBar.destroy the same
     * value that ImmersionBar.with received.
     */
    private boolean isOnly;
    private Dialog dialog;
    public StatusBarUtils_v2(Activity activity) {
        this.activity = activity;
        immersionBar = ImmersionBar.with(activity);
    }

    public StatusBarUtils_v2(Fragment fragment) {
        this.fragment = fragment;
        immersionBar = ImmersionBar.with(fragment);
    }
    public StatusBarUtils_v2(Fragment fragment, boolean isNormal) {
        this.fragment = fragment;
        isOnly = isNormal;
        immersionBar = ImmersionBar.with(fragment, isNormal);
    }
    public StatusBarUtils_v2(android.app.Fragment fragment) {
        immersionBar = ImmersionBar.with(fragment);
    }

    public StatusBarUtils_v2(android.app.Fragment fragment, boolean isNormal) {
        immersionBar = ImmersionBar.with(fragment, isNormal);
    }

    public StatusBarUtils_v2(DialogFragment fragment) {
        immersionBar = ImmersionBar.with(fragment, false);
    }

    public StatusBarUtils_v2(android.app.DialogFragment fragment) {
        immersionBar = ImmersionBar.with(fragment, false);
    }

    public StatusBarUtils_v2(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
        immersionBar = ImmersionBar.with(activity, dialog);
    }
    public void setStatusBar(View title, View menu, int menuColor, boolean isDark) {
        immersionBar.init();
    }
    /**
     * Runs only if this object is registered as an observer of a lifecycle that reaches
     * ON_DESTROY. The dialog case is checked first. When neither dialog nor fragment was stored,
     * as with the platform-fragment and dialog-fragment constructors, nothing is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (dialog != null) {
            ImmersionBar.destroy(activity,dialog);
        } else {
            if (fragment != null) {
                ImmersionBar.destroy(fragment,isOnly);
            }
        }
    }

}
