// Stand-in for the Mimo ad SDK's start-up: it sets the SDK's logging and answers on the main
// looper; an app without an app id fails with ERROR_NO_APP_ID.
package com.xiaomi.ad.mediation.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.ad.common.util.MLog;

public final class MiMoNewSdk {

    public static final int ERROR_NO_APP_ID = -100;

    public interface InitListener {
        void onSuccess();

        void onFailed(int errorCode);
    }

    public static void init(Context context, final String appId, String appName, boolean debug, final InitListener listener) {
        MLog.setDebugOn(debug);
        MLog.d("MiMoNewSdk", "init appId=" + appId + " appName=" + appName);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    listener.onFailed(ERROR_NO_APP_ID);
                } else {
                    listener.onSuccess();
                }
            }
        });
    }
}
