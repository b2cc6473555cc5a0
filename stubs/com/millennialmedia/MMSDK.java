// Stand-in for the Millennial Media ad SDK (an ad service, not served): it only remembers that it
// was initialised.
package com.millennialmedia;

import android.app.Activity;

public final class MMSDK {

    static boolean initialized;

    public static void initialize(Activity activity) {
        initialized = true;
    }

    public static String getTestInfo() {
        return "stand-in SDK, initialized " + initialized;
    }
}
