/*
 * Shows a single native feed ad from the mediation SDK over an Activity, either as a full-screen
 * interstitial overlay or as a strip anchored at the bottom. Callers construct it, call Init and
 * then Load. When an acceptable ad arrives, its images are preloaded with Glide and the listener's
 * onLoaded fires; Show then inflates the layout on the UI thread and registers it with the SDK.
 * Failed or unusable loads retry after 30 seconds. Remove and RemoveAndLoad tear down the view and
 * the ad on the UI thread, and Destroy drops the listener and the SDK object before removing.
 */
package com.galrovel.Manager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.xiaomi.ad.common.util.MLog;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.galrovel.miwrapper.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Every view field is set by renderAd and cleared together by removeOrLoad, so they are either all
 * set or all null.
 */
public class MimoNativeAd {

    private static final String TAG = "MimoNativeAd";

    private Activity mActivity;
    private MMAdFeed mNativeAd;
    /**
     * Holds the ad that is ready to show; it is null from the start of each Load until an accepted
     * result arrives, and again after removal.
     */
    private MMFeedAd mFeedAd;
    private String mPosId;
    private NativeAdType mType;
    private View mView;
    private ViewGroup mAdViewContainer;
    private ViewGroup mAdContent;
    private TextView mCTAView;
    private TextView mDownloadButton;
    private MimoNativeAdListener mNativeListener;

    /**
     * Picks the layout and placement: Interstitial fills the parent and closes on a background
     * tap, while Bottom wraps its height and sits at the bottom centre.
     */
    enum NativeAdType{
        Interstitial,
        Bottom
    }

    public MimoNativeAd(Activity context, String mPosId) {
        this.mActivity = context;
        this.mPosId = mPosId;
    }

    /**
     * Must run before Load, which does nothing while mNativeAd is null; the SDK object is built on
     * the application context rather than on the Activity.
     */
    public void Init(NativeAdType type, MimoNativeAdListener listener){
        mType = type;
        mNativeListener = listener;
        mNativeAd = new MMAdFeed(mActivity.getApplication(), mPosId);
        mNativeAd.onCreate();
    }

