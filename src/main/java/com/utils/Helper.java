/*
 * Static helpers with no shared state. checkGuestUser reads the current user from DataManager and,
 * for a guest, starts the login screen; the other methods work only on their arguments and the
 * given Context.
 */
package com.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.webservices.DataManager;
import com.dorvevik.activity.LoginActivity;

/**
 * Small static helpers the screens share: toasts, logging, keyboard, list height, dates, paths.
 */
public class Helper {

	public static void showToast(CharSequence msg, Context context) {
		DialogManager.showShortToast(msg, context);
	}

	public static void showToastLong(CharSequence msg, Context context) {
		DialogManager.showLongToast(msg, context);
	}

	public static void showToastBottom(CharSequence msg, Context context) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
	}

	public static void Log(String tag, String msg) {
		// The "" prefix turns a null msg into the text "null", so a null message is logged instead
		// of making the log call fail.
		android.util.Log.d(tag, "" + msg);
	}

	public static void hidekeybord(View view) {
		InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// The view only supplies the window token, so any view attached to that window will do.
		manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * True for a guest (no user, or id -1), who is then sent to log in; the answer comes back to
	 * the calling activity under request code 100.
	 */
	public static boolean checkGuestUser(Context context) {
		// For example, a user with id 42 returns false at once and nothing is started.
		if (DataManager.getInstance().getUser() != null && DataManager.getInstance().getUser().getId() != -1)
			return false;
		Intent intent = new Intent(context, LoginActivity.class);
		// login_type 1 is passed to LoginActivity as an extra; what it selects is decided there.
		intent.putExtra("login_type", 1);
		// Only an Activity can receive a result, here in onActivityResult with code 100. Any other
		// context starts a plain activity, which needs a new-task flag.
		if (context instanceof Activity)
			((Activity) context).startActivityForResult(intent, 100);
		else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		return true;
	}

	/**
	 * Sizes a list inside a scroll view to the sum of its rows' heights.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
			return;
		// Rows are measured at the list's current width so that wrapped text gets its real height.
		// Before the first layout the width is 0 and rows are measured unbounded, which can count
		// a wrapped row as shorter than it will be.
		int width = listView.getWidth() > 0 ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
				View.MeasureSpec.AT_MOST) : View.MeasureSpec.UNSPECIFIED;
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing null as convertView asks the adapter for a fresh row each time, so every row
			// is built once just to be measured.
			View item = adapter.getView(i, null, listView);
			// Gives a row with no layout params the fill-width, wrap-height params that a list row
			// gets.
			if (item.getLayoutParams() == null)
				item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			item.measure(width, View.MeasureSpec.UNSPECIFIED);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows. Three rows of 50 px with a 2 px divider give 150 + 2 * 2
		// = 154, and an empty adapter gives 0.
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	/**
	 * A server date ("yyyy-MM-dd ...") as "dd MMM yyyy"; text that is no such date comes back as
	 * it is.
	 */
	public static String showDate(String date) {
		return Utils.change_Date_Format(date, "yyyy-MM-dd", "dd MMM yyyy");
	}

	public static String convertAdDate(String date) {
		return showDate(date);
	}

	/**
	 * Turns the escapes a server text may carry (\n, \t, \', \", \\) into the characters.
	 */
	public static String unescape(String text) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// A backslash at the very end has nothing after it and is kept. Any escaped character
			// other than n and t is kept without its backslash, which covers quotes and the
			// backslash itself. For example, a, backslash, n, b becomes a and b with a line break
			// between them, and backslash q becomes q. text must not be null.
			if (c == '\\' && i + 1 < text.length()) {
				char next = text.charAt(++i);
				builder.append(next == 'n' ? '\n' : next == 't' ? '\t' : next);
			} else
				builder.append(c);
		}
		return builder.toString();
	}

	public static boolean validMail(String mail) {
		// Null is rejected before matching; the platform EMAIL_ADDRESS pattern decides the rest.
		return mail != null && Patterns.EMAIL_ADDRESS.matcher(mail).matches();
	}

	/**
	 * The file path of a picked image (file, media or media-document uri), or null.
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null)
			return null;
		// A file uri already carries the path, so no query is needed.
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		// A media document id has the form type:number, such as image:42. The number becomes a row
		// id in the external images table, so the query below can read that row's DATA column.
		if (DocumentsContract.isDocumentUri(context, uri)
				&& "com.android.providers.media.documents".equals(uri.getAuthority())) {
			String id = DocumentsContract.getDocumentId(uri).split(":")[1];
			uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
		}
		String path = null;
		// Any other uri is queried as it is. A null cursor or an empty result leaves the path
		// null.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
				null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst())
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			cursor.close();
		}
		return path;
	}

	/**
	 * Same result as getPath for every uri.
	 */
	public static String getPath_fromlolipop(Context context, Uri uri) {
		return getPath(context, uri);
	}
}
