/* Stand-in for NoHttp 1.1, which no registry serves: only the members that this SDK calls. */
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
	private final ExecutorService mExecutor;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public RequestQueue(int threadPoolSize) {
		mExecutor = Executors.newFixedThreadPool(threadPoolSize, runnable -> {
			Thread thread = new Thread(runnable, "NoHttp");
			thread.setDaemon(true);
			return thread;
		});
	}

	/** Runs the request on the queue's threads; the listener hears of it on the main thread. */
	public <T> void add(int what, Request<T> request, OnResponseListener<T> listener) {
		// onStart runs at once on the caller's thread, before the request is queued, while NoHttp
		// posts it on the main thread when the request begins.
		listener.onStart(what);
		mExecutor.execute(() -> {
			Response<T> response = request.execute();
			mMainHandler.post(() -> {
				if (response.getException() == null) {
					listener.onSucceed(what, response);
				} else {
					listener.onFailed(what, response);
				}
				listener.onFinish(what);
			});
		});
	}
}
