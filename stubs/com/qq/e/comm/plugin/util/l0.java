// Stand-in for the GDT SDK's thread helper: runs a task on the main looper.
package com.qq.e.comm.plugin.util;

import android.os.Handler;
import android.os.Looper;

public final class l0 {

    public static void a(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
