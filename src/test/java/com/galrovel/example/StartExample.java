/*
 * Runs the app's start as one Robolectric walkthrough that prints each step rather than asserting.
 * A local HttpServer serves a blank PNG so ad images and the f task have something real to
 * download. The run covers the splash screen's privacy dialog and its links, a second launch, then
 * MiWrapper's SDK init, analytics, login, each kind of ad and exit, and finally two runs of f.
 * Each step whose results come through callbacks is followed by idle, since they arrive on the
 * main looper.
 */
package com.galrovel.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrovel.Manager.Constant;
import com.galrovel.Manager.IWrapper;
import com.galrovel.Manager.MiWrapper;
import com.galrovel.ui.GalrovelLockyMoneyAdmitPrompt;
import com.galrovel.ui.GameSplashActivity;
import com.qq.e.comm.plugin.image.c;
import com.qq.e.comm.plugin.image.f;
import com.qq.e.comm.plugin.image.g;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

/**
 * The README's start: plays Android, the game's scripts and the GDT SDK around the app, and
 * prints what each step put on screen or handed back.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    static void say(String line) {
        System.out.println(line);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a listener that prints the call's name with its outcome, for example "Login ->
     * onSuccess" or "onExitApp -> onFailed(code, msg)".
     */
    static IWrapper.UnifiedSuccessListener answer(final String call) {
        return new IWrapper.UnifiedSuccessListener() {
            public void onSuccess() {
                say(call + " -> onSuccess");
            }

            public void onFailed(int code, String msg) {
                say(call + " -> onFailed(" + code + ", " + msg + ")");
            }
        };
    }

    /** Prints each ad view on the game's screen, waiting for Glide to bring its images. */
    static void screen(Activity game) throws InterruptedException {
        // Ad views are added as children of the content frame, one child per ad.
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View ad = content.getChildAt(i);
            ImageView image = ad.findViewById(R.id.view_large_image);
            // Polls up to 100 times, 50 ms apart (about 5 seconds per ad), running the looper each
            // time so image callbacks posted to it can set the drawable.
            for (int wait = 0; wait < 100 && image.getDrawable() == null; wait++) {
                Thread.sleep(50);
                idle();
            }
            // Only the interstitial layout has view_ad_background, which tells full-screen ads
            // from the bottom bar.
            say("  on screen: " + (ad.findViewById(R.id.view_ad_background) != null ? "full screen" : "bottom bar")
                    + ", '" + ((TextView) ad.findViewById(R.id.view_title)).getText()
                    + "', '" + ((TextView) ad.findViewById(R.id.view_desc)).getText()
                    + "', image " + (image.getDrawable() != null ? "loaded" : "missing"));
        }
        if (content.getChildCount() == 0) {
            say("  on screen: no ad");
        }
    }

    @Test
    public void start() throws Exception {
        // A 64x48 black PNG served for every path, so any image URL under images downloads
        // successfully.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        String images = "http://127.0.0.1:" + server.getAddress().getPort() + "/";

        say("== Android starts the launcher, GameSplashActivity, on a fresh install");
        GameSplashActivity splash = Robolectric.buildActivity(GameSplashActivity.class).setup().get();
        // A fresh install shows the privacy dialog, which is read as the latest dialog Robolectric
        // recorded.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView description = dialog.findViewById(R.id.description);
        TextView agree = dialog.findViewById(R.id.agree_tv);
        TextView disagree = dialog.findViewById(R.id.disagree_tv);
        say("Privacy dialog (cancelable: " + shadowOf(dialog).isCancelable() + "):\n" + description.getText());
        say("Buttons: [" + disagree.getText() + "] [" + agree.getText() + "]");
        Spanned text = (Spanned) description.getText();
        // Each clickable span in the description starts an activity. The started intent is
        // replayed into GalrovelLockyMoneyAdmitPrompt to see which URL its WebView loads.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(description);
            Intent intent = shadowOf(splash).getNextStartedActivity();
            Activity page = Robolectric.buildActivity(GalrovelLockyMoneyAdmitPrompt.class, intent).setup().get();
            WebView web = page.findViewById(R.id.galrovel_luckymoney_webview);
            say("Tap " + text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)) + ": opens "
                    + intent.getComponent().getShortClassName() + ", its WebView loaded " + shadowOf(web).getLastLoadedUrl());
        }
        // Agreeing starts the game and stores IsPrivacyAgree in the PrivatePolicy preferences. The
        // started intent is kept to build UnityPlayerActivity below.
        agree.performClick();
        Intent game = shadowOf(splash).getNextStartedActivity();
        say("Tap " + agree.getText() + ": started " + game.getComponent().getClassName() + ", IsPrivacyAgree="
                + splash.getSharedPreferences("PrivatePolicy", 0).getInt("IsPrivacyAgree", 0) + ", splash finished: " + splash.isFinishing());
        // Clearing the recorded dialogs means the next check sees only the second launch, which
        // skips the dialog because agreement is already stored.
        ShadowDialog.reset();
        GameSplashActivity second = Robolectric.buildActivity(GameSplashActivity.class).setup().get();
        say("Second launch: dialog shown: " + (ShadowDialog.getLatestDialog() != null) + ", started "
                + shadowOf(second).getNextStartedActivity().getComponent().getClassName());

        say("== The game creates the wrapper on its activity and calls it");
        // The game activity is built from the same intent the splash started.
        Activity unity = Robolectric.buildActivity(UnityPlayerActivity.class, game).setup().get();
        MiWrapper wrapper = new MiWrapper(unity);
        wrapper.setLogEnable(true);
        wrapper.InitSDK(answer("InitSDK"));
        wrapper.InitAnalytics();
        wrapper.Login(answer("Login"));
        idle();
        say("InitAnalytics -> " + ShadowLog.getLogsForTag("MiStat").get(0).msg);
        // One ad with two local image URLs is queued for each native placement before loading. The
        // rewarded placement is not fed here.
        for (String pos : new String[] {Constant.BannerAdPos, Constant.InterstitialNaitveAdPos, Constant.NativeAdPos}) {
            MMAdFeed.serve(pos, new MMFeedAd(2, "Ad on " + pos, "Description", "Brand", "Get", images + "icon.png", images + "image.png"));
        }
        wrapper.InitBannerAd();
        wrapper.InitInterstitialAd();
        wrapper.InitRewardedAd();
        wrapper.InitNativeAd();
        wrapper.LoadBannerAd();
        wrapper.LoadInterstitialAd();
        wrapper.LoadRewardedAd();
        wrapper.LoadNativeAd();
        idle();
        say("Ads loaded: interstitial ready " + wrapper.isInterstitialAdReady() + ", rewarded ready " + wrapper.isRewardedAdReady());
        say("ShowBannerAd");
        wrapper.ShowBannerAd();
        screen(unity);
        say("ShowInterstitialAd");
        wrapper.ShowInterstitialAd(() -> say("Interstitial -> onClosed"));
        screen(unity);
        say("Tap the interstitial's close button");
        ((ViewGroup) unity.findViewById(android.R.id.content)).getChildAt(1).findViewById(R.id.view_ad_btn_close).performClick();
        screen(unity);
        say("ShowRewardedAd");
        wrapper.ShowRewardedAd(() -> say("Rewarded -> onReward"));
        idle();
        say("SwitchBannerVisible(false), ShowNativeAd");
        // Hiding the banner removes it from the screen, so the printout that follows reflects the
        // native ad rather than the first banner.
        wrapper.SwitchBannerVisible(false);
        wrapper.ShowNativeAd();
        screen(unity);
        wrapper.RemoveNativeAd();
        wrapper.onExitApp(answer("onExitApp"));
        idle();

        say("== The GDT SDK runs f on a worker thread");
        ImageView view = new ImageView(unity);
        c listener = new c() {
            public void a(String url, ImageView imageView, g result) {
                say("  listener: " + url + " -> " + result.bitmap.getWidth() + "x" + result.bitmap.getHeight()
                        + " bitmap, from cache: " + result.fromCache + ", view set: " + (imageView.getDrawable() != null));
            }

            public void a(String url, int code, Exception error) {
                say("  listener: " + url + " failed with " + code + ": " + error);
            }
        };
        // Runs f twice on a worker thread with the same URL, joining each run before idle so its
        // posted results reach the listener. fTest expects the second run to come from the cache.
        // server.hashCode() makes the URL differ between server instances.
        for (int run = 0; run < 2; run++) {
            Thread worker = new Thread(new f(images + "gdt-" + server.hashCode() + ".png", view, listener, false, false, null));
            worker.start();
            worker.join();
            idle();
        }
        server.stop(0);
    }
}
