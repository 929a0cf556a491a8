// Stand-in for the Mimo ad SDK's logger: it logs only while the SDK was initialised with logging
// on.
package com.xiaomi.ad.common.util;

import android.util.Log;

public final class MLog {

    private static boolean debugOn;

    public static void setDebugOn(boolean on) {
        debugOn = on;
    }

    public static void d(String tag, String msg) {
        if (debugOn) {
            Log.d(tag, msg);
        }
    }
}
