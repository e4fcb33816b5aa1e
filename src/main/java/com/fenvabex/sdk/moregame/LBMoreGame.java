/*
 * A static facade for a cross-promotion "more game" feature. init sets up the NoHttp client and
 * the platform's default store URL once, then passes the activity, layout, app id, platform and
 * channel to Utils on every call. The other methods read that state back from Utils to build the
 * data query, open the dialog or button with the default URL, and follow the host's pause and
 * resume. Call init before the rest, because they depend on what it stores.
 */
package com.fenvabex.sdk.moregame;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsoluteLayout;

import com.yanzhenjie.nohttp.InitializationConfig;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.cache.DiskCacheStore;

import java.util.Locale;

import lb.moregame.LBMoreGameButton;
import lb.moregame.LBMoreGameData;
import lb.moregame.LBMoreGameDataCenter;
import lb.moregame.LBMoreGameDialog;
import lb.moregame.Utils;

public abstract class LBMoreGame {

	public enum Platform {
		GooglePlay, Amazon,
	}

	public enum ButtonTextColor {
		None, White, Black
	}

	private static boolean isInited = false;

	public static void init(Activity activity, AbsoluteLayout absLayout, String thisAppId, Platform platform,
			String channel) {
		// The flag guards only the NoHttp setup and the default URL. Utils.init below still runs
		// on every call, so a later call can replace the activity and layout but not the default
		// URL chosen the first time.
		if (!isInited) {
			isInited = true;

			// 默认使用NoHttp的缓存路径，可根据你项目的缓存路径来定义。
			String downloadDir = activity.getApplication().getCacheDir().getAbsoluteFile() + "/nohttp";

			InitializationConfig config = InitializationConfig.newBuilder(activity.getApplication())
					.cacheStore(new DiskCacheStore(downloadDir))
					// 连接与读取超时均为30秒
					.connectionTimeout(30 * 1000).readTimeout(30 * 1000).build();

			NoHttp.initialize(config);

			// A null platform matches neither branch, so no default URL is set.
			if (platform == Platform.GooglePlay) {
				Utils.setDefUrl("market://search?q=sampledev&c=apps");
			} else if (platform == Platform.Amazon) {
				Utils.setDefUrl("http://store-link.example/amazon");
			}
		}

		Utils.init(activity, absLayout, thisAppId, platform, channel);
	}

	public static void onPause() {
		Utils.setAppPaused(true);

		// 隐藏提示弹窗
		LBMoreGameData.hideNotificationDialog();

		// The button is only touched when an instance already exists.
		if (LBMoreGameButton.isInstanced()) {
			LBMoreGameButton.getInstance().hideOnPause();
		}

	}

	public static void onResume() {
		Utils.setAppPaused(false);

		if (LBMoreGameButton.isInstanced()) {
			LBMoreGameButton.getInstance().showOnResume();
		}

		// 检查由外部打开的MoreGame对话框
		checkOpenMoreGameDialog();
	}

	private static void checkOpenMoreGameDialog() {
		Activity activity = Utils.getActivity();
		if (activity != null) {
			Intent intent = activity.getIntent();
			if (intent != null) {
				boolean open = intent.getBooleanExtra("openMoreGame", false);
				if (open) {
					// Clearing the intent makes the dialog open once per launch. Without it, every
					// later onResume would still find the extra and reopen it.
					activity.setIntent(null);
					LBMoreGameDialog.show(Utils.getDefUrl());
				}
			}
		}
	}

	public static void updateData() {
		// The request then sends empty udid and ifa values and purchased=0.
		updateData("", "", false);
	}

	/**
	 * 更新MoreGame数据
	 */
	public static void updateData(String openUdid, String gaid, boolean iapPurchased) {
		// Parameters are appended unencoded in a fixed order. For example, Amazon with app id
		// "123" and the no-argument overload gives
		// "...devicetype=Amazon&appid=123&udid=&ifa=&purchased=0&mac=...". devicetype stays empty
		// if the platform is neither value.
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("https://www.moregame-server.example/MoreGame/get.jsp?");
		strBuilder.append("devicetype=");
		if (Utils.getPlatform() == Platform.GooglePlay) {
			strBuilder.append("GooglePlay");
		} else if (Utils.getPlatform() == Platform.Amazon) {
			strBuilder.append("Amazon");
		}
		strBuilder.append("&appid=").append(Utils.getThisAppId());
		strBuilder.append("&udid=").append(openUdid);
		strBuilder.append("&ifa=").append(gaid);
		strBuilder.append("&purchased=").append(iapPurchased ? "1" : "0");
		strBuilder.append("&mac=").append(Utils.getMacSHA1());
		strBuilder.append("&lang=").append(Locale.getDefault().getLanguage());
		strBuilder.append("&store=").append(Utils.getChannel());
		strBuilder.append("&version=").append("2");
		strBuilder.append("&mnc=").append(Utils.getMNC());

		LBMoreGameDataCenter.getInstance().updateMoreGameData(strBuilder.toString(), Utils.getThisAppId());
	}

	/**
	 * 显示More Game对话框
	 */
	public static void showMoreGameDialog() {
		LBMoreGameDialog.show(Utils.getDefUrl());
	}

	public static void hideMoreGameDialog() {
		LBMoreGameDialog.close();
	}

	/**
	 * 显示 More Game按钮
	 */
	public static void showMoreGameButton() {
		// The same 47 dp, converted to pixels, is used for both sides, so the default button is
		// square.
		int size = Utils.dip2px(47.0F);
		showMoreGameButton(size, size);
	}

	public static void showMoreGameButton(int w, int h) {
		// x and y of -1 are passed through unchanged; the default text color is white.
		showMoreGameButton(-1, -1, w, h, ButtonTextColor.White);
	}

	public static void showMoreGameButton(int x, int y, int imageWidth, int imageHeight, ButtonTextColor textColor) {
		// 文字颜色编码：'0' 无，'1' 白色，'2' 黑色
		char textColorIndex;
		// Any value other than None or Black, null included, maps to '1' (white).
		if (textColor == ButtonTextColor.None) {
			textColorIndex = '0';
		} else if (textColor == ButtonTextColor.Black) {
			textColorIndex = '2';
		} else {
			textColorIndex = '1';
		}

		LBMoreGameButton.getInstance().show(Utils.getDefUrl(), x, y, imageWidth, imageHeight, textColorIndex);
	}

	public static void hideMoreGameButton() {
		if (LBMoreGameButton.isInstanced()) {
			LBMoreGameButton.getInstance().hide();
		}
	}

	public static boolean isMoreGameEnabled() {
		return LBMoreGameDataCenter.getInstance().isMoregameEnabled();
	}

	public static void setThisAppId(String appId) {
		Utils.setThisAppId(appId);
	}

}
