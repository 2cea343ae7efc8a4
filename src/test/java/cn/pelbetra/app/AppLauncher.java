package cn.pelbetra.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelbetra.app.activity.HomeActivity;
import cn.pelbetra.app.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The start command (see README): starts the stand-in server, launches SplashActivity as Android
 * does, runs the main looper past the splash and prints what the home screen shows. Its name keeps
 * it out of the default test run.
 */
public class AppLauncher extends AppTestBase {

	@Test
	public void start() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		Intent next = nextStarted(splash);
		ActionBarActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) home
				.findViewById(R.id.ptrlvHome)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
		System.out.println("== " + title(home));
		StringBuilder tabs = new StringBuilder("tabs:");
		ViewGroup bar = tabBar(home.findViewById(R.id.flHomeContainer));
		for (int i = 0; i < bar.getChildCount(); i++)
			tabs.append(" [").append(texts(bar.getChildAt(i)).trim()).append(']');
		System.out.println(tabs);
		for (int i = 0; i < list.getChildCount(); i++)
			System.out.println("row: " + texts(list.getChildAt(i)).trim());
	}

	/** The texts a view shows, in layout order. */
	static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView)
			return ((TextView) v).getText() + " ";
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}
}
