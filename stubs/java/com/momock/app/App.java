// Stand-in for momock's App: the Application that holds the services (by interface) and the root
// cases (by name), and fills @Inject fields with a service or the Resources.
package com.momock.app;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.momock.service.IService;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

public class App extends Application {
	static App instance;
	Map<Class<?>, IService> services = new LinkedHashMap<Class<?>, IService>();
	Map<String, Case<?>> cases = new LinkedHashMap<String, Case<?>>();

	public static App get() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		createEnvironment();
	}

	void createEnvironment() {
		onCreateEnvironment();
		// Every service is injected before any is started, dependencies first; cases come after.
		for (IService service : services.values())
			inject(service);
		Set<IService> started = new HashSet<IService>();
		for (IService service : services.values())
			startService(service, started);
		for (Case<?> kase : cases.values())
			kase.create();
	}

	/**
	 * Adds the services and the root cases; the subclass overrides it.
	 */
	protected void onCreateEnvironment() {
	}

	/**
	 * Drops the services and cases and builds them anew, so a later start in the same process
	 * finds a fresh environment.
	 */
	public void onDestroyEnvironment() {
		cases.clear();
		services.clear();
		createEnvironment();
	}

	void startService(IService service, Set<IService> started) {
		if (!started.add(service))
			return;
		if (service.getDependencyServices() != null) {
			for (Class<?> dependency : service.getDependencyServices())
				startService(services.get(dependency), started);
		}
		service.start();
	}

	public void addService(Class<?> intf, IService service) {
		services.put(intf, service);
	}

	public <T> T getService(Class<T> intf) {
		return intf.cast(services.get(intf));
	}

	public void addCase(ICase<?> kase) {
		Case<?> root = (Case<?>) kase;
		cases.put(root.name, root);
	}

	public ICase<?> getCase(String name) {
		for (Case<?> kase : cases.values()) {
			Case<?> found = kase.findCase(name);
			if (found != null)
				return found;
		}
		return null;
	}

	public void inject(Object target) {
		for (Class<?> c = target.getClass(); c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!field.isAnnotationPresent(Inject.class))
					continue;
				Object value = field.getType() == Resources.class ? getResources() : services.get(field.getType());
				field.setAccessible(true);
				try {
					field.set(target, value);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	public String getVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public void exit() {
		for (IService service : services.values()) {
			if (service.canStop())
				service.stop();
		}
	}
}
