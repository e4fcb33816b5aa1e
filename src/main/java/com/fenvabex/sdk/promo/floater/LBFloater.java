/*
 * Schedules a promotional image that floats across the screen on a timer, fetching its metadata
 * and then its bitmap over the network before showing it. start arms the first timer and begins
 * fetching. When the handler fires, showFloater either resumes whichever fetch stage the data is
 * in or, once a bitmap is present, adds the view to the shared absolute layout and animates it
 * left to right along a sine wave. Hiding, by click or at animation end, removes the view, fetches
 * the next item and rearms the timer with the default interval. onPause and onResume carry the
 * remaining delay across pauses through the timer start and delay fields.
 */
package com.fenvabex.sdk.promo.floater;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.fenvabex.lbpromosdk.R;
import com.fenvabex.sdk.promo.LBPromo;
import com.fenvabex.sdk.promo.Utils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LBFloater {

	/**
	 * Retry limit: with 2, a failed request is reissued once, and the second failure gives up and
	 * clears the data.
	 */
	private static final int MAX_RETRY_COUNT = 2;
	private static final String sFloaterServer = "https://stat.floater.example/service/aaa/";
	private static final String sFloaterDataApi = "info/";
	private static final String sFloaterEventApi = "feedback/";
	private static final String FLOATER_RECORD_ID_KEY = "id";
	private static final String FLOATER_AD_ID_KEY = "advertisementId";
	private static final String FLOATER_IMAGE_KEY = "pic";
	private static final String FLOATER_LINK_KEY = "linkAddress";
	
	private LBFloaterData mData;
	/**
	 * Wall-clock time the current countdown was armed, or 0 when none is tracked; paired with
	 * mFloaterTimerDelay so onPause can subtract the time already elapsed.
	 */
	private long mFloaterTimerStart = 0;
	private long mFloaterTimerDelay = 0;
	/**
	 * Set when the timer fires, so the image callback shows the floater as soon as a bitmap
	 * arrives and the retry methods know to rearm the timer after giving up.
	 */
	private boolean mShouldShowFloater = false;
	private int mDataRetryCount = 0;
	private int mImageRetryCount = 0;
	private LBPromo.LBFloaterEventListener mListener;
	private ValueAnimator mFloaterAnimator = null;
	private View mFloaterView;
	
	private Handler mHandler;
	private long mFirstInterval;
	private long mDefaultInterval;
	
	/**
	 * Must be called before any other method, since it creates the mHandler and mData that every
	 * other method uses; data fetching starts at once, in parallel with the first countdown.
	 */
	public void start(long firstInterval, long defaultInterval)
	{
		mFirstInterval = firstInterval;
		mDefaultInterval = defaultInterval;
		mShouldShowFloater = false;
		mData = new LBFloaterData();
		mHandler = new Handler();
		setNextPlannedFloater(mFirstInterval);
		cacheNextFloater();
	}
	
	public void onPause()
	{
		// Example: armed at t=1000 with a 5000 ms delay and paused at t=3000, this leaves 3000 ms
		// for onResume. Zeroing the start stops a second pause from subtracting again.
		if(mFloaterTimerStart > 0 && mFloaterTimerDelay > 0)
		{
			long curTime = System.currentTimeMillis();
			mFloaterTimerDelay -= (curTime - mFloaterTimerStart);
			mFloaterTimerStart = 0;
		}
		mHandler.removeCallbacks(mFloaterRunnable);
		Utils.LogDebug("Pause Floater Timer. ");
	}
	
	public void onResume()
	{
		// A delay of 0 means the floater has been shown (showFloater zeroes both fields) or
		// nothing was armed, so the default interval is used instead.
		if(mFloaterTimerDelay > 0)
		{
			setNextPlannedFloater(mFloaterTimerDelay);
			Utils.LogDebug("Resume Floater Timer. Remaining Delay : " + mFloaterTimerDelay);
		}
		else
		{
			setNextPlannedFloater(mDefaultInterval);
		}
	}
	
	public void setNextPlannedFloater(long interval)
	{
		// Removing first keeps at most one pending runnable, so repeated calls reschedule rather
		// than stack.
		mHandler.removeCallbacks(mFloaterRunnable);
		mHandler.postDelayed(mFloaterRunnable, interval);
		mFloaterTimerStart = System.currentTimeMillis();
		mFloaterTimerDelay = interval;
	}
	
	private Runnable mFloaterRunnable = new Runnable() {
		@Override
		public void run() {
			mShouldShowFloater = true;
			showFloater();
		}
	};
	
	public void showFloater()
	{
		// Dispatches on the data's stage: no metadata restarts the full fetch, metadata without a
		// bitmap retries only the image, and a cached bitmap is displayed. In the first two cases
		// the floater appears later through the image callback, because mShouldShowFloater is
		// already set.
		if(mData == null || mData.getStatus() == LBFloaterData.STATUS_NOT_AVAILABLE)
		{
			cacheNextFloater();
		}
		else if(mData.getStatus() == LBFloaterData.STATUS_IMAGE_CACHING)
		{
			cacheFloaterImage();
		}
		else 
		{
			// The view is inflated once per showing and kept only until hideFloater drops it. The
			// click handler reports a click event, opens the ad link when one is set, and hides
			// the floater.
			if(mFloaterView == null)
			{
				mFloaterView = LayoutInflater.from(LBPromo.getInstance().getActivity()).inflate(R.layout.lbpromo_floater_layout, LBPromo.getInstance().getAbsoluteLayout(), false);
				ImageView floaterImage = mFloaterView.findViewById(R.id.lbpromo_floater_img);
				floaterImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						sendFloaterEvent(2, mData.getRecordId());
						if(mData.getFloaterAdURL() != null && mData.getFloaterAdURL().length() > 0)
						{
							Utils.LogDebug("Ads Clicked. Open URL : " + mData.getFloaterAdURL());
							Utils.openURL(LBPromo.getInstance().getActivity(),mData.getFloaterAdURL());
						}
						hideFloater();
						
						if(mListener != null)
						{
							mListener.onFloaterClick();
						}
					}
				});
			}
			
			// Removing first avoids adding the same view twice if showFloater runs while it is
			// already on screen. Zeroing the timer fields marks that no countdown is pending, so
			// onResume falls back to the default interval.
			LBPromo.getInstance().getAbsoluteLayout().removeView(mFloaterView);
			mFloaterTimerStart = 0;
			mFloaterTimerDelay = 0;
			
			ImageView floaterImage = mFloaterView.findViewById(R.id.lbpromo_floater_img);
			floaterImage.setImageBitmap(mData.getFloaterBitmap());
			
			final Point screenSize = Utils.getScreenSize(LBPromo.getInstance().getActivity());
			
			// Placed at the left edge, 30 dp from the top; the animation moves it by translation
			// only.
			AbsoluteLayout.LayoutParams  floaterParam = new AbsoluteLayout.LayoutParams (AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT,0,Utils.dip2px(LBPromo.getInstance().getActivity(),30));
			mFloaterView.setLayoutParams(floaterParam);
			mFloaterView.setVisibility(View.VISIBLE);
			LBPromo.getInstance().getAbsoluteLayout().addView(mFloaterView);
			mFloaterView.bringToFront();
			
			final boolean landscape = Utils.isLandscape(LBPromo.getInstance().getActivity());
			// Duration scales with screen width against 384 px, keeping the crossing speed about
			// constant. For a 1080 px portrait screen: 3000 × 1080 / 384 ≈ 8437 ms. Landscape uses
			// 2500 ms per 384 px and four vertical waves instead of two.
			long duration = (long)((landscape?2500:3000) * (screenSize.x / 384.0f));
			final int curveTimes = landscape ? 4:2;
			mFloaterAnimator = ValueAnimator.ofFloat(0, 1);
			mFloaterAnimator.setDuration(duration);
			mFloaterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					// The value runs from 0 to 1. X moves from the left edge to one screen width
					// right, and Y swings ±25 dp. In portrait at value 0.125, sin(2 × 0.125 × 2π)
					// = sin(π/2) = 1, the peak offset.
					float value = (float) animator.getAnimatedValue();
					int maxY = Utils.dip2px(LBPromo.getInstance().getActivity(),25);
					mFloaterView.setTranslationX(value * screenSize.x);
					mFloaterView.setTranslationY((float) (maxY * Math.sin(curveTimes * value * 2 * Math.PI)));
				}
			});
			
			mFloaterAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {}
				
				@Override
				public void onAnimationEnd(Animator animator) {
					// Reaching the end without a click hides the floater, which also queues the
					// next fetch and timer.
					hideFloater();
				}
				
				@Override
				public void onAnimationCancel(Animator animator) {}
				
				@Override
				public void onAnimationRepeat(Animator animator) {}
			});
			mFloaterAnimator.start();
			
			// Type 1 reports a show; the click handler sends type 2 for a click.
			sendFloaterEvent(1, mData.getRecordId());

			if(mListener != null)
			{
				mListener.onFloaterShown();
			}
			Log.d("WJUtils","Show Floater Ads. Advertisement Id : " + mData.getFloaterId() + ", Record Id : " + mData.getRecordId());
		}
	}
	
	public void hideFloater()
	{
		if(mFloaterView != null)
		{
			Utils.LogDebug("Hide Floater.");
			if(mFloaterAnimator != null)
			{
				// Listeners are removed before cancel because ValueAnimator.cancel also calls
				// onAnimationEnd, which would otherwise re-enter hideFloater.
				mFloaterAnimator.removeAllListeners();
				mFloaterAnimator.cancel();
				mFloaterAnimator = null;
			}
			
			mFloaterView.setVisibility(View.GONE);
			LBPromo.getInstance().getAbsoluteLayout().removeView(mFloaterView);
			// Nulling the view turns later calls into no-ops through the check above, so a floater
			// is never hidden twice.
			mFloaterView = null;
			
			if(mListener != null)
			{
				mListener.onFloaterClosed();
			}
			
			cacheNextFloater();
			// Clearing the flag means the newly fetched image is only cached, not shown, until the
			// default-interval timer fires.
			mShouldShowFloater = false;
			setNextPlannedFloater(mDefaultInterval);
		}
	}

	public void setListener(LBPromo.LBFloaterEventListener listener)
	{
		mListener = listener;
	}
	
	// Event Callback
	public void sendFloaterEvent(int type, long recordId)
	{
		// Any type other than 1 or 2 leaves the URL empty, and nothing is sent.
		String requestURL ="";
		if(type == 1)
		{
			requestURL = sFloaterServer + sFloaterEventApi + "show/" + recordId;
		}
		else if(type == 2)
		{
			requestURL = sFloaterServer + sFloaterEventApi + "click/" + recordId;
		}
		
		if(requestURL.length() > 0)
		{
			Utils.LogDebug("Callback URL : " + requestURL);
			Request<String> eventRequest = NoHttp.createStringRequest(requestURL, RequestMethod.POST);
			eventRequest.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
			// The request id is type + 3000, so 3001 means show and 3002 means click; the response
			// listener words its log from this.
			LBPromo.getInstance().getRequestQueue().add(type + 3000, eventRequest, mEventResponseListener);
		}
	}
	
	private OnResponseListener<String> mEventResponseListener = new OnResponseListener<String>() {
		@Override
		public void onStart(int what) {}
		
		@Override
		public void onSucceed(int what, Response<String> response) {
			Utils.LogDebug("Floater Ads " + (what == 3001 ? "Show" : "Click") + "Event Success Server Response.");
		}
		
		@Override
		public void onFailed(int what, Response<String> response) {
			Utils.LogDebug("Failed Callback Response : " + response.toString());
			Utils.LogDebug("Floater Ads " + (what == 3001 ? "Show" : "Click") + "Event Failed Server Response.");
		}
		
		@Override
		public void onFinish(int what) {}
	};
	
	// Retrieve Floater Data
	public void cacheNextFloater()
	{
		// Clearing first drops the previous item, so getStatus reports not available until new
		// metadata arrives.
		mData.clear();
		String requestURL = sFloaterServer + sFloaterDataApi;
		Request<String> dataRequest = NoHttp.createStringRequest(requestURL, RequestMethod.POST);
		Utils.buildServerRequestJsonParams(dataRequest);
		dataRequest.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
		LBPromo.getInstance().getRequestQueue().add(0, dataRequest, mDataResponseListener);
	}
	
	public void retryDataRequest()
	{
		// The counter is reset only on success or after giving up. With a limit of 2, the first
		// failure retries and the second abandons.
		mDataRetryCount++;
		if(mDataRetryCount >= MAX_RETRY_COUNT)
		{
			mData.clear();
			mDataRetryCount = 0;
			// After giving up, the timer is rearmed only if the showing was already due. Otherwise
			// the pending timer stays, and showFloater refetches when it fires.
			if(mShouldShowFloater)
			{
				setNextPlannedFloater(mDefaultInterval);
			}
		}
		else
		{
			cacheNextFloater();
		}
	}
	
	private OnResponseListener<String> mDataResponseListener = new OnResponseListener<String>() {
		@Override
		public void onStart(int what) {}
		
		@Override
		public void onSucceed(int what, Response<String> response) {
			Utils.LogDebug("Floater Ads Get Data Http Success.");
			try
			{
				Utils.LogDebug("Data Response Body : " + response.toString());
				// Expected body: an object whose "act" is 0 on success and whose "message" object
				// holds the id, ad id, image and link keys. Any missing key throws JSONException
				// and counts as a failed attempt.
				JSONObject dataJson = new JSONObject(response.get());
				int serverCode = dataJson.getInt("act");
				if(serverCode == 0)
				{	
					JSONObject infoJson = dataJson.getJSONObject("message");
					long recordId = infoJson.getLong(FLOATER_RECORD_ID_KEY);
					long floaterId = infoJson.getLong(FLOATER_AD_ID_KEY);
					String floaterImageURL = infoJson.getString(FLOATER_IMAGE_KEY);
					String floaterAdURL = infoJson.getString(FLOATER_LINK_KEY);
					mData.setFloaterData(recordId, floaterId, floaterImageURL, floaterAdURL);
					// Metadata is stored before the image fetch, so getStatus moves to image
					// caching, and a showFloater in between retries only the image.
					cacheFloaterImage();
					mDataRetryCount = 0;
				}
				else
				{
					Utils.LogDebug("Floater Data Server Error. Code : " + serverCode);
					retryDataRequest();
				}
			}
			catch(JSONException e)
			{
				Utils.LogDebug("Floater Data is not in valid Json format in repsonse");
				retryDataRequest();
			}
		}
		
		@Override
		public void onFailed(int what, Response<String> response) {
			Utils.LogDebug("Floater Ads Get Data Http Failed. Response Code : " + response.getHeaders().getResponseCode() + ", Message : " + response.getException().getMessage());
			retryDataRequest();
		}
		
		@Override
		public void onFinish(int what) {}
	};
	
	// Retrieve Floater Image
	public void cacheFloaterImage()
	{
		String requestURL = mData.getFloaterImageURL();
		Utils.LogDebug("Image URL : " + requestURL);
		Request<Bitmap> imageRequest = NoHttp.createImageRequest(requestURL, RequestMethod.POST);
		// Bypasses the cache, so each fetch downloads the bitmap again.
		imageRequest.setCacheMode(CacheMode.NONE_CACHE_REQUEST_NETWORK);
		LBPromo.getInstance().getRequestQueue().add(0, imageRequest, mImageResponseListener);
	}
	
	public void retryImageRequest()
	{
		mImageRetryCount++;
		if(mImageRetryCount >= MAX_RETRY_COUNT)
		{
			// Giving up on the image clears the metadata too, so the next attempt restarts from
			// the data request.
			mData.clear();
			mImageRetryCount = 0;
			if(mShouldShowFloater)
			{
				setNextPlannedFloater(mDefaultInterval);
			}
		}
		else
		{
			cacheFloaterImage();
		}
	}
	
	private OnResponseListener<Bitmap> mImageResponseListener = new OnResponseListener<Bitmap>() {
		@Override
		public void onStart(int what) {}
		
		@Override
		public void onSucceed(int what, Response<Bitmap> response) {
			Bitmap bitmap = response.get();
			if(bitmap != null)
			{
				Utils.LogDebug("Floater Ads Get Image Http Success.");
				mData.setBitmap(bitmap);
				mImageRetryCount = 0;
				// If the timer already fired while the image was loading, the floater is shown at
				// once instead of waiting for another interval.
				if(mShouldShowFloater)
				{
					Utils.LogDebug("Should Display Floater In Image Callback.");
					showFloater();
				}
			}
			else
			{
				Utils.LogDebug("Null Bitmap in Image Request.");
				retryImageRequest();
			}	
		}
		
		@Override
		public void onFailed(int what, Response<Bitmap> response) {
			Utils.LogDebug("Floater Ads Get Image Http Failed. Response Code : " + response.getHeaders().getResponseCode() + ", Message : " + response.getException().getMessage());
			retryImageRequest();
		}
		
		@Override
		public void onFinish(int what) {}
	};
}
