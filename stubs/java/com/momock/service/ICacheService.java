// Stands in for the momock framework's com.momock.service.ICacheService (cache dirs, clearing, size).
package com.momock.service;

import java.io.File;

public interface ICacheService extends IService {
	public interface CalculateListener {
		void onCompleted(int totalSize);
	}

	File getCacheDir(String name);

	void clear(String name);

	void calculateCacheSize(CalculateListener listener);
}
