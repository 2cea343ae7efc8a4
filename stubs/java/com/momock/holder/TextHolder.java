// Stand-in for momock's TextHolder: a text given as a string, or as a string resource with format
// arguments.
package com.momock.holder;

import com.momock.app.App;

public class TextHolder {
	String text;
	int resId;
	Object[] args;

	public static TextHolder get(String text) {
		TextHolder holder = new TextHolder();
		holder.text = text;
		return holder;
	}

	public static TextHolder get(int resId, Object... args) {
		TextHolder holder = new TextHolder();
		holder.resId = resId;
		holder.args = args;
		return holder;
	}

	public String getText() {
		if (text != null)
			return text;
		// Without arguments the string is taken as it is, so a literal % needs no escaping.
		return args.length == 0 ? App.get().getString(resId) : App.get().getString(resId, args);
	}
}
