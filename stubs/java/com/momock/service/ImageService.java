// Stands in for the momock framework's com.momock.service.ImageService: downloads a picture on a
// background thread (its bytes kept in the "images" cache dir), decodes it and sets it into the view.
package com.momock.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.momock.app.App;
import com.momock.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ImageService implements IImageService {
	static final int TIMEOUT = 20000;
	Handler handler = new Handler(Looper.getMainLooper());
	ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageService");
			t.setDaemon(true);
			return t;
		}
	});

	@Override
	public Class<?>[] getDependencyServices() {
		return new Class<?>[] { ICacheService.class };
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

	/**
	 * The view keeps the url in its tag, so a recycled view only shows the picture of the last url
	 * bound to it. A null url or a failed load leaves the view as it is.
	 */
	@Override
	public void bind(final String url, final ImageView view) {
		view.setTag(url);
		if (url == null)
			return;
		final File file = new File(App.get().getService(ICacheService.class).getCacheDir("images"), md5(url));
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url, file);
				if (bitmap == null)
					return;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(view.getTag()))
							view.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	Bitmap load(String url, File file) {
		try {
			boolean cached = file.exists();
			byte[] bytes = cached ? read(new FileInputStream(file)) : download(url);
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			// Only a downloaded picture that decodes is kept in the cache.
			if (!cached && bitmap != null) {
				FileOutputStream out = new FileOutputStream(file);
				out.write(bytes);
				out.close();
			}
			return bitmap;
		} catch (Exception e) {
			Logger.error(e);
			return null;
		}
	}

	static byte[] download(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		try {
			return read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}

	static String md5(String s) {
		try {
			return new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))).toString(16);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
