// Stand-in for the Xiaomi game centre's login and exit confirmation. It answers on the main looper:
// login with a new account id, exit with the player's confirmation. Only a test's own call sets
// playerCancels, to make the player cancel both.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class MiCommplatform {

    public static final int MI_XIAOMI_LOGIN_SUCCESS = 0;
    public static final int MI_XIAOMI_LOGIN_CANCEL = -18006;
    public static final int MI_XIAOMI_EXIT = 10001;
    public static final int MI_XIAOMI_EXIT_CANCEL = 10002;

    public static boolean playerCancels;

    private static final MiCommplatform instance = new MiCommplatform();

    public interface OnLoginProcessListener {
        void finishLoginProcess(int code, String uid);
    }

    public interface OnExitListner {
        void onExit(int code);
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    /**
     * This stub shows no sign-in screen and ignores the activity, while the game centre's miLogin
     * asks the player to sign in first.
     */
    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (playerCancels) {
                    listener.finishLoginProcess(MI_XIAOMI_LOGIN_CANCEL, null);
                } else {
                    listener.finishLoginProcess(MI_XIAOMI_LOGIN_SUCCESS, UUID.randomUUID().toString());
                }
            }
        });
    }

    /**
     * This stub shows no exit dialog, unlike the game centre's.
     */
    public void miAppExit(Activity activity, final OnExitListner listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onExit(playerCancels ? MI_XIAOMI_EXIT_CANCEL : MI_XIAOMI_EXIT);
            }
        });
    }
}
