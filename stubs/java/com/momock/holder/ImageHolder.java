// Stand-in for momock's ImageHolder: a picture given as a drawable resource.
package com.momock.holder;

import android.graphics.drawable.Drawable;

import com.momock.app.App;

public class ImageHolder {
	int resId;

	public static ImageHolder get(int resId) {
		ImageHolder holder = new ImageHolder();
		holder.resId = resId;
		return holder;
	}

	public Drawable getAsDrawable() {
		return App.get().getResources().getDrawable(resId, null);
	}
}
