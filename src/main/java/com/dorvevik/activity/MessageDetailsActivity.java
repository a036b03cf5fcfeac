/*
 * Shows one mail message that is fetched from the server by its id. onCreate reads the intent
 * extras and sets up the action bar, then viewMessage requests the mail, and its success callback
 * passes the parsed Mail to setData, which fills the views. Opening with the "frominbox" extra
 * adds a reply button and a one-time tutorial overlay. A reply that returns RESULT_OK sets
 * dataChanged, and that result is passed back to the caller on exit. The shared mail in
 * DataManager is cleared whenever the user leaves.
 */
package com.dorvevik.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.ParseException;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.google.analytics.tracking.android.MapBuilder;
import com.jalbetra.entity.Mail;
import com.dorvevik.DorveVikApplication;
import com.dorvevik.R;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;
import com.utils.TutorialDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MessageDetailsActivity extends BaseActivity {

	TextView tvSender, tvDate, tvSenderType, tvDescription, tvOrderDetail;
	/**
	 * Stays 0 when the intent has no "id" extra, and 0 is then still sent to the server.
	 */
	long mailId;
	/**
	 * Set only after the reply screen returns RESULT_OK; both exit paths then report RESULT_OK to
	 * the caller.
	 */
	boolean dataChanged;
	RelativeLayout rlTut;
	/**
	 * A nonzero value turns the last "click here" in the text into a link to the order detail
	 * screen.
	 */
	int orderId;
	/**
	 * Set from the loaded mail's order type and passed on to the order detail screen.
	 */
	boolean isSeller = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_details);
		tvSenderType = (TextView) findViewById(R.id.tvSenderType);
		tvSender = (TextView) findViewById(R.id.tvSenderName);
		tvDate = (TextView) findViewById(R.id.tvDate);
		tvDescription = (TextView) findViewById(R.id.tvDescriptionMail);
		tvOrderDetail = (TextView) findViewById(R.id.tvOrderDetail);
		getPageTitle().setText("view message");
		getRlActionBar().setBackgroundColor(
				getResources().getColor(R.color.action_bar_color));
		// Both values are read only when "id" is present, so an "order_id" extra without "id" is
		// ignored.
		if (getIntent().hasExtra("id")) {
			mailId = getIntent().getExtras().getLong("id");
			orderId = getIntent().getExtras().getInt("order_id");

		}

		getLeftMenu().setVisibility(View.VISIBLE);
		getLeftMenu().setImageResource(R.drawable.ic_action_previous_item);
		getLeftMenu().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the shared mail before leaving, matching the else branch of
				// onBackPressed.
				DataManager.getInstance().setMail(null);
				if (dataChanged) {
					setResult(RESULT_OK);
				}
				finish();
			}
		});
		// Inbox mode adds the "from" label, the reply button and the reply tutorial; other callers
		// get only the "to" label.
		if (getIntent().hasExtra("frominbox")) {
			rlTut = getRlTut();
			rlTut.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TutorialDetails.setMessageReplyTutShown(
							MessageDetailsActivity.this, true);
					rlTut.setVisibility(View.GONE);
				}
			});
			if (!TutorialDetails
					.isMessageReplyTutShown(MessageDetailsActivity.this)) {
				getIvTut1().setImageResource(R.drawable.sendmessage_click_send);

				rlTut.setVisibility(View.VISIBLE);
				getIvTut1().setVisibility(View.VISIBLE);
				getIvTut2().setVisibility(View.GONE);
				getIvTut3().setVisibility(View.GONE);

				// The image's measured width is known only after layout, so positioning waits for
				// the first layout pass and removes the listener so it runs once.
				ViewTreeObserver vto = getIvTut1().getViewTreeObserver();
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						getIvTut1().getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						DisplayMetrics displayMetrics = getResources()
								.getDisplayMetrics();
						int width = displayMetrics.widthPixels;
						// setX and setY need API 11, so older versions place the image with
						// margins instead. For a 720 px wide screen and a 100 px image, x = 720 -
						// 100 - 10 = 610.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							getIvTut1()
									.setY(getResources().getDimension(
											R.dimen.action_bar_height) / 3);
							getIvTut1().setX(
									width - (getIvTut1().getMeasuredWidth())
											- 10);
						} else {
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							params.leftMargin = width
									- (getIvTut1().getMeasuredWidth()) - 10;
							params.topMargin = (int) (getResources()
									.getDimension(R.dimen.action_bar_height) / 3);
							getIvTut1().setLayoutParams(params);
						}
					}
				});
			}
			tvSenderType.setText(R.string.from);
			getRightMenu().setVisibility(View.VISIBLE);
			getRightMenu().setImageResource(R.drawable.icn_send);
			getRightMenu().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intentMessage = new Intent(
							MessageDetailsActivity.this,
							SendMessageActivity.class);
					intentMessage.putExtra("id", mailId);
					// Request code 300 is the one onActivityResult checks to mark the data as
					// changed.
					startActivityForResult(intentMessage, 300);
				}
			});
		} else {

			tvSenderType.setText(R.string.to);
		}

		// The fetch runs in both modes, using mailId as read from the intent.
		viewMessage(mailId);
		DorveVikApplication.getGaTracker().set("&cd",
				"Android/Message Details View");
	}

	@Override
	protected void onStart() {
		super.onStart();
		DorveVikApplication.getGaTracker().send(
				MapBuilder.createAppView().build());
	}

	/**
	 * Sends the id as "txtMailId" to view_mail.php. Without a network connection it shows a dialog
	 * and sends no request. The callbacks either pass the parsed result to setData or show an
	 * error toast.
	 */
	private void viewMessage(long mailId) {
		WebServiceData wsData = new WebServiceData();
		wsData.setUrl("view_mail.php");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("txtMailId", mailId + ""));

		wsData.setParams(params);
		WebServiceManager web = new WebServiceManager(this);
		web.setWebResponseListener(new WebResponseListener() {

			@Override
			public void onSuccess(String result) {

				setData(ParseManager.parseMail(result));

			}

			@Override
			public void onFailed() {
				Helper.showToast("error occured please try later..",
						MessageDetailsActivity.this);

			}
		});
		if (HelperHttp.isNetworkAvailable(MessageDetailsActivity.this)) {
			web.execute(wsData);
		} else {
			DialogManager.noInternetDialog(MessageDetailsActivity.this);
		}
	}

	/**
	 * Stores the mail in the shared DataManager so other screens can read it, and hides the reply
	 * button for the "Moms  List" sender name. A null mail closes the screen with a toast.
	 */
	public void setData(Mail mail) {
		if (mail != null) {
			DataManager.getInstance().setMail(mail);
			if (getIntent().getExtras().getString("name")
					.equalsIgnoreCase("Moms  List")) {
				if (rlTut != null) {
					rlTut.setVisibility(View.GONE);
				}
				getRightMenu().setVisibility(View.INVISIBLE);
			}
			tvSender.setText("" + getIntent().getExtras().getString("name"));
			tvDate.setText(showDate(mail.getDate()).toLowerCase(
					Locale.getDefault()));

			if (orderId != 0) {
				// The text is lowercased before the search, so the match ignores case, and the
				// lowercased text is also what gets displayed.
				String clicktext = mail.getText().toLowerCase(
						Locale.getDefault());

				// endindex adds the 10 characters of "click here". For "see order, click here",
				// start is 11 and end is 21.
				int startindex = clicktext.lastIndexOf("click here");
				int endindex = startindex + 10;
				Helper.Log("index", "start:" + startindex + "end:" + endindex);
				// When a link span is set, the text is shown without Helper.unescape, unlike the
				// other two branches.
				if (startindex != -1) {
					Spannable spanText = new SpannableString(clicktext);
					spanText.setSpan(new MyClickableSpan(clicktext),
							startindex, endindex, 0);
					tvDescription.setText(spanText);
					tvDescription.setMovementMethod(LinkMovementMethod
							.getInstance());
				} else {
					tvDescription.setText(Helper.unescape(mail.getText()
							.toLowerCase(Locale.getDefault())));
				}
			} else {
				tvDescription.setText(Helper.unescape(mail.getText()
						.toLowerCase(Locale.getDefault())));
			}
			
			if(mail.getOrder_type().equals("S")){
				isSeller=true;
			}else{
				isSeller=false;
			}
		} else {
			Helper.showToast("error occured please try later..",
					MessageDetailsActivity.this);
			finish();
		}
	}

	/**
	 * Converts a full month name, day and year into day, three-letter month, year, using US month
	 * names for both. If parsing fails, it returns an empty string.
	 */
	private String showDate(String dateInString) {
		SimpleDateFormat formatter = new SimpleDateFormat("MMMM dd yyyy",
				Locale.US);
		SimpleDateFormat formatedDate = new SimpleDateFormat("dd MMM yyyy",
				Locale.US);

		Date date;
		String newDate = "";
		try {
			date = formatter.parse(dateInString);
			newDate = formatedDate.format(date);

		} catch (ParseException e) {
			e.printStackTrace();
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}

		return newDate;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the reply screen (request 300) marks the data as changed.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 300:
				dataChanged = true;
				break;

			default:
				break;
			}
		}
	}

	/**
	 * While the tutorial is visible, back only dismisses it and records it as shown; the next back
	 * press leaves the screen.
	 */
	@Override
	public void onBackPressed() {
		// the tutorial overlay only exists when opened from the inbox
		if (rlTut != null && rlTut.getVisibility() == View.VISIBLE) {
			rlTut.setVisibility(View.GONE);
			TutorialDetails.setMessageReplyTutShown(
					MessageDetailsActivity.this, true);
		} else {
			DataManager.getInstance().setMail(null);
			if (!dataChanged) {
				super.onBackPressed();
			} else {
				setResult(RESULT_OK);
				finish();
			}
		}
	}
	
	/**
	 * Opens the order detail screen for this activity's orderId and isSeller; the text given to
	 * the constructor is not used.
	 */
	class MyClickableSpan extends ClickableSpan {
		 
		public MyClickableSpan(String text) {
			 
		}

		@Override
		public void onClick(View view) {
			 
			// The view passed here is the TextView holding the span, so its id selects the order
			// detail branch.
			switch (view.getId()) {
			 
			case R.id.tvDescriptionMail:
				Intent orderDetail=new Intent(MessageDetailsActivity.this,OrderDetailActivity.class);
				orderDetail.putExtra("order_id", orderId);
				orderDetail.putExtra("isSeller", isSeller);
				startActivity(orderDetail);
				 break;
			 }
			 
			 
		}
		 
		 
		/**
		 * Draws the link in the action bar colour with an underline instead of the default link
		 * style.
		 */
		public void updateDrawState(TextPaint ds) {
		ds.setColor(getResources().getColor(R.color.action_bar_color));
		ds.setUnderlineText(true);
		 
		}
		 
		}
}
