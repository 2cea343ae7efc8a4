/*
 * Short toasts shown through the app-wide context from App.get(), and a dp-to-pixel conversion for
 * code that sizes views by hand.
 */
package cn.pelbetra.app.utils;

import android.content.Context;
import android.widget.Toast;

import com.momock.app.App;

public class GlobalHelper {

	public static void popupToast(String text) {
		Toast.makeText(App.get(), text, Toast.LENGTH_SHORT).show();
	}

	public static void popupToast(int stringId) {
		Toast.makeText(App.get(), stringId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Density-independent pixels to pixels, rounded: 8 dp gives 24 px at density 3.
	 */
	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 1.5 dp at density 1 gives 2 px,
		// not 1.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
