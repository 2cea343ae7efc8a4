// Stand-in for momock's ProgressDialogHolder: a progress dialog described once and shown on an activity
// when needed.
package com.momock.holder;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressDialogHolder {
	TextHolder title;
	ImageHolder icon;
	TextHolder message;
	TextHolder buttonText;
	DialogInterface.OnClickListener onButtonClick;
	DialogInterface.OnCancelListener onCancel;
	DialogInterface.OnDismissListener onDismiss;
	boolean cancelable;
	ProgressDialog dialog;

	public static ProgressDialogHolder create(TextHolder title, ImageHolder icon, TextHolder message,
			TextHolder buttonText, DialogInterface.OnClickListener onButtonClick,
			DialogInterface.OnCancelListener onCancel, DialogInterface.OnDismissListener onDismiss,
			boolean cancelable) {
		ProgressDialogHolder holder = new ProgressDialogHolder();
		holder.title = title;
		holder.icon = icon;
		holder.message = message;
		holder.buttonText = buttonText;
		holder.onButtonClick = onButtonClick;
		holder.onCancel = onCancel;
		holder.onDismiss = onDismiss;
		holder.cancelable = cancelable;
		return holder;
	}

	public void show(Context context) {
		dialog = new ProgressDialog(context);
		if (title != null)
			dialog.setTitle(title.getText());
		if (icon != null)
			dialog.setIcon(icon.getAsDrawable());
		if (message != null)
			dialog.setMessage(message.getText());
		if (buttonText != null)
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, buttonText.getText(), onButtonClick);
		dialog.setOnCancelListener(onCancel);
		dialog.setOnDismissListener(onDismiss);
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	public void cancel() {
		if (dialog != null)
			dialog.cancel();
	}
}
