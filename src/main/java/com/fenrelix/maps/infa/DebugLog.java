/*
 * Wraps Log.d with the fixed tag DebugLog, which the tests read back through Robolectric's
 * ShadowLog.
 */
package com.fenrelix.maps.infa;

import android.util.Log;

/**
 * The app's debug log: every line goes to Android's log under one tag.
 */
public class DebugLog {

    public static void log(String message) {
        Log.d("DebugLog", message);
    }
}
