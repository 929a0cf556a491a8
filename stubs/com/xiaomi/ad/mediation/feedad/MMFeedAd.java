// Stand-in for one Mimo feed ad as the ad service hands it out; a test or the example builds it.
// registerView reports the ad shown on the main looper, or the render error that a test set.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdError;

import java.util.ArrayList;
import java.util.List;

public class MMFeedAd {

    private final int patternType;
    private final String title;
    private final String description;
    private final String brand;
    private final String ctaText;
    private final MMAdImage icon;
    private final List<MMAdImage> images = new ArrayList<>();
    public MMAdError renderError;

    public interface FeedAdInteractionListener {
        void onAdShown(MMFeedAd ad);

        void onAdError(MMFeedAd ad, MMAdError error);

        void onAdClicked(MMFeedAd ad);
    }

    public interface FeedAdVideoListener {
    }

    public MMFeedAd(int patternType, String title, String description, String brand, String ctaText,
                    String iconUrl, String... imageUrls) {
        this.patternType = patternType;
        this.title = title;
        this.description = description;
        this.brand = brand;
        this.ctaText = ctaText;
        this.icon = iconUrl == null ? null : new MMAdImage(iconUrl);
        for (String url : imageUrls) {
            images.add(new MMAdImage(url));
        }
    }

    public int getPatternType() {
        return patternType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getBrand() {
        return brand;
    }

    public String getCTAText() {
        return ctaText;
    }

    public MMAdImage getIcon() {
        return icon;
    }

    public List<MMAdImage> getImageList() {
        return images;
    }

    /**
     * The ad mark: a plain grey placeholder.
     */
    public Bitmap getAdLogo() {
        Bitmap logo = Bitmap.createBitmap(24, 12, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.GRAY);
        return logo;
    }

    /**
     * This stub ignores the container, views and layout params and never calls onAdClicked, while
     * the Mimo SDK's registerView binds the click views so that taps report a click.
     */
    public void registerView(Context context, ViewGroup container, View adContent, List<View> clickViews,
                             List<View> creativeViews, FrameLayout.LayoutParams params,
                             final FeedAdInteractionListener listener, FeedAdVideoListener videoListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (renderError != null) {
                    listener.onAdError(MMFeedAd.this, renderError);
                } else {
                    listener.onAdShown(MMFeedAd.this);
                }
            }
        });
    }

    public void destroy() {
    }
}
