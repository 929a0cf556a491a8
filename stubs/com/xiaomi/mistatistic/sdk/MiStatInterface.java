// Stand-in for the Xiaomi analytics SDK's start-up: it logs the key and channel it was started with
// instead of reporting to the analytics service.
package com.xiaomi.mistatistic.sdk;

import android.content.Context;
import android.util.Log;

public final class MiStatInterface {

    public static void initialize(Context context, String appKey, String channel) {
        Log.i("MiStat", "initialize appKey=" + appKey + " channel=" + channel + " app=" + context.getPackageName());
    }
}
