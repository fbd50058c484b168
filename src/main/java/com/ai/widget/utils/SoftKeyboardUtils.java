/*
 * Hides the soft keyboard when a touch lands outside the focused EditText, judged by the field's
 * visible rectangle.
 */
package com.ai.widget.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * <p>描述：软键盘工具</p>
 */
public class SoftKeyboardUtils {

    /**
     * Hides the soft keyboard when the touch falls outside the focused text field.
     */
    public static void hideKeyboard(MotionEvent event, View focused, Activity activity) {
        // Null or any focus other than a text field leaves the keyboard alone.
        if (!(focused instanceof EditText)) return;
        Rect bounds = new Rect();
        focused.getGlobalVisibleRect(bounds);
        // A field partly clipped counts only its visible part, so touches on its hidden part also
        // hide the keyboard.
        if (!bounds.contains((int) event.getRawX(), (int) event.getRawY())) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
            }
        }
    }
}
