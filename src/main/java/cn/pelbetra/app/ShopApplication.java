package cn.pelbetra.app;

import cn.pelbetra.app.home.HomeCase;
import cn.pelbetra.app.services.ConfigServcie;
import cn.pelbetra.app.services.DataService;
import cn.pelbetra.app.services.IConfigService;
import cn.pelbetra.app.services.IDataService;
import cn.pelbetra.app.services.IProfileService;
import cn.pelbetra.app.services.IShareService;
import cn.pelbetra.app.services.ProfileService;
import cn.pelbetra.app.services.ShareService;

import com.momock.app.App;
import com.momock.service.CacheService;
import com.momock.service.ICacheService;
import com.momock.service.IImageService;
import com.momock.service.IJsonService;
import com.momock.service.IMessageService;
import com.momock.service.IUITaskService;
import com.momock.service.ImageService;
import com.momock.service.JsonService;
import com.momock.service.MessageService;
import com.momock.service.UITaskService;

/**
 * The application: the services the code injects and the home case.
 */
public class ShopApplication extends App {

	@Override
	protected void onCreateEnvironment() {
		addService(IConfigService.class, new ConfigServcie());
		addService(IDataService.class, new DataService());
		addService(IProfileService.class, new ProfileService(this));
		addService(IShareService.class, new ShareService());
		addService(IMessageService.class, new MessageService());
		addService(IJsonService.class, new JsonService());
		addService(IImageService.class, new ImageService());
		addService(ICacheService.class, new CacheService());
		addService(IUITaskService.class, new UITaskService());
		addCase(new HomeCase("HomeCase"));
	}
}
