/*
 * Static helpers that build and show dialogs at once. The shorter overloads fill in the app name
 * as title, the "ok" and "cancel" labels, no hint or no listener, then fall through to the fullest
 * form. Each button handler dismisses the dialog before it calls the listener, and every listener
 * may be null. Only showProgressDialog returns its dialog, because nothing else here ever closes
 * it.
 */
package com.dorvevik.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.dorvevik.R;
import com.jalbetra.interfaces.DialogInputListener;
import com.jalbetra.interfaces.DialogListener;

/**
 * The app's dialogs: a progress spinner, message dialogs with OK, confirmations with OK and cancel,
 * and a text prompt. Listeners get DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
public class CustomDialogManager {

	/**
	 * Shown at once and not cancelable; the caller dismisses it.
	 */
	public static Dialog showProgressDialog(Context context) {
		// No title, a transparent window background and a bare ProgressBar leave only the spinner
		// on screen.
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(new ProgressBar(context));
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	public static void showOkDialog(Context context, CharSequence msg) {
		// getText keeps any styling of the app_name string, since it returns a CharSequence.
		showOkDialog(context, context.getText(R.string.app_name), msg, null);
	}

	public static void showOkDialog(Context context, CharSequence title, CharSequence msg) {
		showOkDialog(context, title, msg, null);
	}

	/**
	 * The message followed by the category, sub category and place, one a line.
	 */
	public static void showOkDialog(Context context, CharSequence title, CharSequence msg, String category,
			String subCategory, String country, String state, String city) {
		// Any null argument shows as the text "null", because string concatenation turns it into
		// that.
		showOkDialog(context, title, msg + "\n\ncategory: " + category + "\nsub category: " + subCategory
				+ "\ncountry: " + country + "\nstate: " + state + "\ncity: " + city, null);
	}

	public static void showOkDialog(Context context, CharSequence title, CharSequence msg,
			final DialogListener listener) {
		// There is no cancel button, but the dialog stays cancelable. Back or an outside tap
		// closes it without calling the listener.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (listener != null)
							listener.onButtonClicked(which);
					}
				}).show();
	}

	public static void showOkCancelDialog(Context context, CharSequence title, CharSequence msg,
			DialogListener listener) {
		showOkCancelDialog(context, title, msg, "ok", "cancel", listener);
	}

	public static void showOkCancelDialog(Context context, CharSequence title, CharSequence msg, String ok,
			String cancel, final DialogListener listener) {
		// One handler serves both buttons; which tells them apart as BUTTON_POSITIVE or
		// BUTTON_NEGATIVE.
		DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener != null)
					listener.onButtonClicked(which);
			}
		};
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton(ok, onClick)
				.setNegativeButton(cancel, onClick).show();
	}

	public static void showInputOkCancelDialog(Context context, CharSequence title, CharSequence msg, String ok,
			String cancel, DialogInputListener listener) {
		showInputOkCancelDialog(context, title, msg, ok, cancel, null, listener);
	}

	/**
	 * A prompt with a text field; the listener gets the button and the trimmed text.
	 */
	public static void showInputOkCancelDialog(Context context, CharSequence title, CharSequence msg, String ok,
			String cancel, String hint, final DialogInputListener listener) {
		// The shorter overload passes a null hint, which leaves the field without one.
		final EditText input = new EditText(context);
		input.setHint(hint);
		DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The text is read when a button is pressed, so it holds the final input, and the
				// cancel button gets it too. Trimming turns input of only spaces into an empty
				// string.
				if (listener != null)
					listener.onButtonClicked(which, input.getText().toString().trim());
			}
		};
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setView(input)
				.setPositiveButton(ok, onClick).setNegativeButton(cancel, onClick).show();
	}
}
