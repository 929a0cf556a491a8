/*
 * Robolectric tests for the launch flow. They cover GameSplashActivity's privacy dialog on first
 * launch, what agree and disagree do, the skip on later launches, the two links that open
 * GalrovelLockyMoneyAdmitPrompt pages, and the helpers for screen size in dp and resource lookup
 * by name. Each test builds its own activities and reads outcomes from Robolectric shadows: the
 * latest dialog, the next started intent, and whether the process was killed.
 */
package com.galrovel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void freshInstallShowsPrivacyDialogAndAgreeStartsGame() {
        GameSplashActivity splash = Robolectric.buildActivity(GameSplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog cannot be cancelled by back or an outside touch, so the player must choose a
        // button.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(splash.isFinishing());

        dialog.findViewById(R.id.agree_tv).performClick();

        assertFalse(dialog.isShowing());
        // Agreement is stored as IsPrivacyAgree=1 in the private PrivatePolicy preferences, and
        // the game is started.
        assertEquals(1, splash.getSharedPreferences("PrivatePolicy", Context.MODE_PRIVATE).getInt("IsPrivacyAgree", 0));
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void disagreeFinishesAndKillsTheProcessWithTheDialogOpen() {
        GameSplashActivity splash = Robolectric.buildActivity(GameSplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.disagree_tv).performClick();

        // Disagree finishes the splash and kills the process without dismissing the dialog or
        // starting any activity.
        assertTrue(dialog.isShowing());
        assertTrue(splash.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void laterLaunchGoesStraightToTheGame() {
        // Calling setPrivatePolicyIsPop(true) on a first splash stores the choice. Clearing the
        // recorded dialogs ensures the check below sees only the second launch.
        Robolectric.buildActivity(GameSplashActivity.class).setup().get().setPrivatePolicyIsPop(true);
        ShadowDialog.reset();

        GameSplashActivity splash = Robolectric.buildActivity(GameSplashActivity.class).setup().get();

        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void privacyAndTermsLinksOpenTheirPages() {
        GameSplashActivity splash = Robolectric.buildActivity(GameSplashActivity.class).setup().get();
        TextView description = ShadowDialog.getLatestDialog().findViewById(R.id.description);
        Spanned text = (Spanned) description.getText();
        // Each link text must carry exactly one colour span and a clickable span. Clicking it must
        // open the page for the URL constant at the same index.
        String[] links = {"《隐私政策》", "《服务协议》"};
        String[] urls = {GalrovelLockyMoneyAdmitPrompt.YinSiXieYi, GalrovelLockyMoneyAdmitPrompt.FuWuTiaoKuan};
        for (int i = 0; i < links.length; i++) {
            // indexOf finds the first occurrence of the link text, so only that occurrence is
            // checked.
            int start = text.toString().indexOf(links[i]);
            int end = start + links[i].length();
            assertEquals(1, text.getSpans(start, end, ForegroundColorSpan.class).length);
            text.getSpans(start, end, ClickableSpan.class)[0].onClick(description);

            Intent page = shadowOf(splash).getNextStartedActivity();
            Activity prompt = Robolectric.buildActivity(GalrovelLockyMoneyAdmitPrompt.class, page).setup().get();
            WebView webView = prompt.findViewById(R.id.galrovel_luckymoney_webview);
            assertEquals(urls[i], shadowOf(webView).getLastLoadedUrl());
            // The back view finishes the prompt page.
            prompt.findViewById(R.id.galrovel_luckymoney_back).performClick();
            assertTrue(prompt.isFinishing());
        }
    }

    /**
     * The qualifiers fix a 540x960 dp screen at xhdpi, a density of 2. So 1081 px is 540.5 dp,
     * which px2dip rounds to 541, and getRealSize reports the size in dp rather than pixels.
     */
    @Test
    @Config(qualifiers = "w540dp-h960dp-xhdpi")
    public void screenSizeInDp() {
        assertEquals(541, GalrovelLockyMoneyAdmitPrompt.px2dip(1081));
        int[] size = GalrovelLockyMoneyAdmitPrompt.getRealSize();
        assertEquals(540, size[0]);
        assertEquals(960, size[1]);
    }

    @Test
    public void resourcesAreFoundByNameInTheCallersPackage() {
        // Lookup works on an activity that was never set up, and an unknown name yields 0.
        Context context = Robolectric.buildActivity(GameSplashActivity.class).get();
        assertNotEquals(0, IdentifierGetter.getLayoutIndentifier(context, "galrovel_game_privacy_dialog"));
        assertNotEquals(0, IdentifierGetter.getDrawableIdentifier(context, "galrovel_ad_close"));
        assertEquals(0, IdentifierGetter.getLayoutIndentifier(context, "no_such_layout"));
    }
}
