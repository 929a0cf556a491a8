/*
 * Robolectric tests for MimoNativeAd on a plain Activity. Each test instance uses its own
 * placement name, so ads queued in one test cannot leak into another. loaded builds, inits and
 * loads an ad and runs the looper; events then holds the listener calls in order as
 * space-separated words. The tests cover rendering of texts and images, the retry after a failed
 * or unsuitable load, closing an interstitial, recovery from a render error, and Destroy stopping
 * retries. Time is advanced through the main looper's idleFor, so delayed retries run without real
 * waiting.
 */
package com.galrovel.Manager;

import static com.galrovel.Manager.MiWrapperTest.ad;
import static com.galrovel.Manager.MiWrapperTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrovel.miwrapper.R;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MimoNativeAdTest {

    private Activity activity;
    private final StringBuilder events = new StringBuilder();
    /**
     * nanoTime makes the placement unique per instance, so ads served in other tests are never
     * handed to this one.
     */
    private final String pos = "pos-" + System.nanoTime();

    private final MimoNativeAd.MimoNativeAdListener listener = new MimoNativeAd.MimoNativeAdListener() {
        @Override
        public void onLoaded() {
            events.append("loaded ");
        }

        @Override
        public void onLoadFailed() {
            events.append("failed ");
        }

        @Override
        public void onShow() {
            events.append("show ");
        }

        @Override
        public void onClose() {
            events.append("close ");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private MimoNativeAd loaded(MimoNativeAd.NativeAdType type) {
        MimoNativeAd nativeAd = new MimoNativeAd(activity, pos);
        nativeAd.Init(type, listener);
        nativeAd.Load();
        idle();
        return nativeAd;
    }

    private static void wait(int seconds) {
        // Advances the main looper's clock, running everything posted with a delay up to that
        // point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void rendersTextsBrandLogoAndImages() {
        // The first ad has every text and two local image URLs. The second has empty texts and no
        // images, to exercise the fallbacks after RemoveAndLoad.
        MMAdFeed.serve(pos, new MMFeedAd(2, "Title", "Desc", "Brand", "Install", "http://127.0.0.1:9/i.png", "http://127.0.0.1:9/a.png"));
        MMAdFeed.serve(pos, new MMFeedAd(2, "Bare", "", "", "", null));
        MimoNativeAd nativeAd = loaded(MimoNativeAd.NativeAdType.Bottom);
        nativeAd.Show();
        nativeAd.Show();
        // The brand text lands in view_ad_cta and the button text in view_ad_download_tv, even
        // after a second Show of the same ad.
        assertEquals("Title Desc Brand Install", text(R.id.view_title) + " " + text(R.id.view_desc) + " "
                + text(R.id.view_ad_cta) + " " + text(R.id.view_ad_download_tv));
        assertNotNull(((ImageView) activity.findViewById(R.id.view_ad_logo)).getDrawable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_icon).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_large_image).getVisibility());

        // RemoveAndLoad fetches the bare ad. With an empty brand, the CTA view falls back to the
        // galrovel_ad_label string, and both image views are hidden.
        nativeAd.RemoveAndLoad();
        idle();
        nativeAd.Show();
        assertEquals(activity.getString(com.unity3d.player.R.string.galrovel_ad_label), text(R.id.view_ad_cta));
        assertEquals(View.GONE, activity.findViewById(R.id.view_icon).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.view_large_image).getVisibility());
    }

    @Test
    public void loadErrorIsReportedAndRetried30sLater() {
        // Nothing is queued for this placement, so the load fails and onLoadFailed fires once.
        loaded(MimoNativeAd.NativeAdType.Bottom);
        assertEquals("failed ", events.toString());
        MMAdFeed.serve(pos, ad("late"));
        // An ad queued after the failure is not taken early. After 29 seconds there is still no
        // load, and the 30th second brings it.
        wait(29);
        assertEquals("failed ", events.toString());
        wait(1);
        assertEquals("failed loaded ", events.toString());
    }

    @Test
    public void adOfAnotherPatternTypeIsSkippedAndRetried() {
        // The type-1 ad is received but neither reported nor shown, so the first Show logs
        // nothing. The retry 30 seconds later takes the type-2 ad, which loads and shows.
        MMAdFeed.serve(pos, new MMFeedAd(1, "video", "", "", "", null));
        MMAdFeed.serve(pos, ad("image"));
        MimoNativeAd nativeAd = loaded(MimoNativeAd.NativeAdType.Bottom);
        nativeAd.Show();
        assertEquals("", events.toString());
        wait(30);
        nativeAd.Show();
        assertEquals("loaded show ", events.toString());
        assertEquals("image", text(R.id.view_title));
    }

    @Test
    public void backgroundTapClosesTheInterstitial() {
        MMAdFeed.serve(pos, ad("full"));
        loaded(MimoNativeAd.NativeAdType.Interstitial).Show();
        // Tapping the full-screen background closes the interstitial as its close button does: the
        // ad view goes and onClose fires.
        activity.findViewById(R.id.view_ad_background).performClick();
        assertNull(activity.findViewById(R.id.view_title));
        assertEquals("loaded show close ", events.toString());
    }

    @Test
    public void renderErrorRemovesTheAdAndLoadsAnew() {
        MMFeedAd broken = ad("broken");
        // The broken ad loads but fails when rendered. The expected events are load, show, close,
        // then a new load of "next", with nothing left on screen.
        broken.renderError = new MMAdError(-1, "render");
        MMAdFeed.serve(pos, broken);
        MMAdFeed.serve(pos, ad("next"));
        loaded(MimoNativeAd.NativeAdType.Bottom).Show();
        idle();
        assertNull(activity.findViewById(R.id.view_title));
        assertEquals("loaded show close loaded ", events.toString());
    }

    @Test
    public void destroyStopsRetries() {
        MimoNativeAd nativeAd = loaded(MimoNativeAd.NativeAdType.Bottom);
        // After Destroy the 30-second retry must not run, so the later ad stays unused and events
        // end at the first failure.
        nativeAd.Destroy();
        MMAdFeed.serve(pos, ad("unused"));
        wait(30);
        assertEquals("failed ", events.toString());
    }
}
