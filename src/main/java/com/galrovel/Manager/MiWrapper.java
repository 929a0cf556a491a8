/*
 * Adapts the game-facing IWrapper calls to the Xiaomi SDKs. Each method forwards to Mimo ads, the
 * game centre or analytics, and turns their callbacks into UnifiedSuccessListener success or
 * failure reports. Banner, interstitial and native ads each run through their own MimoNativeAd
 * placement, while the rewarded video uses MMAdRewardVideo directly. Every ad kind needs its Init
 * call before any Load, Show or Remove, because the Init method is the only place its field is
 * assigned. Ad readiness lives in fields: mInterstitialReady follows the interstitial listener's
 * events, and mRewardedAd holds the one loaded video until it is shown.
 */
package com.galrovel.Manager;

import android.app.Activity;

import com.xiaomi.ad.common.util.MLog;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.ad.mediation.sdk.MiMoNewSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

/**
 * The Xiaomi side of the game's SDK and ad contract: the Mimo ad SDK, the game centre's login and
 * exit, and analytics. The game creates it on its activity.
 */
public class MiWrapper extends IWrapper {

    /**
     * Log tag for the login uid and rewarded-video load errors.
     */
    private static final String TAG = "MiWrapper";

    private final Activity mActivity;
    /**
     * Bottom-bar banner; assigned only in InitBannerAd.
     */
    private MimoNativeAd mBannerAd;
    /**
     * Full-screen native placement; assigned only in InitInterstitialAd, whose listener reloads it
     * after every close.
     */
    private MimoNativeAd mInterstitialAd;
    /**
     * Native placement laid out like the banner; assigned only in InitNativeAd.
     */
    private MimoNativeAd mNativeAd;
    /**
     * Set by the interstitial listener: true after a load, and false after a failed load or once
     * shown. isInterstitialAdReady reports it.
     */
    private boolean mInterstitialReady;
    /**
     * Game callback for the interstitial on screen. ShowInterstitialAd sets it, and it is cleared
     * after its one onClosed call, so a later close without a new Show notifies nobody.
     */
    private InterstitialAdListener mInterstitialListener;
    /**
     * Created once in InitRewardedAd and reused for every load.
     */
    private MMAdRewardVideo mRewardVideo;
    /**
     * The loaded video waiting to be shown, or null. ShowRewardedAd takes it and nulls the field,
     * so each video is shown at most once.
     */
    private MMRewardVideoAd mRewardedAd;

    public MiWrapper(Activity activity) {
        // The activity is kept for the wrapper's life: ad views are built on it, and the SDKs get
        // its application.
        mActivity = activity;
    }

