/*
 * A lazily created singleton that holds the host activity, layout, app id, channel and a shared
 * NoHttp request queue for the interstitial, floater and shortcut features. initSDK fills these
 * fields once. Each feature object is created on the first call to its start method. Pause and
 * resume reach those objects only after initSDK has run. releaseInstance lets the current instance
 * release its interstitial and pause its floater, then drops it, so the next getInstance builds a
 * fresh, uninitialized one.
 */
package com.fenvabex.sdk.promo;

import android.app.Activity;
import android.widget.AbsoluteLayout;

import com.fenvabex.sdk.promo.floater.LBFloater;
import com.fenvabex.sdk.promo.inter.LBInter;
import com.fenvabex.sdk.promo.shortcut.LBShortcut;
import com.yanzhenjie.nohttp.InitializationConfig;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.cache.DiskCacheStore;
import com.yanzhenjie.nohttp.rest.RequestQueue;

public class LBPromo {
    private static LBPromo sInstance = null;

    private Activity mActivity;
    private AbsoluteLayout mAbsLayout;
    private String mAppId;
    private String mChannel;
    private RequestQueue mRequestQueue;

    /**
     * The instance is created on the first call and again after releaseInstance has cleared it.
     */
    public static LBPromo getInstance() {
        if (sInstance == null) {
            sInstance = new LBPromo();
        }
        return sInstance;
    }

    public static boolean hasInstance() {
        return (sInstance != null);
    }

    public static void releaseInstance() {
        if (sInstance != null) {
            sInstance.release();
            sInstance = null;
        }
    }

    private boolean mInited = false;

    public boolean isInitialized() {
        return mInited;
    }

    public void initSDK(Activity activity, AbsoluteLayout absLayout, String appId, String channel) {
        // Later calls are ignored, even with a different activity. A released instance is
        // discarded, so re-initializing needs releaseInstance followed by a new getInstance.
        if (!mInited) {
            mInited = true;

            mActivity = activity;
            mAbsLayout = absLayout;
            mAppId = appId;
            mChannel = channel;

            Utils.LogDebug("LBPromo init.");

            // 默认使用NoHttp的缓存路径，可根据你项目的缓存路径来定义。
            String downloadDir = activity.getApplication().getCacheDir().getAbsoluteFile() + "/nohttp";

            InitializationConfig config = InitializationConfig.newBuilder(activity.getApplication())
                    .cacheStore(new DiskCacheStore(downloadDir))
                    // 连接与读取超时均为30秒
                    .connectionTimeout(30 * 1000).readTimeout(30 * 1000).build();

            NoHttp.initialize(config);
            // The cache is emptied on every first init, so responses stored by an earlier run are
            // not reused.
            NoHttp.getInitializeConfig().getCacheStore().clear();

            // The queue is created with a thread-pool size of five and is shared through
            // getRequestQueue.
            mRequestQueue = NoHttp.newRequestQueue(5);

            // Debug logging is forced on here. A setDebugLog(false) made before initSDK is
            // overwritten, so disable it afterwards.
            Utils.setLogDebugEnabled(true);
        }
    }

    private static final int AD_SDK_VERSION = 2;

    public static int getPromoSDKVersion() {
        return AD_SDK_VERSION;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public AbsoluteLayout getAbsoluteLayout() {
        return mAbsLayout;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getChannel() {
        return mChannel;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    private LBInter mInterstitial;// 插屏

    /**
     * These are passed as the first and default delays to LBFloater.start by the no-argument
     * startFloater.
     */
    private static final long FLOATER_FIRST_INTERVAL = 60 * 1000;// 60秒
    private static final long FLOATER_DEFAULT_INTERVAL = 3 * 60 * 1000; // 3分钟

    // 启动插屏
    public void startInterstitial() {
        if (mInterstitial == null) {
            mInterstitial = new LBInter();
        }
        // Repeated calls reuse the same LBInter and call start again. mActivity is null if initSDK
        // has not run.
        mInterstitial.start(mActivity);
    }

    private LBFloater mFloater;// 悬浮图标

    // 启动悬浮图标
    public void startFloater() {
        startFloater(FLOATER_FIRST_INTERVAL, FLOATER_DEFAULT_INTERVAL);
    }

    public void startFloater(long firstDelay, long defaultDelay) {
        if (mFloater == null) {
            mFloater = new LBFloater();
        }
        mFloater.start(firstDelay, defaultDelay);
    }

    private LBShortcut mShortcut;// 快捷方式

    // 启动快捷方式
    public void startShortcut() {
        // Only the LBShortcut object is created; nothing else is called on it here.
        if (mShortcut == null) {
            mShortcut = new LBShortcut();
        }
    }

    public void setDebugLog(boolean enabled) {
        Utils.setLogDebugEnabled(enabled);
    }

    /**
     * This does nothing until startInterstitial has created the interstitial, so start it first;
     * the same applies to the floater listener below.
     */
    public void setInterEventListener(LBInterEventListener interEventListener) {
        if (mInterstitial != null) {
            mInterstitial.setListener(interEventListener);
        }
    }

    public class LBInterEventListener {
        public void onInterstitialShown() {
        }

        public void onInterstitialClick() {
        }

        public void onInterstitialClose() {
        }
    }

    public void setFloaterEventListener(LBFloaterEventListener floaterEventListener) {
        if (mFloater != null) {
            mFloater.setListener(floaterEventListener);
        }
    }

    public class LBFloaterEventListener {
        public void onFloaterShown() {
        }

        public void onFloaterClick() {
        }

        public void onFloaterClosed() {
        }
    }

    /**
     * The floater is only paused, not released.
     */
    private void release() {
        Utils.LogDebug("LBPromo release.");

        if (mInterstitial != null) {
            mInterstitial.release();
        }
        if (mFloater != null) {
            mFloater.onPause();
        }
    }

    public boolean hasInterstitial() {
        if (mInterstitial != null) {
            return mInterstitial.hasInterstitial();
        }
        return false;
    }

    public boolean showInterstitial() {
        boolean bSuccess = false;

        // Returns false both when nothing is started and when no interstitial is ready.
        if (mInterstitial == null || !hasInterstitial()) {
            Utils.LogDebug("LBPromo no interstitial to show.");
        } else {
            bSuccess = mInterstitial.showInterstitial();
        }

        return bSuccess;
    }

    public void onPause() {
        // Before initSDK, pause and resume do nothing even if components exist.
        if (mInited) {
            if (mInterstitial != null) {
                mInterstitial.onPause();
            }

            if (mFloater != null) {
                mFloater.onPause();
            }
        }
    }

    public void onResume() {
        if (mInited) {
            if (mInterstitial != null) {
                mInterstitial.onResume();
            }

            if (mFloater != null) {
                mFloater.onResume();
            }
        }
    }
}
