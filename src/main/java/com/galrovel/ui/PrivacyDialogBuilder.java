/*
 * Builds and shows a non-cancelable privacy dialog. Its description text carries two clickable
 * ranges that open GalrovelLockyMoneyAdmitPrompt on the terms page or the privacy page. Button
 * clicks and the shown event are passed to the caller's GalrovelPrivacyPolicyCallback. All text
 * spans use fixed character offsets into data.
 */
package com.galrovel.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class PrivacyDialogBuilder {

	private static boolean hasPrivacyDialogShowing = false;
	private static final String TAG = "PrivacyDialogBuilder";
	private static final String data = "　　感谢您使用由示例互娱（东方）网络科技股份有限公司运营的游戏。在您开始接受我们的服务前，请您务必审慎阅读、充分理解《隐私政策》和《服务协议》全部条款，以帮助您充分了解我们收集、使用、存储和共享个人信息的情况。\n　　我们的游戏会在升级、获取代币等场景中为您提供广告服务，为了给您提供更精准的广告推送，我们合作的第三方广告SDK会需要：\n　　位置权限\n　　安卓设备ID\n　　存储权限\n　　游戏将以弹窗的形式向您请求权限，您可以选择授予或拒绝权限。授予或拒绝权限后，您可以随时在手机的设置界面进行修改。\n　　此外，您还能了解到您所享有的相关权利和实现途径，以及我们为保护好您的个人信息所采用的安全技术。如您已详细阅读并同意，请点击下方的按钮开始接受我们的服务。";

	public static void showPrivacyDialog(Activity mActivity, GalrovelPrivacyPolicyCallback callback) {

		final Dialog privacyDialog = new Dialog(mActivity, IdentifierGetter.getStyleIdentifier(mActivity, "galrovelDialogWindow"));
		// Back presses and outside touches cannot close it, so only the two buttons act on it.
		privacyDialog.setCancelable(false);

		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View mView = inflater.inflate(IdentifierGetter.getLayoutIndentifier(mActivity, "galrovel_game_privacy_dialog"), null);

		TextView agree_tv = mView.findViewById(IdentifierGetter.getIndentifier(mActivity, "agree_tv", "id"));
		TextView disagree_tv = mView.findViewById(IdentifierGetter.getIndentifier(mActivity, "disagree_tv", "id"));

		agree_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before the callback runs, so the dialog is already gone when the
				// caller moves on.
				privacyDialog.dismiss();
				if (null != callback) {
					callback.userAgreesToPrivacyPolicy();
				}
			}
		});


		disagree_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog stays open here, and what follows is left to the callback.
				if (null != callback) {
					callback.userDisagreesWithPrivacyPolicy();
				}
			}
		});


		TextView description = mView.findViewById(IdentifierGetter.getIndentifier(mActivity, "description", "id"));
		SpannableStringBuilder spanString = new SpannableStringBuilder(data);
		//设置字体大小
		RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.0f);
		// A scale of 1.0 leaves the text size unchanged. setSpan throws if an end offset passes
		// the length of data, so this offset and those below must stay within it whenever the text
		// changes.
		int end = 328;
		spanString.setSpan(sizeSpan, 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan fcspan = new ForegroundColorSpan(Color.parseColor("#0099CC"));
		// The range 65 to 71 (end exclusive) gets both this color and the terms link below.
		spanString.setSpan(fcspan, 65, 71, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				GalrovelLockyMoneyAdmitPrompt.launch(mActivity, GalrovelLockyMoneyAdmitPrompt.FuWuTiaoKuan);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// Keeps the link in the same color and drops the default underline.
				ds.setColor(Color.parseColor("#0099CC"));
				ds.setUnderlineText(false);
			}
		};
		spanString.setSpan(clickableSpan, 65, 71, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		//===================隐私协议================
		ForegroundColorSpan fcspan2 = new ForegroundColorSpan(Color.parseColor("#0099CC"));
		// The range 58 to 64 gets the privacy link, styled the same way.
		spanString.setSpan(fcspan2, 58, 64, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		ClickableSpan clickableSpan2 = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				GalrovelLockyMoneyAdmitPrompt.launch(mActivity, GalrovelLockyMoneyAdmitPrompt.YinSiXieYi);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(Color.parseColor("#0099CC"));
				ds.setUnderlineText(false);
			}
		};
		spanString.setSpan(clickableSpan2, 58, 64, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpans.
		description.setMovementMethod(LinkMovementMethod.getInstance());
		description.setText(spanString);


		privacyDialog.setContentView(mView);
		privacyDialog.show();

		if (null != callback) {
			// Called right after show, before the user has made a choice.
			callback.privacyPolicyShown();
		}
	}

}
