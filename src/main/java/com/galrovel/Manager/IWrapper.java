/*
 * Extends the ad contract with a logging switch and package-private hooks for SDK setup, login,
 * app exit and analytics. Setup, login and exit report completion through UnifiedSuccessListener,
 * either as success or as a failure with a code and message.
 */
package com.galrovel.Manager;

public abstract class IWrapper implements IAdDWrapper {

    protected boolean isEnableLog;

    public void setLogEnable(boolean isEnable){
        isEnableLog = isEnable;
    }

    public interface UnifiedSuccessListener{
        void onSuccess();
        void onFailed(int code, String msg);
    }
    abstract void InitSDK(UnifiedSuccessListener listener);

    abstract void Login(UnifiedSuccessListener listener);

    abstract void onExitApp(UnifiedSuccessListener listener);

    abstract void InitAnalytics();
}
