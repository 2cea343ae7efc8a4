// Stands in for Umeng's com.umeng.update.UmengUpdateAgent: there is no update server here, so the
// update check checks nothing and changes nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void update(Context context) {
	}
}
