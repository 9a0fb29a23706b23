package com.libcore.utils;

import android.util.Log;

/**
 * Stand-in for the game engine's script bridge: the engine is not part of this project, so each
 * call that the shell makes into the game is logged under the tag "ExecuteGameFunc" as
 * "name: param".
 */
public class ExecuteGameFunc {
    public static final String TAG = "ExecuteGameFunc";

    public static void SDKCall(String name, String param) {
        Log.i(TAG, name + ": " + param);
    }
}
