/*
 * Contract for screens that supply a content view and bind it from the saved state Bundle.
 */
package com.ai.widget.base;

import android.os.Bundle;

public interface IBase {
    Object getContentView();

    void onBindView(Bundle savedInstanceState);
}
