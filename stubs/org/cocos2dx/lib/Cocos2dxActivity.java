/*
 * Stand-in for the Cocos2d-x engine's activity, which can't run here: no GL view, no Lua VM.
 * It starts as a plain Activity and runs the engine's GL-thread work on the UI thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class Cocos2dxActivity extends Activity {
    private static final String TAG = "Cocos2dxActivity";
    public boolean enableVirtualButton = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "engine started (stand-in)");
    }

    /**
     * Only stores the flag in this stub, whereas the engine's activity uses it to hide the system
     * navigation buttons.
     */
    public void setEnableVirtualButton(boolean value) {
        enableVirtualButton = value;
    }

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
