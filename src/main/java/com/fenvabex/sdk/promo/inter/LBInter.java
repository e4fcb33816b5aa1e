/*
 * Keeps at most one full-screen interstitial ad cached and shows it in a Dialog. start() takes
 * LBPromo's shared RequestQueue and calls onResume, which begins a load. cacheNextInter posts the
 * JSON params to the data API, mDataResponseListener stores the record in mData and chains
 * cacheInterImage, and mImageResponseListener stores the bitmap. hasInterstitial then reads
 * mData's status. Showing the ad clears mData and sends a show event; clicking or closing the ad
 * dismisses the dialog and starts the next load. Both listeners share mLoading and mRetryCount,
 * and start must run before any load or show because those use mActivity and mRequestQueue.
 */
package com.fenvabex.sdk.promo.inter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.fenvabex.lbpromosdk.R;
import com.fenvabex.sdk.promo.LBPromo;
import com.fenvabex.sdk.promo.Utils;
import com.fenvabex.sdk.promo.floater.LBFloaterData;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LBInter {

	/**
	 * Attempts allowed per request. With 2, a failure sends the request once more, and a second
	 * failure ends the load. A data success resets the count, so the image gets its own two
	 * attempts.
	 */
	private static final int MAX_RETRY_COUNT = 2;
	private static final String sInterServer = "https://stat.floater.example/service/aaa/";
	private static final String sInterDataApi = "inter/";
	private static final String sInterEventApi = "feedback/";

	private Activity mActivity;
	private RequestQueue mRequestQueue;
	private LBFloaterData mData = new LBFloaterData();
	/**
	 * True from cacheNextInter until the bitmap arrives or retries run out; onResume checks it so
	 * that a second load never starts while one is in flight.
	 */
	private boolean mLoading = false;
	private int mRetryCount = 0;
	/**
	 * Non-null only while the ad is on screen; closeInterstitial and release set it back to null.
	 */
	private Dialog mDialog;
	private LBPromo.LBInterEventListener mListener;

	public void start(Activity activity)
	{
		mActivity = activity;
		mRequestQueue = LBPromo.getInstance().getRequestQueue();
		onResume();
	}

	public void setListener(LBPromo.LBInterEventListener listener)
	{
		mListener = listener;
	}

	public boolean hasInterstitial()
	{
		return mData.getStatus() == LBFloaterData.STATUS_AVAILABLE;
	}

	public boolean showInterstitial()
	{
		if(!hasInterstitial())
		{
			return false;
		}
		// Copied into finals before mData.clear() below, so that the click handler still has the
		// record id and link after the cached data is wiped.
		final long recordId = mData.getRecordId();
		final String adURL = mData.getFloaterAdURL();

		mDialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		mDialog.setContentView(R.layout.lbpromo_inter_layout);
		// The back key cannot dismiss it, so the only ways out are the image or the close button.
		// Both go through closeInterstitial, which starts the next load.
		mDialog.setCancelable(false);
		ImageView interImage = mDialog.findViewById(R.id.lbpromo_inter_img);
		interImage.setImageBitmap(mData.getFloaterBitmap());
		interImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Order on click: send the click event, open the link, close the dialog (which
				// starts the next load), then notify the listener.
				sendInterEvent("click/", recordId);
				Utils.openURL(mActivity, adURL);
				closeInterstitial();
				if(mListener != null)
				{
					mListener.onInterstitialClick();
				}
			}
		});
		mDialog.findViewById(R.id.lbpromo_inter_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closeInterstitial();
				if(mListener != null)
				{
					mListener.onInterstitialClose();
				}
			}
		});
		mDialog.show();
		// The ad is used up once shown.
		mData.clear();

		// From here on hasInterstitial is false, so another showInterstitial returns false until
		// the next load, which starts only when this dialog closes.
		sendInterEvent("show/", recordId);
		if(mListener != null)
		{
			mListener.onInterstitialShown();
		}
		return true;
	}

	// After closing, the next ad is loaded.
	private void closeInterstitial()
	{
		// Reached only from this dialog's buttons, so mDialog is set here.
		mDialog.dismiss();
		mDialog = null;
		// mData was cleared when the ad was shown, so this starts a new load unless one is already
		// running.
		onResume();
	}

	public void release()
	{
		if(mDialog != null)
		{
			mDialog.dismiss();
			mDialog = null;
		}
		mData.clear();
	}

	public void onPause()
	{
	}

	public void onResume()
	{
		// Loading only when idle and empty keeps one request chain at a time, and it keeps a
		// cached ad across pause and resume without fetching a new one.
		if(!mLoading && !hasInterstitial())
		{
			cacheNextInter();
		}
	}

	private void sendInterEvent(String type, long recordId)
	{
		// The URL ends in the event API, the type and the record id; "click/" with record 1 gives
		// a path ending in feedback/click/1.
		String requestURL = sInterServer + sInterEventApi + type + recordId;
		Utils.LogDebug("Callback URL : " + requestURL);
		Request<String> eventRequest = NoHttp.createStringRequest(requestURL, RequestMethod.POST);
		eventRequest.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
		// Events are fire-and-forget: a failure is only logged and never retried.
		mRequestQueue.add(0, eventRequest, new OnResponseListener<String>() {
			@Override
			public void onStart(int what) {}

			@Override
			public void onSucceed(int what, Response<String> response) {}

			@Override
			public void onFailed(int what, Response<String> response) {
				Utils.LogDebug("Inter Ads Event Failed : " + response.toString());
			}

			@Override
			public void onFinish(int what) {}
		});
	}

	// Retrieve Inter Data
	private void cacheNextInter()
	{
		mLoading = true;
		// Clearing first keeps hasInterstitial false for the whole load.
		mData.clear();
		Request<String> dataRequest = NoHttp.createStringRequest(sInterServer + sInterDataApi, RequestMethod.POST);
		// The body carries appId, channel, sdkVersion and lang.
		Utils.buildServerRequestJsonParams(dataRequest);
		dataRequest.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
		mRequestQueue.add(0, dataRequest, mDataResponseListener);
	}

	// A failed data or image request is tried again, up to MAX_RETRY_COUNT times in all.
	private void retryRequest(boolean image)
	{
		// Trace with MAX_RETRY_COUNT 2: the first failure raises the count to 1 and resends; the
		// second failure raises it to 2, which clears the data, resets the count and ends loading,
		// so nothing more is fetched until the next onResume.
		mRetryCount++;
		if(mRetryCount >= MAX_RETRY_COUNT)
		{
			mData.clear();
			mRetryCount = 0;
			mLoading = false;
		}
		else if(image)
		{
			cacheInterImage();
		}
		else
		{
			cacheNextInter();
		}
	}

	private OnResponseListener<String> mDataResponseListener = new OnResponseListener<String>() {
		@Override
		public void onStart(int what) {}

		@Override
		public void onSucceed(int what, Response<String> response) {
			try
			{
				JSONObject dataJson = new JSONObject(response.get());
				// An "act" of 0 means an ad is in "message". Any other value, a missing key or a
				// body that isn't JSON takes the retry path.
				int serverCode = dataJson.getInt("act");
				if(serverCode == 0)
				{
					JSONObject infoJson = dataJson.getJSONObject("message");
					mData.setFloaterData(infoJson.getLong("id"), infoJson.getLong("advertisementId"),
							infoJson.getString("pic"), infoJson.getString("linkAddress"));
					// A data success resets the count before the image request.
					mRetryCount = 0;
					cacheInterImage();
				}
				else
				{
					Utils.LogDebug("Inter Data Server Error. Code : " + serverCode);
					retryRequest(false);
				}
			}
			catch(JSONException e)
			{
				Utils.LogDebug("Inter Data is not in valid Json format in repsonse");
				retryRequest(false);
			}
		}

		@Override
		public void onFailed(int what, Response<String> response) {
			Utils.LogDebug("Inter Ads Get Data Http Failed : " + response.toString());
			retryRequest(false);
		}

		@Override
		public void onFinish(int what) {}
	};

	// Retrieve Inter Image
	private void cacheInterImage()
	{
		// The image URL comes from the data the last data response stored in mData.
		Request<Bitmap> imageRequest = NoHttp.createImageRequest(mData.getFloaterImageURL(), RequestMethod.POST);
		imageRequest.setCacheMode(CacheMode.NONE_CACHE_REQUEST_NETWORK);
		mRequestQueue.add(0, imageRequest, mImageResponseListener);
	}

	private OnResponseListener<Bitmap> mImageResponseListener = new OnResponseListener<Bitmap>() {
		@Override
		public void onStart(int what) {}

		@Override
		public void onSucceed(int what, Response<Bitmap> response) {
			// A response whose bitmap is null is treated like a failed request and retried.
			if(response.get() != null)
			{
				mData.setBitmap(response.get());
				mRetryCount = 0;
				// The load ends here, so the next onResume finds an ad cached and does not reload.
				mLoading = false;
				Utils.LogDebug("Inter Ads Ready.");
			}
			else
			{
				retryRequest(true);
			}
		}

		@Override
		public void onFailed(int what, Response<Bitmap> response) {
			Utils.LogDebug("Inter Ads Get Image Http Failed : " + response.toString());
			retryRequest(true);
		}

		@Override
		public void onFinish(int what) {}
	};
}
