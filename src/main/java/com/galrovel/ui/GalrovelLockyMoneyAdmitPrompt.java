/*
 * Shows a full-screen activity holding a back button and a WebView that loads a URL passed in
 * through launch. launch stores the URL in a static field and then starts the activity. onCreate
 * reads that field later, so the URL must be set before the activity is created. Layout and view
 * IDs are resolved by name at runtime through IdentifierGetter, and two static helpers report the
 * screen size in dp.
 */
package com.galrovel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

public class GalrovelLockyMoneyAdmitPrompt extends Activity {

    /**
     * Page addresses that the privacy dialog's two text links pass to launch.
     */
    public static final String YinSiXieYi = "https://static.publisher.example/html/privacyPolicy_xiaomi.html";
    public static final String FuWuTiaoKuan = "https://static.publisher.example/html/termsOfService_xiaomi.html";
    /**
     * Shared between launch and onCreate and holds the last URL given to launch. It stays null if
     * the activity is created before launch has run in this process, and then nothing is loaded.
     */
    private static String sUrl;
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int layoutId = IdentifierGetter.getIndentifier(this, "galrovel_luckymoney_admit_prompt", "layout");
        // On Android 9 and later, lets content extend into the display cutout on the short edges
        // and lay out behind the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//斜刘海适配
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        setContentView(layoutId);
        final Button back = findViewById(IdentifierGetter.getIndentifier(this, "galrovel_luckymoney_back", "id"));
        LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) back.getLayoutParams();
        back.requestLayout();
        back.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                GalrovelLockyMoneyAdmitPrompt.this.finish();
            }
        });
        WebView luckymoney_webview = findViewById(IdentifierGetter.getIndentifier(this, "galrovel_luckymoney_webview", "id"));
        // Fully transparent, so whatever lies behind the WebView shows through.
        luckymoney_webview.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        luckymoney_webview.getSettings().setJavaScriptEnabled(true);
        luckymoney_webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        luckymoney_webview.getSettings().setDefaultTextEncodingName("UTF-8");
        luckymoney_webview.setVerticalScrollBarEnabled(false); //垂直不显示滚动条
        luckymoney_webview.setHorizontalScrollBarEnabled(false);//水平不显示滚动条
        luckymoney_webview.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            luckymoney_webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        Log.i("webview", "url=" + sUrl);
        // The null check avoids calling loadUrl when launch never set a URL.
        if (sUrl != null) luckymoney_webview.loadUrl(sUrl);
    }

    /**
     * Writes sUrl before starting the activity because onCreate reads the URL from that field
     * rather than from the Intent.
     */
    public synchronized static void launch(Context cxt, String url) {
        sUrl = url;
        Intent intent = new Intent(cxt, GalrovelLockyMoneyAdmitPrompt.class);
        cxt.startActivity(intent);
    }



    /**
     * Returns {width, height} of the system display in dp, each rounded by px2dip. Any exception
     * yields {0, 0}.
     */
    public static int[] getRealSize() {
        DisplayMetrics dm;
        try {
            dm = Resources.getSystem().getDisplayMetrics();
            int realScreenWidth = px2dip(dm.widthPixels);
            int realScreenHeight = px2dip(dm.heightPixels);
            return new int[] { realScreenWidth, realScreenHeight };
        } catch (Exception e) {
            e.printStackTrace();
            return new int[] { 0, 0 };
        }
    }

    /**
     * Rounds to the nearest dp: at density 3.0, 1080 px gives 360 + 0.5 = 360.5, truncated to 360,
     * and 1082 px gives 360.67 + 0.5 = 361.17, truncated to 361.
     */
    public static int px2dip(int pxValue) {
        return (int) (pxValue / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

}
