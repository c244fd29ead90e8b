package org.welnetia.framework.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpRequestBuilder;

public class HttpUtil {

	/**
	 * Callbacks run on libGDX's network thread, not the GL thread. The response can only be read
	 * inside onResponse: the connection is closed once it returns.
	 */
	public interface HttpCallback {
		void onResponse(Net.HttpResponse httpResponse);

		void onFailed(Throwable t);
	}

	/**
	 * Sends a GET request. Any status code is passed to onResponse; a cancelled request is reported
	 * as onFailed(null).
	 */
	public static void sendHttpGet(String url, final HttpCallback callback) {
		Net.HttpRequest request = new HttpRequestBuilder().newRequest().method(Net.HttpMethods.GET).url(url).build();
		Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				callback.onResponse(httpResponse);
			}

			@Override
			public void failed(Throwable t) {
				callback.onFailed(t);
			}

			@Override
			public void cancelled() {
				callback.onFailed(null);
			}
		});
	}
}
