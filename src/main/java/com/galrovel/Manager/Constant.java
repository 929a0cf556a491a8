/*
 * Collects fixed string settings in static constants: the app id, display name, channel name and
 * analytics key, plus one ad position id for each format (splash, image, video and native
 * interstitials, banner, rewarded and native). Nothing is computed here; callers read the fields
 * directly.
 */
package com.galrovel.Manager;

public class Constant {

    public static final String AppId="YOUR_APP_ID";
    public static final String AppName = "致富垃圾站";
    public static final String ChannelName = "Xiaomi";
    public static final String AnalyitcsKey = "YOUR_ANALYTICS_KEY";

    public static final String SplashAdPos = "YOUR_SPLASH_AD_POS_ID";
    public static final String InterstitialImageAdPos = "YOUR_INTERSTITIAL_IMAGE_AD_POS_ID";
    public static final String InterstitialVideoAdPos = "YOUR_INTERSTITIAL_VIDEO_AD_POS_ID";
    public static final String InterstitialNaitveAdPos = "YOUR_INTERSTITIAL_NATIVE_AD_POS_ID";
    public static final String BannerAdPos = "YOUR_BANNER_AD_POS_ID";
    public static final String RewardedAdPos = "YOUR_REWARDED_AD_POS_ID";
    public static final String NativeAdPos = "YOUR_NATIVE_AD_POS_ID";

}
