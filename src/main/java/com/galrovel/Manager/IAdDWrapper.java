/*
 * Declares the ad operations an implementation must provide for banner, interstitial, rewarded and
 * native formats, each with Init, Load and Show steps, plus readiness checks, banner visibility
 * and removal. The nested listeners report when an interstitial closes and when a rewarded video
 * grants its reward.
 */
package com.galrovel.Manager;

public interface IAdDWrapper {

    public interface InterstitialAdListener{
        public void onClosed();
    }

    public interface RewardVideoListener{
        public void onReward();
    }

    void InitBannerAd();

    void InitInterstitialAd();

    void InitRewardedAd();

    void InitNativeAd();

    void LoadBannerAd();

    void LoadInterstitialAd();

    void LoadRewardedAd();

    void LoadNativeAd();

    void ShowBannerAd();

    void ShowInterstitialAd(InterstitialAdListener listener);

    void ShowRewardedAd(RewardVideoListener listener);

    void ShowNativeAd();

    void SwitchBannerVisible(boolean isVisible);

    boolean isInterstitialAdReady();

    boolean isRewardedAdReady();

    void RemoveBannerAd();

    void RemoveNativeAd();
}
