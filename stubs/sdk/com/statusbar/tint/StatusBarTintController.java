// Stand-in for the status bar tint library: once enabled, applyTint colours the activity's
// status bar white (the app sets dark status bar text to go with it) through
// Window.setStatusBarColor, on Android 5.0 and later; earlier versions keep the bar as it is.
// Not the vendor's code.
package com.statusbar.tint;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarTintController {
    private final Activity activity;
    private boolean enabled;

    public StatusBarTintController(Activity activity) {
        this.activity = activity;
    }

    public void enableTint() {
        enabled = true;
    }

    public void applyTint() {
        if (!enabled || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // A translucent status bar ignores its colour, so the tint replaces it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
    }
}
