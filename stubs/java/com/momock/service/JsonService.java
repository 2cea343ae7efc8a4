// Stands in for the momock framework's com.momock.service.JsonService: HTTP requests on a
// background thread, the answer handed to the handler on the main thread.
package com.momock.service;

import android.os.Handler;
import android.os.Looper;

import com.momock.data.DataMap;
import com.momock.event.IEventHandler;
import com.momock.util.HttpHelper;
import com.momock.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class JsonService implements IJsonService {
	static final int TIMEOUT = 20000;
	Handler handler = new Handler(Looper.getMainLooper());
	// One worker, so answers arrive in the order the requests were made (banners before the
	// recommended products that show them).
	ExecutorService executor = Executors.newFixedThreadPool(1, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "JsonService");
			t.setDaemon(true);
			return t;
		}
	});

	@Override
	public Class<?>[] getDependencyServices() {
		return null;
	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}

	@Override
	public boolean canStop() {
		return true;
	}

	@Override
	public void get(String url, Map<String, String> headers, IEventHandler<JsonEventArgs> handler) {
		request(url, null, headers, handler);
	}

	@Override
	public void post(String url, DataMap<String, String> params, Map<String, String> headers, IEventHandler<JsonEventArgs> handler) {
		request(url, HttpHelper.getQuery(params), headers, handler);
	}

	/**
	 * GET when form is null, else POST of the form. The handler always runs, with a null response
	 * when there was no answer.
	 */
	void request(final String url, final String form, final Map<String, String> headers, final IEventHandler<JsonEventArgs> eventHandler) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final String response = fetch(url, form, headers);
				handler.post(new Runnable() {
					@Override
					public void run() {
						eventHandler.process(JsonService.this, new JsonEventArgs(response));
					}
				});
			}
		});
	}

	String fetch(String url, String form, Map<String, String> headers) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (headers != null) {
				for (Map.Entry<String, String> e : headers.entrySet())
					conn.setRequestProperty(e.getKey(), e.getValue());
			}
			if (form != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null)
				return null;
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				body.write(buf, 0, n);
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			Logger.error(e);
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
