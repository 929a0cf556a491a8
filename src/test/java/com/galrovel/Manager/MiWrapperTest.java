/*
 * Robolectric tests that drive MiWrapper on a UnityPlayerActivity. MMAdFeed.serve queues ads per
 * placement, MiCommplatform.playerCancels switches login and exit to their cancel codes, and
 * ShadowLog captures what the SDKs log. SDK callbacks are queued on the main looper, so each test
 * calls idle before it checks results. Every listener outcome is appended to got, so the order of
 * outcomes is asserted as one string. Ad tests tell what is on screen from the title view's text.
 */
package com.galrovel.Manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galrovel.miwrapper.R;
import com.unity3d.player.UnityPlayerActivity;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MiWrapperTest {

    private UnityPlayerActivity game;
    private MiWrapper wrapper;
    /**
     * Outcomes in arrival order, compared through List.toString, for example "[success, failed
     * <code>]".
     */
    private final List<String> got = new ArrayList<>();
    private final IWrapper.UnifiedSuccessListener result = new IWrapper.UnifiedSuccessListener() {
        @Override
        public void onSuccess() {
            got.add("success");
        }

        @Override
        public void onFailed(int code, String msg) {
            got.add("failed " + code);
        }
    };

    static void idle() {
        // Runs everything posted to the main looper, where the SDK callbacks arrive in these
        // tests. MimoNativeAdTest reuses it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MMFeedAd ad(String title) {
        // Builds a feed ad whose first argument is 2, the kind MimoNativeAdTest shows being
        // displayed (an ad with 1 is skipped), with no image URLs.
        return new MMFeedAd(2, title, title + " description", "brand", "install", null);
    }

    private String shownTitle() {
        TextView title = game.findViewById(R.id.view_title);
        // Returns null when no ad view is attached; the tests use this to check removal.
        return title == null ? null : title.getText().toString();
    }

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        wrapper = new MiWrapper(game);
    }

    @After
    public void tearDown() {
        // playerCancels is static, so it is reset after each test to keep later tests on the
        // success path.
        MiCommplatform.playerCancels = false;
    }

    @Test
    public void initSdkReportsSuccessAndLogsAsSet() {
        wrapper.setLogEnable(true);
        wrapper.InitSDK(result);
        idle();
        assertEquals("[success]", got.toString());
        // The count after the logged init is kept so the second, silent init can be shown to add
        // no lines.
        int logs = ShadowLog.getLogsForTag("MiMoNewSdk").size();
        assertTrue(ShadowLog.getLogsForTag("MiMoNewSdk").get(0).msg.contains(Constant.AppId));

        wrapper.setLogEnable(false);
        wrapper.InitSDK(result);
        idle();
        assertEquals(logs, ShadowLog.getLogsForTag("MiMoNewSdk").size());
    }

    @Test
    public void loginSucceedsOrReportsTheCancel() {
        wrapper.Login(result);
        idle();
        // From here the platform answers with the cancel code, so the second login must reach
        // onFailed.
        MiCommplatform.playerCancels = true;
        wrapper.Login(result);
        idle();
        assertEquals("[success, failed " + MiCommplatform.MI_XIAOMI_LOGIN_CANCEL + "]", got.toString());
    }

    @Test
    public void exitSucceedsOnlyWhenThePlayerConfirms() {
        wrapper.onExitApp(result);
        idle();
        MiCommplatform.playerCancels = true;
        wrapper.onExitApp(result);
        idle();
        assertEquals("[success, failed " + MiCommplatform.MI_XIAOMI_EXIT_CANCEL + "]", got.toString());
    }

    @Test
    public void analyticsStartsWithKeyAndChannel() {
        wrapper.InitAnalytics();
        String log = ShadowLog.getLogsForTag("MiStat").get(0).msg;
        assertTrue(log.contains(Constant.AnalyitcsKey) && log.contains(Constant.ChannelName));
    }

    @Test
    public void bannerShowsAtTheBottomAndSwitchesToTheNextAd() {
        // Two ads are queued for one placement and served in order: "first" to the initial load,
        // "second" to the reload that hiding triggers.
        MMAdFeed.serve(Constant.BannerAdPos, ad("first"));
        MMAdFeed.serve(Constant.BannerAdPos, ad("second"));
        wrapper.InitBannerAd();
        wrapper.LoadBannerAd();
        idle();
        wrapper.ShowBannerAd();
        assertEquals("first", shownTitle());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) game.findViewById(R.id.view_ad_container).getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);

        // Hiding removes the view and starts the next load. idle lets that load finish so "second"
        // is ready to show.
        wrapper.SwitchBannerVisible(false);
        idle();
        assertNull(shownTitle());
        wrapper.SwitchBannerVisible(true);
        assertEquals("second", shownTitle());
        wrapper.RemoveBannerAd();
        assertNull(shownTitle());
    }

    @Test
    public void interstitialIsReadyAfterLoadAndClosesOnItsButton() {
        MMAdFeed.serve(Constant.InterstitialNaitveAdPos, ad("full"));
        MMAdFeed.serve(Constant.InterstitialNaitveAdPos, ad("next"));
        wrapper.InitInterstitialAd();
        wrapper.LoadInterstitialAd();
        // Loading completes on the looper, so readiness stays false until idle runs.
        assertFalse(wrapper.isInterstitialAdReady());
        idle();
        assertTrue(wrapper.isInterstitialAdReady());
        wrapper.ShowInterstitialAd(() -> got.add("closed"));
        assertEquals("full", shownTitle());
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, game.findViewById(R.id.view_ad_background).getLayoutParams().height);
        // Showing consumes readiness at once, before any close.
        assertFalse(wrapper.isInterstitialAdReady());

        // The close button fires onClose, which reports to the game listener once and starts
        // loading "next". Readiness returns only after idle.
        game.findViewById(R.id.view_ad_btn_close).performClick();
        assertNull(shownTitle());
        assertEquals("[closed]", got.toString());
        idle();
        assertTrue(wrapper.isInterstitialAdReady());
    }

    @Test
    public void rewardedVideoRewardsTheWatcherAndLoadsTheNext() {
        wrapper.InitRewardedAd();
        wrapper.LoadRewardedAd();
        idle();
        assertTrue(wrapper.isRewardedAdReady());
        wrapper.ShowRewardedAd(() -> got.add("reward"));
        // ShowRewardedAd clears the loaded video before it plays.
        assertFalse(wrapper.isRewardedAdReady());
        // Running the looper lets the video reward, close and reload, so the test sees both the
        // reward and a new ready video.
        idle();
        assertEquals("[reward]", got.toString());
        assertTrue(wrapper.isRewardedAdReady());
    }

    @Test
    public void nativeAdShowsAndIsRemoved() {
        MMAdFeed.serve(Constant.NativeAdPos, ad("native"));
        wrapper.InitNativeAd();
        wrapper.LoadNativeAd();
        idle();
        wrapper.ShowNativeAd();
        assertEquals("native", shownTitle());
        wrapper.RemoveNativeAd();
        assertNull(shownTitle());
    }
}
