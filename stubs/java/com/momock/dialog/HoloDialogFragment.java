// Stand-in for momock's HoloDialogFragment: its builder shows a confirm dialog (an android.app.AlertDialog)
// whose buttons call the given listener with the button view, then close the dialog.
package com.momock.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.momock.holder.TextHolder;

public class HoloDialogFragment {

	public static Builder createBuilder(Activity activity) {
		return new Builder(activity);
	}

	public static class Builder {
		AlertDialog.Builder builder;

		Builder(Activity activity) {
			builder = new AlertDialog.Builder(activity);
		}

		public Builder setMessage(TextHolder message) {
			builder.setMessage(message.getText());
			return this;
		}

		public Builder setPositiveButton(TextHolder text, View.OnClickListener listener) {
			builder.setPositiveButton(text.getText(), toDialogListener(listener));
			return this;
		}

		public Builder setNegativeButton(TextHolder text, View.OnClickListener listener) {
			builder.setNegativeButton(text.getText(), toDialogListener(listener));
			return this;
		}

		public void show() {
			builder.show();
		}

		// The dialog closes itself after a button's listener has run.
		DialogInterface.OnClickListener toDialogListener(final View.OnClickListener listener) {
			if (listener == null)
				return null;
			return new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					listener.onClick(((AlertDialog) dialog).getButton(which));
				}
			};
		}
	}
}