    @Override
    public void InitSDK(final UnifiedSuccessListener listener) {
        // Mimo init runs on the application context with the inherited isEnableLog flag; the tests
        // show the SDK logs only when the flag is true. A failure carries the SDK's error code to
        // the listener.
        MiMoNewSdk.init(mActivity.getApplication(), Constant.AppId, Constant.AppName, isEnableLog, new MiMoNewSdk.InitListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onFailed(int errorCode) {
                listener.onFailed(errorCode, "Mimo SDK init failed");
            }
        });
    }

    @Override
    public void Login(final UnifiedSuccessListener listener) {
        MiCommplatform.getInstance().miLogin(mActivity, new MiCommplatform.OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, String uid) {
                // Only MI_XIAOMI_LOGIN_SUCCESS counts as success. Any other code, such as the
                // cancel code in the tests, goes to onFailed with that code.
                if (code == MiCommplatform.MI_XIAOMI_LOGIN_SUCCESS) {
                    MLog.d(TAG, "Login uid=" + uid);
                    listener.onSuccess();
                } else {
                    listener.onFailed(code, "login failed");
                }
            }
        });
    }

    @Override
    public void onExitApp(final UnifiedSuccessListener listener) {
        MiCommplatform.getInstance().miAppExit(mActivity, new MiCommplatform.OnExitListner() {
            @Override
            public void onExit(int code) {
                // Success means the player confirmed leaving. Any other code, such as
                // MI_XIAOMI_EXIT_CANCEL in the tests, is reported as a failure.
                if (code == MiCommplatform.MI_XIAOMI_EXIT) {
                    listener.onSuccess();
                } else {
                    listener.onFailed(code, "exit cancelled");
                }
            }
        });
    }

    @Override
    public void InitAnalytics() {
        // Analytics starts on the application context with the key and channel name, both of which
        // the tests find in the SDK's log.
        MiStatInterface.initialize(mActivity.getApplication(), Constant.AnalyitcsKey, Constant.ChannelName);
    }

    @Override
    public void InitBannerAd() {
        mBannerAd = new MimoNativeAd(mActivity, Constant.BannerAdPos);
        // The banner is laid out as a bottom bar. It gets no listener, as nothing here tracks its
        // state.
        mBannerAd.Init(MimoNativeAd.NativeAdType.Bottom, null);
    }

    @Override
    public void InitInterstitialAd() {
        mInterstitialAd = new MimoNativeAd(mActivity, Constant.InterstitialNaitveAdPos);
        // The listener keeps mInterstitialReady in step with the ad. On close, it hands the close
        // to the game and starts the next load.
        mInterstitialAd.Init(MimoNativeAd.NativeAdType.Interstitial, new MimoNativeAd.MimoNativeAdListener() {
            @Override
            public void onLoaded() {
                mInterstitialReady = true;
            }

            @Override
            public void onLoadFailed() {
                mInterstitialReady = false;
            }

            @Override
            public void onShow() {
                // A shown ad is used up, so readiness drops at once. It returns only when the load
                // started in onClose completes.
                mInterstitialReady = false;
            }

            @Override
            public void onClose() {
                if (mInterstitialListener != null) {
                    mInterstitialListener.onClosed();
                    mInterstitialListener = null;
                }
                // Reloading here keeps an interstitial queued for the next ShowInterstitialAd. The
                // test sees readiness turn true again once the main looper runs.
                mInterstitialAd.Load();
            }
        });
    }

    @Override
    public void InitRewardedAd() {
        mRewardVideo = new MMAdRewardVideo(mActivity.getApplication(), Constant.RewardedAdPos);
        // onCreate runs once before any load; every LoadRewardedAd call reuses this instance.
        mRewardVideo.onCreate();
    }

    @Override
    public void InitNativeAd() {
        mNativeAd = new MimoNativeAd(mActivity, Constant.NativeAdPos);
        mNativeAd.Init(MimoNativeAd.NativeAdType.Bottom, null);
    }

    @Override
    public void LoadBannerAd() {
        mBannerAd.Load();
    }

    @Override
    public void LoadInterstitialAd() {
        mInterstitialAd.Load();
    }

    @Override
    public void LoadRewardedAd() {
        // Each load gets a fresh default MMAdConfig. The result arrives later: a loaded video
        // replaces mRewardedAd, and an error clears it, so isRewardedAdReady turns true only after
        // a successful load.
        mRewardVideo.load(new MMAdConfig(), new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
                mRewardedAd = ad;
            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError error) {
                MLog.d(TAG, "LoadRewardedAd->onRewardVideoAdLoadError:code=" + error.errorCode + " msg=" + error.errorMessage);
                mRewardedAd = null;
            }
        });
    }

    @Override
    public void LoadNativeAd() {
        mNativeAd.Load();
    }

    @Override
    public void ShowBannerAd() {
        mBannerAd.Show();
    }

    @Override
    public void ShowInterstitialAd(InterstitialAdListener listener) {
        // The listener is stored before Show so that onClose, which can come from the close button
        // or a background tap, finds it.
        mInterstitialListener = listener;
        mInterstitialAd.Show();
    }

    /**
     * Does nothing until a video is loaded; the next one is loaded once this one is closed.
     */
    @Override
    public void ShowRewardedAd(final RewardVideoListener listener) {
        // The field is copied to a local and cleared before showing. A second call while this
        // video plays therefore finds null and returns, and isRewardedAdReady reports false at
        // once.
        MMRewardVideoAd ad = mRewardedAd;
        if (ad == null) {
            return;
        }
        mRewardedAd = null;
        ad.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
            @Override
            public void onAdShown(MMRewardVideoAd ad) {
            }

            @Override
            public void onAdReward(MMRewardVideoAd ad) {
                // A null listener is allowed: the video still plays and reloads, and only the
                // reward goes unreported.
                if (listener != null) {
                    listener.onReward();
                }
            }

            @Override
            public void onAdClosed(MMRewardVideoAd ad) {
                // The reload reuses mRewardVideo, so a single InitRewardedAd is enough for every
                // later video.
                LoadRewardedAd();
            }
        });
        ad.showAd(mActivity);
    }

    @Override
    public void ShowNativeAd() {
        mNativeAd.Show();
    }

    @Override
    public void SwitchBannerVisible(boolean isVisible) {
        // Hiding removes the current banner and loads another, so showing again displays a fresh
        // ad. The test sees "second" after "first".
        if (isVisible) {
            mBannerAd.Show();
        } else {
            mBannerAd.RemoveAndLoad();
        }
    }

    @Override
    public boolean isInterstitialAdReady() {
        return mInterstitialReady;
    }

    @Override
    public boolean isRewardedAdReady() {
        // Ready means a loaded video that ShowRewardedAd has not yet taken.
        return mRewardedAd != null;
    }

    @Override
    public void RemoveBannerAd() {
        mBannerAd.Remove();
    }

    @Override
    public void RemoveNativeAd() {
        mNativeAd.Remove();
    }
}
