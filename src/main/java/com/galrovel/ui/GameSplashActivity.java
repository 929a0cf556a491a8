/*
 * Gates the game behind the privacy dialog. On a first run it shows a splash layout and the
 * dialog. Agreeing stores a flag in shared preferences and starts UnityPlayerActivity, while
 * disagreeing ends the process. Once the flag is stored, later starts go straight to the game.
 */
package com.galrovel.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

public class GameSplashActivity extends Activity {
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// A stored agreement skips both the splash layout and the dialog.
		if (getPrivatePolicyIsPop()) {
			intoGame();
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//斜刘海适配
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
				getWindow().setAttributes(lp);
				View decorView = getWindow().getDecorView();
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			}
			setContentView(R.layout.galrovel_game_splash);
			afterShowSplash();
		}
	}

	private void afterShowSplash() {
		PrivacyDialogBuilder.showPrivacyDialog(this, new GalrovelPrivacyPolicyCallback() {
			@Override
			public void userAgreesToPrivacyPolicy() {
				// 获得用户授权
				setPrivatePolicyIsPop(true);
				// Runs after the flag is committed, so the next start skips the dialog.
				intoGame();
			}

			@Override
			public void userDisagreesWithPrivacyPolicy() {
				// finish followed by killProcess ends the whole app, not just this screen, and the
				// dialog is never dismissed on this path.
				runOnUiThread(new Runnable() {
					@Override public void run() {
						finish();
						Process.killProcess(Process.myPid());// 退出游戏
					}
				});
			}

			@Override
			public void privacyPolicyShown() {

			}
		});
	}

	private void intoGame() {
		Intent intent = new Intent(GameSplashActivity.this, UnityPlayerActivity.class);
		startActivity(intent);
		// Finishing removes the splash from the back stack.
		finish();
	}

	public void setPrivatePolicyIsPop(boolean value) {
		SharedPreferences sp = getSharedPreferences(getPrefName(), MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// Stored as 1 or 0 rather than a boolean. commit writes synchronously, so the value is
		// saved before intoGame starts the game.
		edit.putInt("IsPrivacyAgree", value ? 1 : 0);
		edit.commit();
	}

	public boolean getPrivatePolicyIsPop() {
		SharedPreferences sp = getSharedPreferences(getPrefName(), MODE_PRIVATE);
		// A missing key defaults to 0, so a first run reads as not agreed.
		return sp.getInt("IsPrivacyAgree", 0) == 1;
	}

	private String getUnityPlayerPrefName() {
		return getPackageName() + ".v2.playerprefs";
	}

	private String getPrefName() {
		return "PrivatePolicy";
	}
}