    public void Load() {
        if (mNativeAd == null) {
            return;
        }
        // Asks for exactly one ad with 480 by 320 images.
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.imageWidth = 480;
        adConfig.imageHeight = 320;
        adConfig.adCount = 1;
        adConfig.setFeedActivity(mActivity);
        // Clears the previous ad first, so Show does nothing until a new pattern type 2 ad is
        // accepted.
        mFeedAd = null;
        mNativeAd.load(adConfig, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoaded(List<MMFeedAd> list) {
                // A null or empty list reports nothing to the listener and schedules no retry.
                if(list != null && list.size()>0){
                    MMFeedAd nativeAd = list.get(0);
                    // Only pattern type 2 is used; any other type is skipped and loading retried
                    if (nativeAd.getPatternType() == 2) {
                        mFeedAd = nativeAd;
                        if(mNativeListener!=null){
                            mNativeListener.onLoaded();
                        }
                        // Glide preloads the icon and the first image once the ad is accepted,
                        // before any Show.
                        CacheImages(nativeAd);
                    } else {
                        DelayLoad(30.0F);
                    }
                }
            }

            @Override
            public void onFeedAdLoadError(MMAdError mmAdError) {
                MLog.d(TAG, "LoadNativeAd->onFeedAdLoadError:" + "code=" + mmAdError.errorCode + " msg=" + mmAdError.errorMessage);
                if(mNativeListener!=null){
                    mNativeListener.onLoadFailed();
                }
                // Every SDK error reports onLoadFailed and then schedules another attempt 30
                // seconds later, so repeated errors keep retrying.
                DelayLoad(30.0F);
            }
        });
    }

    /**
     * Converts seconds to milliseconds (30.0 becomes 30000) and runs Load again on the main
     * looper.
     */
    private void DelayLoad(float time) {
        Handler mHandle = new Handler(Looper.getMainLooper());
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                Load();
            }
        },(long)(time*1000));
    }

    public void Remove(){
        removeOrLoad(false);
    }

    public void RemoveAndLoad(){
        removeOrLoad(true);
    }

    /**
     * Runs on the UI thread because it detaches views. The view references are dropped and the ad
     * is destroyed before onClose fires; when isLoad is true, a fresh Load follows.
     */
    private void removeOrLoad(boolean isLoad){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mView!=null && mView.getParent() != null){
                    ((ViewGroup)mView.getParent()).removeView(mView);
                }
                mView = null;
                mAdViewContainer = null;
                mAdContent = null;
                mCTAView = null;
                mDownloadButton = null;
                if(mFeedAd!=null){
                    mFeedAd.destroy();
                }
                mFeedAd = null;
                if(mNativeListener!=null){
                    mNativeListener.onClose();
                }
                if(isLoad){
                    Load();
                }
            }
        });
    }

    /**
     * Checks for a loaded ad on the calling thread; renderAd checks again on the UI thread because
     * removal may clear the field in between.
     */
    public void Show(){
        if(mFeedAd!=null){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    renderAd(mFeedAd);
                }
            });
        }
    }

    /**
     * onShow fires before the view is inflated and attached. A view already shown is detached.
     */
    private void renderAd(MMFeedAd feedAd){
        if(feedAd == null){
            return;
        }
        if(mNativeListener!=null){
            mNativeListener.onShow();
        }
        // Bottom uses the default layout; only Interstitial switches to the full-screen one.
        int layoutId = R.layout.galrovel_nativead_view;
        if(mType == NativeAdType.Interstitial){
            layoutId = R.layout.galrovel_native_interstitial_view;
        }
        if(mView!=null && mView.getParent() != null){
            ((ViewGroup)mView.getParent()).removeView(mView);
        }
        // The view is inflated without a parent, so its layout parameters come from addContentView
        // below.
        mView = mActivity.getLayoutInflater().inflate(layoutId, null);
        mDownloadButton = mView.findViewById(R.id.view_ad_download_tv);
        mAdContent = mView.findViewById(R.id.view_ad_view);
        mCTAView = mView.findViewById(R.id.view_ad_cta);
        mAdViewContainer = mView.findViewById(R.id.view_ad_container);

        // Taps on the content view count as ad clicks, and the CTA view is registered as the
        // creative view.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(mAdContent);

        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(mCTAView);

        FrameLayout.LayoutParams adViewLayoutParams = null;
        if(mType == NativeAdType.Interstitial){
            adViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            adViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;

            // In the interstitial layout, a tap on the background dismisses the ad just as the
            // close button does; Remove does not start a new load.
            View backgroundView = mView.findViewById(R.id.view_ad_background);
            backgroundView.setClickable(true);
            backgroundView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    Remove();
                }
            });
        }
        else{
            adViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            adViewLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }

        ImageView closeButton = mView.findViewById(R.id.view_ad_btn_close);
        closeButton.setClickable(true);
        closeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Remove();
            }
        });

        // The view is added on top of the Activity's content before registerView, which receives
        // the same layout parameters.
        mActivity.addContentView(mView,adViewLayoutParams);
        feedAd.registerView(mActivity, mAdViewContainer, mAdContent, clickViews, creativeViews, adViewLayoutParams, new MMFeedAd.FeedAdInteractionListener() {
            @Override
            public void onAdShown(MMFeedAd mmFeedAd) {
            }

            @Override
            public void onAdError(MMFeedAd mmFeedAd, MMAdError mmAdError) {
                MLog.d(TAG, "renderAd->onAdError:" + "code=" + mmAdError.errorCode + " msg=" + mmAdError.errorMessage);
                // A render error tears down the ad and immediately starts loading a replacement.
                RemoveAndLoad();
            }

            @Override
            public void onAdClicked(MMFeedAd mmFeedAd) {

            }
        }, null);

        String title = feedAd.getTitle();
        String description = feedAd.getDescription();
        TextView titleTextView = mView.findViewById(R.id.view_title);
        titleTextView.setText(title);
        TextView descTextView = mView.findViewById(R.id.view_desc);
        descTextView.setText(description);

        ImageView nativeLogo = mView.findViewById(R.id.view_ad_logo);
        Bitmap nativeLogoBitmap = feedAd.getAdLogo();
        // The logo is optional; without one, the layout's own image stays.
        if (feedAd.getAdLogo() != null) {
            nativeLogo.setImageBitmap(nativeLogoBitmap);
        }

        // The brand goes into the CTA view and the CTA text into the download button; empty values
        // keep the layout's default text.
        String brand = feedAd.getBrand();
        if (!TextUtils.isEmpty(brand)) {
            mCTAView.setText(brand);
        }
        String downLoadText = feedAd.getCTAText();
        if (!TextUtils.isEmpty(downLoadText)) {
            mDownloadButton.setText(downLoadText);
        }

        ImageView iconImageView = mView.findViewById(R.id.view_icon);
        ImageView imageView = mView.findViewById(R.id.view_large_image);

        //设置ad 的icon 图标
        if (feedAd.getIcon() != null && !TextUtils.isEmpty(feedAd.getIcon().getUrl())) {
            Glide.with(mActivity)
                    .load(feedAd.getIcon().getUrl())
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(iconImageView);
            iconImageView.setVisibility(View.VISIBLE);
        } else {
            iconImageView.setVisibility(View.GONE);
        }

        // Only the first image in the list is shown; when there is none, the large image view is
        // hidden.
        if (feedAd.getImageList().size() > 0) {
            Glide.with(mActivity)
                    .load(feedAd.getImageList().get(0).getUrl())
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(imageView);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the same icon and first-image urls that renderAd later displays, using the same disk
     * cache strategy.
     */
    private void CacheImages(MMFeedAd feedAd) {
        // cache the ad's ico and iamge
        if (feedAd.getIcon() != null && !TextUtils.isEmpty(feedAd.getIcon().getUrl())) {
            Glide.with(mActivity)
                    .load(feedAd.getIcon().getUrl())
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .preload();
        }
        if (feedAd.getImageList().size() > 0) {
            Glide.with(mActivity)
                    .load(feedAd.getImageList().get(0).getUrl())
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .preload();
        }
    }

    /**
     * The listener is cleared before Remove posts its work, so onClose does not fire here. Because
     * mNativeAd becomes null, any pending delayed retry returns early from Load.
     */
    public void Destroy(){
        if(mNativeListener!=null){
            mNativeListener = null;
        }
        if(mNativeAd!=null){
            mNativeAd = null;
        }
        Remove();
    }

    /**
     * onLoaded fires only for an accepted ad and onLoadFailed only for an SDK error, so an ad of
     * another pattern type triggers neither. onShow fires at the start of each render and onClose
     * after each removal while a listener is set.
     */
    interface MimoNativeAdListener{
        void onLoaded();
        void onLoadFailed();
        void onShow();
        void onClose();
    }

}
