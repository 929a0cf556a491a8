// Stand-in for the Mimo feed-ad loader and its ad service. The service holds the ads that a test or
// the example puts there with serve(); each load is answered on the main looper with the next ads
// held for its position, or with ERROR_NO_AD when none is held.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MMAdFeed {

    public static final int ERROR_NO_AD = -300;

    private static final Map<String, Deque<MMFeedAd>> served = new HashMap<>();

    private final String posId;

    public interface FeedAdListener {
        void onFeedAdLoaded(List<MMFeedAd> list);

        void onFeedAdLoadError(MMAdError error);
    }

    public static synchronized void serve(String posId, MMFeedAd ad) {
        served.computeIfAbsent(posId, key -> new ArrayDeque<>()).add(ad);
    }

    private static synchronized List<MMFeedAd> take(String posId, int count) {
        List<MMFeedAd> ads = new ArrayList<>();
        Deque<MMFeedAd> held = served.get(posId);
        while (held != null && !held.isEmpty() && ads.size() < count) {
            ads.add(held.poll());
        }
        return ads;
    }

    public MMAdFeed(Context context, String posId) {
        this.posId = posId;
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final FeedAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<MMFeedAd> ads = take(posId, config.adCount);
                if (ads.isEmpty()) {
                    listener.onFeedAdLoadError(new MMAdError(ERROR_NO_AD, "no ad for " + posId));
                } else {
                    listener.onFeedAdLoaded(ads);
                }
            }
        });
    }
}
