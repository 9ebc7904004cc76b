/*
 * Stand-in for the Cocos2d-x Lua VM's bridge, which can't run here.
 * It logs and keeps each call, as "call <id> <value>" or "release <id>", in calls.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
    private static final String TAG = "Cocos2dxLuaJavaBridge";
    public static final List<String> calls = new ArrayList<>();

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        return keep("call " + luaFunctionId + " " + value);
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        return keep("release " + luaFunctionId);
    }

    /**
     * Always gives 0 and runs no Lua, unlike the engine's native bridge, which calls or releases
     * the Lua function and returns its result.
     */
    private static int keep(String call) {
        Log.i(TAG, call);
        calls.add(call);
        return 0;
    }
}
