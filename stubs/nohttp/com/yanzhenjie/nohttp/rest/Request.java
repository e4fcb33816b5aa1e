/* Stand-in for NoHttp 1.1, which no registry serves: only the members
 * that this SDK calls, doing the HTTP work with HttpURLConnection. */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.InitializationConfig;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public abstract class Request<T> {
	private final String mUrl;
	private final RequestMethod mMethod;
	private String mJsonBody;

	protected Request(String url, RequestMethod method) {
		mUrl = url;
		mMethod = method;
	}

	/**
	 * The mode is ignored, so requests here never cache, while NoHttp's request keeps the mode and
	 * its queue applies it.
	 */
	public void setCacheMode(CacheMode cacheMode) {
	}

	public void setDefineRequestBodyForJson(String jsonBody) {
		mJsonBody = jsonBody;
	}

	protected abstract T parse(int responseCode, byte[] body);

	/** Any HTTP answer is a result; an I/O error is the response's exception. */
	Response<T> execute() {
		InitializationConfig config = NoHttp.getInitializeConfig();
		int responseCode = 0;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
			connection.setConnectTimeout(config.getConnectTimeout());
			connection.setReadTimeout(config.getReadTimeout());
			connection.setRequestMethod(mMethod.name());
			if (mJsonBody != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(mJsonBody.getBytes(StandardCharsets.UTF_8));
				}
			}
			responseCode = connection.getResponseCode();
			InputStream in = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
			byte[] body = in == null ? new byte[0] : in.readAllBytes();
			return new Response<>(parse(responseCode, body), responseCode, null);
		} catch (IOException e) {
			return new Response<>(null, responseCode, e);
		}
	}
}
