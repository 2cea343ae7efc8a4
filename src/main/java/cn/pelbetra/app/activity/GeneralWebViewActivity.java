/*
 * Shows the page at the URL passed in the EXTRAS_URL extra in a WebView, with JavaScript, DOM
 * storage and a cache directory turned on. A loading view stays visible and network images stay
 * blocked until the first page finishes. Back steps through the web history before leaving.
 */
package cn.pelbetra.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.pelbetra.app.R;
import cn.pelbetra.app.utils.ActivityHelper;

import com.momock.app.App;
import com.momock.holder.ViewHolder;
import com.momock.service.ICacheService;
import com.momock.util.Logger;

import javax.inject.Inject;

public class GeneralWebViewActivity extends BaseActivity {
	@Inject
	ICacheService cacheService;
	
	View vLoading;
	WebView webView;
	
	private static final String APP_CACAHE_DIRNAME = "generalWebAppcache";
	public static final String EXTRAS_URL = "extra://curr_url";
	
	String currUrl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general_webview);
		App.get().inject(this);
		onCreate();
		onAttach();
	}
	
	private void onCreate(){
		// The launching intent must carry extras with EXTRAS_URL; Logger.check reports the case
		// where the URL is missing.
		currUrl = getIntent().getExtras().getString(EXTRAS_URL);
		Logger.check(currUrl != null, "currUrl == null");
	}
	
	private void onAttach() {
		ActivityHelper.showTitlebarBackButton(this);
		ActivityHelper.showTitleBarCenterTitle(this, R.string.app_name);
		vLoading = ViewHolder.get(this, R.id.llLoadingContainer).getView();
		webView = ViewHolder.get(this, R.id.wvGeneral).getView();
		vLoading.setVisibility(View.VISIBLE);
		webViewSetup(webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				Logger.debug("url = " + url + " @ " + this.getClass().getName());
				// Network images were blocked in webViewSetup, so they load only once a page has
				// finished.
				webView.getSettings().setBlockNetworkImage(false);
				webView.setVisibility(View.VISIBLE);
				vLoading.setVisibility(View.GONE);
				view.requestFocus();
				super.onPageFinished(view, url);
			}
		});

		webView.loadUrl(currUrl);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void webViewSetup(WebView webView) {
		final WebSettings ws = webView.getSettings();

		ws.setBlockNetworkImage(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setJavaScriptEnabled(true);
		ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);
		ws.setDomStorageEnabled(true);
		ws.setDatabaseEnabled(true);
		// Database and app cache share one directory from the cache service, named by
		// APP_CACAHE_DIRNAME.
		String cacheDirPath = cacheService.getCacheDir(APP_CACAHE_DIRNAME)
				.getAbsolutePath();
		ws.setDatabasePath(cacheDirPath);
		ws.setAppCachePath(cacheDirPath);
		ws.setAppCacheEnabled(true);
		// 50 * 1024 * 1024 = 52,428,800 bytes, a 50 MB app cache limit.
		ws.setAppCacheMaxSize(50 * 1024 * 1024);
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Child views are removed and the WebView destroyed to release its resources along with
		// the screen.
		webView.removeAllViews();
		webView.destroy();
		webView = null;
	}
}
