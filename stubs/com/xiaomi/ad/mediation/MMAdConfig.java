// Stand-in for the Mimo ad SDK's load settings.
package com.xiaomi.ad.mediation;

import android.app.Activity;

public class MMAdConfig {

    public int imageWidth;
    public int imageHeight;
    public int adCount = 1;
    private Activity feedActivity;

    public void setFeedActivity(Activity activity) {
        feedActivity = activity;
    }
}
