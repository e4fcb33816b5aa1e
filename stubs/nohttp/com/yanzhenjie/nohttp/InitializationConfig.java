/* Stand-in for NoHttp 1.1, which no registry serves: only the members
 * that this SDK calls. The config is its own builder. */
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.cache.DiskCacheStore;

public class InitializationConfig {
	private DiskCacheStore mCacheStore;
	private int mConnectTimeout = 10 * 1000;
	private int mReadTimeout = 10 * 1000;

	/**
	 * The context is ignored here, while NoHttp's builder keeps it for the defaults it sets up.
	 */
	public static InitializationConfig newBuilder(Context context) {
		return new InitializationConfig();
	}

	public InitializationConfig cacheStore(DiskCacheStore cacheStore) {
		mCacheStore = cacheStore;
		return this;
	}

	public InitializationConfig connectionTimeout(int timeout) {
		mConnectTimeout = timeout;
		return this;
	}

	public InitializationConfig readTimeout(int timeout) {
		mReadTimeout = timeout;
		return this;
	}

	public InitializationConfig build() {
		return this;
	}

	public DiskCacheStore getCacheStore() {
		return mCacheStore;
	}

	public int getConnectTimeout() {
		return mConnectTimeout;
	}

	public int getReadTimeout() {
		return mReadTimeout;
	}
}
