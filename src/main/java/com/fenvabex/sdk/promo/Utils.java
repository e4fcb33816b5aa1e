/*
 * Static helpers for the promo SDK: one process-wide debug-log switch, opening a URL through an
 * ACTION_VIEW Intent, screen and orientation queries, dp-to-pixel rounding, and the JSON body that
 * every promo data request carries. The lb.moregame Utils forwards its dip2px and openUrl calls
 * here, passing its stored Activity.
 */
package com.fenvabex.sdk.promo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.util.Log;

import com.yanzhenjie.nohttp.rest.Request;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class Utils {
    private static final String TAG = "LBPromo";

    /**
     * Starts as false, so LogDebug prints nothing until setLogDebugEnabled(true) is called; every
     * caller shares this one flag.
     */
    private static boolean sLogDebugEnabled = false;

    public static void setLogDebugEnabled(boolean enabled) {
        sLogDebugEnabled = enabled;
    }

    public static void LogDebug(String msg) {
        if (sLogDebugEnabled) {
            Log.d(TAG, msg);
        }
    }

    public static void openURL(Activity activity, String url) {
        try {
            // When no installed app handles the Intent, the exception is caught and only logged,
            // so the caller gets no sign that nothing opened.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            LogDebug("No app opens URL : " + url);
        }
    }

    public static Point getScreenSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds instead of truncating: 47 dp at density 1.5 gives
        // 70.5 + 0.5 = 71 px, not 70.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    // Request body: {"appId","channel","sdkVersion","lang"}
    public static void buildServerRequestJsonParams(Request<String> request) {
        JSONObject params = new JSONObject();
        try {
            params.put("appId", LBPromo.getInstance().getAppId());
            params.put("channel", LBPromo.getInstance().getChannel());
            params.put("sdkVersion", LBPromo.getPromoSDKVersion());
            params.put("lang", Locale.getDefault().getLanguage());
        } catch (JSONException e) {
            LogDebug("Request params not built : " + e.getMessage());
        }
        // The body is set even when a put failed, and it then holds only the keys put before that
        // failure.
        request.setDefineRequestBodyForJson(params.toString());
    }
}
