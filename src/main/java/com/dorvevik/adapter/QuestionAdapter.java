/*
 * Binds a list of questions, each with an optional answer, into list rows and lets the member
 * whose page is shown reply to open questions. The constructor copies the incoming questions into
 * objects and parses the page member id. getItem and getCount read that copy, addQuestion prepends
 * to it, and getView fills a recycled row from it through a ViewHolder. Reply taps are passed by
 * position to the listener given to setReplyListener.
 */
package com.dorvevik.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.webservices.DataManager;
import com.jalbetra.entity.Question;
import com.jalbetra.interfaces.ReplyListener;
import com.dorvevik.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class QuestionAdapter extends ArrayAdapter<Question> {

	/**
	 * Own copy of the questions, which getItem, getCount and addQuestion all work on, so later
	 * changes to the list given to the constructor do not show here.
	 */
	ArrayList<Question> objects = new ArrayList<Question>();
	/**
	 * Id of the member whose page is shown; it is compared with the logged-in user's id to decide
	 * whether the reply option appears.
	 */
	long memberId;
	DisplayImageOptions options;
	ImageLoader imageLoader;
	ReplyListener replyListener;

	private static class ViewHolder {
		ImageView ivProfilePicture;
		TextView tvUserName;
		TextView tvQuestionText;
		TextView tvTime;
		TextView tvAnswerText;
		RelativeLayout rlReplyView;
		TextView tvAnswerDate;
		TextView tvReply;
	}

	public QuestionAdapter(Context context, int resource,
			ArrayList<Question> values, String memberId) {
		super(context, resource, values);
		objects.addAll(values);
		// memberId must be a decimal int string, or parseInt throws NumberFormatException; for
		// example "42" becomes 42.
		this.memberId = Integer.parseInt(memberId);

		imageLoader = ImageLoader.getInstance();
		// The default profile picture is shown while loading, for an empty URI and on a failed
		// load; images are cached in memory and on disk and EXIF orientation is honoured.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.profile_picdefault)
				.showImageForEmptyUri(R.drawable.profile_picdefault)
				.showImageOnFail(R.drawable.profile_picdefault)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	@Override
	public Question getItem(int position) {
		return objects.get(position);
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final Question item = getItem(position);

		Log.d("getView", "position " + item.toString());
		// Only a fresh row is inflated and searched for its views; a recycled row carries its
		// ViewHolder in its tag, so the lookups run once per row view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.list_item, parent, false);

			holder.ivProfilePicture = (ImageView) convertView
					.findViewById(R.id.ivProfilePicture);
			holder.tvUserName = (TextView) convertView
					.findViewById(R.id.tvUserName);
			holder.tvQuestionText = (TextView) convertView
					.findViewById(R.id.tvQuestionText);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvDate);
			holder.rlReplyView = (RelativeLayout) convertView
					.findViewById(R.id.rlReplyView);
			holder.tvAnswerText = (TextView) convertView
					.findViewById(R.id.tvAnswerText);
			holder.tvAnswerDate = (TextView) convertView
					.findViewById(R.id.tvAnswerDate);
			holder.tvReply = (TextView) convertView.findViewById(R.id.tvReply);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		imageLoader.displayImage(item.getMemberPhoto(),
				holder.ivProfilePicture, options);

		holder.tvUserName.setText(item.getMemberName());
		holder.tvQuestionText.setText(item.getQuestionText());
		holder.tvTime.setText(item.getQuestionAddedTime());

		if (item.isAnswerAvailable()) {
			holder.rlReplyView.setVisibility(View.VISIBLE);
			holder.tvAnswerText.setText(item.getAnswerText());
			holder.tvAnswerDate.setText(item.getAnswerAddedTime());
		} else {
			// A recycled row may still show a previous answer, so the reply block is hidden
			// explicitly when there is none.
			holder.rlReplyView.setVisibility(View.GONE);
		}

		// Only the owner of the page may answer questions that are still open
		if (memberId == DataManager.getInstance().getUser().getId()
				&& !item.isAnswerAvailable()) {
			// Example: with memberId 42 and a logged-in user id 42, an unanswered question shows
			// the reply option and an answered one does not; with any other user id the option
			// stays hidden.
			holder.tvReply.setVisibility(View.VISIBLE);
		} else {
			holder.tvReply.setVisibility(View.GONE);
		}

		// The listener is set again on every bind so it captures this row's current position, not
		// the position the recycled view was first built for.
		holder.tvReply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The view is disabled only while the listener runs synchronously and is enabled
				// again right after it returns.
				v.setEnabled(false);
				if (replyListener != null) {
					replyListener.onReplyOptionSelected(position);
				}
				v.setEnabled(true);
			}
		});

		return convertView;
	}

	public void addQuestion(Question question) {
		// New questions go to index 0, so they appear at the top of the list on the refresh that
		// notifyDataSetChanged triggers.
		objects.add(0, question);
		notifyDataSetChanged();
	}
	
	public void setReplyListener(ReplyListener replyListener) {
		this.replyListener = replyListener;
	}

}
