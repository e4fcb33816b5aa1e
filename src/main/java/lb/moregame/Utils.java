/*
 * Static state shared by the lb.moregame classes. init sets the Activity, AbsoluteLayout, app id,
 * platform and channel; setters cover the default URL, paused flag and app id. Beside the state
 * are device-id helpers and wrappers that hand sActivity to the promo Utils. init must run before
 * getMacSHA1, getMNC, dip2px or openUrl, since all of them use sActivity.
 */
package lb.moregame;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.widget.AbsoluteLayout;

import com.fenvabex.sdk.moregame.LBMoreGame.Platform;

import java.security.MessageDigest;

public class Utils {

	private static Activity sActivity;
	private static AbsoluteLayout sAbsLayout;
	private static String sThisAppId;
	private static Platform sPlatform;
	private static String sChannel;
	/**
	 * Not set by init; only setDefUrl sets it.
	 */
	private static String sDefUrl;
	/**
	 * LBMoreGameData reads it to skip notifications while the app is paused.
	 */
	private static boolean sAppPaused = false;

	public static void init(Activity activity, AbsoluteLayout absLayout, String thisAppId, Platform platform,
			String channel) {
		sActivity = activity;
		sAbsLayout = absLayout;
		sThisAppId = thisAppId;
		sPlatform = platform;
		sChannel = channel;
	}

	public static Activity getActivity() {
		return sActivity;
	}

	public static AbsoluteLayout getAbsLayout() {
		return sAbsLayout;
	}

	public static String getThisAppId() {
		return sThisAppId;
	}

	public static void setThisAppId(String thisAppId) {
		sThisAppId = thisAppId;
	}

	public static Platform getPlatform() {
		return sPlatform;
	}

	public static String getChannel() {
		return sChannel;
	}

	public static String getDefUrl() {
		return sDefUrl;
	}

	public static void setDefUrl(String defUrl) {
		sDefUrl = defUrl;
	}

	public static boolean isAppPaused() {
		return sAppPaused;
	}

	public static void setAppPaused(boolean paused) {
		sAppPaused = paused;
	}

	/** SHA-1 (hex) of the Wi-Fi MAC address, "" when it is unknown. */
	public static String getMacSHA1() {
		try {
			// Any failure here, such as a null service or a null address, falls into the catch and
			// gives "".
			WifiManager wifi = (WifiManager) sActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			StringBuilder strBuilder = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(mac.getBytes())) {
				// Two lowercase hex digits per byte; a negative byte prints as its unsigned value,
				// so 0xAB gives "ab" and the 20-byte digest gives 40 characters.
				strBuilder.append(String.format("%02x", b));
			}
			return strBuilder.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** Mobile network code: the network operator less its 3-digit MCC, "" when there is none. */
	public static String getMNC() {
		TelephonyManager telephony = (TelephonyManager) sActivity.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = telephony.getNetworkOperator();
		// The first three characters are dropped: "123456" gives "456", and a null value or one of
		// three characters or fewer gives "".
		return (operator != null && operator.length() > 3) ? operator.substring(3) : "";
	}

	public static int dip2px(float dpValue) {
		return com.fenvabex.sdk.promo.Utils.dip2px(sActivity, dpValue);
	}

	public static void openUrl(String url) {
		com.fenvabex.sdk.promo.Utils.openURL(sActivity, url);
	}
}
