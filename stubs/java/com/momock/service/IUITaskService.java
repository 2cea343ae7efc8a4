// Stands in for the momock framework's com.momock.service.IUITaskService (work on the UI thread).
package com.momock.service;

public interface IUITaskService extends IService {
	void run(Runnable task);

	void runDelayed(Runnable task, long delayMillis);
}
