/* Stand-in for NoHttp 1.1, which no registry serves: only the members that this SDK calls. */
package com.yanzhenjie.nohttp.rest;

public class Response<T> {
	private final T mResult;
	private final Headers mHeaders;
	private final Exception mException;

	Response(T result, int responseCode, Exception exception) {
		mResult = result;
		mHeaders = new Headers(responseCode);
		mException = exception;
	}

	public T get() {
		return mResult;
	}

	public Headers getHeaders() {
		return mHeaders;
	}

	public Exception getException() {
		return mException;
	}

	@Override
	public String toString() {
		return "ResponseCode: " + mHeaders.getResponseCode() + ", Result: " + mResult
				+ (mException == null ? "" : ", Exception: " + mException);
	}

	/**
	 * Only the status code is kept, while NoHttp's Headers also carries the response's header
	 * fields.
	 */
	public static class Headers {
		private final int mResponseCode;

		Headers(int responseCode) {
			mResponseCode = responseCode;
		}

		public int getResponseCode() {
			return mResponseCode;
		}
	}
}
