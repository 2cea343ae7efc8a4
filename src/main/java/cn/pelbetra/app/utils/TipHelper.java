package cn.pelbetra.app.utils;

import cn.pelbetra.app.R;
import cn.pelbetra.app.models.Conclusion;

import com.momock.app.App;

public class TipHelper {

	/**
	 * The server's msg when it answered; the network error text when there is no answer.
	 */
	public static String getErrorMessage(Conclusion conclusion) {
		if (conclusion != null)
			return conclusion.getMessage();
		return App.get().getString(R.string.network_error_tip);
	}
}
