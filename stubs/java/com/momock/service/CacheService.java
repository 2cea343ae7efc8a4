// Stands in for the momock framework's com.momock.service.CacheService: named cache dirs under the
// app's cache dir, their clearing and their total size.
package com.momock.service;

import com.momock.app.App;

import java.io.File;

public class CacheService implements ICacheService {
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

	/**
	 * The dir of that name under the app's cache dir, made when missing.
	 */
	@Override
	public File getCacheDir(String name) {
		File dir = new File(App.get().getCacheDir(), name);
		dir.mkdirs();
		return dir;
	}

	/**
	 * Deletes the files of the named cache dir, or of the whole app cache dir when name is null.
	 */
	@Override
	public void clear(String name) {
		delete(name == null ? App.get().getCacheDir() : getCacheDir(name));
	}

	/**
	 * Sums the bytes of the app cache dir on a background thread, then tells the listener there.
	 */
	@Override
	public void calculateCacheSize(final CalculateListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				listener.onCompleted((int) size(App.get().getCacheDir()));
			}
		}).start();
	}

	static void delete(File dir) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory())
				delete(f);
			else
				f.delete();
		}
	}

	static long size(File dir) {
		long total = 0;
		File[] files = dir.listFiles();
		if (files == null)
			return 0;
		for (File f : files) {
			total += f.isDirectory() ? size(f) : f.length();
		}
		return total;
	}
}
