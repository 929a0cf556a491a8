// Stand-in for one Mimo rewarded video: shown, it plays to the end at once and reports shown,
// reward and closed on the main looper.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MMRewardVideoAd {

    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad);

        void onAdClosed(MMRewardVideoAd ad);
    }

    private RewardVideoAdInteractionListener listener;

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShown(MMRewardVideoAd.this);
                    listener.onAdReward(MMRewardVideoAd.this);
                    listener.onAdClosed(MMRewardVideoAd.this);
                }
            }
        });
    }
}
