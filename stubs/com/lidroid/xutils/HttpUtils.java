// Stand-in for xUtils' HttpUtils (not served by any registry): GET on a worker thread, callback on the main thread;
// like a device's HTTP client it sends non-ASCII URL characters percent-encoded as UTF-8.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

public class HttpUtils {

	/**
	 * The method argument is ignored and every request is a GET; xUtils sends the method it is
	 * given.
	 */
	public <T> void send(HttpRequest.HttpMethod method, final String url, final RequestCallBack<T> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				Runnable result;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection();
					int code = conn.getResponseCode();
					if (code / 100 != 2) {
						throw new IOException("HTTP " + code);
					}
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					in.close();
					final String body = out.toString("UTF-8");
					result = new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<T>((T) body));
						}
					};
				} catch (final Exception e) {
					result = new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e), e.getMessage());
						}
					};
				}
				handler.post(result);
			}
		}.start();
	}
}
