/*
 * Shows the signed-in member's notifications. onCreate sets up the list and its empty-state
 * wrapper, then posts the member id to notification_listing.php. On success the reply is parsed,
 * stored in DataManager and bound through a fresh NotificationAdapter; on failure the error state
 * and a toast are shown. Tapping a row with a non-zero order id opens OrderDetailActivity for a
 * result, and a returned result code of notification_code fetches the whole list again. The
 * notifications field is shared by the reply callback and the click handler, so a click always
 * indexes the list from the last successful reply.
 */
package com.dorvevik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.google.analytics.tracking.android.MapBuilder;
import com.jalbetra.entity.Notification;
import com.kanak.emptylayout.EmptyLayout;
import com.dorvevik.DorveVikApplication;
import com.dorvevik.R;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The member's notifications (notification_listing.php). An order notification opens the order,
 * and the list is fetched again when OrderDetailActivity answers with notification_code.
 */
public class NotificationActivity extends SlidingBaseActivity implements
		AdapterView.OnItemClickListener {

	/** Result code OrderDetailActivity returns when it was opened from this list. */
	public static final int notification_code = 700;

	ListView lstData;
	EmptyLayout emptyLayout;
	/**
	 * Stays null until the first successful reply; no adapter is bound before then, so there are
	 * no rows to click.
	 */
	ArrayList<Notification> notifications;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		((TextView) findViewById(R.id.tvActionBarTitle)).setText("notifications");
		((TextView) findViewById(R.id.tvActionBarTitle))
				.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		lstData = (ListView) findViewById(R.id.lstData);
		lstData.setOnItemClickListener(this);
		// EmptyLayout wraps the list, and only the reply callbacks choose between its empty and
		// error states.
		emptyLayout = new EmptyLayout(this, lstData);
		emptyLayout.setEmptyMessage("no notification(s) found!");
		customMenu.setMenuId(6);
		// Only two places fetch the list: here at creation and in onActivityResult.
		getNotificationList();
		// onCreate runs before onStart, so the screen name is already set when onStart sends its
		// view hit.
		DorveVikApplication.getGaTracker().set("&cd", "Android/Notification View");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including the return from the order screen, so each return counts
		// as a new view.
		DorveVikApplication.getGaTracker().send(MapBuilder.createAppView().build());
	}

	private void getNotificationList() {
		WebServiceData webServiceData = new WebServiceData();
		webServiceData.setUrl("notification_listing.php");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The id is sent as text; for example, member id 1 becomes "1".
		params.add(new BasicNameValuePair("txtMemId", ""
				+ DataManager.getInstance().getUser().getId()));
		webServiceData.setParams(params);
		WebServiceManager webServiceManager = new WebServiceManager(this);
		webServiceManager.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {
				notifications = ParseManager.parseNotification(result);
				DataManager.getInstance().setNotifications(notifications);
				// Binding a new adapter on every reply replaces the rows after a refetch rather
				// than adding to them.
				lstData.setAdapter(new NotificationAdapter(NotificationActivity.this, notifications));
				// The empty message is shown only when the reply holds no notifications; otherwise
				// the rows show.
				if (notifications.isEmpty())
					emptyLayout.showEmpty();
			}

			@Override
			public void onFailed() {
				emptyLayout.showError();
				Helper.showToast("error occured please try later..", NotificationActivity.this);
			}
		});
		// With no network nothing is sent and neither callback runs, so the list keeps whatever it
		// showed before.
		if (HelperHttp.isNetworkAvailable(this)) {
			webServiceManager.execute(webServiceData);
		} else {
			DialogManager.noInternetDialog(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter wraps this same list, so the row position is the index into it.
		Notification item = notifications.get(position);
		// Only order notifications lead anywhere; order type "S" opens the seller's view.
		if (item.getOrder_id() != 0) {
			Intent intent = new Intent(this, OrderDetailActivity.class);
			intent.putExtra("order_id", item.getOrder_id());
			// Comparing from the literal side keeps a null order type from throwing; null opens
			// the buyer's view.
			intent.putExtra("isSeller", "S".equals(item.getOrder_type()));
			// Tells the detail screen that it was opened from this list.
			intent.putExtra("fromNotification", true);
			startActivityForResult(intent, notification_code);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not the request code, so any screen answering 700
		// triggers a refetch.
		if (resultCode == notification_code)
			getNotificationList();
	}

	/**
	 * Rows of list_item_notification: the message in tvOrderId and its date in tvDate.
	 */
	static class NotificationAdapter extends ArrayAdapter<Notification> {

		NotificationAdapter(Context context, List<Notification> objects) {
			super(context, R.layout.list_item_notification, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, and only a missing one is inflated.
			if (convertView == null)
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.list_item_notification, parent, false);
			((TextView) convertView.findViewById(R.id.tvOrderId)).setText(getItem(position)
					.getPush_message());
			((TextView) convertView.findViewById(R.id.tvDate)).setText(getItem(position)
					.getPush_message_date());
			return convertView;
		}
	}
}
