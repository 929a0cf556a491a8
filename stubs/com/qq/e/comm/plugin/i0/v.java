// Stand-in for the GDT SDK's statistics reporter: it logs each event instead of sending it.
package com.qq.e.comm.plugin.i0;

import android.util.Log;

public final class v {

    private static final String TAG = "GDTStat";

    public static void a(int eventId, Object context, int value) {
        Log.d(TAG, "event=" + eventId + " value=" + value);
    }

    public static void b(int eventId, Object context, int code, f params) {
        Log.d(TAG, "event=" + eventId + " code=" + code + " " + params);
    }
}
