/* Stand-in for NoHttp 1.1, which no registry serves: only the members
 * that this SDK calls, doing the HTTP work with HttpURLConnection. */
package com.yanzhenjie.nohttp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.nio.charset.StandardCharsets;

public class NoHttp {
	private static InitializationConfig sConfig;

	public static void initialize(InitializationConfig config) {
		sConfig = config;
	}

	public static InitializationConfig getInitializeConfig() {
		return sConfig;
	}

	public static RequestQueue newRequestQueue(int threadPoolSize) {
		return new RequestQueue(threadPoolSize);
	}

	public static Request<String> createStringRequest(String url, RequestMethod method) {
		return new Request<String>(url, method) {
			@Override
			protected String parse(int responseCode, byte[] body) {
				return new String(body, StandardCharsets.UTF_8);
			}
		};
	}

	public static Request<Bitmap> createImageRequest(String url, RequestMethod method) {
		return new Request<Bitmap>(url, method) {
			@Override
			protected Bitmap parse(int responseCode, byte[] body) {
				// Only a 2xx answer holds a picture.
				return responseCode / 100 == 2 ? BitmapFactory.decodeByteArray(body, 0, body.length) : null;
			}
		};
	}
}
