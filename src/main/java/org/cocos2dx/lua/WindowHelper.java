/*
 * Wraps one activity's window. apply hides the status and navigation bars, and it can be called
 * again to hide them once more.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Makes an activity's window full screen by hiding the system bars. */
public class WindowHelper {
    private final Window window;

    private WindowHelper(Window window) {
        this.window = window;
    }

    public static WindowHelper from(Activity activity) {
        return new WindowHelper(activity.getWindow());
    }

    public void apply() {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // With IMMERSIVE_STICKY, a swipe shows the bars briefly, and they then hide again without
        // the app doing anything.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
