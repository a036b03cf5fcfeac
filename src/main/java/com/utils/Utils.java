package com.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

/**
 * Text, date and link helpers, and the date picker the child forms use.
 */
public class Utils {

	private static final Pattern LINK = Pattern.compile("(https?://|www\\.)[^\\s']+", Pattern.CASE_INSENSITIVE);

	/**
	 * The view's text, trimmed.
	 */
	public static String getData(TextView view) {
		return view.getText().toString().trim();
	}

	/**
	 * Rewrites a date from one pattern to another; text that does not parse comes back as it is.
	 */
	public static String change_Date_Format(String date, String from, String to) {
		try {
			Date parsed = new SimpleDateFormat(from, Locale.US).parse(date);
			return new SimpleDateFormat(to, Locale.US).format(parsed);
		} catch (Exception e) {
			return date;
		}
	}

	/**
	 * A server date ("yyyy-MM-dd") as "dd MMM yyyy".
	 */
	public static String dateConvert(String date) {
		return change_Date_Format(date, "yyyy-MM-dd", "dd MMM yyyy");
	}

	/**
	 * The links (http://, https:// or www.) in the text, in order.
	 */
	public static ArrayList<String> retrieveLinks(String text) {
		ArrayList<String> links = new ArrayList<String>();
		Matcher matcher = LINK.matcher(text);
		while (matcher.find())
			links.add(matcher.group());
		return links;
	}

	/**
	 * The file path of a picked image, or "" when there is none.
	 */
	public static String getRealPath(Context context, Uri uri) {
		String path = Helper.getPath(context, uri);
		return path == null ? "" : path;
	}

	/**
	 * Picks a date into the view in the given format, starting from the date the view shows. Unless
	 * future dates are allowed, the latest date offered is today less the given years.
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

		private TextView view;
		private int years;
		private String format;
		private boolean allowFuture;

		public DatePickerFragment(TextView view, int years, String format, boolean allowFuture) {
			this.view = view;
			this.years = years;
			this.format = format;
			this.allowFuture = allowFuture;
		}

		/**
		 * Used by the system to recreate the picker after a turn or a restore. The view to fill went
		 * with the old screen, so the recreated picker closes at once.
		 */
		public DatePickerFragment() {
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (view == null)
				dismissAllowingStateLoss();
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Calendar calendar = Calendar.getInstance();
			try {
				calendar.setTime(new SimpleDateFormat(format, Locale.US).parse(view.getText().toString().trim()));
			} catch (Exception e) {
				// no date shown yet: start from today
			}
			DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			if (!allowFuture) {
				Calendar max = Calendar.getInstance();
				max.add(Calendar.YEAR, -years);
				dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
			}
			return dialog;
		}

		@Override
		public void onDateSet(DatePicker picker, int year, int month, int day) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(year, month, day);
			view.setText(new SimpleDateFormat(format, Locale.US).format(calendar.getTime()));
		}
	}
}
