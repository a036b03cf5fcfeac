// Stands in for the EmptyLayout library (com.kanak.emptylayout): a message view, built in code, that
// takes a ListView's place while the list has no rows: an empty message, a loading indicator, or
// an error with a retry button.
package com.kanak.emptylayout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class EmptyLayout {
	private final ListView listView;
	private final LinearLayout view;
	private final ProgressBar progress;
	private final TextView message;
	private final Button errorButton;
	private static final String LOADING_MESSAGE = "loading...";
	private static final String ERROR_MESSAGE = "an error occurred";
	private String emptyMessage = "no data";

	/** The list must already sit in its parent: the message view is added beside it. */
	public EmptyLayout(Context context, ListView listView) {
		this.listView = listView;
		view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setGravity(Gravity.CENTER);
		progress = new ProgressBar(context);
		message = new TextView(context);
		message.setGravity(Gravity.CENTER);
		errorButton = new Button(context);
		errorButton.setText("retry");
		view.addView(progress);
		view.addView(message);
		view.addView(errorButton);
		view.setVisibility(View.GONE);
		ViewGroup parent = (ViewGroup) listView.getParent();
		parent.addView(view, parent.indexOfChild(listView) + 1, listView.getLayoutParams());
	}

	public void setEmptyMessage(String emptyMessage) {
		this.emptyMessage = emptyMessage;
	}

	public void setErrorButtonClickListener(View.OnClickListener listener) {
		errorButton.setOnClickListener(listener);
	}

	public void showEmpty() {
		show(emptyMessage, false, false);
	}

	public void showLoading() {
		show(LOADING_MESSAGE, true, false);
	}

	public void showError() {
		show(ERROR_MESSAGE, false, errorButton.hasOnClickListeners());
	}

	private void show(String text, boolean loading, boolean retry) {
		message.setText(text);
		progress.setVisibility(loading ? View.VISIBLE : View.GONE);
		errorButton.setVisibility(retry ? View.VISIBLE : View.GONE);
		listView.setEmptyView(view);
	}
}
