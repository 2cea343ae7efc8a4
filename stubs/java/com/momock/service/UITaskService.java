// Stands in for the momock framework's com.momock.service.UITaskService: posts tasks to the main looper.
package com.momock.service;

import android.os.Handler;
import android.os.Looper;

public class UITaskService implements IUITaskService {
	Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public Class<?>[] getDependencyServices() {
		return null;
	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean canStop() {
		return true;
	}

	@Override
	public void run(Runnable task) {
		handler.post(task);
	}

	@Override
	public void runDelayed(Runnable task, long delayMillis) {
		handler.postDelayed(task, delayMillis);
	}
}
