// Stand-in for xUtils 2 HttpUtils: posts a UTF-8 form with HttpURLConnection, answers on the main thread
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtils {

	/**
	 * Unlike xUtils, whose send returns an HttpHandler for cancelling the request, this stub
	 * returns nothing and runs each request on a new plain thread.
	 */
	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				String result = null, error = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					conn.setRequestMethod(method.name());
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(String.valueOf(params == null ? "" : params).getBytes(StandardCharsets.UTF_8));
					out.close();
					int code = conn.getResponseCode();
					if (code >= 300) {
						throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
					}
					InputStream in = conn.getInputStream();
					result = new String(in.readAllBytes(), StandardCharsets.UTF_8);
					in.close();
					conn.disconnect();
				} catch (IOException e) {
					error = e.toString();
				}
				final String r = result, msg = error;
				handler.post(new Runnable() {
					@Override
					@SuppressWarnings("unchecked")
					public void run() {
						if (msg == null) {
							callBack.onSuccess(new ResponseInfo<T>((T) r));
						} else {
							callBack.onFailure(new HttpException(msg), msg);
						}
					}
				});
			}
		}.start();
	}
}
