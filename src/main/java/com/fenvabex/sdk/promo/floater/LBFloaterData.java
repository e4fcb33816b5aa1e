/*
 * Holds one floater item: its record and ad ids, image and link URLs, and the downloaded bitmap.
 * getStatus derives the fetch stage from which of these are filled.
 */
package com.fenvabex.sdk.promo.floater;

import android.graphics.Bitmap;

public class LBFloaterData {
	public static final int STATUS_NOT_AVAILABLE = 0;
	public static final int STATUS_IMAGE_CACHING = 1;
	public static final int STATUS_AVAILABLE = 2;
	
	private long mRecordId;
	private long mFloaterId;
	private String mImageURL;
	private String mAdURL;
	private Bitmap mBitmap;
	
	public LBFloaterData()
	{
		// Ids of -1 and empty strings mark the unfilled state, which getStatus reads as not
		// available.
		mRecordId = -1;
		mFloaterId = -1;
		mImageURL = "";
		mAdURL = "";
		mBitmap = null;
	}
	
	public long getRecordId()
	{
		return mRecordId;
	}
	
	public long getFloaterId()
	{
		return mFloaterId;
	}
	
	public void setFloaterData(long recordId, long floaterId, String imageURL, String adURL)
	{
		mRecordId = recordId;
		mFloaterId = floaterId;
		mImageURL = imageURL;
		mAdURL = adURL;
	}
	
	public String getFloaterImageURL()
	{
		return mImageURL;
	}
	
	public String getFloaterAdURL()
	{
		return mAdURL;
	}
	
	public Bitmap getFloaterBitmap()
	{
		return mBitmap;
	}
	
	public void setBitmap(Bitmap bitmap)
	{
		mBitmap = bitmap;
	}
	
	public void clear()
	{
		mRecordId = -1;
		mFloaterId = -1;
		mImageURL = "";
		mAdURL = "";
		mBitmap = null;
	}

	public int getStatus()
	{
		// A bitmap alone counts as available, whatever the other fields hold. The image-caching
		// stage needs both ids non-negative and a non-empty image URL.
		if(mBitmap != null)
		{
			return STATUS_AVAILABLE; // 2
		}
		else if(mRecordId >= 0 && mFloaterId >=0 && mImageURL != null &&  mImageURL.length() > 0 && mBitmap == null)
		{
			return STATUS_IMAGE_CACHING; // 1
		}
		
		return STATUS_NOT_AVAILABLE; // 0
	}
}
