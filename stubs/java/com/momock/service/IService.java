// Stands in for the momock framework's com.momock.service.IService (a service the App starts and stops).
package com.momock.service;

public interface IService {
	Class<?>[] getDependencyServices();

	void start();

	void stop();

	boolean canStop();
}
